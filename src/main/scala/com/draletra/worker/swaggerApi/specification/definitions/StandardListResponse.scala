/*
 * Maps a list of Standard values to and from a JSON object with one "data" array, through circe.
 * The encoder writes that field and then drops read-only keys; the decoder reads "data" back and
 * fails when it is absent or malformed.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe.{Decoder, Encoder, HCursor, JsonObject, ObjectEncoder}

case class StandardListResponse(data: Vector[Standard] = Vector.empty)

object StandardListResponse {

  implicit val encodeStandardListResponse: ObjectEncoder[StandardListResponse] = {
    // This set is empty, so the key filter below removes nothing and "data" is always kept.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[StandardListResponse](a =>
        JsonObject.fromIterable(Vector(("data", a.data.asJson(Encoder.encodeVector(Standard.encodeStandard)))))
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }

  implicit val decodeStandardListResponse: Decoder[StandardListResponse] = new Decoder[StandardListResponse] {
    final def apply(c: HCursor): Decoder.Result[StandardListResponse] =
      for (v <- c.downField("data").as(Decoder.decodeVector(Standard.decodeStandard)))
        yield new StandardListResponse(v)
  }
}

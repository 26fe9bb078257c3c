/*
 * Converts a response wrapping a vector of SecuritySummary values to and from a JSON object with
 * one "data" key, using SecuritySummary's own codecs for the elements.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.JsonObject
import io.circe.syntax._
import io.circe.{Decoder, HCursor, ObjectEncoder}

case class SecuritySummaryResponse(
    data: Vector[SecuritySummary] = Vector.empty
)
object SecuritySummaryResponse {
  implicit val encodeSecuritySummaryResponse: ObjectEncoder[SecuritySummaryResponse] = {
    // Keys dropped from the encoded object
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[SecuritySummaryResponse](a => JsonObject.fromIterable(Vector(("data", a.data.asJson))))
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeSecuritySummaryResponse: Decoder[SecuritySummaryResponse] =
    new Decoder[SecuritySummaryResponse] {
      final def apply(c: HCursor): Decoder.Result[SecuritySummaryResponse] =
        // The Vector.empty default does not apply here, so decoding fails when "data" is absent.
        for (v0 <- c.downField("data").as[Vector[SecuritySummary]]) yield SecuritySummaryResponse(v0)
    }
}

/*
 * Wraps a Standard value under the JSON key "data"; the companion's circe codecs hand the inner
 * value to Standard's own encoder and decoder.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
case class StandardResponse (
  data: Standard
)

object StandardResponse {
  
  implicit val encodeStandardResponse: io.circe.ObjectEncoder[StandardResponse] = {
    // With no read-only keys, the filter keeps "data" in every encoded object.
    val readOnlyKeys = Set[String]()
    io.circe.ObjectEncoder.instance[StandardResponse](a => io.circe.JsonObject.fromIterable(Vector(("data", a.data.asJson(Standard.encodeStandard))))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  
  implicit val decodeStandardResponse: io.circe.Decoder[StandardResponse] = new io.circe.Decoder[StandardResponse] {
    // Decoding fails with a Left if "data" is absent or Standard's decoder rejects it.
    final def apply(c: io.circe.HCursor): io.circe.Decoder.Result[StandardResponse] = for (v0 <- c.downField("data").as[Standard](Standard.decodeStandard)) yield StandardResponse(v0)
  }
}

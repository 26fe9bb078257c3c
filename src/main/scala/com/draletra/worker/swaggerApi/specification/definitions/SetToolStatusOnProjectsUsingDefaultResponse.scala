/*
 * Models a JSON envelope holding a SetToolStatusOnProjectsUsingDefault value under the single key
 * "data", with circe codecs in the companion. Both codecs pass the inner value to that type's own
 * named encoder and decoder instead of resolving them implicitly.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
case class SetToolStatusOnProjectsUsingDefaultResponse (
  data: SetToolStatusOnProjectsUsingDefault
)

object SetToolStatusOnProjectsUsingDefaultResponse {
  
  implicit val encodeSetToolStatusOnProjectsUsingDefaultResponse: io.circe.ObjectEncoder[SetToolStatusOnProjectsUsingDefaultResponse] = {
    // The set is empty, so the filter below drops no key and every encoded object keeps "data".
    val readOnlyKeys = Set[String]()
    io.circe.ObjectEncoder.instance[SetToolStatusOnProjectsUsingDefaultResponse](a => io.circe.JsonObject.fromIterable(Vector(("data", a.data.asJson(SetToolStatusOnProjectsUsingDefault.encodeSetToolStatusOnProjectsUsingDefault))))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  
  implicit val decodeSetToolStatusOnProjectsUsingDefaultResponse: io.circe.Decoder[SetToolStatusOnProjectsUsingDefaultResponse] = new io.circe.Decoder[SetToolStatusOnProjectsUsingDefaultResponse] {
    // A missing "data" field or a failure in the inner decoder yields a Left, which the
    // for-comprehension returns unchanged.
    final def apply(c: io.circe.HCursor): io.circe.Decoder.Result[SetToolStatusOnProjectsUsingDefaultResponse] = for (v0 <- c.downField("data").as[SetToolStatusOnProjectsUsingDefault](SetToolStatusOnProjectsUsingDefault.decodeSetToolStatusOnProjectsUsingDefault)) yield SetToolStatusOnProjectsUsingDefaultResponse(v0)
  }
}

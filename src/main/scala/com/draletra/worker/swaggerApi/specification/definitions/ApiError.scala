/*
 * Carries a single error message and the circe codecs that turn it into and out of a JSON object
 * keyed "message".
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}

case class ApiError(
  message: String)

object ApiError {
  implicit val encodeApiError: ObjectEncoder[ApiError] = {
    // Empty set, so the filter below removes no keys.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ApiError](a => JsonObject.fromIterable(Vector(("message", a.message.asJson))))
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeApiError: Decoder[ApiError] = (c: HCursor) =>
    for { v0 <- c.downField("message").as[String] } yield ApiError(v0)
}

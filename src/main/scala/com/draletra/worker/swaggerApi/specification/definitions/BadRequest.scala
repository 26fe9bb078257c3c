/*
 * Converts bad-request error bodies to and from JSON with circe, using the two string fields
 * message and error.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

/**
  * Representation of Bad Request Response
  * @param message Error Message
  * @param error Error Type
  */
case class BadRequest(message: String, error: String = "BadRequest")

object BadRequest {
  implicit val encodeBadRequest: ObjectEncoder[BadRequest] = {
    // Keys in this set are dropped from the output, and since it is empty both fields are always
    // written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[BadRequest](a => JsonObject.fromIterable(Vector(("message", a.message.asJson), ("error", a.error.asJson))))
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeBadRequest: Decoder[BadRequest] = new Decoder[BadRequest] {
    final def apply(c: HCursor): Decoder.Result[BadRequest] =
      // Both fields must be present strings, so a body lacking error fails rather than taking the
      // default.
      for {
        v0 <- c.downField("message").as[String]
        v1 <- c.downField("error").as[String]
      } yield BadRequest(v0, v1)
  }
}

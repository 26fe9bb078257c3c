/*
 * Carries a not-found error body as JSON, with circe encoding and decoding its "message" and
 * "error" fields.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe._

case class NotFound(message: String, error: String = "NotFound")

object NotFound {
  implicit val encodeNotFound: ObjectEncoder[NotFound] = {
    // Empty, so the key filter below drops nothing and both fields are always written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[NotFound](a => JsonObject.fromIterable(Vector(("message", a.message.asJson), ("error", a.error.asJson))))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeNotFound: Decoder[NotFound] = new Decoder[NotFound] {
    final def apply(c: HCursor): Decoder.Result[NotFound] =
      for {
        message <- c.downField("message").as[String]
        // The decoder reads "error" from the JSON, not from the constructor default, so input
        // without an "error" string fails decoding.
        error <- c.downField("error").as[String]
      } yield NotFound(message, error)
  }
}

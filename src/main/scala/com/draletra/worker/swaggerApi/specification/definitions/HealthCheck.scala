/*
 * Maps a HealthCheck with an optional message to and from a one-field JSON object via circe.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class HealthCheck(message: Option[String] = None)
object HealthCheck {
  implicit val encodeHealthCheck: ObjectEncoder[HealthCheck] = {
    val readOnlyKeys = Set[String]()
    // A None message is written as a JSON null, not omitted.
    ObjectEncoder
      .instance[HealthCheck](a => JsonObject.fromIterable(Vector(("message", a.message.asJson))))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeHealthCheck: Decoder[HealthCheck] = new Decoder[HealthCheck] {
    final def apply(c: HCursor): Decoder.Result[HealthCheck] =
      for {
        // An absent or null "message" decodes to None rather than failing.
        v0 <- c.downField("message").as[Option[String]]
      } yield HealthCheck(v0)
  }
}

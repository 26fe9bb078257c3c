/*
 * Circe encoder and decoder for an error body with a message and an error label, written as a JSON
 * object with keys message and error.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe._
import io.circe.syntax._

case class InternalServerError(message: String, error: String = "InternalServerError")

object InternalServerError {
  implicit val encodeInternalServerError: ObjectEncoder[InternalServerError] = {
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[InternalServerError](
        a => JsonObject.fromIterable(Vector(("message", a.message.asJson), ("error", a.error.asJson)))
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeInternalServerError: Decoder[InternalServerError] = new Decoder[InternalServerError] {
    final def apply(c: HCursor): Result[InternalServerError] =
      for {
        v0 <- c.downField("message").as[String]
        // The error key must be present here; the case class default applies only in Scala code,
        // so JSON holding just a message fails to decode.
        v1 <- c.downField("error").as[String]
      } yield InternalServerError(v0, v1)
  }
}

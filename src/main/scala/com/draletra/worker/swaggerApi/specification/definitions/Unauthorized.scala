/*
 * Converts an error response holding a message and an error label to and from a JSON object
 * through circe instances.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._
/**
 * The "Unauthorized" default applies only when building the value in code; the decoder still
 * requires an "error" string.
 */
case class Unauthorized(message: String, error: String = "Unauthorized")

object Unauthorized {
  implicit val encodeUnauthorized: ObjectEncoder[Unauthorized] = {
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[Unauthorized] { a =>
        JsonObject.fromIterable(Vector(("message", a.message.asJson), ("error", a.error.asJson)))
      }
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeUnauthorized: Decoder[Unauthorized] = new Decoder[Unauthorized] {
    final def apply(c: HCursor): Decoder.Result[Unauthorized] =
      for {
        v0 <- c.downField("message").as[String]
        v1 <- c.downField("error").as[String]
      } yield Unauthorized(v0, v1)
  }
}

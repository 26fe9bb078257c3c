/*
 * Defines a conflict error body with a message and an error label defaulting to "Conflict", plus
 * circe codecs for both fields.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class Conflict(message: String, error: String = "Conflict")

object Conflict {
  implicit val encodeConflict: ObjectEncoder[Conflict] = {
    // This set is empty, so the filter below keeps both keys.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[Conflict](a =>
        JsonObject.fromIterable(Vector(("message", a.message.asJson), ("error", a.error.asJson)))
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeConflict: Decoder[Conflict] = new Decoder[Conflict] {
    final def apply(c: HCursor): Decoder.Result[Conflict] =
      for {
        message <- c.downField("message").as[String]
        // The default label does not apply here, so JSON without an "error" field fails to decode.
        error   <- c.downField("error").as[String]
      } yield Conflict(message, error)
  }
}

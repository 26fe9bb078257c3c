/*
 * Maps a Forbidden message and error label to and from a two-field JSON object using circe
 * encoders and decoders.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class Forbidden(message: String, error: String = "Forbidden")
object Forbidden {
  implicit val encodeForbidden: ObjectEncoder[Forbidden] = {
    // Empty, so the key filter below drops nothing.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[Forbidden](
        a => JsonObject.fromIterable(Vector(("message", a.message.asJson), ("error", a.error.asJson)))
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeForbidden: Decoder[Forbidden] = new Decoder[Forbidden] {
    final def apply(c: HCursor): Decoder.Result[Forbidden] =
      for {
        v0 <- c.downField("message").as[String]
        // Required here despite the case-class default, so a missing "error" field fails decoding.
        v1 <- c.downField("error").as[String]
      } yield Forbidden(v0, v1)
  }
}

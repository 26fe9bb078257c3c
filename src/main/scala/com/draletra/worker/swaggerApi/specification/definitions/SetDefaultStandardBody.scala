/*
 * Maps a body with one boolean flag to and from a JSON object keyed isDefault, through circe
 * encoder and decoder instances.
 */
package com.draletra.worker.swaggerApi.specification.definitions
import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}
case class SetDefaultStandardBody(isDefault: Boolean)
object SetDefaultStandardBody {
  implicit val encodeSetDefaultStandardBody: ObjectEncoder[SetDefaultStandardBody] = {
    // Empty, so the key filter below drops nothing.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[SetDefaultStandardBody](a => JsonObject.fromIterable(Vector(("isDefault", a.isDefault.asJson))))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeSetDefaultStandardBody: Decoder[SetDefaultStandardBody] = new Decoder[SetDefaultStandardBody] {
    final def apply(c: HCursor): Decoder.Result[SetDefaultStandardBody] =
      // A missing or non-boolean isDefault gives a Left failure instead of a value.
      for (v <- c.downField("isDefault").as[Boolean]) yield
        SetDefaultStandardBody(isDefault = v)
  }
}

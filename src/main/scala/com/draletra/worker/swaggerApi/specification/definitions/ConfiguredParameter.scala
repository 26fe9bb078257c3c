/*
 * Pairs a parameter name with its string value and supplies circe codecs mapping it to and from a
 * two-key JSON object.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}

case class ConfiguredParameter(
  name: String,
  value: String)

object ConfiguredParameter {
  implicit val encodeConfiguredParameter: ObjectEncoder[ConfiguredParameter] = {
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ConfiguredParameter](a =>
        JsonObject.fromIterable(Vector(("name", a.name.asJson), ("value", a.value.asJson))))
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  /**
   * Decoding stops at the first missing or non-string field, so a failure on "name" is reported
   * before "value" is checked.
   */
  implicit val decodeConfiguredParameter: Decoder[ConfiguredParameter] = (c: HCursor) =>
    for {
      v0 <- c.downField("name").as[String]
      v1 <- c.downField("value").as[String]
    } yield ConfiguredParameter(v0, v1)
}

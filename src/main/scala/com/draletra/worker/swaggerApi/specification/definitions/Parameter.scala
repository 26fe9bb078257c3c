/*
 * Circe codecs for Parameter. The encoder writes name and default as a two-key JSON object and
 * drops any key in readOnlyKeys, which is empty, so both keys always stay. The decoder fails
 * unless both keys are strings.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}

/**
 * A parameter a pattern declares, with its default value.
 */
case class Parameter(
  name: String,
  default: String)

object Parameter {
  implicit val encodeParameter: ObjectEncoder[Parameter] = {
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[Parameter](a =>
        JsonObject.fromIterable(Vector(("name", a.name.asJson), ("default", a.default.asJson))))
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeParameter: Decoder[Parameter] = (c: HCursor) =>
    for {
      v0 <- c.downField("name").as[String]
      v1 <- c.downField("default").as[String]
    } yield Parameter(v0, v1)
}

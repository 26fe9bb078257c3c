/*
 * Converts two boolean flags to and from a JSON object through circe instances in the companion
 * object.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._
case class ToolStatusUpdate(enabled: Boolean, useToolConfigurationFile: Boolean)

object ToolStatusUpdate {
  implicit val encodeToolStatusUpdate: ObjectEncoder[ToolStatusUpdate] = {
    // Empty, so the filter below drops no key and both fields are always written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ToolStatusUpdate] { a =>
        JsonObject.fromIterable(Vector(("enabled", a.enabled.asJson), ("useToolConfigurationFile", a.useToolConfigurationFile.asJson)))
      }
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeToolStatusUpdate: Decoder[ToolStatusUpdate] = new Decoder[ToolStatusUpdate] {
    final def apply(c: HCursor): Decoder.Result[ToolStatusUpdate] =
      for {
        // Decoding fails at the first missing or non-boolean field, with "enabled" checked first.
        v0 <- c.downField("enabled").as[Boolean]
        v1 <- c.downField("useToolConfigurationFile").as[Boolean]
      } yield ToolStatusUpdate(v0, v1)
  }
}

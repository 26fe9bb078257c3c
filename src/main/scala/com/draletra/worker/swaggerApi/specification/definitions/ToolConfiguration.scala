/*
 * Holds a tool's optional enabled flag and its pattern settings, with circe codecs that write both
 * to a JSON object and read them back by the same keys.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
case class ToolConfiguration(enabled: Option[Boolean] = None,
                             patterns: Vector[PatternConfiguration] = Vector.empty[PatternConfiguration])

object ToolConfiguration {
  implicit val encodeToolConfiguration: io.circe.ObjectEncoder[ToolConfiguration] = {
    // Empty, so the key filter below drops nothing and both keys are always written; a missing
    // enabled becomes JSON null.
    val readOnlyKeys = Set[String]()
    io.circe.ObjectEncoder
      .instance[ToolConfiguration](
        a =>
          io.circe.JsonObject.fromIterable(
            Vector(("enabled", a.enabled.asJson), ("patterns", a.patterns.asJson))
          )
      )
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeToolConfiguration: io.circe.Decoder[ToolConfiguration] =
    new io.circe.Decoder[ToolConfiguration] {
      final def apply(c: io.circe.HCursor): io.circe.Decoder.Result[ToolConfiguration] =
        for {
          v0 <- c.downField("enabled").as[Option[Boolean]]
          // Unlike enabled, patterns is required: a missing or null field fails decoding instead
          // of yielding an empty vector.
          v1 <- c.downField("patterns").as[Vector[PatternConfiguration]]
        } yield ToolConfiguration(enabled = v0, patterns = v1)
    }
}

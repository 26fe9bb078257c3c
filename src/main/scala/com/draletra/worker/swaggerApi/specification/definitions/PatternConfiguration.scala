/*
 * Converts a pattern configuration to and from circe JSON, using the same three keys in both
 * directions.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class PatternConfiguration(id: String, enabled: Option[Boolean] = None, parameters: Option[Vector[ConfiguredParameter]] = None)

object PatternConfiguration {
  
  implicit val encodePatternConfiguration: ObjectEncoder[PatternConfiguration] = {
    // This set is empty, so the key filter below drops nothing.
    val readOnlyKeys = Set[String]()
    // A None field is written as JSON null rather than being left out.
    ObjectEncoder.instance[PatternConfiguration](a => JsonObject.fromIterable(Vector(("id", a.id.asJson), ("enabled", a.enabled.asJson), ("parameters", a.parameters.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodePatternConfiguration: Decoder[PatternConfiguration] = new Decoder[PatternConfiguration] {
    final def apply(c: HCursor): Decoder.Result[PatternConfiguration] =
      // A missing or null enabled or parameters decodes to None, but a missing or non-string id
      // fails the whole decode.
      for (id <- c.downField("id").as[String]; enabled <- c.downField("enabled").as[Option[Boolean]]; parameters <- c.downField("parameters").as[Option[Vector[ConfiguredParameter]]]) yield PatternConfiguration(id, enabled, parameters)
  }
  
}

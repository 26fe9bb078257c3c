/*
 * Encodes and decodes a pattern definition, its enabled flag and its parameter list as JSON with
 * circe, using the same three key names in both directions.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

/**
 * The empty default for parameters applies only when building a value in code; the decoder below
 * still requires the field.
 */
case class ConfiguredPattern(patternDefinition: Pattern,
                             enabled: Boolean,
                             parameters: Vector[ConfiguredParameter] = Vector.empty)

object ConfiguredPattern {

  implicit val encodeConfiguredPattern: ObjectEncoder[ConfiguredPattern] = {
    // Keys that are removed from the encoded object
    val readOnlyKeys = Set[String]()
    // With the key set empty, all three fields are kept; adding a name to it drops that field from
    // every encoded object.
    ObjectEncoder
      .instance[ConfiguredPattern](
        configuredPattern =>
          JsonObject.fromIterable(
            Vector(
              ("patternDefinition", configuredPattern.patternDefinition.asJson),
              ("enabled", configuredPattern.enabled.asJson),
              ("parameters", configuredPattern.parameters.asJson)
          )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeConfiguredPattern: Decoder[ConfiguredPattern] = new Decoder[ConfiguredPattern] {
    final def apply(c: HCursor): Decoder.Result[ConfiguredPattern] =
      // Fields are read in order, and the first missing or mistyped key becomes the failure
      // returned.
      for {
        patternDefinition <- c.downField("patternDefinition").as[Pattern]
        enabled <- c.downField("enabled").as[Boolean]
        parameters <- c.downField("parameters").as[Vector[ConfiguredParameter]]
      } yield ConfiguredPattern(patternDefinition, enabled, parameters)
  }
}

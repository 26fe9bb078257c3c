/*
 * Converts SecurityToolPatterns to and from a JSON object with the keys patterns, toolUuid,
 * toolName and usesNativeConfiguration, through implicit circe instances.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe._

/**
 * The empty default for patterns applies only when building the value in code; the decoder below
 * still requires the patterns key.
 */
case class SecurityToolPatterns(patterns: Vector[SecurityPattern] = Vector.empty,
                                toolUuid: String,
                                toolName: String,
                                usesNativeConfiguration: Boolean)

object SecurityToolPatterns {
  implicit val encodeSecurityToolPatterns: ObjectEncoder[SecurityToolPatterns] = {
    // Keys in this set are removed from the encoded object; it is empty, so all four keys are
    // written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[SecurityToolPatterns](
        a =>
          JsonObject.fromIterable(
            Vector(
              "patterns" -> a.patterns.asJson,
              "toolUuid" -> a.toolUuid.asJson,
              "toolName" -> a.toolName.asJson,
              "usesNativeConfiguration" -> a.usesNativeConfiguration.asJson
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeSecurityToolPatterns: Decoder[SecurityToolPatterns] = new Decoder[SecurityToolPatterns] {
    final def apply(c: HCursor): Decoder.Result[SecurityToolPatterns] =
      // The for-comprehension over Either stops at the first field that is missing or has the
      // wrong type, and returns that failure.
      for {
        v0 <- c.downField("patterns").as[Vector[SecurityPattern]]
        v1 <- c.downField("toolUuid").as[String]
        v2 <- c.downField("toolName").as[String]
        v3 <- c.downField("usesNativeConfiguration").as[Boolean]
      } yield SecurityToolPatterns(v0, v1, v2, v3)
  }
}

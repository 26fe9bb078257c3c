/*
 * Converts a security summary (a category, optional file and result counts, disabled patterns and
 * detailed results) to and from a JSON object with circe. The encoder and decoder use the same
 * five key names.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class SecuritySummary(category: SecurityCategory,
                           numberFiles: Option[Int] = None,
                           numberResults: Option[Int] = None,
                           disabledPatterns: Vector[SecurityToolPatterns] = Vector.empty,
                           results: Vector[ResultWithDetails] = Vector.empty)
object SecuritySummary {
  /**
   * Empty counts are written as JSON null rather than left out, because asJson on None gives null.
   */
  implicit val encodeSecuritySummary: ObjectEncoder[SecuritySummary] = {
    // Keys in this set are removed from the encoded object. The set is empty, so all five fields
    // are written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[SecuritySummary](
        a =>
          JsonObject.fromIterable(
            Vector(
              "category" -> a.category.asJson,
              "numberFiles" -> a.numberFiles.asJson,
              "numberResults" -> a.numberResults.asJson,
              "disabledPatterns" -> a.disabledPatterns.asJson,
              "results" -> a.results.asJson
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeSecuritySummary: Decoder[SecuritySummary] = new Decoder[SecuritySummary] {
    override def apply(c: HCursor): Decoder.Result[SecuritySummary] =
      // Decoding stops at the first field that fails. A missing count key becomes None, but a
      // missing disabledPatterns or results key fails, since the Vector decoders need the key.
      for {
        v0 <- c.downField("category").as[SecurityCategory]
        v1 <- c.downField("numberFiles").as[Option[Int]]
        v2 <- c.downField("numberResults").as[Option[Int]]
        v3 <- c.downField("disabledPatterns").as[Vector[SecurityToolPatterns]]
        v4 <- c.downField("results").as[Vector[ResultWithDetails]]
      } yield SecuritySummary(v0, v1, v2, v3, v4)
  }
}

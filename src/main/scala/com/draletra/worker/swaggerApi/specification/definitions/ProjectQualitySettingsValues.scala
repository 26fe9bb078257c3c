/*
 * Circe codecs for one scope's quality thresholds. The encoder always writes all four keys, with
 * None as JSON null, then filters out readOnlyKeys. The decoder reads each key as Option[Int], so
 * a missing key and a null both give None. A value that is not an integer fails the whole decode,
 * which stops at the first bad field.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}

/**
 * One scope's quality thresholds: bounds on the percentages the engine reports per commit. An
 * unset bound is None, written as JSON null.
 */
case class ProjectQualitySettingsValues(maxIssuesPercentage: Option[Int] = None,
                                        maxDuplicationPercentage: Option[Int] = None,
                                        minCoveragePercentage: Option[Int] = None,
                                        maxComplexFilesPercentage: Option[Int] = None)

object ProjectQualitySettingsValues {
  implicit val encodeProjectQualitySettingsValues: ObjectEncoder[ProjectQualitySettingsValues] = {
    // The set is empty, so the filterKeys step below keeps all four keys; a name added here would
    // be left out of every encoded object.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ProjectQualitySettingsValues](
        a =>
          JsonObject.fromIterable(
            Vector(
              ("maxIssuesPercentage", a.maxIssuesPercentage.asJson),
              ("maxDuplicationPercentage", a.maxDuplicationPercentage.asJson),
              ("minCoveragePercentage", a.minCoveragePercentage.asJson),
              ("maxComplexFilesPercentage", a.maxComplexFilesPercentage.asJson)
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeProjectQualitySettingsValues: Decoder[ProjectQualitySettingsValues] =
    new Decoder[ProjectQualitySettingsValues] {
      // The for-comprehension over Decoder.Result short-circuits, so the result is the
      // DecodingFailure of the first field that fails, and no partial value is built.
      final def apply(c: HCursor): Decoder.Result[ProjectQualitySettingsValues] =
        for {
          v0 <- c.downField("maxIssuesPercentage").as[Option[Int]]
          v1 <- c.downField("maxDuplicationPercentage").as[Option[Int]]
          v2 <- c.downField("minCoveragePercentage").as[Option[Int]]
          v3 <- c.downField("maxComplexFilesPercentage").as[Option[Int]]
        } yield ProjectQualitySettingsValues(v0, v1, v2, v3)
    }
}

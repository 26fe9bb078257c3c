/*
 * Converts a list of commit analysis stats to and from a JSON object whose only field, "data",
 * holds an array. Each element is encoded and decoded by the element type's own codecs.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe.syntax._
import io.circe.{Decoder, Encoder, HCursor, JsonObject, ObjectEncoder}

case class CommitAnalysisStatsListResponse(data: Vector[CommitAnalysisStats] = Vector.empty)

object CommitAnalysisStatsListResponse {
  implicit val encodeCommitAnalysisStatsListResponse: ObjectEncoder[CommitAnalysisStatsListResponse] = {
    // The set is empty, so the filter below drops no key; any name added here is removed from
    // encoded output.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[CommitAnalysisStatsListResponse] { a =>
        JsonObject.fromIterable(
          Vector(
            ("data", a.data.asJson(Encoder.encodeVector(CommitAnalysisStats.encodeCommitAnalysisStats)))
          )
        )
      }
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }

  implicit val decodeCommitAnalysisStatsListResponse: Decoder[CommitAnalysisStatsListResponse] =
    new Decoder[CommitAnalysisStatsListResponse] {
      final def apply(c: HCursor): Result[CommitAnalysisStatsListResponse] =
        for {
          // Decoding fails if "data" is missing or any element fails, so the constructor's
          // empty-vector default never applies here.
          v0 <- c.downField("data").as[Vector[CommitAnalysisStats]](Decoder.decodeVector(CommitAnalysisStats.decodeCommitAnalysisStats))
        } yield {
          CommitAnalysisStatsListResponse(data = v0)
        }
    }
}

/*
 * Converts per-category issue counts to and from a JSON object keyed categoryId and
 * numberOfIssues, via implicit circe codecs.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class CommitAnalysisStatsIssuesCategory(categoryId: Long, numberOfIssues: Long)

object CommitAnalysisStatsIssuesCategory {
  implicit val encodeCommitAnalysisStatsIssuesCategory: ObjectEncoder[CommitAnalysisStatsIssuesCategory] = {
    // This set is empty, so the key filter applied after encoding drops nothing and both fields
    // are always written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[CommitAnalysisStatsIssuesCategory](
        a =>
          JsonObject.fromIterable(
            Vector(("categoryId", a.categoryId.asJson), ("numberOfIssues", a.numberOfIssues.asJson))
          )
      )
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeCommitAnalysisStatsIssuesCategory: Decoder[CommitAnalysisStatsIssuesCategory] =
    new Decoder[CommitAnalysisStatsIssuesCategory] {
      final def apply(c: HCursor): Decoder.Result[CommitAnalysisStatsIssuesCategory] =
        for {
          // A missing or non-integer categoryId fails here, returning that first error without
          // reading numberOfIssues.
          v0 <- c.downField("categoryId").as[Long]
          v1 <- c.downField("numberOfIssues").as[Long]
        } yield CommitAnalysisStatsIssuesCategory(v0, v1)
    }
}

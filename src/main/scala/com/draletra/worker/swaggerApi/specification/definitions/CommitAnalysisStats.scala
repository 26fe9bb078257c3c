/*
 * Defines a per-commit analysis statistics record and its circe JSON encoder and decoder. The
 * encoder writes each field under a key equal to its field name, then strips any key listed in a
 * read-only set. The decoder reads the same keys back and builds the record only when every one of
 * them decodes. Optional metrics are written as JSON null when None, and read back as None when
 * null or absent, while each non-Option field must be present.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._
import java.time.Instant

/**
 * The counts and totals are Long and required, while the complexity, duplication and coverage
 * metrics are Option[Int], except filesWithLowCoverage, which is Option[Long]. The
 * issuesPerCategory default only helps Scala callers that build the record directly, because the
 * decoder below still requires that key in the JSON.
 */
case class CommitAnalysisStats(projectId: Long,
                               branchId: Long,
                               commitId: Long,
                               numberIssues: Long,
                               numberLoc: Long,
                               issuesPerCategory: Vector[CommitAnalysisStatsIssuesCategory] = Vector.empty,
                               issuesPercentage: Long,
                               totalComplexity: Option[Int] = None,
                               numberComplexFiles: Option[Int] = None,
                               complexFilesPercentage: Option[Int] = None,
                               filesChangedToIncreaseComplexity: Option[Int] = None,
                               numberDuplicatedLine: Option[Int] = None,
                               duplicationPercentage: Option[Int] = None,
                               coveragePercentage: Option[Int] = None,
                               numberFilesUncovered: Option[Int] = None,
                               filesWithLowCoverage: Option[Long] = None,
                               techDebt: Long,
                               totalFilesAdded: Long,
                               totalFilesRemoved: Long,
                               totalFilesChanged: Long,
                               commitAuthorName: String,
                               commitTimestamp: Instant,
                               commitShortUUID: String)

object CommitAnalysisStats {
  /**
   * The encoder builds the JSON object field by field in declaration order, so each key is spelled
   * out here. Renaming a case-class field does not change its JSON key until the matching string
   * is edited here and in the decoder.
   */
  implicit val encodeCommitAnalysisStats: ObjectEncoder[CommitAnalysisStats] = {
    // Keys in this set are removed from encoded output by the filter at the end. While the set is
    // empty, that filter keeps all 23 keys.
    val readOnlyKeys = Set[String]()
    // Option fields go through circe's Option encoder, so a None such as totalComplexity = None is
    // written as "totalComplexity": null instead of dropping the key.
    ObjectEncoder
      .instance[CommitAnalysisStats](
        a =>
          JsonObject.fromIterable(
            Vector(
              "projectId" -> a.projectId.asJson,
              "branchId" -> a.branchId.asJson,
              "commitId" -> a.commitId.asJson,
              "numberIssues" -> a.numberIssues.asJson,
              "numberLoc" -> a.numberLoc.asJson,
              "issuesPerCategory" -> a.issuesPerCategory.asJson,
              "issuesPercentage" -> a.issuesPercentage.asJson,
              "totalComplexity" -> a.totalComplexity.asJson,
              "numberComplexFiles" -> a.numberComplexFiles.asJson,
              "complexFilesPercentage" -> a.complexFilesPercentage.asJson,
              "filesChangedToIncreaseComplexity" -> a.filesChangedToIncreaseComplexity.asJson,
              "numberDuplicatedLine" -> a.numberDuplicatedLine.asJson,
              "duplicationPercentage" -> a.duplicationPercentage.asJson,
              "coveragePercentage" -> a.coveragePercentage.asJson,
              "numberFilesUncovered" -> a.numberFilesUncovered.asJson,
              "filesWithLowCoverage" -> a.filesWithLowCoverage.asJson,
              "techDebt" -> a.techDebt.asJson,
              "totalFilesAdded" -> a.totalFilesAdded.asJson,
              "totalFilesRemoved" -> a.totalFilesRemoved.asJson,
              "totalFilesChanged" -> a.totalFilesChanged.asJson,
              "commitAuthorName" -> a.commitAuthorName.asJson,
              "commitTimestamp" -> a.commitTimestamp.asJson,
              "commitShortUUID" -> a.commitShortUUID.asJson
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  /**
   * The decoder is written by hand so that its keys and types mirror the encoder, which lets a
   * record encoded here decode back to an equal value.
   */
  implicit val decodeCommitAnalysisStats: Decoder[CommitAnalysisStats] =
    new Decoder[CommitAnalysisStats] {
      final def apply(c: HCursor): Decoder.Result[CommitAnalysisStats] =
        // The for-comprehension runs over Decoder.Result, an Either, so decoding stops at the
        // first key that fails, and that key's DecodingFailure is returned. The order of these
        // steps therefore decides which error is reported when several fields are bad.
        for {
          projectId <- c.downField("projectId").as[Long]
          branchId  <- c.downField("branchId").as[Long]
          commitId  <- c.downField("commitId").as[Long]
          numberIssues <- c.downField("numberIssues").as[Long]
          numberLoc    <- c.downField("numberLoc").as[Long]
          // The element decoder for CommitAnalysisStatsIssuesCategory must be in implicit scope. A
          // missing key fails here rather than falling back to the case-class default of
          // Vector.empty.
          issuesPerCategory <- c
            .downField("issuesPerCategory")
            .as[Vector[CommitAnalysisStatsIssuesCategory]]
          issuesPercentage       <- c.downField("issuesPercentage").as[Long]
          // Reading as Option[Int] makes a missing key or a JSON null yield None. A number outside
          // the Int range, such as 3000000000, fails the whole decode, whereas the same number is
          // accepted by a Long field like techDebt.
          totalComplexity        <- c.downField("totalComplexity").as[Option[Int]]
          numberComplexFiles     <- c.downField("numberComplexFiles").as[Option[Int]]
          complexFilesPercentage <- c.downField("complexFilesPercentage").as[Option[Int]]
          filesChangedToIncreaseComplexity <- c
            .downField("filesChangedToIncreaseComplexity")
            .as[Option[Int]]
          numberDuplicatedLine  <- c.downField("numberDuplicatedLine").as[Option[Int]]
          duplicationPercentage <- c.downField("duplicationPercentage").as[Option[Int]]
          coveragePercentage    <- c.downField("coveragePercentage").as[Option[Int]]
          numberFilesUncovered  <- c.downField("numberFilesUncovered").as[Option[Int]]
          filesWithLowCoverage  <- c.downField("filesWithLowCoverage").as[Option[Long]]
          techDebt              <- c.downField("techDebt").as[Long]
          totalFilesAdded       <- c.downField("totalFilesAdded").as[Long]
          totalFilesRemoved     <- c.downField("totalFilesRemoved").as[Long]
          totalFilesChanged     <- c.downField("totalFilesChanged").as[Long]
          commitAuthorName      <- c.downField("commitAuthorName").as[String]
          // circe reads an Instant from an ISO-8601 string, matching the string form the encoder
          // writes. A number or any other format fails here.
          commitTimestamp       <- c.downField("commitTimestamp").as[Instant]
          commitShortUUID       <- c.downField("commitShortUUID").as[String]
        } yield
          // Arguments are passed by position, so their order must match the case-class parameter
          // list exactly. Swapping two same-typed values, such as totalFilesAdded and
          // totalFilesRemoved, would still compile.
          CommitAnalysisStats(projectId,
                              branchId,
                              commitId,
                              numberIssues,
                              numberLoc,
                              issuesPerCategory,
                              issuesPercentage,
                              totalComplexity,
                              numberComplexFiles,
                              complexFilesPercentage,
                              filesChangedToIncreaseComplexity,
                              numberDuplicatedLine,
                              duplicationPercentage,
                              coveragePercentage,
                              numberFilesUncovered,
                              filesWithLowCoverage,
                              techDebt,
                              totalFilesAdded,
                              totalFilesRemoved,
                              totalFilesChanged,
                              commitAuthorName,
                              commitTimestamp,
                              commitShortUUID)
    }
}

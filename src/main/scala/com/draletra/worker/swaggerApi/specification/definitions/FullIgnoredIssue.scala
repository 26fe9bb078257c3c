/*
 * Converts an ignored-issue record between its Scala form and a JSON object using circe. The
 * companion supplies an implicit encoder and decoder, so callers can use asJson and
 * as[FullIgnoredIssue] directly. Nested pattern, tool and commit values are handled by their own
 * implicit codecs, which must be in scope.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import java.time.Instant
import io.circe.Decoder.Result
import io.circe.syntax._
import io.circe.{ Decoder, HCursor, ObjectEncoder }

/**
 * The two Option fields default to None, so they can be left out when constructing the record;
 * every other field must be given.
 */
case class FullIgnoredIssue(
    ignoredTimestamp: Instant,
    resultDataId: Long,
    resultUuid: String,
    filename: String,
    patternInfo: IssuePatternInfo,
    toolInfo: IssueToolInfo,
    startLine: Option[Long] = None,
    message: String,
    lineText: String,
    cost: Long,
    language: String,
    commitInfo: Option[IssueCommitInfo] = None
)
object FullIgnoredIssue {
  implicit val encodeFullIgnoredIssue: ObjectEncoder[FullIgnoredIssue] = {
    val readOnlyKeys = Set[String]()
    // After encoding, any key in readOnlyKeys is removed; the set is empty, so all twelve fields
    // are written.
    ObjectEncoder
      .instance[FullIgnoredIssue](
        a =>
          io.circe.JsonObject.fromIterable(
            Vector(
              "ignoredTimestamp" -> a.ignoredTimestamp.asJson,
              "resultDataId" -> a.resultDataId.asJson,
              "resultUuid" -> a.resultUuid.asJson,
              "filename" -> a.filename.asJson,
              "patternInfo" -> a.patternInfo.asJson,
              "toolInfo" -> a.toolInfo.asJson,
              "startLine" -> a.startLine.asJson,
              "message" -> a.message.asJson,
              "lineText" -> a.lineText.asJson,
              "cost" -> a.cost.asJson,
              "language" -> a.language.asJson,
              "commitInfo" -> a.commitInfo.asJson
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  /**
   * Fields are read in order inside an Either for-comprehension, so the first missing or mistyped
   * field stops decoding and its error is returned.
   */
  implicit val decodeFullIgnoredIssue: Decoder[FullIgnoredIssue] = new Decoder[FullIgnoredIssue] {
    final def apply(c: HCursor): Result[FullIgnoredIssue] =
      for {
        ignoredTimestamp <- c.downField("ignoredTimestamp").as[Instant]
        resultDataId <- c.downField("resultDataId").as[Long]
        resultUuid <- c.downField("resultUuid").as[String]
        filename <- c.downField("filename").as[String]
        patternInfo <- c.downField("patternInfo").as[IssuePatternInfo]
        toolInfo <- c.downField("toolInfo").as[IssueToolInfo]
        // A null or absent startLine decodes to None, and the encoder writes None back as JSON
        // null.
        startLine <- c.downField("startLine").as[Option[Long]]
        message <- c.downField("message").as[String]
        lineText <- c.downField("lineText").as[String]
        cost <- c.downField("cost").as[Long]
        language <- c.downField("language").as[String]
        // As with startLine, a missing commitInfo is accepted as None.
        commitInfo <- c.downField("commitInfo").as[Option[IssueCommitInfo]]
      } yield FullIgnoredIssue(
        ignoredTimestamp,
        resultDataId,
        resultUuid,
        filename,
        patternInfo,
        toolInfo,
        startLine,
        message,
        lineText,
        cost,
        language,
        commitInfo
      )
  }
}

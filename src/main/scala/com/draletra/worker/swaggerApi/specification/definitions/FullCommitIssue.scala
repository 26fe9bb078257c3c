/*
 * Converts a commit-level analysis issue to and from JSON with circe. The case class holds the
 * issue fields. The companion's encoder writes each field under a key equal to its field name and
 * then drops any read-only keys. The decoder reads the same keys back, so encoder and decoder must
 * keep the same key names to round-trip.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}

/**
 * commitInfo defaults to None, so callers may leave it out; when it is absent the encoder writes
 * it as JSON null.
 */
case class FullCommitIssue(resultOverviewId: Long,
                           resultDataId: Long,
                           resultUuid: String,
                           filename: String,
                           patternInfo: IssuePatternInfo,
                           toolInfo: IssueToolInfo,
                           startLine: Long,
                           dirty: Boolean,
                           message: String,
                           lineText: String,
                           cost: Long,
                           language: String,
                           commitInfo: Option[IssueCommitInfo] = None)

object FullCommitIssue {

  implicit val encodeFullCommitIssue: ObjectEncoder[FullCommitIssue] = {
    // The set is empty, so the filter below removes nothing. Any required field named here would
    // be missing from the output, and decoding that output would then fail.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance(
        (a: FullCommitIssue) =>
          JsonObject.fromIterable(
            Vector(
              ("resultOverviewId", a.resultOverviewId.asJson),
              ("resultDataId", a.resultDataId.asJson),
              ("resultUuid", a.resultUuid.asJson),
              ("filename", a.filename.asJson),
              ("patternInfo", a.patternInfo.asJson),
              ("toolInfo", a.toolInfo.asJson),
              ("startLine", a.startLine.asJson),
              ("dirty", a.dirty.asJson),
              ("message", a.message.asJson),
              ("lineText", a.lineText.asJson),
              ("cost", a.cost.asJson),
              ("language", a.language.asJson),
              ("commitInfo", a.commitInfo.asJson)
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }

  implicit val decodeFullCommitIssue: Decoder[FullCommitIssue] = new Decoder[FullCommitIssue] {
    final def apply(c: HCursor): Result[FullCommitIssue] =
      // The for-comprehension over Either stops at the first field that fails and returns its
      // DecodingFailure. For example, a string in "startLine" fails there, and later fields are
      // never read.
      for {
        resultOverviewId <- c.downField("resultOverviewId").as[Long]
        resultDataId <- c.downField("resultDataId").as[Long]
        resultUuid <- c.downField("resultUuid").as[String]
        filename <- c.downField("filename").as[String]
        patternInfo <- c.downField("patternInfo").as[IssuePatternInfo]
        toolInfo <- c.downField("toolInfo").as[IssueToolInfo]
        startLine <- c.downField("startLine").as[Long]
        dirty <- c.downField("dirty").as[Boolean]
        message <- c.downField("message").as[String]
        lineText <- c.downField("lineText").as[String]
        cost <- c.downField("cost").as[Long]
        language <- c.downField("language").as[String]
        // Decoding as Option turns a missing key or a null into None rather than a failure, unlike
        // every field above.
        commitInfo <- c.downField("commitInfo").as[Option[IssueCommitInfo]]
      } yield {
        FullCommitIssue(resultOverviewId,
                        resultDataId,
                        resultUuid,
                        filename,
                        patternInfo,
                        toolInfo,
                        startLine,
                        dirty,
                        message,
                        lineText,
                        cost,
                        language,
                        commitInfo)
      }
  }
}

/*
 * Maps a commit record to and from JSON with circe. The encoder writes four fixed keys, then drops
 * any listed in readOnlyKeys; the decoder reads the same keys, requiring id and sha.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import java.time.Instant
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}
import io.circe.syntax._

case class IssueCommitInfo(id: Long, sha: String, commiter: Option[String] = None, timestamp: Option[Instant] = None)
object IssueCommitInfo {
  implicit val encodeIssueCommitInfo: ObjectEncoder[IssueCommitInfo] = {
    // Empty here, so the filter below keeps all four keys.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[IssueCommitInfo](
        a =>
          JsonObject.fromIterable(
            Vector(
              ("id", a.id.asJson),
              ("sha", a.sha.asJson),
              ("commiter", a.commiter.asJson),
              ("timestamp", a.timestamp.asJson)
            )
          )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeIssueCommitInfo: Decoder[IssueCommitInfo] = new Decoder[IssueCommitInfo] {
    final def apply(c: HCursor): Decoder.Result[IssueCommitInfo] =
      // The first field that fails to decode ends the chain with its error, and later fields are
      // not read.
      for {
        v0 <- c.downField("id").as[Long]
        v1 <- c.downField("sha").as[String]
        // A missing or null key decodes to None rather than failing, and the same holds for
        // timestamp.
        v2 <- c.downField("commiter").as[Option[String]]
        v3 <- c.downField("timestamp").as[Option[Instant]]
      } yield IssueCommitInfo(v0, v1, v2, v3)
  }
}

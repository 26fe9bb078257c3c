/*
 * Converts a commit-diff record to and from a JSON object with circe. The encoder writes four
 * fixed keys, and the decoder reads the same keys back in order, stopping at the first field that
 * fails.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._

case class CommitDiff (
  srcCommitId: Long,
  dstCommitId: Option[Long] = None,
  diff: String,
  tooLarge: Boolean
)
  object CommitDiff {
    
    import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}
    
    
    /**
     * The read-only key set is empty, so the filter drops nothing. A None dstCommitId is written
     * as JSON null rather than left out.
     */
    implicit val encodeCommitDiff: ObjectEncoder[CommitDiff] = {
      val readOnlyKeys = Set[String]()
      ObjectEncoder.instance[CommitDiff](a => JsonObject.fromIterable(Vector(("srcCommitId", a.srcCommitId.asJson), ("dstCommitId", a.dstCommitId.asJson), ("diff", a.diff.asJson), ("tooLarge", a.tooLarge.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
    }
    
    implicit val decodeCommitDiff: Decoder[CommitDiff] = new Decoder[CommitDiff] {
      final def apply(c: HCursor): Decoder.Result[CommitDiff] = for {
        v0 <- c.downField("srcCommitId").as[Long]
        // A missing or null dstCommitId decodes to None, while the other three fields must be
        // present with the right types.
        v1 <- c.downField("dstCommitId").as[Option[Long]]
        v2 <- c.downField("diff").as[String]
        v3 <- c.downField("tooLarge").as[Boolean]
      } yield CommitDiff(v0, v1, v2, v3)
    }
  }

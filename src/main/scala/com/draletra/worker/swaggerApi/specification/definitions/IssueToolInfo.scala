/*
 * Converts IssueToolInfo to and from a JSON object with the string fields "uuid" and "name".
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe._
import io.circe.syntax._

case class IssueToolInfo(uuid: String, name: String)

object IssueToolInfo {
  implicit val encodeIssueToolInfo: ObjectEncoder[IssueToolInfo] = {
    // The set is empty, so the key filter below keeps both fields.
    val readOnlyKeys = Set[String]()
    ObjectEncoder.instance[IssueToolInfo](a => JsonObject.fromIterable(Vector(("uuid", a.uuid.asJson), ("name", a.name.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }

  implicit val decodeIssueToolInfo: Decoder[IssueToolInfo] = new Decoder[IssueToolInfo] {
    final def apply(c: HCursor): Result[IssueToolInfo] =
      // The Either-based for-comprehension stops at the first failure, so a missing or non-string
      // "uuid" is reported before "name" is read.
      for (v0 <- c.downField("uuid").as[String];
           v1 <- c.downField("name").as[String])
        yield IssueToolInfo(v0, v1)
  }
}

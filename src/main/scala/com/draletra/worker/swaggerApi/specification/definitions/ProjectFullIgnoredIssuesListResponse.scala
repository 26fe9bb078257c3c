/*
 * Converts a page of fully described ignored issues plus optional pagination to and from JSON with
 * circe, using the keys "data" and "pagination".
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe._
import io.circe.syntax._
case class ProjectFullIgnoredIssuesListResponse(data: Vector[FullIgnoredIssue] = Vector.empty, pagination: Option[PaginationInfo] = None)
object ProjectFullIgnoredIssuesListResponse {
  implicit val encodeProjectFullIgnoredIssuesListResponse: ObjectEncoder[ProjectFullIgnoredIssuesListResponse] = {
    val readOnlyKeys = Set[String]()
    // Keys in readOnlyKeys are dropped after encoding; the set is empty, so both keys stay, and a
    // None pagination is written as null.
    ObjectEncoder.instance[ProjectFullIgnoredIssuesListResponse](a => JsonObject.fromIterable(Vector(("data", a.data.asJson), ("pagination", a.pagination.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeProjectFullIgnoredIssuesListResponse: Decoder[ProjectFullIgnoredIssuesListResponse] = new Decoder[ProjectFullIgnoredIssuesListResponse] {
    final def apply(c: HCursor): Result[ProjectFullIgnoredIssuesListResponse] =
      // A missing "data" field fails the decode rather than using the empty default, while a
      // missing or null "pagination" yields None.
      for (data <- c.downField("data").as[Vector[FullIgnoredIssue]];
           pagination <- c.downField("pagination").as[Option[PaginationInfo]]) yield ProjectFullIgnoredIssuesListResponse(data, pagination)
  }
}

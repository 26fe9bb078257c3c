/*
 * Converts a list of full commit issues, with optional pagination info, to and from a JSON object
 * with the keys "data" and "pagination", using circe.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.HCursor
import io.circe.JsonObject
import io.circe.{Decoder, ObjectEncoder}
import io.circe.syntax._
case class ProjectFullIssuesListResponse(data: Vector[FullCommitIssue] = Vector.empty,
                                         pagination: Option[PaginationInfo] = None)
object ProjectFullIssuesListResponse {
  implicit val encodeProjectFullIssuesListResponse: ObjectEncoder[ProjectFullIssuesListResponse] = {
    // With this set empty, the key filter below drops nothing, so encoded output holds both keys,
    // and a None pagination is written as null.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ProjectFullIssuesListResponse](a =>
        JsonObject.fromIterable(Vector(("data", a.data.asJson), ("pagination", a.pagination.asJson)))
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeProjectFullIssuesListResponse: Decoder[ProjectFullIssuesListResponse] =
    new Decoder[ProjectFullIssuesListResponse] {
      final def apply(c: HCursor): Decoder.Result[ProjectFullIssuesListResponse] =
        for {
          // A missing "data" field fails decoding, even though the constructor defaults it to an
          // empty vector.
          v0 <- c.downField("data").as[Vector[FullCommitIssue]]
          // Decoding as Option yields None when "pagination" is absent or null.
          v1 <- c.downField("pagination").as[Option[PaginationInfo]]
        } yield ProjectFullIssuesListResponse(v0, v1)
    }
}

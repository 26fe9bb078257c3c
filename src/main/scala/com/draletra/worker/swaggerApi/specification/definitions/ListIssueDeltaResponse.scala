/*
 * Converts a delta-issue listing response to and from a JSON object with the fields analysed,
 * deltaIssues and pagination.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.JsonObject
import io.circe._
import io.circe.syntax._
case class ListIssueDeltaResponse (
  analysed: Boolean,
  deltaIssues: Vector[DeltaIssue] = Vector.empty,
  pagination: Option[PaginationInfo] = None
)
object ListIssueDeltaResponse {
  implicit val encodeListIssueDeltaResponse: ObjectEncoder[ListIssueDeltaResponse] = {
    val readOnlyKeys = Set[String]()
    // With readOnlyKeys empty, the filter keeps all three keys, so a None pagination is written as
    // null.
    ObjectEncoder.instance[ListIssueDeltaResponse](a => JsonObject.fromIterable(Vector(("analysed", a.analysed.asJson), ("deltaIssues", a.deltaIssues.asJson), ("pagination", a.pagination.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeListIssueDeltaResponse: Decoder[ListIssueDeltaResponse] = new Decoder[ListIssueDeltaResponse] {
    final def apply(c: HCursor): Decoder.Result[ListIssueDeltaResponse] =
      for {
        v0 <- c.downField("analysed").as[Boolean]
        // The constructor default does not apply here: a missing deltaIssues key makes decoding
        // fail.
        v1 <- c.downField("deltaIssues").as[Vector[DeltaIssue]]
        // An absent or null pagination decodes to None.
        v2 <- c.downField("pagination").as[Option[PaginationInfo]]
      } yield ListIssueDeltaResponse(v0, v1, v2)
  }
}

/*
 * Models a JSON response carrying a vector of Long values plus pagination details, with circe
 * codecs for it. Encoding writes both fields and then drops any key named as read-only. Decoding
 * reads "data" and then "pagination", stopping at the first failure.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe._
import io.circe.syntax._
case class StandardRepositoryListResponse(data: Vector[Long] = Vector.empty, pagination: PaginationInfo) // scalastyle:ignore
object StandardRepositoryListResponse {

  implicit val encodeStandardRepositoryListResponse: ObjectEncoder[StandardRepositoryListResponse] = {
    // Empty set, so the filter below removes nothing and both keys are always written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[StandardRepositoryListResponse](
        (a: StandardRepositoryListResponse) =>
          JsonObject.fromIterable(
            Vector(
              "data" -> a.data.asJson,
              "pagination" -> a.pagination.asJson
            )
      )
    )
      .mapJsonObject(
        _.filterKeys(key => !readOnlyKeys.contains(key))
      )
  }

  implicit val decodeStandardRepositoryListResponse: Decoder[StandardRepositoryListResponse] =
    new Decoder[StandardRepositoryListResponse] {

      final def apply(c: HCursor): Result[StandardRepositoryListResponse] =
        for {
          // The "data" field must be present, since the case-class default is not used here.
          v0 <- c.downField("data").as[Vector[Long]]
          v1 <- c.downField("pagination").as[PaginationInfo]
        } yield StandardRepositoryListResponse(v0, v1)

    }
}

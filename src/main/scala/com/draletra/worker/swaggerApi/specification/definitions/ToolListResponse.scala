/*
 * Converts a page of tools and its optional pagination info to and from JSON with circe. The
 * encoder writes both fields and then removes any read-only keys; the decoder reads both fields
 * back.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe._
import io.circe.syntax._

case class ToolListResponse(data: Vector[Tool] = Vector(), pagination: Option[PaginationInfo] = None)

object ToolListResponse {
  implicit val encodeToolListResponse: ObjectEncoder[ToolListResponse] = {
    // The set is empty, so the filter keeps both keys.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ToolListResponse](
        a => JsonObject.fromIterable(Vector(("data", a.data.asJson), ("pagination", a.pagination.asJson)))
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeToolListResponse: Decoder[ToolListResponse] = new Decoder[ToolListResponse] {
    final def apply(c: HCursor): Result[ToolListResponse] =
      for {
        // A missing "data" field fails the decode; a missing or null "pagination" gives None.
        data <- c.downField("data").as[Vector[Tool]]
        pagination <- c.downField("pagination").as[Option[PaginationInfo]]
      } yield ToolListResponse(data, pagination)
  }
}

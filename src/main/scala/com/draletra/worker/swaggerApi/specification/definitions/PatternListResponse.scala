/*
 * Converts a page of Pattern values, plus optional pagination info, to and from a circe JSON
 * object with keys "data" and "pagination".
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class PatternListResponse(data: Vector[Pattern] = Vector.empty, pagination: Option[PaginationInfo] = None)

object PatternListResponse {
  implicit val encodePatternListResponse: ObjectEncoder[PatternListResponse] = {
    // keys dropped from the encoded object
    val readOnlyKeys = Set[String]()
    // With an empty read-only set, the filter keeps both keys.
    ObjectEncoder
      .instance[PatternListResponse](
        a =>
          JsonObject
            .fromIterable(Vector(("data", a.data.asJson), ("pagination", a.pagination.asJson)))
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodePatternListResponse: Decoder[PatternListResponse] = new Decoder[PatternListResponse] {
    final def apply(c: HCursor): Decoder.Result[PatternListResponse] =
      for {
        // A missing "data" key fails decoding; the empty-vector default is not applied here.
        data       <- c.downField("data").as[Vector[Pattern]]
        // A missing or null "pagination" decodes to None.
        pagination <- c.downField("pagination").as[Option[PaginationInfo]]
      } yield PatternListResponse(data, pagination)
  }

}

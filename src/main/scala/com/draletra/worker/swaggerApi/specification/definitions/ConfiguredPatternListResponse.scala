/*
 * Pairs a vector of configured patterns with pagination info and maps it to and from a JSON object
 * through circe instances in the companion. The encoder writes the "data" and "pagination" keys,
 * then filters out read-only keys. The decoder reads the same two keys back.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}
import io.circe.syntax._
case class ConfiguredPatternListResponse (
  data: Vector[ConfiguredPattern] = Vector.empty,
  pagination: PaginationInfo)

object ConfiguredPatternListResponse {
  implicit val encodeConfiguredPatternListResponse: ObjectEncoder[ConfiguredPatternListResponse] = {
    // The set is empty, so the filter keeps both keys; naming a key here would drop it from every
    // encoded object.
    val readOnlyKeys = Set[String]()
    ObjectEncoder.instance[ConfiguredPatternListResponse](a => JsonObject.fromIterable(Vector(
      ("data", a.data.asJson),
      ("pagination", a.pagination.asJson)
    ))).mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeConfiguredPatternListResponse: Decoder[ConfiguredPatternListResponse] = new Decoder[ConfiguredPatternListResponse] {
    // The for-comprehension runs over Either, so if "data" fails to decode, that error is returned
    // and "pagination" is never read.
    final def apply(c: HCursor): Decoder.Result[ConfiguredPatternListResponse] = for {
      data <- c.downField("data").as[Vector[ConfiguredPattern]]
      pagination <- c.downField("pagination").as[PaginationInfo]
    } yield ConfiguredPatternListResponse(data, pagination)
  }
}

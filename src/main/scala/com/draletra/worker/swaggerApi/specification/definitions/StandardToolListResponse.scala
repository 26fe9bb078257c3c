/*
 * Wraps a vector of StandardTool under a single "data" key, using StandardTool's implicit encoder
 * and decoder for each element.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._
/**
 * With no argument, data is empty, so encoding gives {"data": []}.
 */
case class StandardToolListResponse(data: Vector[StandardTool] = Vector.empty[StandardTool])
object StandardToolListResponse {
  implicit val encodeStandardToolListResponse: ObjectEncoder[StandardToolListResponse] = {
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[StandardToolListResponse](a => JsonObject.fromIterable(Vector(("data", a.data.asJson))))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeStandardToolListResponse: Decoder[StandardToolListResponse] = (c: HCursor) =>
    for {
      // If any element fails StandardTool's decoder, the whole list fails to decode.
      v0 <- c.downField("data").as[Vector[StandardTool]]
    } yield StandardToolListResponse(v0)
}

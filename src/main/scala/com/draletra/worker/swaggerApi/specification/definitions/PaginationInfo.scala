/*
 * Converts a pagination record with an optional cursor, limit and total to and from a JSON object
 * using circe.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._

case class PaginationInfo(cursor: Option[String] = None, limit: Option[Int] = None, total: Option[Int] = None)

object PaginationInfo {

  import io.circe._

  implicit val encodePaginationInfo: ObjectEncoder[PaginationInfo] = {
    // keys dropped from the encoded object
    val readOnlyKeys = Set[String]()
    ObjectEncoder.instance[PaginationInfo](a =>
      JsonObject.fromIterable(Vector(("cursor", a.cursor.asJson), ("limit", a.limit.asJson), ("total", a.total.asJson))))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodePaginationInfo: Decoder[PaginationInfo] = new Decoder[PaginationInfo] {
    final def apply(c: HCursor): Decoder.Result[PaginationInfo] =
      for {
        // A missing or null field becomes None; the first field of the wrong type, such as a
        // string limit, fails decoding.
        v0 <- c.downField("cursor").as[Option[String]]
        v1 <- c.downField("limit").as[Option[Int]]
        v2 <- c.downField("total").as[Option[Int]]
      } yield PaginationInfo(v0, v1, v2)
  }

}

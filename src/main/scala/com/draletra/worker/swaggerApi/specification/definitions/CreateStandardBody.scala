/*
 * Defines the JSON body for creating a standard, with a circe encoder that writes all four fields
 * and a decoder that reads them back in the same order.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class CreateStandardBody(name: String,
                              languages: Vector[String] = Vector.empty,
                              sourceRepositoryId: Option[Long] = None,
                              sourceStandardId: Option[Long] = None)

object CreateStandardBody {
  implicit val encodeCreateStandardBody: ObjectEncoder[CreateStandardBody] = {
    // This set is empty, so the key filter below removes nothing and every field is written, with
    // None ids written as null.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[CreateStandardBody](
        a =>
          JsonObject.fromIterable(
            Vector(
              ("name", a.name.asJson),
              ("languages", a.languages.asJson),
              ("sourceRepositoryId", a.sourceRepositoryId.asJson),
              ("sourceStandardId", a.sourceStandardId.asJson)
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeCreateStandardBody: Decoder[CreateStandardBody] = new Decoder[CreateStandardBody] {
    final def apply(c: HCursor): Decoder.Result[CreateStandardBody] =
      for {
        v0 <- c.downField("name").as[String]
        // The constructor default is not used when decoding. A missing "languages" key fails the
        // whole result, but a missing or null id below decodes to None.
        v1 <- c.downField("languages").as[Vector[String]]
        v2 <- c.downField("sourceRepositoryId").as[Option[Long]]
        v3 <- c.downField("sourceStandardId").as[Option[Long]]
      } yield CreateStandardBody(v0, v1, v2, v3)
  }
}

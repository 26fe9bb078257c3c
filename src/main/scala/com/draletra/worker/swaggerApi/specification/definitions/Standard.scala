/*
 * Gives a standard record (id, name, draft and default flags, languages, nested meta) circe JSON
 * codecs that write and read the same six keys, so encoded output decodes back.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe._
import io.circe.syntax._

case class Standard(id: BigInt,
                    name: String,
                    isDraft: Boolean,
                    isDefault: Boolean,
                    languages: Vector[String] = Vector.empty,
                    meta: StandardMeta)

object Standard {
  implicit val encodeStandard: ObjectEncoder[Standard] = {
    // The set is empty, so the final filter drops nothing; adding a key name here removes that
    // field from encoded JSON.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[Standard](
        a =>
          JsonObject.fromIterable(
            Vector(
              "id" -> a.id.asJson,
              "name" -> a.name.asJson,
              "isDraft" -> a.isDraft.asJson,
              "isDefault" -> a.isDefault.asJson,
              "languages" -> a.languages.asJson,
              "meta" -> a.meta.asJson
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }

  implicit val decodeStandard: Decoder[Standard] = new Decoder[Standard] {
    final def apply(c: HCursor): Result[Standard] =
      // Fields are decoded in order through Either, so the first missing or mistyped field ends
      // decoding with that failure.
      for {
        id <- c.downField("id").as[BigInt]
        name <- c.downField("name").as[String]
        isDraft <- c.downField("isDraft").as[Boolean]
        isDefault <- c.downField("isDefault").as[Boolean]
        // The "languages" key must be present here even though the case class defaults it to
        // empty, and a missing key fails the decode.
        languages <- c.downField("languages").as[Vector[String]]
        meta <- c.downField("meta").as[StandardMeta]
      } yield {
        new Standard(id, name, isDraft, isDefault, languages, meta)
      }
  }
}

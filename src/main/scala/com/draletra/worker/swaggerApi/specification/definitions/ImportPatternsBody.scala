/*
 * Converts an import request body holding one Long source project identifier to and from a circe
 * JSON object, using the key sourceProjectIdentifier both ways.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe._
import io.circe.syntax._

case class ImportPatternsBody(sourceProjectIdentifier: Long)

object ImportPatternsBody {
  implicit val encodeImportPatternsBody: ObjectEncoder[ImportPatternsBody] = {
    // Empty, so the filter below drops no key and the identifier is always written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ImportPatternsBody](
        a =>
          JsonObject.fromIterable(
            Vector(("sourceProjectIdentifier", a.sourceProjectIdentifier.asJson))
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeImportPatternsBody: Decoder[ImportPatternsBody] =
    new Decoder[ImportPatternsBody] {
      final def apply(c: HCursor): Result[ImportPatternsBody] =
        for (v0 <- c.downField("sourceProjectIdentifier").as[Long])
          yield ImportPatternsBody(v0)
    }
}

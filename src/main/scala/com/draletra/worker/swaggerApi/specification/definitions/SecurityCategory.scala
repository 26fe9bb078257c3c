/*
 * Holds a security category's name and description, with circe codecs that write and read them as
 * a JSON object under the keys name and description.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class SecurityCategory(name: String, description: String)

object SecurityCategory {

  implicit val encodeSecurityCategory: ObjectEncoder[SecurityCategory] = {
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[SecurityCategory] { a =>
        // Keys are emitted in fixed order, name then description.
        JsonObject.fromIterable(Vector(("name", a.name.asJson), ("description", a.description.asJson)))
      }
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeSecurityCategory: Decoder[SecurityCategory] = new Decoder[SecurityCategory] {
    final def apply(c: HCursor): Decoder.Result[SecurityCategory] =
      // Decoding stops at the first failure, so a missing or non-string field fails the whole
      // result.
      for {
        v0 <- c.downField("name").as[String]
        v1 <- c.downField("description").as[String]
      } yield SecurityCategory(v0, v1)
  }
}

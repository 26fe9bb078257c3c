/*
 * Converts a three-count record to and from JSON with circe, writing and reading the same three
 * integer keys, so any encoded value decodes back to an equal one.
 */
package com.draletra.worker.swaggerApi.specification.definitions
import io.circe.syntax._
case class StandardMeta(enabledToolsCount: Int, enabledPatternsCount: Int, linkedRepositoriesCount: Int)
object StandardMeta {
  implicit val encodeStandardMeta = {
    // Keys listed here are left out of the encoded object
    val readOnlyKeys = Set[String]()
    io.circe.ObjectEncoder
      .instance[StandardMeta](
        a =>
          io.circe.JsonObject
            .fromIterable(
              Vector(
                ("enabledToolsCount", a.enabledToolsCount.asJson),
                ("enabledPatternsCount", a.enabledPatternsCount.asJson),
                ("linkedRepositoriesCount", a.linkedRepositoriesCount.asJson)
              )
          )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeStandardMeta = new io.circe.Decoder[StandardMeta] {
    final def apply(c: io.circe.HCursor): io.circe.Decoder.Result[StandardMeta] =
      // Reads the fields in order and stops at the first missing or non-integer field, returning
      // that failure instead of a value.
      for {
        v0 <- c.downField("enabledToolsCount").as[Int]
        v1 <- c.downField("enabledPatternsCount").as[Int]
        v2 <- c.downField("linkedRepositoriesCount").as[Int]
      } yield StandardMeta(v0, v1, v2)
  }
}

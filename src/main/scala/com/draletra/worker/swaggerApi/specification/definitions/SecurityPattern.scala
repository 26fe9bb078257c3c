/*
 * Defines a security pattern record and its circe JSON codec, which writes and reads the same four
 * keys, with level optional both ways.
 */
package com.draletra.worker.swaggerApi.specification.definitions

case class SecurityPattern(databaseId: Long,
                           title: String,
                           description: String,
                           level: Option[String] = None)

object SecurityPattern {

  import io.circe._
  import io.circe.syntax._
  implicit val encodeSecurityPattern: ObjectEncoder[SecurityPattern] = {
    // The set is empty, so nothing is filtered out; a key added here would be dropped from encoded
    // output but still required when decoding.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[SecurityPattern](
        a =>
          JsonObject.fromIterable(
            Vector(
              "databaseId" -> a.databaseId.asJson,
              "title" -> a.title.asJson,
              "description" -> a.description.asJson,
              "level" -> a.level.asJson
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeSecurityPattern: Decoder[SecurityPattern] =
    (c: HCursor) =>
      // The chain of Decoder results stops at the first missing or mistyped field and returns that
      // failure.
      for {
        databaseId <- c.downField("databaseId").as[Long]
        title <- c.downField("title").as[String]
        description <- c.downField("description").as[String]
        // A missing or null level decodes to None, and encoding None writes level as null.
        level <- c.downField("level").as[Option[String]]
    } yield SecurityPattern(databaseId, title, description, level)
}

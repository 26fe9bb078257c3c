/*
 * Defines a seven-field record and its circe JSON codecs: encoding writes each field under its own
 * name, and decoding reads the same keys back, so a value round-trips unchanged.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}

case class ResultWithDetails(
  id: Long,
  fileId: Long,
  level: String,
  message: String,
  filename: String,
  lineNumber: BigInt,
  lineContent: String
)

object ResultWithDetails {

  implicit val encodeResultWithDetails: ObjectEncoder[ResultWithDetails] = {
    // This set is empty, so the filter below drops no key. A name added here is left out of
    // encoded output only, while the decoder still requires it.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ResultWithDetails](
        a =>
          JsonObject.fromIterable(
            Vector(
              "id" -> a.id.asJson,
              "fileId" -> a.fileId.asJson,
              "level" -> a.level.asJson,
              "message" -> a.message.asJson,
              "filename" -> a.filename.asJson,
              "lineNumber" -> a.lineNumber.asJson,
              "lineContent" -> a.lineContent.asJson
            )
          )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  /**
   * The for-comprehension stops at the first missing or mistyped key and returns that failure.
   */
  implicit val decodeResultWithDetails: Decoder[ResultWithDetails] = (c: HCursor) =>
    for {
      id <- c.downField("id").as[Long]
      fileId <- c.downField("fileId").as[Long]
      level <- c.downField("level").as[String]
      message <- c.downField("message").as[String]
      filename <- c.downField("filename").as[String]
      // Because this is a BigInt, whole numbers beyond the Long range decode without overflow.
      lineNumber <- c.downField("lineNumber").as[BigInt]
      lineContent <- c.downField("lineContent").as[String]
    } yield ResultWithDetails(id, fileId, level, message, filename, lineNumber, lineContent)
}

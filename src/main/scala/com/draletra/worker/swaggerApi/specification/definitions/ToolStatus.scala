/*
 * Holds one tool's settings within a project and gives circe codecs that write and read it as a
 * JSON object with five keys; the encoder and decoder use the same key names.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._

case class ToolStatus(toolId: String,
                      projectId: Long,
                      enabled: Boolean,
                      hasToolConfigurationFile: Boolean,
                      useToolConfigurationFile: Boolean)

object ToolStatus {
  implicit val encodeToolStatus: ObjectEncoder[ToolStatus] = {
    // The set is empty, so the filter applied at the end removes no key and all five fields are
    // written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ToolStatus](
        a =>
          JsonObject.fromIterable(
            Vector(
              ("toolId", a.toolId.asJson),
              ("projectId", a.projectId.asJson),
              ("enabled", a.enabled.asJson),
              ("hasToolConfigurationFile", a.hasToolConfigurationFile.asJson),
              ("useToolConfigurationFile", a.useToolConfigurationFile.asJson)
          )))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeToolStatus: Decoder[ToolStatus] = new Decoder[ToolStatus] {
    final def apply(c: HCursor): Decoder.Result[ToolStatus] =
      // Fields are read in order, and the first missing or wrongly typed one stops decoding; for
      // example, a string "projectId" returns that failure without checking "enabled" or later
      // fields.
      for {
        v0 <- c.downField("toolId").as[String]
        v1 <- c.downField("projectId").as[Long]
        v2 <- c.downField("enabled").as[Boolean]
        v3 <- c.downField("hasToolConfigurationFile").as[Boolean]
        v4 <- c.downField("useToolConfigurationFile").as[Boolean]
      } yield ToolStatus(v0, v1, v2, v3, v4)
  }
}

/*
 * Converts StandardTool to and from a JSON object with the keys standardId, uuid and isEnabled,
 * using circe. The encoder writes those three keys and then removes any key in a read-only set,
 * and the decoder reads the same keys back.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe._
import io.circe.syntax._
case class StandardTool(standardId: Long, uuid: String, isEnabled: Boolean)

object StandardTool {
  implicit val encodeStandardTool: ObjectEncoder[StandardTool] = {
    // This set is empty, so the filter below removes no key and all three fields are written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[StandardTool](a =>
        JsonObject.fromIterable(
          Vector(
            ("standardId", a.standardId.asJson),
            ("uuid", a.uuid.asJson),
            ("isEnabled", a.isEnabled.asJson)
          )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeStandardTool: Decoder[StandardTool] = (c: HCursor) =>
    // Reading stops at the first failure, so a missing or mistyped "uuid" returns that error and
    // "isEnabled" is never read.
    for {
      v0 <- c.downField("standardId").as[Long]
      v1 <- c.downField("uuid").as[String]
      v2 <- c.downField("isEnabled").as[Boolean]
    } yield StandardTool(v0, v1, v2)
}

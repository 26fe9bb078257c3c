/*
 * Converts a three-part quality settings update to and from a JSON object using circe. Each
 * optional section is encoded under a fixed key, and the same keys are decoded back into the case
 * class.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe.{Decoder, HCursor, ObjectEncoder}

case class ProjectQualitySettingsUpdate(project: _root_.scala.Option[ProjectQualitySettingsValues] = None,
                                        commit: _root_.scala.Option[ProjectQualitySettingsValues] = None,
                                        pullRequest: _root_.scala.Option[ProjectQualitySettingsValues] = None)

object ProjectQualitySettingsUpdate {
      implicit val encodeProjectQualitySettingsUpdate: ObjectEncoder[ProjectQualitySettingsUpdate] = {
        // This set is empty, so the filter below keeps every key.
        val readOnlyKeys = Set[String]()
        // A None section is still written, as JSON null, so the output always holds all three
        // keys.
        ObjectEncoder.instance[ProjectQualitySettingsUpdate](a => io.circe.JsonObject.fromIterable(Vector(("project", a.project.asJson), ("commit", a.commit.asJson), ("pullRequest", a.pullRequest.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
      }
    
      implicit val decodeProjectQualitySettingsUpdate: Decoder[ProjectQualitySettingsUpdate] = new Decoder[ProjectQualitySettingsUpdate] {
          // An absent or null key decodes to None. The first section that fails to decode stops
          // the for-comprehension, and its error is returned.
          final def apply(c: HCursor): Decoder.Result[ProjectQualitySettingsUpdate] = for (v0 <- c.downField("project").as[_root_.scala.Option[ProjectQualitySettingsValues]]; v1 <- c.downField("commit").as[_root_.scala.Option[ProjectQualitySettingsValues]]; v2 <- c.downField("pullRequest").as[_root_.scala.Option[ProjectQualitySettingsValues]]) yield ProjectQualitySettingsUpdate(v0, v1, v2)
        }
    
    }

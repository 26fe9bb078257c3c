/*
 * Converts project quality settings to and from a JSON object with the fields project, commit and
 * pullRequest, each nested value using the implicit ProjectQualitySettingsValues codecs.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}

case class ProjectQualitySettings(project: ProjectQualitySettingsValues,
                                  commit: ProjectQualitySettingsValues,
                                  pullRequest: ProjectQualitySettingsValues)

object ProjectQualitySettings {
  implicit val encodeProjectQualitySettings: ObjectEncoder[ProjectQualitySettings] = {
    // The set is empty, so the key filter below removes nothing and all three fields are always
    // written.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[ProjectQualitySettings](
        a =>
          JsonObject.fromIterable(
            Vector(("project", a.project.asJson), ("commit", a.commit.asJson), ("pullRequest", a.pullRequest.asJson))
          )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }

  implicit val decodeProjectQualitySettings: Decoder[ProjectQualitySettings] =
    new Decoder[ProjectQualitySettings] {
      final def apply(c: HCursor): Decoder.Result[ProjectQualitySettings] =
        // Fields decode in order, and the first one that fails stops decoding: its error is
        // returned and later fields are not read.
        for {
          v0 <- c.downField("project").as[ProjectQualitySettingsValues]
          v1 <- c.downField("commit").as[ProjectQualitySettingsValues]
          v2 <- c.downField("pullRequest").as[ProjectQualitySettingsValues]
        } yield ProjectQualitySettings(v0, v1, v2)
    }
}

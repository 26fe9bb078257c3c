/*
 * Maps a result carrying a count of changed repositories to and from a JSON object whose single
 * integer key is changedRepositories, through a circe encoder and decoder held in the companion.
 */
package com.draletra.worker.swaggerApi.specification.definitions
import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}
case class SetToolStatusOnProjectsUsingDefault(changedRepositories: Int)
object SetToolStatusOnProjectsUsingDefault {
  implicit val encodeSetToolStatusOnProjectsUsingDefault: ObjectEncoder[SetToolStatusOnProjectsUsingDefault] = {
    // No key is read-only, so the filter below always keeps changedRepositories in the output.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[SetToolStatusOnProjectsUsingDefault](a =>
        JsonObject.fromIterable(Vector(("changedRepositories", a.changedRepositories.asJson))))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeSetToolStatusOnProjectsUsingDefault: Decoder[SetToolStatusOnProjectsUsingDefault] =
    new Decoder[SetToolStatusOnProjectsUsingDefault] {
      final def apply(c: HCursor): Decoder.Result[SetToolStatusOnProjectsUsingDefault] =
        // A missing field or a non-integer value, such as 1.5, makes decoding fail.
        for (v <- c.downField("changedRepositories").as[Int]) yield
          SetToolStatusOnProjectsUsingDefault(changedRepositories = v)
    }
}

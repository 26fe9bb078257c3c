/*
 * Converts a stats search request body, a list of project and branch id pairs, to and from JSON
 * with circe. Each pair is an object with "projectId" and "branchId" number fields, and the body
 * nests these objects in an array under "projectsWithBranches", found implicitly from the
 * companion object.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}

case class StatsForProjectsSearchBody(
    projectsWithBranches: Vector[StatsForProjectsSearchBody.ProjectsWithBranches] = Vector.empty
)

object StatsForProjectsSearchBody {

  case class ProjectsWithBranches(
      projectId: Long,
      branchId: Long
  )
  object ProjectsWithBranches {
    implicit val encodeProjectsWithBranches: ObjectEncoder[ProjectsWithBranches] = {
      // Empty set, so the filter below drops no keys and both fields are always written.
      val readOnlyKeys = Set[String]()
      ObjectEncoder.instance[ProjectsWithBranches](a =>
        JsonObject.fromIterable(
          Vector(
            "projectId" -> a.projectId.asJson,
            "branchId" -> a.branchId.asJson
          )
        )
      ).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
    }
    implicit val decodeProjectsWithBranches: Decoder[ProjectsWithBranches] =
      new Decoder[ProjectsWithBranches] {
        final def apply(c: HCursor): Decoder.Result[ProjectsWithBranches] =
          for {
            // Fields are read in order inside an Either, so a missing or non-integer projectId
            // fails here and branchId is never read.
            v0 <- c.downField("projectId").as[Long]
            v1 <- c.downField("branchId").as[Long]
          } yield ProjectsWithBranches(v0, v1)
      }
  }

  implicit val encodeStatsForProjectsSearchBody: ObjectEncoder[StatsForProjectsSearchBody] = {
    val readOnlyKeys = Set[String]()
    ObjectEncoder.instance[StatsForProjectsSearchBody](a =>
      JsonObject.fromIterable(
        Vector(
          "projectsWithBranches" -> a.projectsWithBranches.asJson
        )
      )
    ).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeStatsForProjectsSearchBody: Decoder[StatsForProjectsSearchBody] =
    new Decoder[StatsForProjectsSearchBody] {
      final def apply(c: HCursor): Decoder.Result[StatsForProjectsSearchBody] =
        for {
          // One element failing the pair decoder fails the whole body.
          v0 <- c.downField("projectsWithBranches").as[Vector[StatsForProjectsSearchBody.ProjectsWithBranches]]
        } yield StatsForProjectsSearchBody(v0)
    }

}

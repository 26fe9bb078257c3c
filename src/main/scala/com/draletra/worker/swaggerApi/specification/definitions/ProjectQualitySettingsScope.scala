/*
 * Models a closed set of three scope strings as case objects and maps each one to and from its
 * exact string form. The `values` vector drives parsing, JSON decoding and ordering, while
 * encoding, path building and display all emit the stored string.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import cats.Order
import cats.implicits._
import io.circe._
import com.draletra.worker.swaggerApi.specification.Implicits._

sealed abstract class ProjectQualitySettingsScope(val value: String) {
  override def toString: String = value
}
object ProjectQualitySettingsScope {
  object members {
    case object Commit extends ProjectQualitySettingsScope("Commit")
    case object PullRequest extends ProjectQualitySettingsScope("PullRequest")
    case object Project extends ProjectQualitySettingsScope("Project")
  }

  /**
   * Exact, case-sensitive match against each member's string, so "commit" or an unknown string
   * yields None.
   */
  def parse(value: String): Option[ProjectQualitySettingsScope] = values.find(_.value == value)

  val Commit: ProjectQualitySettingsScope = members.Commit
  val PullRequest: ProjectQualitySettingsScope = members.PullRequest
  val Project: ProjectQualitySettingsScope = members.Project

  /**
   * This sequence sets the ordering below: Commit sorts before PullRequest, which sorts before
   * Project.
   */
  val values: Vector[ProjectQualitySettingsScope] = Vector(Commit, PullRequest, Project)

  implicit val encodeProjectQualitySettingsScope: Encoder[ProjectQualitySettingsScope] =
    Encoder[String].contramap(_.value)
  implicit val decodeProjectQualitySettingsScope: Decoder[ProjectQualitySettingsScope] =
    // An unknown string fails decoding with a message naming it, rather than falling back to a
    // default member.
    Decoder[String].emap(value => parse(value).toRight(s"$value not a member of ProjectQualitySettingsScope"))

  implicit val addPathProjectQualitySettingsScope: AddPath[ProjectQualitySettingsScope] =
    AddPath.build(_.value)

  implicit val showProjectQualitySettingsScope: Show[ProjectQualitySettingsScope] =
    Show.build(_.value)

  // Ordered by position in `values`
  implicit val order: Order[ProjectQualitySettingsScope] = Order.by[ProjectQualitySettingsScope, Int](values.indexOf(_))
}

/*
 * Pairs a change kind, Added or Fixed, with a commit issue, and gives the pair JSON codecs through
 * circe. The kind is written as its plain string value and read back by looking that string up in
 * the fixed list of kinds, so an unknown string fails decoding. Kinds are ordered by their place
 * in that list.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import cats.implicits._
import com.draletra.worker.swaggerApi.specification.Implicits._
import com.draletra.worker.swaggerApi.specification.definitions.DeltaIssue._
import io.circe.syntax._
case class DeltaIssue(deltaType: DeltaType, issue: FullCommitIssue)

object DeltaIssue {
  sealed abstract class DeltaType(val value: String) {
    override def toString: String = value
  }
  object DeltaType {
    object members {
      case object Added extends DeltaType("Added")
      case object Fixed extends DeltaType("Fixed")
    }

    val Added: DeltaType = members.Added
    val Fixed: DeltaType = members.Fixed

    /**
     * Position here defines the ordering below, so Added sorts before Fixed; appending a kind also
     * places it last.
     */
    val values: Vector[DeltaType] = Vector(Added, Fixed)

    import io.circe.{Decoder, Encoder}

    implicit val encodeDeltaType: Encoder[DeltaType] = Encoder[String].contramap(_.value)
    implicit val decodeDeltaType: Decoder[DeltaType] =
      // An unknown string, for example "Removed", becomes the decoding failure "Removed not a
      // member of DeltaType".
      Decoder[String].emap(value => parse(value).toRight(s"$value not a member of DeltaType"))

    /**
     * The match is exact and case-sensitive, so "added" gives None.
     */
    def parse(value: String): Option[DeltaType] = values.find(_.value == value)

    implicit val addPathDeltaType: AddPath[DeltaType] = AddPath.build(_.value)
    implicit val showDeltaType: Show[DeltaType] = Show.build(_.value)
    // Orders by position in `values`
    implicit val order: cats.Order[DeltaType] = cats.Order.by(values.indexOf)
  }
  import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}

  implicit val encodeDeltaIssue: ObjectEncoder[DeltaIssue] = {
    // The set is empty, so the filter keeps both keys.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[DeltaIssue](a =>
        JsonObject.fromIterable(Vector(("deltaType", a.deltaType.asJson), ("issue", a.issue.asJson)))
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  /**
   * The fields are read in order, and the first failure stops decoding, so a bad deltaType is
   * reported before any issue error.
   */
  implicit val decodeDeltaIssue: Decoder[DeltaIssue] = (c: HCursor) =>
    for {
      v0 <- c.downField("deltaType").as[DeltaType]
      v1 <- c.downField("issue").as[FullCommitIssue]
    } yield DeltaIssue(v0, v1)
}

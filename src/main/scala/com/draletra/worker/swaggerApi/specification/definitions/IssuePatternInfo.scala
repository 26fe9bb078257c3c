/*
 * Converts an issue pattern's id, optional title, category, optional sub-category and level to and
 * from JSON objects with circe. The encoder writes each field under its own name and then drops
 * any read-only key; the decoder reads the same keys in order and stops at the first failure.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.Decoder.Result
import io.circe._
import io.circe.syntax._

case class IssuePatternInfo(patternId: String,
                            title: Option[String] = Option.empty,
                            category: String,
                            subCategory: Option[String] = Option.empty,
                            level: String)

object IssuePatternInfo {
  implicit val encodeIssuePatternInfo: ObjectEncoder[IssuePatternInfo] = {
    // Empty, so the filter below drops nothing and a None title or sub-category is still written
    // as null.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[IssuePatternInfo](a =>
        JsonObject.fromIterable(
          Vector(
            ("patternId", a.patternId.asJson),
            ("title", a.title.asJson),
            ("category", a.category.asJson),
            ("subCategory", a.subCategory.asJson),
            ("level", a.level.asJson)
        )))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeIssuePatternInfo: Decoder[IssuePatternInfo] = new Decoder[IssuePatternInfo] {
    final def apply(c: HCursor): Result[IssuePatternInfo] =
      for {
        patternId <- c.downField("patternId").as[String]
        // As an Option, a missing key or a null value decodes to None, while the required String
        // fields fail.
        title <- c.downField("title").as[Option[String]]
        category <- c.downField("category").as[String]
        subCategory <- c.downField("subCategory").as[Option[String]]
        level <- c.downField("level").as[String]
      } yield IssuePatternInfo(patternId, title, category, subCategory, level)
  }
}

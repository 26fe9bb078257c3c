/*
 * Holds six optional filters for a project-issue search and converts them to and from a JSON
 * object whose keys match the field names. Encoding writes all six keys; decoding reads them in
 * the same order and returns the first error it meets.
 */
package com.draletra.worker.swaggerApi.specification.definitions

import io.circe.syntax._
import io.circe._

case class SearchProjectIssuesBody(
  internalPatternIds: Option[Vector[String]] = None,
  languages: Option[Vector[String]] = None,
  categories: Option[Vector[String]] = None,
  levels: Option[Vector[String]] = None,
  authorIds: Option[Vector[Long]] = None,
  authorEmails: Option[Vector[String]] = None
)
object SearchProjectIssuesBody {
  /**
   * Absent fields are still written: circe encodes None as JSON null, so an empty body gives six
   * null-valued keys.
   */
  implicit val encodeSearchProjectIssuesBody: ObjectEncoder[SearchProjectIssuesBody] = {
    // The set is empty, so the key filter at the end keeps every key.
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[SearchProjectIssuesBody](
        a =>
          JsonObject.fromIterable(
            Vector(
              "internalPatternIds" -> a.internalPatternIds.asJson,
              "languages" -> a.languages.asJson,
              "categories" -> a.categories.asJson,
              "levels" -> a.levels.asJson,
              "authorIds" -> a.authorIds.asJson,
              "authorEmails" -> a.authorEmails.asJson
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }
  implicit val decodeSearchProjectIssuesBody: Decoder[SearchProjectIssuesBody] =
    new Decoder[SearchProjectIssuesBody] {
      final def apply(c: HCursor): Decoder.Result[SearchProjectIssuesBody] =
        for {
          // A missing key or a null value yields None rather than a failure.
          internalPatternIds <- c.downField("internalPatternIds").as[Option[Vector[String]]]
          languages <- c.downField("languages").as[Option[Vector[String]]]
          categories <- c.downField("categories").as[Option[Vector[String]]]
          levels <- c.downField("levels").as[Option[Vector[String]]]
          // An element that is not an integer in Long range, such as 1.5, fails the whole decode.
          authorIds <- c.downField("authorIds").as[Option[Vector[Long]]]
          authorEmails <- c.downField("authorEmails").as[Option[Vector[String]]]
        } yield
          SearchProjectIssuesBody(
            internalPatternIds = internalPatternIds,
            languages = languages,
            categories = categories,
            levels = levels,
            authorIds = authorIds,
            authorEmails = authorEmails
          )
    }
}

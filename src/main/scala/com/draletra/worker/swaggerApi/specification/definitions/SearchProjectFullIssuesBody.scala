/*
 * Maps a search-request body of seven optional filters (pattern ids, languages, categories,
 * levels, author ids and emails, branch) to and from JSON with circe. The encoder and decoder use
 * the same seven key names, so a value that is encoded and then decoded comes back equal.
 */
package com.draletra.worker.swaggerApi.specification.definitions
import io.circe.syntax._
case class SearchProjectFullIssuesBody(
    internalPatternIds: Option[Vector[String]] = None,
    languages: Option[Vector[String]] = None,
    categories: Option[Vector[String]] = None,
    levels: Option[Vector[String]] = None,
    authorIds: Option[Vector[Long]] = None,
    authorEmails: Option[Vector[String]] = None,
    branch: Option[String] = None)

object SearchProjectFullIssuesBody {
  /**
   * Every key is always written, in declaration order; a None field is written as JSON null, not
   * left out.
   */
  implicit val encodeSearchProjectFullIssuesBody: _root_.io.circe.ObjectEncoder[SearchProjectFullIssuesBody] = {
    // Empty set, so the filter below removes no keys.
    val readOnlyKeys = Set[String]()
    _root_.io.circe.ObjectEncoder
      .instance[SearchProjectFullIssuesBody](a =>
        _root_.io.circe.JsonObject.fromIterable(
          Vector(
            ("internalPatternIds", a.internalPatternIds.asJson),
            ("languages", a.languages.asJson),
            ("categories", a.categories.asJson),
            ("levels", a.levels.asJson),
            ("authorIds", a.authorIds.asJson),
            ("authorEmails", a.authorEmails.asJson),
            ("branch", a.branch.asJson)
          )))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }

  implicit val decodeSearchProjectFullIssuesBody: _root_.io.circe.Decoder[SearchProjectFullIssuesBody] =
    new _root_.io.circe.Decoder[SearchProjectFullIssuesBody] {
      final def apply(c: _root_.io.circe.HCursor): _root_.io.circe.Decoder.Result[SearchProjectFullIssuesBody] =
        // Fields are read in order, and the Either stops at the first field that fails; a missing
        // or null key gives None rather than an error.
        for {
          internalPatternIds <- c.downField("internalPatternIds").as[Option[Vector[String]]]
          languages <- c.downField("languages").as[Option[Vector[String]]]
          categories <- c.downField("categories").as[Option[Vector[String]]]
          levels <- c.downField("levels").as[Option[Vector[String]]]
          // Ids must be JSON numbers that fit a Long, so [\"7\"] fails to decode while [7] gives
          // Some(Vector(7L)).
          authorIds <- c.downField("authorIds").as[Option[Vector[Long]]]
          authorEmails <- c.downField("authorEmails").as[Option[Vector[String]]]
          branch <- c.downField("branch").as[Option[String]]
        } yield
          SearchProjectFullIssuesBody(internalPatternIds,
                                      languages,
                                      categories,
                                      levels,
                                      authorIds,
                                      authorEmails,
                                      branch)
    }
}

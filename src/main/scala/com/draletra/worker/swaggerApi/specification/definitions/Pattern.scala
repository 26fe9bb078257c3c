/*
 * Defines a pattern record and hand-written circe codecs that map it to and from a JSON object.
 * The encoder writes every field under its Scala name, and the decoder reads the same keys back,
 * so encoding and then decoding gives an equal value. Nested parameters go through the Parameter
 * codecs, which must be in implicit scope.
 */
package com.draletra.worker.swaggerApi.specification.definitions
import io.circe.syntax._
import io.circe.{Decoder, HCursor, JsonObject, ObjectEncoder}
case class Pattern(id: String,
                   level: String,
                   category: String,
                   subCategory: Option[String] = None,
                   title: Option[String] = None,
                   shortDescription: Option[String] = None,
                   description: Option[String] = None,
                   enabledByDefault: Boolean,
                   timeToFix: Option[Int] = None,
                   parameters: Vector[Parameter] = Vector.empty,
                   languages: Option[Vector[String]] = None)

object Pattern {
  /**
   * Keys are written in the fixed order below, and a None value is written as JSON null rather
   * than being left out.
   */
  implicit val encodePattern: ObjectEncoder[Pattern] = {
    val readOnlyKeys = Set[String]()
    ObjectEncoder
      .instance[Pattern](
        a =>
          JsonObject.fromIterable(
            Vector(
              ("id", a.id.asJson),
              ("level", a.level.asJson),
              ("category", a.category.asJson),
              ("subCategory", a.subCategory.asJson),
              ("title", a.title.asJson),
              ("shortDescription", a.shortDescription.asJson),
              ("description", a.description.asJson),
              ("enabledByDefault", a.enabledByDefault.asJson),
              ("timeToFix", a.timeToFix.asJson),
              ("parameters", a.parameters.asJson),
              ("languages", a.languages.asJson)
            )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  /**
   * Fields are read in order, and decoding stops at the first failing field, returning that
   * field's DecodingFailure.
   */
  implicit val decodePattern: Decoder[Pattern] = new Decoder[Pattern] {
    final def apply(c: HCursor): Decoder.Result[Pattern] =
      for {
        id               <- c.downField("id").as[String]
        level            <- c.downField("level").as[String]
        category         <- c.downField("category").as[String]
        // Each Option field gives None when its key is absent or null, so for example
        // {"id":"a","level":"b","category":"c","enabledByDefault":true,"parameters":[]} decodes
        // with every optional field set to None.
        subCategory      <- c.downField("subCategory").as[Option[String]]
        title            <- c.downField("title").as[Option[String]]
        shortDescription <- c.downField("shortDescription").as[Option[String]]
        description      <- c.downField("description").as[Option[String]]
        // Unlike the optional fields, enabledByDefault must be present and boolean.
        enabledByDefault <- c.downField("enabledByDefault").as[Boolean]
        timeToFix        <- c.downField("timeToFix").as[Option[Int]]
        // The case class has an empty default here, but a missing parameters key still fails
        // decoding; only an empty array gives Vector.empty.
        parameters       <- c.downField("parameters").as[Vector[Parameter]]
        languages        <- c.downField("languages").as[Option[Vector[String]]]
      } yield Pattern(
        id,
        level,
        category,
        subCategory,
        title,
        shortDescription,
        description,
        enabledByDefault,
        timeToFix,
        parameters,
        languages
      )
  }

}

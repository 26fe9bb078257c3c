/*
 * Describes one tool entry and converts it to and from JSON with circe. The encoder writes all
 * fifteen fields in a fixed order, and a key filter can drop some of them from the output. The
 * decoder reads each field by name, in the same order, and builds a Tool from them. Decoding fails
 * at the first field that is missing or has the wrong type.
 */
package com.draletra.worker.swaggerApi.specification.definitions

/**
 * The defaults only apply when a Tool is built in Scala code. The decoder does not use them.
 */
case class Tool (uuid: String,
name: String,
version: String,
shortName: String,
documentationUrl: Option[String] = None,
sourceCodeUrl: Option[String] = None,
prefix: Option[String] = None,
needsCompilation: Boolean,
configurationFilenames: Vector[String] = Vector.empty,
description: Option[String] = None,
dockerImage: String,
languages: Vector[String] = Vector.empty,
clientSide: Boolean,
enabledByDefault: Boolean,
configurable: Boolean)
     object Tool {
        
        import io.circe.{ Decoder, HCursor, JsonObject, ObjectEncoder }
        import io.circe.syntax._
        
        implicit val encodeTool: ObjectEncoder[Tool] = {
                // This set is empty, so the filter keeps every key. Adding a name here removes
                // that key from the encoded output only, not from decoding.
                val readOnlyKeys = Set[String]()
                // A None field is written as a JSON null, not left out. For example, a Tool with
                // no prefix gives "prefix": null.
                ObjectEncoder.instance[Tool](a => JsonObject.fromIterable(Vector(("uuid", a.uuid.asJson), ("name", a.name.asJson), ("version", a.version.asJson), ("shortName", a.shortName.asJson), ("documentationUrl", a.documentationUrl.asJson), ("sourceCodeUrl", a.sourceCodeUrl.asJson), ("prefix", a.prefix.asJson), ("needsCompilation", a.needsCompilation.asJson), ("configurationFilenames", a.configurationFilenames.asJson), ("description", a.description.asJson), ("dockerImage", a.dockerImage.asJson), ("languages", a.languages.asJson), ("clientSide", a.clientSide.asJson), ("enabledByDefault", a.enabledByDefault.asJson), ("configurable", a.configurable.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
            }
        implicit val decodeTool: Decoder[Tool] = new Decoder[Tool]{
        final def apply(c: HCursor): Decoder.Result[Tool] =
            // Optional fields become None when their key is missing or null. The Vector and
            // Boolean fields must be present, so a JSON object without "languages" fails to
            // decode.
            for (uuid <- c.downField("uuid").as[String]; name <- c.downField("name").as[String]; version <- c.downField("version").as[String]; shortName <- c.downField("shortName").as[String]; documentationUrl <- c.downField("documentationUrl").as[Option[String]]; sourceCodeUrl <- c.downField("sourceCodeUrl").as[Option[String]]; prefix <- c.downField("prefix").as[Option[String]]; needsCompilation <- c.downField("needsCompilation").as[Boolean]; configurationFilenames <- c.downField("configurationFilenames").as[Vector[String]]; description <- c.downField("description").as[Option[String]]; dockerImage <- c.downField("dockerImage").as[String]; languages <- c.downField("languages").as[Vector[String]]; clientSide <- c.downField("clientSide").as[Boolean]; enabledByDefault <- c.downField("enabledByDefault").as[Boolean]; configurable <- c.downField("configurable").as[Boolean]) yield {
              new Tool(uuid, name, version, shortName, documentationUrl, sourceCodeUrl, prefix, needsCompilation, configurationFilenames, description, dockerImage, languages, clientSide, enabledByDefault, configurable)
            }
        }

            }

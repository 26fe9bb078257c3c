package com.draletra.worker.swaggerApi.specification

import akka.http.scaladsl.marshalling.{Marshaller, ToEntityMarshaller}
import akka.http.scaladsl.model.{ContentTypes, HttpEntity, MediaTypes}
import akka.http.scaladsl.unmarshalling.{FromEntityUnmarshaller, Unmarshaller}
import io.circe.{Encoder, Json}

/**
 * JSON bodies on the wire: every circe-encodable request body is written as application/json, and
 * every response body is read as application/json into a circe Json.
 */
object AkkaHttpImplicits {
  implicit def jsonMarshaller[T](implicit encoder: Encoder[T]): ToEntityMarshaller[T] =
    Marshaller.withFixedContentType(ContentTypes.`application/json`) { value =>
      HttpEntity(ContentTypes.`application/json`, encoder(value).noSpaces)
    }

  // A body that is not JSON fails the Future.
  val structuredJsonEntityUnmarshaller: FromEntityUnmarshaller[Json] =
    Unmarshaller.stringUnmarshaller
      .forContentTypes(MediaTypes.`application/json`)
      .map(body => io.circe.parser.parse(body).fold(throw _, identity))
}

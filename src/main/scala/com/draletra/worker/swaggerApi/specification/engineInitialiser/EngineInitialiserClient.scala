/*
 * Sends one POST to the engine's initialise endpoint and turns the reply into a typed result. The
 * two companion factories differ only in whether the HTTP function is passed implicitly or as an
 * argument. A call marshals an empty entity into a request, passes it to the injected client
 * function, then matches the status: 200 gives OK, 500 is decoded from JSON into an error value,
 * and any other status is returned raw. Failures at each stage end up on the left of an EitherT
 * rather than as a failed future.
 */
package com.draletra.worker.swaggerApi.specification.engineInitialiser

import akka.http.scaladsl.model.HttpMethods
import akka.http.scaladsl.model.HttpMethod
import akka.http.scaladsl.model.Uri
import akka.http.scaladsl.model.HttpHeader
import akka.http.scaladsl.model.HttpProtocol
import akka.http.scaladsl.model.HttpProtocols
import akka.http.scaladsl.model.HttpRequest
import akka.http.scaladsl.model.HttpResponse
import akka.http.scaladsl.model.HttpEntity
import akka.http.scaladsl.model.RequestEntity
import akka.http.scaladsl.model.StatusCodes
import akka.http.scaladsl.marshalling.ToEntityMarshaller
import akka.http.scaladsl.unmarshalling.Unmarshal
import akka.http.scaladsl.util.FastFuture
import akka.stream.Materializer
import cats.data.EitherT
import cats.implicits._
import io.circe.Decoder
import scala.concurrent.ExecutionContext
import scala.concurrent.Future
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
import akka.http.scaladsl.marshalling.Marshal
import com.draletra.worker.swaggerApi.specification.definitions
object EngineInitialiserClient {

  def apply(
    host: String = "http://engine.example"
  )(implicit httpClient: HttpRequest => Future[HttpResponse], ec: ExecutionContext, mat: Materializer): EngineInitialiserClient =
    new EngineInitialiserClient(host)

  def httpClient(
    httpClient: HttpRequest => Future[HttpResponse],
    host: String = "http://engine.example"
  )(implicit ec: ExecutionContext, mat: Materializer): EngineInitialiserClient =
    new EngineInitialiserClient(host)(httpClient, ec, mat)
}

class EngineInitialiserClient(host: String = "http://engine.example")(
  implicit httpClient: HttpRequest => Future[HttpResponse],
  ec: ExecutionContext,
  mat: Materializer
) {
  val basePath = "/api/v1"
  /**
   * A marshalling failure becomes Left(Left(exception)), and Right carries the finished request;
   * Left(Right(resp)) is kept for unexpected responses.
   */
  private[this] def makeRequest[T: ToEntityMarshaller](
    method: HttpMethod,
    uri: Uri,
    headers: scala.collection.immutable.Seq[HttpHeader],
    entity: T,
    protocol: HttpProtocol
  ): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] =
    EitherT(Marshal(entity).to[RequestEntity].map[Either[Either[Throwable, HttpResponse], HttpRequest]] { entity =>
      Right(HttpRequest(method = method, uri = uri, headers = headers, entity = entity, protocol = protocol))
    }.recover {
      case exception => Left(Left(exception))
    })

  /**
   * Parses the body as JSON, then decodes it; a decode failure yields a failed future, which the
   * recover in startEngineInitialiser turns into Left(Left(error)).
   */
  val startEngineInitialiserInternalServerErrorDecoder = {
    structuredJsonEntityUnmarshaller
      .flatMap { implicit ec => implicit mat => json =>
        Decoder[definitions.InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
      }

  }

  def startEngineInitialiser(
    headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], StartEngineInitialiserResponse] = {
    // Appending the flattened empty list leaves the caller's headers as they are.
    val allHeaders = headers ++ List[Option[HttpHeader]]().flatten
    makeRequest(HttpMethods.POST, Uri(s"$host$basePath" + s"/engine/initialize"), allHeaders, HttpEntity.Empty, HttpProtocols.`HTTP/1.1`)
      .flatMap(req =>
        EitherT(httpClient(req).flatMap { resp =>
          resp.status match {
            case StatusCodes.OK =>
              // The unused body is drained, and the OK result waits until discarding finishes.
              resp.discardEntityBytes().future.map(_ => Right(StartEngineInitialiserResponse.OK))
            case StatusCodes.InternalServerError =>
              Unmarshal(resp.entity)
                .to[definitions.InternalServerError](startEngineInitialiserInternalServerErrorDecoder, implicitly, implicitly)
                .map(x => Right(StartEngineInitialiserResponse.InternalServerError(x)))
            case _ =>
              // Any other status, such as 404, goes back untouched so the caller can inspect it.
              FastFuture.successful(Left(Right(resp)))
          }
        }.recover {
          // Catches transport failures and 500-body decoding failures alike.
          case exception => Left(Left(exception))
        })
      )
  }
}

/**
 * Being sealed, the match in fold covers both outcomes, so callers can handle each without pattern
 * matching.
 */
sealed abstract class StartEngineInitialiserResponse {
  def fold[A](
    handleOK: => A,
    handleInternalServerError: definitions.InternalServerError => A
  ): A =
    this match {
      case StartEngineInitialiserResponse.OK => handleOK
      case x: StartEngineInitialiserResponse.InternalServerError => handleInternalServerError(x.value)
    }

}

object StartEngineInitialiserResponse {
  case object OK extends StartEngineInitialiserResponse
  case class InternalServerError(value: definitions.InternalServerError)
      extends StartEngineInitialiserResponse
}

/*
 * Calls a GET health endpoint under a configurable host and the /api/v1 base path, and turns the
 * reply into a HealthResponse. makeRequest builds the request, the caller-supplied HttpRequest =>
 * Future[HttpResponse] function sends it, and healthOKDecoder decodes a 200 body as a HealthCheck.
 * Results come back as an EitherT whose left side separates thrown errors (Left) from non-200
 * responses (Right).
 */
package com.draletra.worker.swaggerApi.specification.health

import akka.http.scaladsl.model._
import akka.http.scaladsl.marshalling.{Marshal, ToEntityMarshaller}
import akka.stream.Materializer
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
import com.draletra.worker.swaggerApi.specification.definitions
import cats.data.EitherT
import cats.implicits._
import akka.http.scaladsl.util.FastFuture
import akka.http.scaladsl.unmarshalling.Unmarshal

import scala.concurrent.{ExecutionContext, Future}

/**
 * Both factories build the same client; apply takes the transport function implicitly, while
 * httpClient takes it explicitly as its first argument.
 */
object HealthClient {
  def apply(host: String = "http://engine.example")(
    implicit httpClient: HttpRequest => Future[HttpResponse],
    ec: ExecutionContext,
    mat: Materializer
  ): HealthClient = new HealthClient(host)(httpClient, ec, mat)

  def httpClient(httpClient: HttpRequest => Future[HttpResponse], host: String = "http://engine.example")(
    implicit ec: ExecutionContext,
    mat: Materializer
  ): HealthClient = new HealthClient(host)(httpClient, ec, mat)
}

class HealthClient(host: String = "http://engine.example")(
  implicit httpClient: HttpRequest => Future[HttpResponse],
  ec: ExecutionContext,
  mat: Materializer
) {

  val basePath: String = "/api/v1"

  private[this] def makeRequest[T: ToEntityMarshaller](
    method: HttpMethod,
    uri: Uri,
    headers: scala.collection.immutable.Seq[HttpHeader],
    entity: T,
    protocol: HttpProtocol
  ): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] =
    // A marshalling failure is recovered into Left(Left(t)), so the EitherT's future does not fail
    // at this step.
    EitherT(Marshal(entity).to[RequestEntity].map[Either[Either[Throwable, HttpResponse], HttpRequest]] { entity =>
      Right(HttpRequest(method = method, uri = uri, headers = headers, entity = entity, protocol = protocol))
    }.recover {
      case t => Left(Left(t))
    })

  // Decodes a JSON entity into a HealthCheck, failing the future on decoding errors
  val healthOKDecoder = {
    // A circe decoding error fails the future; the recover in health then reports it as
    // Left(Left(error)).
    structuredJsonEntityUnmarshaller.flatMap(
      _ => _ => json => io.circe.Decoder[definitions.HealthCheck].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    )
  }

  def health(headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], HealthResponse] = {
    val allHeaders = headers ++ scala.List[scala.Option[HttpHeader]]().flatten
    makeRequest(
      method = HttpMethods.GET,
      uri = Uri(s"${host}${basePath}/health"),
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(
      req =>
        EitherT(
          httpClient(req)
            .flatMap { resp =>
              // Only status 200 is decoded; for example, a 503 yields Left(Right(resp)), handing
              // the raw response to the caller.
              resp.status match {
                case StatusCodes.OK =>
                  Unmarshal(resp.entity)
                    .to[definitions.HealthCheck](healthOKDecoder, implicitly, implicitly)
                    .map(x => Right(HealthResponse.OK(x)))
                case _ =>
                  FastFuture.successful(Left(Right(resp)))
              }
            }
            .recover {
              // Catches transport failures from httpClient and body decoding failures alike.
              case e =>
                Left(Left(e))
            }
        )
    )
  }
}

sealed abstract class HealthResponse {
  /**
   * OK is the only case, so fold needs just one handler.
   */
  def fold[A](
    handleOK: definitions.HealthCheck => A
  ): A = this match {
    case HealthResponse.OK(value) => handleOK(value)
  }
}
object HealthResponse {
  case class OK(value: definitions.HealthCheck) extends HealthResponse
}

/*
 * Wraps one admin POST endpoint as an Akka HTTP client and returns every outcome as an EitherT
 * over Future. The endpoint method builds the URI, then makeRequest turns it into an HttpRequest.
 * The injected httpClient function sends that request, and the response status picks one of three
 * circe-backed unmarshallers. The decoded body is then wrapped in a case of the sealed response
 * type. Thrown or failed steps end as Left(Left(throwable)), and unlisted statuses end as
 * Left(Right(response)).
 */
package com.draletra.worker.swaggerApi.specification.admin

import com.draletra.worker.swaggerApi.specification.Implicits
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
import com.draletra.worker.swaggerApi.specification.definitions
import com.draletra.worker.swaggerApi.specification.definitions._
import akka.http.scaladsl.marshalling._
import akka.http.scaladsl.model._
import akka.http.scaladsl.unmarshalling._
import scala.concurrent.{ExecutionContext, Future}
import akka.stream.Materializer
import cats.data.EitherT
import cats.implicits._
import akka.http.scaladsl.util.FastFuture
import Implicits._

object AdminClient {

  /**
   * Takes the transport function implicitly, while httpClient below takes it explicitly; both
   * build the same client.
   */
  def apply(host: String = "http://engine.example")(
    implicit httpClient: HttpRequest => Future[HttpResponse],
    ec: ExecutionContext,
    mat: Materializer
  ): AdminClient =
    new AdminClient(host = host)(httpClient, ec, mat)

  def httpClient(
    httpClient: HttpRequest => Future[HttpResponse],
    host: String = "http://engine.example"
  )(implicit ec: ExecutionContext, mat: Materializer): AdminClient =
    new AdminClient(host = host)(httpClient, ec, mat)
}

class AdminClient(host: String = "http://engine.example")(
  implicit httpClient: HttpRequest => Future[HttpResponse],
  ec: ExecutionContext,
  mat: Materializer
) {
  val basePath = "/api/v1"

  /**
   * Marshals the entity before building the request. If marshalling fails, the result is
   * Left(Left(e)) and no request exists to send.
   */
  private[this] def makeRequest[T: ToEntityMarshaller](
    method: HttpMethod,
    uri: Uri,
    headers: scala.collection.immutable.Seq[HttpHeader],
    entity: T,
    protocol: HttpProtocol
  ): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] =
    EitherT(
      Marshal(entity)
        .to[RequestEntity]
        .map[Either[Either[Throwable, HttpResponse], HttpRequest]] { entity =>
          Right(HttpRequest(method = method, uri = uri, headers = headers, entity = entity, protocol = protocol))
        }
        .recover {
          case e => Left(Left(e))
        }
    )

  /**
    * Code: 200, DataType: SetToolStatusOnProjectsUsingDefaultResponse
    * Code: 404, DataType: NotFound
    * Code: 500, DataType: InternalServerError
    */
  def setToolStatusOnProjectsUsingDefault(
    toolId: String,
    limit: Option[Int] = None,
    headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], SetToolStatusOnProjectsUsingDefaultResponse] = {
    // Appends an empty sequence of optional headers, so allHeaders holds exactly the caller's
    // headers.
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // toolId goes through Formatter.addPath and limit through Formatter.addArg before
    // interpolation. The "?" is written whatever addArg returns.
    makeRequest(
      HttpMethods.POST,
      Uri(
        s"${host}${basePath}/admin/tools/${Formatter.addPath(toolId)}/setToolStatusOnProjectsUsingDefault?${Formatter
          .addArg("limit", limit)}"
      ),
      allHeaders,
      HttpEntity.Empty,
      HttpProtocols.`HTTP/1.1`
    ).flatMap { req =>
      // Runs only when makeRequest produced a Right, so a marshalling failure short-circuits
      // before any network call.
      EitherT(
        httpClient(req)
          .flatMap { resp =>
            // Only 200, 404 and 500 are decoded. Each branch passes its own decoder explicitly
            // rather than relying on an implicit unmarshaller.
            resp.status match {
              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[definitions.SetToolStatusOnProjectsUsingDefaultResponse](
                    setToolStatusOnProjectsUsingDefaultOKDecoder,
                    implicitly,
                    implicitly
                  )
                  .map[Either[Either[Throwable, HttpResponse], SetToolStatusOnProjectsUsingDefaultResponse]] { x =>
                    Right(SetToolStatusOnProjectsUsingDefaultResponse.OK(x))
                  }
              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](
                    setToolStatusOnProjectsUsingDefaultNotFoundDecoder,
                    implicitly,
                    implicitly
                  )
                  .map[Either[Either[Throwable, HttpResponse], SetToolStatusOnProjectsUsingDefaultResponse]] { x =>
                    Right(SetToolStatusOnProjectsUsingDefaultResponse.NotFound(x))
                  }
              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](
                    setToolStatusOnProjectsUsingDefaultInternalServerErrorDecoder,
                    implicitly,
                    implicitly
                  )
                  .map[Either[Either[Throwable, HttpResponse], SetToolStatusOnProjectsUsingDefaultResponse]] { x =>
                    Right(SetToolStatusOnProjectsUsingDefaultResponse.InternalServerError(x))
                  }
              // Any other status, such as 401, is returned as Left(Right(resp)) with its body left
              // unread here.
              case _ =>
                FastFuture.successful(Left(Right(resp)))
            }
          }
          .recover {
            // Catches failed futures from the transport call and from body decoding alike, so both
            // surface as Left(Left(e)) instead of a failed Future.
            case e: Throwable =>
              Left(Left(e))
          }
      )
    }
  }

  /**
   * Reads the entity as JSON, then decodes it with circe. A decode error becomes a failed future,
   * which the recover in the endpoint method turns into Left(Left(error)).
   */
  val setToolStatusOnProjectsUsingDefaultOKDecoder
    : Unmarshaller[HttpEntity, definitions.SetToolStatusOnProjectsUsingDefaultResponse] =
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(
        _ =>
          _ =>
            json =>
              io.circe.Decoder[definitions.SetToolStatusOnProjectsUsingDefaultResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
      )

  /**
   * Same JSON-then-circe path as the OK decoder, targeting the NotFound body.
   */
  val setToolStatusOnProjectsUsingDefaultNotFoundDecoder: Unmarshaller[HttpEntity, NotFound] =
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))

  /**
   * Same JSON-then-circe path, targeting the InternalServerError body.
   */
  val setToolStatusOnProjectsUsingDefaultInternalServerErrorDecoder
    : Unmarshaller[HttpEntity, InternalServerError] =
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(
        _ => _ => json => io.circe.Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
      )
}

/**
 * Sealed, so the three cases below are the only possible successes of the endpoint method.
 */
sealed abstract class SetToolStatusOnProjectsUsingDefaultResponse {

  /**
   * Each handler receives the unwrapped decoded body. This forces callers to supply handling for
   * all three statuses.
   */
  def fold[A](
    handleOK: definitions.SetToolStatusOnProjectsUsingDefaultResponse => A,
    handleNotFound: NotFound => A,
    handleInternalServerError: InternalServerError => A
  ): A = this match {
    case x: SetToolStatusOnProjectsUsingDefaultResponse.OK => handleOK(x.value)
    case x: SetToolStatusOnProjectsUsingDefaultResponse.NotFound => handleNotFound(x.value)
    case x: SetToolStatusOnProjectsUsingDefaultResponse.InternalServerError =>
      handleInternalServerError(x.value)
  }
}

object SetToolStatusOnProjectsUsingDefaultResponse {

  /**
   * Wraps the definitions type of the same name; the outer sealed type and the decoded body are
   * distinct types.
   */
  case class OK(value: definitions.SetToolStatusOnProjectsUsingDefaultResponse) extends SetToolStatusOnProjectsUsingDefaultResponse
  case class NotFound(value: definitions.NotFound) extends SetToolStatusOnProjectsUsingDefaultResponse
  case class InternalServerError(value: definitions.InternalServerError) extends SetToolStatusOnProjectsUsingDefaultResponse
}

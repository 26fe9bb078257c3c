/*
 * Wraps three quality-settings endpoints of a remote HTTP service behind typed calls. Each public
 * call first turns its body into a request with makeRequest, then passes the request to the
 * injected httpClient function and matches the response status. Documented statuses become Right
 * of a sealed response type, decoded from JSON by the decoders held as fields. Other statuses come
 * back as Left(Right(response)), and marshalling, transport or decoding failures as
 * Left(Left(throwable)). Callers can use each sealed type's fold to handle every modeled status.
 */
package com.draletra.worker.swaggerApi.specification.qualitySettings

import akka.http.scaladsl.marshalling._
import akka.http.scaladsl.model._
import akka.http.scaladsl.unmarshalling._
import akka.http.scaladsl.util.FastFuture
import akka.stream.Materializer
import cats.data.EitherT
import cats.implicits._
import com.draletra.worker.swaggerApi.specification.{AkkaHttpImplicits, Implicits}
import com.draletra.worker.swaggerApi.specification.definitions._
import io.circe.Json
import scala.concurrent.{ExecutionContext, Future}

/**
 * host is joined directly to basePath in every URI, so a trailing slash on host would give a
 * double slash before api. The implicit function is the only way requests are sent, ec runs every
 * Future callback here, and mat is needed by Unmarshal and discardEntityBytes.
 */
class QualitySettingsClient(host: String = "http://engine.example")(
  implicit httpClient: HttpRequest => Future[HttpResponse],
  ec: ExecutionContext,
  mat: Materializer
) {

  import AkkaHttpImplicits._
  import Implicits._

  /**
   * The entity is marshalled before any request exists, so a marshalling failure is caught by
   * recover as Left(Left(e)) and stops the calling for-comprehension before anything is sent. On
   * success the request carries the given method, URI, headers and protocol unchanged.
   */
  private[this] def makeRequest[T: ToEntityMarshaller](
    method: HttpMethod,
    uri: Uri,
    headers: scala.collection.immutable.Seq[HttpHeader],
    entity: T,
    protocol: HttpProtocol
  ): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] =
    EitherT {
      Marshal(entity)
        .to[RequestEntity]
        .map[Either[Either[Throwable, HttpResponse], HttpRequest]] { entity =>
          Right(HttpRequest(method = method, uri = uri, headers = headers, entity = entity, protocol = protocol))
        }
        .recover { case (e) => Left(Left(e)) }
    }
  /**
   * Each endpoint URI is built as host, then this prefix, then the endpoint path.
   */
  val basePath: String = "/api/v1"

  /**
   * Reads the entity as JSON, then decodes it as ProjectQualitySettings. A circe decoding failure
   * becomes a failed Future, which the calling method's recover maps to Left(Left(error)).
   */
  val getOrCreateProjectQualitySettingsOKDecoder = {
    Unmarshaller
      .firstOf[HttpEntity, Json](structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(
        _ =>
          _ =>
            json =>
              io.circe.Decoder[ProjectQualitySettings].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
      )
  }
  /**
   * Same two steps as the OK decoder, but the JSON is decoded as InternalServerError for the 500
   * branch of the GET call.
   */
  val getOrCreateProjectQualitySettingsInternalServerErrorDecoder = {
    Unmarshaller
      .firstOf[HttpEntity, Json](structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(
        _ =>
          _ =>
            json => io.circe.Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
      )
  }
  val updateOrCreateProjectQualitySettingsInternalServerErrorDecoder = {
    // Decode errors fail the Future the same way as in the decoders above.
    structuredJsonEntityUnmarshaller
      .flatMap(
        _ =>
          _ =>
            json => io.circe.Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
      )
  }
  /**
   * Used only by resetProjectQualitySettings for its 500 body; it applies the JSON unmarshaller
   * directly rather than through firstOf.
   */
  val resetProjectQualitySettingsInternalServerErrorDecoder = {
    structuredJsonEntityUnmarshaller
      .flatMap(
        _ =>
          _ =>
            json => io.circe.Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
      )
  }

  /**
    * Code: 200
    * Code: 500
    */
  def getOrCreateProjectQualitySettings(
    projectId: Long,
    headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], GetOrCreateProjectQualitySettingsResponse] = {

    // The appended sequence of optional headers is empty, so allHeaders holds exactly the caller's
    // headers in their order.
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten

    // EitherT short-circuits: a Left from makeRequest skips the HTTP call and is returned as is.
    for {
      request <- makeRequest(
        method = HttpMethods.GET,
        uri = Uri(s"${host}${basePath}" + s"/project/${Formatter.addPath(projectId)}/qualitySettings"),
        headers = allHeaders,
        entity = HttpEntity.Empty,
        protocol = HttpProtocols.`HTTP/1.1`
      )
      response <- EitherT {
        // httpClient does the actual I/O; if its Future fails, for example on a connection error,
        // the failure reaches the recover below.
        httpClient(request)
          .flatMap[Either[Either[Throwable, HttpResponse], GetOrCreateProjectQualitySettingsResponse]] { resp =>
            resp.status match {

              // A 200 body that is not valid JSON or does not match ProjectQualitySettings fails
              // the Future instead of producing Left(Right(resp)).
              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to(getOrCreateProjectQualitySettingsOKDecoder, implicitly, implicitly)
                  .map(x => Right(GetOrCreateProjectQualitySettingsResponse.OK(x)))

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to(getOrCreateProjectQualitySettingsInternalServerErrorDecoder, implicitly, implicitly)
                  .map(x => Right(GetOrCreateProjectQualitySettingsResponse.InternalServerError(x)))
              // Any status other than 200 or 500 is returned to the caller as Left(Right(resp))
              // with its entity still unread.
              case _ => FastFuture.successful(Left(Right(resp)))
            }
          }
          .recover {
            // Every failed Future from sending or decoding lands here, so the returned Future
            // itself completes successfully, with the error held as Left(Left(e)).
            case (e) => Left(Left(e))
          }
      }
    } yield response
  }

  /**
    * Code: 204
    * Code: 500
    */
  def updateOrCreateProjectQualitySettings(
    projectId: Long,
    body: ProjectQualitySettingsUpdate,
    headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], UpdateOrCreateProjectQualitySettingsResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    for {
      // PATCH sends body through the implicit marshaller for ProjectQualitySettingsUpdate; if that
      // marshalling fails, no request is made.
      request <- makeRequest(
        method = HttpMethods.PATCH,
        uri = Uri(s"${host}${basePath}" + s"/project/${Formatter.addPath(projectId)}/qualitySettings"),
        headers = allHeaders,
        entity = body,
        protocol = HttpProtocols.`HTTP/1.1`
      )
      response <- EitherT {
        httpClient(request)
          .flatMap[Either[Either[Throwable, HttpResponse], UpdateOrCreateProjectQualitySettingsResponse]] { resp =>
            resp.status match {

              // The 204 body is drained so akka-http can reuse the connection; the result is
              // produced only after the drain completes.
              case StatusCodes.NoContent => {
                resp.discardEntityBytes().future.map(_ => Right(UpdateOrCreateProjectQualitySettingsResponse.NoContent))
              }

              // A 500 body is decoded as InternalServerError and still counts as Right, so callers
              // must check the response case, not just Right versus Left.
              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to(updateOrCreateProjectQualitySettingsInternalServerErrorDecoder, implicitly, implicitly)
                  .map(x => Right(UpdateOrCreateProjectQualitySettingsResponse.InternalServerError(x)))
              // Statuses other than 204 and 500 go back undecoded as Left(Right(resp)).
              case _ => FastFuture.successful(Left(Right(resp)))
            }
          }
          .recover {
            case (e) => Left(Left(e))
          }
      }
    } yield response
  }

  /**
    * Code: 204
    * Code: 500
    */
  def resetProjectQualitySettings(
    projectId: Long,
    body: Vector[ProjectQualitySettingsScope],
    headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], ResetProjectQualitySettingsResponse] = {

    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten

    for {
      // POST to the reset subpath with the Vector of scopes as the body; an empty Vector is not
      // rejected here and is sent like any other.
      request <- makeRequest(
        method = HttpMethods.POST,
        uri = Uri(s"${host}${basePath}" + s"/project/${Formatter.addPath(projectId)}/qualitySettings/reset"),
        headers = allHeaders,
        entity = body,
        protocol = HttpProtocols.`HTTP/1.1`
      )
      response <- EitherT {
        httpClient(request)
          .flatMap[Either[Either[Throwable, HttpResponse], ResetProjectQualitySettingsResponse]] { resp =>
            resp.status match {

              case StatusCodes.NoContent => {
                // Same as the PATCH call: a 204 is Right only after its body has been discarded.
                resp.discardEntityBytes().future.map(_ => Right(ResetProjectQualitySettingsResponse.NoContent))
              }

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to(resetProjectQualitySettingsInternalServerErrorDecoder, implicitly, implicitly)
                  .map(x => Right(ResetProjectQualitySettingsResponse.InternalServerError(x)))
              // Statuses other than 204 and 500 go back undecoded as Left(Right(resp)).
              case _ => FastFuture.successful(Left(Right(resp)))
            }
          }
          .recover {
            case (e) => Left(Left(e))
          }
      }
    } yield response
  }

}

object QualitySettingsClient {
  /**
   * Takes the same implicits as the class constructor, so callers can write
   * QualitySettingsClient(host) with an implicit HTTP function in scope.
   */
  def apply(host: String = "http://engine.example")(
    implicit httpClient: HttpRequest => Future[HttpResponse],
    ec: ExecutionContext,
    mat: Materializer
  ): QualitySettingsClient =
    new QualitySettingsClient(host)(httpClient, ec, mat)

  /**
   * Same as apply, but the HTTP function is passed explicitly and only ec and mat come from
   * implicit scope.
   */
  def httpClient(
    httpClient: HttpRequest => Future[HttpResponse],
    host: String = "http://engine.example"
  )(implicit ec: ExecutionContext, mat: Materializer): QualitySettingsClient =
    new QualitySettingsClient(host)(httpClient, ec, mat)
}

/**
 * Sealed, so fold covers every case and a new status case makes the match non-exhaustive.
 */
sealed abstract class GetOrCreateProjectQualitySettingsResponse {
  /**
   * Exactly one handler runs, chosen by the case; an OK(settings) value calls handleOK(settings)
   * and never handleInternalServerError.
   */
  def fold[A](handleOK: ProjectQualitySettings => A, handleInternalServerError: InternalServerError => A): A =
    this match {
      case GetOrCreateProjectQualitySettingsResponse.OK(x) => handleOK(x)
      case GetOrCreateProjectQualitySettingsResponse.InternalServerError(x) => handleInternalServerError(x)
    }
}
object GetOrCreateProjectQualitySettingsResponse {

  /**
   * Holds the decoded 200 body.
   */
  case class OK(value: ProjectQualitySettings) extends GetOrCreateProjectQualitySettingsResponse
  /**
   * The fully qualified type is needed because the bare name InternalServerError here would refer
   * to this case class itself.
   */
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError)
      extends GetOrCreateProjectQualitySettingsResponse
}
sealed abstract class UpdateOrCreateProjectQualitySettingsResponse {
  /**
   * handleNoContent is by-name and runs only for NoContent; otherwise only
   * handleInternalServerError runs.
   */
  def fold[A](handleNoContent: => A, handleInternalServerError: InternalServerError => A): A = this match {
    case UpdateOrCreateProjectQualitySettingsResponse.NoContent => handleNoContent
    case UpdateOrCreateProjectQualitySettingsResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}
object UpdateOrCreateProjectQualitySettingsResponse {

  /**
   * Carries no data, since the 204 body is discarded before this value is produced.
   */
  case object NoContent extends UpdateOrCreateProjectQualitySettingsResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError)
      extends UpdateOrCreateProjectQualitySettingsResponse
}
sealed abstract class ResetProjectQualitySettingsResponse {
  /**
   * handleNoContent is by-name and runs only for NoContent.
   */
  def fold[A](handleNoContent: => A, handleInternalServerError: InternalServerError => A): A = this match {
    case ResetProjectQualitySettingsResponse.NoContent => handleNoContent
    case ResetProjectQualitySettingsResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}
object ResetProjectQualitySettingsResponse {

  /**
   * Produced only after resetProjectQualitySettings has discarded the 204 response body.
   */
  case object NoContent extends ResetProjectQualitySettingsResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError)
      extends ResetProjectQualitySettingsResponse
}

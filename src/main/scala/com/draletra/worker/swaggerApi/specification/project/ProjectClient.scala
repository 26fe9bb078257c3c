/*
 * Wraps two endpoints of a project tool-status HTTP API as akka-http calls that return cats
 * EitherT values. Each endpoint method asks makeRequest to marshal the body and build the request,
 * sends it through the injected httpClient function, then matches the status code. Documented
 * statuses are decoded from JSON into a variant of that endpoint's sealed response type. Any other
 * status comes back as Left(Right(response)), and every exception comes back as
 * Left(Left(throwable)). Callers then use the response type's fold to handle each documented
 * status.
 */
package com.draletra.worker.swaggerApi.specification.project

import akka.http.scaladsl.marshalling.{Marshal, ToEntityMarshaller}
import akka.http.scaladsl.model.{MessageEntity => RequestEntity, _}
import akka.http.scaladsl.unmarshalling.{FromEntityUnmarshaller, Unmarshal, Unmarshaller}
import akka.http.scaladsl.util.FastFuture
import akka.stream.Materializer
import cats.data.EitherT
import cats.implicits._
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
import com.draletra.worker.swaggerApi.specification.Implicits._
import com.draletra.worker.swaggerApi.specification.definitions.{InternalServerError, NotFound, ToolStatus, ToolStatusUpdate}
import io.circe._

import scala.concurrent.{ExecutionContext, Future}

/**
 * Both factories use the same default host; apply takes the transport function implicitly, while
 * httpClient takes it as an explicit argument.
 */
object ProjectClient {
  def apply(host: String = "http://engine.example")(implicit
    httpClient: HttpRequest => Future[HttpResponse],
    ec: ExecutionContext,
    mat: Materializer
  ): ProjectClient = new ProjectClient(host)(httpClient, ec, mat)

  def httpClient(httpClient: HttpRequest => Future[HttpResponse], host: String = "http://engine.example")(implicit ec: ExecutionContext, mat: Materializer): ProjectClient = new ProjectClient(host)(httpClient, ec, mat)
}

class ProjectClient(host: String = "http://engine.example")(implicit
  httpClient: HttpRequest => Future[HttpResponse],
  ec: ExecutionContext,
  mat: Materializer
) {
  val basePath = "/api/v1"

  /**
   * Marshalling the entity can fail; that failure becomes Left(Left(t)), the same channel that
   * transport errors use, so callers see a single error shape.
   */
  private[this] def makeRequest[T: ToEntityMarshaller](
    method: HttpMethod,
    uri: Uri,
    headers: scala.collection.immutable.Seq[HttpHeader],
    entity: T,
    protocol: HttpProtocol
  ): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] =
    EitherT(Marshal(entity).to[RequestEntity].map[Either[Either[Throwable, HttpResponse], HttpRequest]] {
      entity => Right(HttpRequest(method = method, uri = uri, headers = headers, entity = entity, protocol = protocol))
    }.recover({
      case t =>
        Left(Left(t))
    }))

  def getToolStatus(projectId: Long, headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], GetToolStatusResponse] = {
    // Appending the flattened empty Option sequence adds nothing, so allHeaders equals the
    // caller's headers.
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // GET sends HttpEntity.Empty, which makeRequest still passes through marshalling before the
    // request is built.
    makeRequest(HttpMethods.GET, Uri(s"${host}${basePath}/project/${Formatter.addPath(projectId)}/tools/status"), allHeaders, HttpEntity.Empty, HttpProtocols.`HTTP/1.1`).flatMap({ req =>
      EitherT(httpClient(req).flatMap({ resp =>
        resp.status match {
          case StatusCodes.OK =>
            Unmarshal(resp.entity).to[Vector[ToolStatus]](getToolStatusOKDecoder, implicitly, implicitly).map(x => Right(GetToolStatusResponse.OK(x)))
          case StatusCodes.NotFound =>
            Unmarshal(resp.entity).to[NotFound](getToolStatusNotFoundDecoder, implicitly, implicitly).map(x => Right(GetToolStatusResponse.NotFound(x)))
          case StatusCodes.InternalServerError =>
            Unmarshal(resp.entity).to[InternalServerError](getToolStatusInternalServerErrorDecoder, implicitly, implicitly).map(x => Right(GetToolStatusResponse.InternalServerError(x)))
          // An undocumented status, for example 400, returns the raw response with its entity
          // unread, so the caller must consume or discard that body.
          case code =>
            FastFuture.successful(Left(Right(resp)))
        }
      }).recover({
        case e: Throwable =>
          Left(Left(e))
      }))
    })
  }

  /**
   * The entity is first parsed into circe Json and then decoded. A decode error fails the future,
   * and the recover in getToolStatus turns it into Left(Left(error)). The ignored lambda
   * parameters are the unmarshaller's execution context and materializer.
   */
  val getToolStatusOKDecoder: FromEntityUnmarshaller[Vector[ToolStatus]] = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[Vector[ToolStatus]].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val getToolStatusNotFoundDecoder: FromEntityUnmarshaller[NotFound] = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val getToolStatusInternalServerErrorDecoder: FromEntityUnmarshaller[InternalServerError] = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  def updateToolStatus(projectId: Long, toolId: String, body: ToolStatusUpdate, headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], UpdateToolStatusResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    makeRequest(HttpMethods.PUT, Uri(s"${host}${basePath}/project/${Formatter.addPath(projectId)}/tools/${Formatter.addPath(toolId)}/status"), allHeaders, body, HttpProtocols.`HTTP/1.1`).flatMap({ req =>
      EitherT(httpClient(req).flatMap({ resp =>
        resp.status match {
          case StatusCodes.NoContent =>
            // A 204 reply has no payload to decode, but its entity is still discarded so the
            // connection's stream is drained before the future completes.
            resp.discardEntityBytes().future.map(_ => Right(UpdateToolStatusResponse.NoContent))
          case StatusCodes.NotFound =>
            Unmarshal(resp.entity).to[NotFound](updateToolStatusNotFoundDecoder, implicitly, implicitly).map(x => Right(UpdateToolStatusResponse.NotFound(x)))
          case StatusCodes.InternalServerError =>
            Unmarshal(resp.entity).to[InternalServerError](updateToolStatusInternalServerErrorDecoder, implicitly, implicitly).map(x => Right(UpdateToolStatusResponse.InternalServerError(x)))
          case code =>
            FastFuture.successful(Left(Right(resp)))
        }
      }).recover({
        // As in getToolStatus, this catches send errors and decode errors alike and maps them to
        // Left(Left(e)).
        case e: Throwable =>
          Left(Left(e))
      }))
    })
  }

  /**
   * Built the same way as the getToolStatus decoders, but firstOf is given two JSON unmarshallers
   * here instead of three.
   */
  val updateToolStatusNotFoundDecoder: FromEntityUnmarshaller[NotFound] = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val updateToolStatusInternalServerErrorDecoder: FromEntityUnmarshaller[InternalServerError] = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }
}

sealed abstract class GetToolStatusResponse {
  /**
   * The match is exhaustive over the three subclasses of this sealed class; undocumented statuses
   * never reach fold, because they stay on the EitherT's Left side.
   */
  def fold[A](handleOK: Vector[ToolStatus] => A, handleNotFound: NotFound => A, handleInternalServerError: InternalServerError => A): A = this match {
    case x: GetToolStatusResponse.OK => handleOK(x.value)
    case x: GetToolStatusResponse.NotFound => handleNotFound(x.value)
    case x: GetToolStatusResponse.InternalServerError => handleInternalServerError(x.value)
  }
}
object GetToolStatusResponse {
  case class OK(value: Vector[ToolStatus]) extends GetToolStatusResponse
  /**
   * The full package path is needed because this companion's own NotFound case class shadows the
   * definitions type.
   */
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends GetToolStatusResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends GetToolStatusResponse
}

sealed abstract class UpdateToolStatusResponse {
  /**
   * handleNoContent is by-name, so it is evaluated only when the value is NoContent.
   */
  def fold[A](handleNoContent: => A, handleNotFound: NotFound => A, handleInternalServerError: InternalServerError => A): A = this match {
    case UpdateToolStatusResponse.NoContent => handleNoContent
    case x: UpdateToolStatusResponse.NotFound => handleNotFound(x.value)
    case x: UpdateToolStatusResponse.InternalServerError => handleInternalServerError(x.value)
  }
}
object UpdateToolStatusResponse {
  /**
   * A case object is enough here, because a 204 reply carries no decoded value.
   */
  case object NoContent extends UpdateToolStatusResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends UpdateToolStatusResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends UpdateToolStatusResponse
}

/*
 * Client for two GET endpoints that return a security summary for one commit of a project. Each
 * call builds a request with makeRequest and sends it through the supplied HttpRequest =>
 * Future[HttpResponse] function. Status 200, 404 and 500 bodies are decoded from JSON with circe
 * and wrapped in a case of a sealed result type. Any other status gives Left(Right(response)).
 * Marshalling, transport or decoding failures give Left(Left(throwable)).
 */
package com.draletra.worker.swaggerApi.specification.security

import akka.http.scaladsl.model._
import scala.concurrent.{ ExecutionContext, Future }
import akka.stream.Materializer
import akka.http.scaladsl.marshalling.{ Marshal, ToEntityMarshaller }
import akka.http.scaladsl.util.FastFuture
import akka.http.scaladsl.unmarshalling.{ Unmarshal, Unmarshaller }
import cats.data.EitherT
import cats.implicits._
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
import com.draletra.worker.swaggerApi.specification.Implicits._
import com.draletra.worker.swaggerApi.specification.{ definitions => D }
/**
 * Factories for the client. apply takes the HTTP function implicitly, while httpClient takes it as
 * an explicit argument and passes it on.
 */
object SecurityClient {
  def apply(host: String = "http://engine.example")(implicit httpClient: HttpRequest => Future[HttpResponse],
                                                    ec: ExecutionContext,
                                                    mat: Materializer): SecurityClient =
    new SecurityClient(host = host)

  def httpClient(httpClient: HttpRequest => Future[HttpResponse], host: String = "http://engine.example")(
    implicit ec: ExecutionContext,
    mat: Materializer
  ): SecurityClient = new SecurityClient(host = host)(httpClient, ec, mat)
}

/**
 * host is joined to basePath by plain string concatenation, so a host ending in "/" would produce
 * a double slash before "api".
 */
class SecurityClient(host: String = "http://engine.example")(implicit httpClient: HttpRequest => Future[HttpResponse],
                                                             ec: ExecutionContext,
                                                             mat: Materializer) {

  val basePath = "/api/v1"

  /**
   * Marshals the entity before any request exists. If marshalling fails, the Left(Left(t)) ends
   * the EitherT chain, so the HTTP function is never called.
   */
  private[this] def makeRequest[T: ToEntityMarshaller](method: HttpMethod, uri: Uri, headers: scala.collection.immutable.Seq[HttpHeader], entity: T, protocol: HttpProtocol)
    : EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] =
    EitherT(Marshal(entity)
      .to[RequestEntity]
      .map[Either[Either[Throwable, HttpResponse], HttpRequest]](e => Right(HttpRequest(method = method, uri = uri, headers = headers, entity = e, protocol = protocol)))
      .recover { case t => Left(Left(t)) })

  /**
   * firstOf tries the listed unmarshallers in order and keeps the first success. The resulting
   * JSON then goes through the circe decoder, and a decode error becomes a failed future that the
   * caller's recover turns into Left(Left(e)).
   */
  val projectSecuritySummaryOKDecoder = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => io.circe.Decoder[D.SecuritySummaryResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }
  /**
   * Decodes 404 bodies into D.NotFound, with the same failure handling as the OK decoder.
   */
  val projectSecuritySummaryNotFoundDecoder = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => io.circe.Decoder[D.NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }
  /**
   * Decodes 500 bodies into D.InternalServerError.
   */
  val projectSecuritySummaryInternalServerErrorDecoder = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => io.circe.Decoder[D.InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  def projectSecuritySummary(projectId: Long, commitId: Long, headers: List[HttpHeader] = Nil)
    : EitherT[Future, Either[Throwable, HttpResponse], ProjectSecuritySummaryResponse] = {
    // The appended list is empty, so allHeaders holds exactly the caller's headers in their
    // original order.
    val allHeaders = headers ++ List[Option[HttpHeader]]().flatten

    makeRequest(HttpMethods.GET, Uri(s"${host}${basePath}/projects/${Formatter.addPath(projectId)}/commits/${Formatter.addPath(commitId)}/security/summary"), headers = allHeaders, entity = HttpEntity.Empty, protocol = HttpProtocols.`HTTP/1.1`).flatMap(req => EitherT(httpClient(req).flatMap{ resp =>
      resp.status match {
        // Only these three statuses have their body read. A 200 whose body fails to decode still
        // ends as Left(Left(e)), not as OK.
        case StatusCodes.OK =>
          Unmarshal(resp.entity).to[D.SecuritySummaryResponse](projectSecuritySummaryOKDecoder, implicitly[ExecutionContext], implicitly[Materializer]).map(x => Right(ProjectSecuritySummaryResponse.OK(x)))

        case StatusCodes.NotFound =>
          Unmarshal(resp.entity).to[D.NotFound](projectSecuritySummaryNotFoundDecoder, implicitly[ExecutionContext], implicitly[Materializer]).map(x => Right(ProjectSecuritySummaryResponse.NotFound(x)))

        case StatusCodes.InternalServerError =>
          Unmarshal(resp.entity).to[D.InternalServerError](projectSecuritySummaryInternalServerErrorDecoder, implicitly[ExecutionContext], implicitly[Materializer]).map(x => Right(ProjectSecuritySummaryResponse.InternalServerError(x)))

        // For an unmapped status such as 401 or 503, the raw response is returned untouched with
        // its entity unread, so the caller must consume or discard it.
        case _ => FastFuture.successful(Left(Right(resp)))
      }
    }.recover[Either[Either[Throwable, HttpResponse], ProjectSecuritySummaryResponse]]{
      // Catches failures from the HTTP function and from any decoder so the EitherT never holds a
      // failed future.
      case e: Throwable =>
        Left(Left(e))
    })
    )
  }
  /**
   * Same decoding as the projectSecuritySummary decoders, kept separate for the securitySummary
   * call.
   */
  val securitySummaryOKDecoder = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => io.circe.Decoder[D.SecuritySummaryResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }
  val securitySummaryNotFoundDecoder = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => io.circe.Decoder[D.NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }
  val securitySummaryInternalServerErrorDecoder = {
    Unmarshaller.firstOf(structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => io.circe.Decoder[D.InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  def securitySummary(projectId: Long, commitId: Long, headers: List[HttpHeader] = Nil)
    : EitherT[Future, Either[Throwable, HttpResponse], SecuritySummaryResponse] = {
    val allHeaders = headers ++ List[Option[HttpHeader]]().flatten

    // Identical to projectSecuritySummary except for the last path segment, which is the single
    // word securitySummary.
    makeRequest(HttpMethods.GET, Uri(s"${host}${basePath}/projects/${Formatter.addPath(projectId)}/commits/${Formatter.addPath(commitId)}/securitySummary"), headers = allHeaders, entity = HttpEntity.Empty, protocol = HttpProtocols.`HTTP/1.1`).flatMap(req => EitherT(httpClient(req).flatMap{ resp =>
      resp.status match {
        case StatusCodes.OK =>
          Unmarshal(resp.entity).to[D.SecuritySummaryResponse](securitySummaryOKDecoder, implicitly[ExecutionContext], implicitly[Materializer]).map(x => Right(SecuritySummaryResponse.OK(x)))

        case StatusCodes.NotFound =>
          Unmarshal(resp.entity).to[D.NotFound](securitySummaryNotFoundDecoder, implicitly[ExecutionContext], implicitly[Materializer]).map(x => Right(SecuritySummaryResponse.NotFound(x)))

        case StatusCodes.InternalServerError =>
          Unmarshal(resp.entity).to[D.InternalServerError](securitySummaryInternalServerErrorDecoder, implicitly[ExecutionContext], implicitly[Materializer]).map(x => Right(SecuritySummaryResponse.InternalServerError(x)))

        // Non-200/404/500 statuses are returned as Left(Right(resp)), the same way
        // projectSecuritySummary handles them.
        case _ => FastFuture.successful(Left(Right(resp)))
      }
    }.recover[Either[Either[Throwable, HttpResponse], SecuritySummaryResponse]]{
      case e: Throwable =>
        Left(Left(e))
    })
    )
  }
}

/**
 * Result of projectSecuritySummary, with one case per mapped status. fold applies exactly one
 * handler, chosen by the case, and returns its value.
 */
sealed abstract class ProjectSecuritySummaryResponse {
  def fold[A](handleOK: D.SecuritySummaryResponse => A,
              handleNotFound: D.NotFound => A,
              handleInternalServerError: D.InternalServerError => A): A =
    this match {
      case ProjectSecuritySummaryResponse.OK(x) => handleOK(x)
      case ProjectSecuritySummaryResponse.NotFound(x) => handleNotFound(x)
      case ProjectSecuritySummaryResponse.InternalServerError(x) => handleInternalServerError(x)
    }

}

object ProjectSecuritySummaryResponse {
  /**
   * Holds the decoded 200 body.
   */
  case class OK(value: D.SecuritySummaryResponse) extends ProjectSecuritySummaryResponse

  /**
   * Holds the decoded 404 body.
   */
  case class NotFound(value: D.NotFound) extends ProjectSecuritySummaryResponse

  /**
   * Holds the decoded 500 body.
   */
  case class InternalServerError(value: D.InternalServerError) extends ProjectSecuritySummaryResponse

}

/**
 * Result of securitySummary. Its cases carry the same payload types as
 * ProjectSecuritySummaryResponse, but the two types are distinct and cannot be mixed.
 */
sealed abstract class SecuritySummaryResponse {
  def fold[A](handleOK: D.SecuritySummaryResponse => A,
              handleNotFound: D.NotFound => A,
              handleInternalServerError: D.InternalServerError => A): A =
    this match {
      case SecuritySummaryResponse.OK(x) => handleOK(x)
      case SecuritySummaryResponse.NotFound(x) => handleNotFound(x)
      case SecuritySummaryResponse.InternalServerError(x) => handleInternalServerError(x)
    }

}

/**
 * Cases built by securitySummary for status 200, 404 and 500 respectively.
 */
object SecuritySummaryResponse {
  case class OK(value: D.SecuritySummaryResponse) extends SecuritySummaryResponse

  case class NotFound(value: D.NotFound) extends SecuritySummaryResponse

  case class InternalServerError(value: D.InternalServerError) extends SecuritySummaryResponse

}

/*
 * Wraps three calls to a project-issues HTTP API in typed Scala methods: one GET that lists delta
 * issues for a commit, and two POSTs that search a project's issues and its ignored issues. Each
 * method builds a URI from host, basePath and its own arguments, turns the body into a request
 * through makeRequest, and sends it with the caller-supplied httpClient function. It then maps the
 * status to a case of a sealed response type, decoding the JSON payload with the matching
 * Unmarshaller field. Errors sit on the left of the EitherT: Left(Left(throwable)) for
 * marshalling, transport or decoding failures, and Left(Right(response)) for any status other than
 * 200, 400, 404 or 500.
 */
package com.draletra.worker.swaggerApi.specification.projectIssues

import akka.http.scaladsl.marshalling.{Marshal, ToEntityMarshaller}
import akka.http.scaladsl.model._
import akka.http.scaladsl.unmarshalling.{Unmarshal, Unmarshaller}
import akka.http.scaladsl.util.FastFuture
import akka.stream.Materializer
import cats.data.EitherT
import cats.implicits._
import io.circe.Decoder
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
import com.draletra.worker.swaggerApi.specification.Implicits.AddArg._
import com.draletra.worker.swaggerApi.specification.Implicits.Formatter._

import scala.concurrent.{ExecutionContext, Future}

/**
 * Every request goes through the implicit httpClient function, so transport, pooling and
 * connection settings belong to whoever supplies it. The Materializer is needed by Unmarshal to
 * read response entity bytes. The host is joined to basePath by plain string concatenation, so it
 * should be given without a trailing slash; otherwise the URI gets a double slash.
 */
class ProjectIssuesClient(
  host: String = "http://service-host.example"
)(implicit
  httpClient: HttpRequest => Future[HttpResponse],
  ec: ExecutionContext,
  mat: Materializer
) {

  /**
   * Marshals the entity with the implicit ToEntityMarshaller, then builds an HttpRequest from it.
   * The result is lifted into the same EitherT error shape the endpoint methods use, so a
   * marshalling failure short-circuits their flatMap and httpClient is never called. The GET
   * passes HttpEntity.Empty here.
   */
  private def makeRequest[T: ToEntityMarshaller](
    method: HttpMethod,
    uri: Uri,
    headers: scala.collection.immutable.Seq[HttpHeader],
    entity: T,
    protocol: HttpProtocol
  ): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] = EitherT {
    // The explicit type on map widens Right to the full nested Either, so recover below can return
    // a Left of the same type.
    Marshal(entity).to[RequestEntity].map[Either[Either[Throwable, HttpResponse], HttpRequest]] { entity =>
      Right(HttpRequest(method = method, uri = uri, headers = headers, entity = entity, protocol = protocol))
    }.recover {
      // Any failure of the marshal future, such as an encoder error, is kept as Left(Left(e))
      // instead of a failed Future.
      case e => Left(Left(e))
    }
  }

  /**
   * Put between host and each operation's path, so every URI starts with host followed by /api/v1.
   */
  val basePath: String = "/api/v1"

  /**
   * Reads the entity as JSON through firstOf, which takes the first of the listed unmarshallers
   * that succeeds. It then decodes that JSON with the circe Decoder for the target type. The
   * curried lambda ignores the ExecutionContext and Materializer it is handed. A DecodingFailure
   * becomes a failed future, which the calling method's recover turns into Left(Left(failure)).
   */
  val listCommitDeltaIssuesOKDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.ListIssueDeltaResponse] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.ListIssueDeltaResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  /**
   * The three error-body decoders repeat the construction with the BadRequest, NotFound and
   * InternalServerError definition types. Each operation keeps its own field even though those
   * types are shared.
   */
  val listCommitDeltaIssuesBadRequestDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.BadRequest] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.BadRequest].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  val listCommitDeltaIssuesNotFoundDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.NotFound] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  val listCommitDeltaIssuesInternalServerErrorDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.InternalServerError] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  /**
   * Same decoder construction, used when the ignored-issues search answers 200. Only the payload
   * type differs from the commit-delta OK decoder.
   */
  val searchProjectIgnoredIssuesOKDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIgnoredIssuesListResponse] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIgnoredIssuesListResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  val searchProjectIgnoredIssuesBadRequestDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.BadRequest] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.BadRequest].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  val searchProjectIgnoredIssuesNotFoundDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.NotFound] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  val searchProjectIgnoredIssuesInternalServerErrorDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.InternalServerError] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  /**
   * Same decoder construction, used when the full issues search answers 200.
   */
  val searchProjectIssuesOKDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIssuesListResponse] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIssuesListResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  val searchProjectIssuesBadRequestDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.BadRequest] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.BadRequest].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  val searchProjectIssuesNotFoundDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.NotFound] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  val searchProjectIssuesInternalServerErrorDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.InternalServerError] = Unmarshaller.firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller).flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))

  /**
   * Sends a GET to basePath, then /projects/ plus addPath(projectId), then /commits/ plus
   * addPath(commitId), then /deltaIssues. With no arguments beyond the two ids, cursor stays None
   * and limit is Some(100), both passed through addArg. The result is an OK, BadRequest, NotFound
   * or InternalServerError case, or one of the two Left forms described for the file.
   */
  def listCommitDeltaIssues(projectId: Long, commitId: Long, cursor: Option[String] = None, limit: Option[Int] = Option(100), headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], ListCommitDeltaIssuesResponse] = {
    // The list of optional headers is empty, so after flatten allHeaders holds exactly the
    // caller's headers in their order.
    val allHeaders = headers ++ List[Option[HttpHeader]]().flatten

    // The literal ? is always appended, and the addArg results follow it, cursor before limit.
    // flatMap runs only if makeRequest produced a Right, so a request that could not be built is
    // never sent.
    makeRequest(HttpMethods.GET, Uri(host + basePath + "/projects/" + addPath(projectId) + "/commits/" + addPath(commitId) + "/deltaIssues" + "?" + addArg("cursor", cursor) + addArg("limit", limit)), allHeaders, HttpEntity.Empty, HttpProtocols.`HTTP/1.1`).flatMap(req =>
      EitherT(httpClient(req).flatMap { resp =>
        // Only these four statuses are decoded into typed cases; the match compares the whole
        // StatusCode.
        resp.status match {
          case StatusCodes.OK =>
            // The decoder is passed explicitly, with the implicit ExecutionContext and
            // Materializer filling the other two parameters. A decode failure fails this future
            // rather than yielding a case.
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.ListIssueDeltaResponse](listCommitDeltaIssuesOKDecoder, implicitly, implicitly).map(x => Right(ListCommitDeltaIssuesResponse.OK(x)))
          case StatusCodes.BadRequest =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.BadRequest](listCommitDeltaIssuesBadRequestDecoder, implicitly, implicitly).map(x => Right(ListCommitDeltaIssuesResponse.BadRequest(x)))
          case StatusCodes.NotFound =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.NotFound](listCommitDeltaIssuesNotFoundDecoder, implicitly, implicitly).map(x => Right(ListCommitDeltaIssuesResponse.NotFound(x)))
          case StatusCodes.InternalServerError =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.InternalServerError](listCommitDeltaIssuesInternalServerErrorDecoder, implicitly, implicitly).map(x => Right(ListCommitDeltaIssuesResponse.InternalServerError(x)))
          // Any other status, for example 401 or 503, is returned as Left(Right(resp)) untouched,
          // so the caller can inspect its status and entity.
          case _ => FastFuture.successful(Left(Right(resp)))
        }
      }.recover {
        // Catches a failed httpClient future as well as decoder failures from the branches above,
        // and turns both into Left(Left(e)) so the EitherT never holds a failed Future.
        case e: Throwable => Left(Left(e))
      })
    )
  }

  /**
   * Sends a POST whose body is marshalled through the implicit ToEntityMarshaller for the body
   * type, to basePath plus /projects/, addPath(projectId) and /issues/ignored/search. Here limit
   * is added to the query before cursor, the reverse of listCommitDeltaIssues. Because body has no
   * default but follows defaulted parameters, callers keep the limit and cursor defaults only by
   * passing body by name.
   */
  def searchProjectIgnoredIssues(projectId: Long, limit: Option[Int] = Option(100), cursor: Option[String] = None, body: com.draletra.worker.swaggerApi.specification.definitions.SearchProjectIssuesBody, headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], SearchProjectIgnoredIssuesResponse] = {
    val allHeaders = headers ++ List[Option[HttpHeader]]().flatten

    // A body that fails to marshal ends here as Left(Left(e)), before any network call.
    makeRequest(HttpMethods.POST, Uri(host + basePath + "/projects/" + addPath(projectId) + "/issues/ignored/search" + "?" + addArg("limit", limit) + addArg("cursor", cursor)), allHeaders, body, HttpProtocols.`HTTP/1.1`).flatMap(req =>
      EitherT(httpClient(req).flatMap { resp =>
        resp.status match {
          case StatusCodes.OK =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIgnoredIssuesListResponse](searchProjectIgnoredIssuesOKDecoder, implicitly, implicitly).map(x => Right(SearchProjectIgnoredIssuesResponse.OK(x)))
          case StatusCodes.BadRequest =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.BadRequest](searchProjectIgnoredIssuesBadRequestDecoder, implicitly, implicitly).map(x => Right(SearchProjectIgnoredIssuesResponse.BadRequest(x)))
          case StatusCodes.NotFound =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.NotFound](searchProjectIgnoredIssuesNotFoundDecoder, implicitly, implicitly).map(x => Right(SearchProjectIgnoredIssuesResponse.NotFound(x)))
          case StatusCodes.InternalServerError =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.InternalServerError](searchProjectIgnoredIssuesInternalServerErrorDecoder, implicitly, implicitly).map(x => Right(SearchProjectIgnoredIssuesResponse.InternalServerError(x)))
          // Unlisted statuses come back raw, the same as in listCommitDeltaIssues.
          case _ => FastFuture.successful(Left(Right(resp)))
        }
      }.recover {
        // Transport and decoding failures become Left(Left(e)).
        case e: Throwable => Left(Left(e))
      })
    )
  }

  /**
   * Follows the same flow as searchProjectIgnoredIssues, but posts to /issues/search with a
   * SearchProjectFullIssuesBody and decodes a ProjectFullIssuesListResponse on 200. Query order is
   * limit then cursor.
   */
  def searchProjectIssues(projectId: Long, limit: Option[Int] = Option(100), cursor: Option[String] = None, body: com.draletra.worker.swaggerApi.specification.definitions.SearchProjectFullIssuesBody, headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], SearchProjectIssuesResponse] = {
    val allHeaders = headers ++ List[Option[HttpHeader]]().flatten

    // The request is built once per call, so repeating a call marshals the body again.
    makeRequest(HttpMethods.POST, Uri(host + basePath + "/projects/" + addPath(projectId) + "/issues/search" + "?" + addArg("limit", limit) + addArg("cursor", cursor)), allHeaders, body, HttpProtocols.`HTTP/1.1`).flatMap(req =>
      EitherT(httpClient(req).flatMap { resp =>
        resp.status match {
          case StatusCodes.OK =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIssuesListResponse](searchProjectIssuesOKDecoder, implicitly, implicitly).map(x => Right(SearchProjectIssuesResponse.OK(x)))
          case StatusCodes.BadRequest =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.BadRequest](searchProjectIssuesBadRequestDecoder, implicitly, implicitly).map(x => Right(SearchProjectIssuesResponse.BadRequest(x)))
          case StatusCodes.NotFound =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.NotFound](searchProjectIssuesNotFoundDecoder, implicitly, implicitly).map(x => Right(SearchProjectIssuesResponse.NotFound(x)))
          case StatusCodes.InternalServerError =>
            Unmarshal(resp.entity).to[com.draletra.worker.swaggerApi.specification.definitions.InternalServerError](searchProjectIssuesInternalServerErrorDecoder, implicitly, implicitly).map(x => Right(SearchProjectIssuesResponse.InternalServerError(x)))
          // Statuses outside the four decoded ones are returned as Left(Right(resp)).
          case _ => FastFuture.successful(Left(Right(resp)))
        }
      }.recover {
        // Any throwable from sending or decoding ends up as Left(Left(e)).
        case e: Throwable => Left(Left(e))
      })
    )
  }

}

/**
 * Offers two ways to build a client: one that takes the httpClient function implicitly and one
 * that takes it explicitly.
 */
object ProjectIssuesClient {

  /**
   * Takes the same parameters as the constructor, including the default host, and simply forwards
   * them.
   */
  def apply(
    host: String = "http://service-host.example"
  )(implicit
    httpClient: HttpRequest => Future[HttpResponse],
    ec: ExecutionContext,
    mat: Materializer
  ) =
    new ProjectIssuesClient(host)

  /**
   * Takes the request function as an ordinary argument and passes it in the implicit slot
   * explicitly. This suits callers that do not have such a function in implicit scope.
   */
  def httpClient(httpClient: HttpRequest => Future[HttpResponse], host: String = "http://service-host.example")(implicit ec: ExecutionContext, mat: Materializer) =
    new ProjectIssuesClient(host)(httpClient, ec, mat)

}

/**
 * Holds only the four decoded outcomes of listCommitDeltaIssues; other statuses stay on the
 * EitherT's left and never reach this type. fold takes one handler per case, so a caller must
 * handle all four to get an A.
 */
sealed abstract class ListCommitDeltaIssuesResponse {
  def fold[A](handleOK: com.draletra.worker.swaggerApi.specification.definitions.ListIssueDeltaResponse => A, handleBadRequest: com.draletra.worker.swaggerApi.specification.definitions.BadRequest => A, handleNotFound: com.draletra.worker.swaggerApi.specification.definitions.NotFound => A, handleInternalServerError: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError => A): A =
    // Because the class is sealed and every subclass is listed, this match covers every value.
    this match {
      case ListCommitDeltaIssuesResponse.OK(x) => handleOK(x)
      case ListCommitDeltaIssuesResponse.BadRequest(x) => handleBadRequest(x)
      case ListCommitDeltaIssuesResponse.NotFound(x) => handleNotFound(x)
      case ListCommitDeltaIssuesResponse.InternalServerError(x) => handleInternalServerError(x)
    }
}

/**
 * Each case holds the decoded body for its status, unchanged from the decoder.
 */
object ListCommitDeltaIssuesResponse {
  case class OK(value: com.draletra.worker.swaggerApi.specification.definitions.ListIssueDeltaResponse) extends ListCommitDeltaIssuesResponse
  case class BadRequest(value: com.draletra.worker.swaggerApi.specification.definitions.BadRequest) extends ListCommitDeltaIssuesResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends ListCommitDeltaIssuesResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError)
      extends ListCommitDeltaIssuesResponse
}

/**
 * Has the same shape as ListCommitDeltaIssuesResponse, with ProjectFullIgnoredIssuesListResponse
 * as the OK payload. Exactly one handler runs per call.
 */
sealed abstract class SearchProjectIgnoredIssuesResponse {
  def fold[A](
    handleOK: com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIgnoredIssuesListResponse => A,
    handleBadRequest: com.draletra.worker.swaggerApi.specification.definitions.BadRequest => A,
    handleNotFound: com.draletra.worker.swaggerApi.specification.definitions.NotFound => A,
    handleInternalServerError: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError => A
  ): A = this match {
    case SearchProjectIgnoredIssuesResponse.OK(x)                => handleOK(x)
    case SearchProjectIgnoredIssuesResponse.BadRequest(x)        => handleBadRequest(x)
    case SearchProjectIgnoredIssuesResponse.NotFound(x)          => handleNotFound(x)
    case SearchProjectIgnoredIssuesResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

/**
 * Cases built by searchProjectIgnoredIssues after a 200, 400, 404 or 500 decodes successfully.
 */
object SearchProjectIgnoredIssuesResponse {
  case class OK(value: com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIgnoredIssuesListResponse) extends SearchProjectIgnoredIssuesResponse
  case class BadRequest(value: com.draletra.worker.swaggerApi.specification.definitions.BadRequest)         extends SearchProjectIgnoredIssuesResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound)           extends SearchProjectIgnoredIssuesResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError)
      extends SearchProjectIgnoredIssuesResponse
}

/**
 * Outcome type for searchProjectIssues. fold applies the single handler that matches the case,
 * with ProjectFullIssuesListResponse on the OK branch.
 */
sealed abstract class SearchProjectIssuesResponse {

  def fold[A](
    handleOK: com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIssuesListResponse => A,
    handleBadRequest: com.draletra.worker.swaggerApi.specification.definitions.BadRequest => A,
    handleNotFound: com.draletra.worker.swaggerApi.specification.definitions.NotFound => A,
    handleInternalServerError: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError => A
  ): A = this match {
    case SearchProjectIssuesResponse.OK(x)                => handleOK(x)
    case SearchProjectIssuesResponse.BadRequest(x)        => handleBadRequest(x)
    case SearchProjectIssuesResponse.NotFound(x)          => handleNotFound(x)
    case SearchProjectIssuesResponse.InternalServerError(x) => handleInternalServerError(x)
  }

}

/**
 * The error cases wrap the same definition types used by the other two operations; only OK carries
 * an operation-specific payload.
 */
object SearchProjectIssuesResponse {
  case class OK(value: com.draletra.worker.swaggerApi.specification.definitions.ProjectFullIssuesListResponse) extends SearchProjectIssuesResponse
  case class BadRequest(value: com.draletra.worker.swaggerApi.specification.definitions.BadRequest)         extends SearchProjectIssuesResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound)           extends SearchProjectIssuesResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends SearchProjectIssuesResponse
}

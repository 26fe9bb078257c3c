/*
 * Wraps two endpoints of a stats HTTP service in typed calls that return EitherT over Future. Each
 * call turns its body into a request through makeRequest, builds the URI from host, basePath and
 * Formatter fragments, sends it through the injected HttpRequest => Future[HttpResponse] function,
 * then chooses a decoder by status. Failures split three ways: Left(Left(throwable)) for
 * marshalling, transport or decoding errors, Left(Right(response)) for any status other than 200
 * or 500, and a Right holding a sealed response type whose fold covers both documented statuses.
 */
package com.draletra.worker.swaggerApi.specification.stats

import java.time.Instant

import akka.http.scaladsl.marshalling.{Marshal, ToEntityMarshaller}
import akka.http.scaladsl.model.HttpMethods._
import com.draletra.worker.swaggerApi.specification.definitions.{
  CommitAnalysisStatsListResponse,
  InternalServerError,
  StatsForProjectsSearchBody
}
import akka.http.scaladsl.model.{HttpEntity, HttpHeader, HttpMethod, HttpRequest, HttpResponse, StatusCodes, Uri}
import akka.http.scaladsl.unmarshalling.{Unmarshal, Unmarshaller}
import akka.http.scaladsl.util.FastFuture
import akka.stream.Materializer
import cats.data.EitherT
import cats.implicits._
import com.draletra.worker.swaggerApi.specification.Implicits
import io.circe.Decoder

import scala.concurrent.{ExecutionContext, Future}

/**
 * The sending function is an implicit parameter, so every request goes through whatever the caller
 * supplies; the ExecutionContext and Materializer are used for marshalling and unmarshalling.
 */
class StatsClient(
    host: String = "http://stats-service.example"
)(implicit httpClient: HttpRequest => Future[HttpResponse], ec: ExecutionContext, mat: Materializer) {

  import Implicits._
  import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
  import com.draletra.worker.swaggerApi.specification.CustomImplicits._

  /**
   * Placed between host and each endpoint path, so host should carry no trailing slash.
   */
  val basePath = "/api/v1"

  /**
   * The error side reuses the endpoint methods' shape: Left holds a Throwable, Right an unexpected
   * HttpResponse; only the Throwable side can arise here.
   */
  private[this] def makeRequest[T: ToEntityMarshaller](
      method: HttpMethod,
      uri: Uri,
      headers: scala.collection.immutable.Seq[HttpHeader],
      entity: T,
      protocol: akka.http.scaladsl.model.HttpProtocol
  ): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] = {
    // If marshalling the entity fails, the failed Future is recovered into Left(Left(e)), so
    // callers see a value rather than a failed Future.
    EitherT(
      Marshal(entity)
        .to[akka.http.scaladsl.model.RequestEntity]
        .map[Either[Either[Throwable, HttpResponse], HttpRequest]](requestEntity =>
          Right(HttpRequest(method, uri, headers, requestEntity, protocol)))
        .recover { case e => Left(Left(e)) }
    )
  }

  /**
   * The entity is read as JSON by structuredJsonEntityUnmarshaller, then decoded with circe; a
   * decoding error becomes a failed Future, which the endpoint's recover turns into Left(Left(e)).
   */
  val analysisStatisticsByProjectsBranchesOKDecoder: Unmarshaller[HttpEntity, CommitAnalysisStatsListResponse] =
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(
        _ =>
          _ =>
            json =>
              Decoder[CommitAnalysisStatsListResponse]
                .decodeJson(json)
                .fold(FastFuture.failed, FastFuture.successful)
      )
  /**
   * Same JSON reading as the OK decoder, but decodes the error payload returned with a 500 status.
   */
  val analysisStatisticsByProjectsBranchesInternalServerErrorDecoder: Unmarshaller[HttpEntity, InternalServerError] =
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(
        _ =>
          _ =>
            json =>
              Decoder[InternalServerError]
                .decodeJson(json)
                .fold(FastFuture.failed, FastFuture.successful)
      )
  /**
   * Same construction as the decoders above, kept separate for the listBranchStats endpoint.
   */
  val listBranchStatsOKDecoder: Unmarshaller[HttpEntity, CommitAnalysisStatsListResponse] =
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(
        _ =>
          _ =>
            json =>
              Decoder[CommitAnalysisStatsListResponse]
                .decodeJson(json)
                .fold(FastFuture.failed, FastFuture.successful)
      )
  val listBranchStatsInternalServerErrorDecoder: Unmarshaller[HttpEntity, InternalServerError] =
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(
        _ =>
          _ =>
            json =>
              Decoder[InternalServerError]
                .decodeJson(json)
                .fold(FastFuture.failed, FastFuture.successful)
      )

  /**
    * Code: 200, DataType: CommitAnalysisStatsListResponse
    * Code: 500, DataType: InternalServerError
    */
  def analysisStatisticsByProjectsBranches(
      from: Option[Instant] = None,
      to: Option[Instant] = None,
      limitByProjectBranch: Option[Int] = Option(1),
      body: StatsForProjectsSearchBody,
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], AnalysisStatisticsByProjectsBranchesResponse] = {
    // The optional list appended here is empty, so the headers sent are exactly the caller's.
    val allHeaders = headers ++ List[Option[HttpHeader]]().flatten
    // The query string is appended after a literal "?" in the order from, to,
    // limitByProjectBranch; limitByProjectBranch defaults to Option(1).
    makeRequest(
      POST,
      Uri(
        host + basePath + s"/stats/projects/branches/search" + "?" + Formatter
          .addArg("from", from) + Formatter.addArg("to", to) + Formatter
          .addArg("limitByProjectBranch", limitByProjectBranch)
      ),
      allHeaders,
      body,
      akka.http.scaladsl.model.HttpProtocols.`HTTP/1.1`
    ).flatMap { req =>
      // Runs only if marshalling the body succeeded, because flatMap on EitherT skips a Left.
      EitherT(
        httpClient(req)
          .flatMap { resp =>
            // A 500 is decoded into a Right, so at this level it counts as an expected outcome,
            // not an error.
            resp.status match {
              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[CommitAnalysisStatsListResponse](analysisStatisticsByProjectsBranchesOKDecoder, implicitly, implicitly)
                  .map(x => Right(AnalysisStatisticsByProjectsBranchesResponse.OK(x)))
              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](analysisStatisticsByProjectsBranchesInternalServerErrorDecoder, implicitly, implicitly)
                  .map(x => Right(AnalysisStatisticsByProjectsBranchesResponse.InternalServerError(x)))
              // Any other status, for example 404, is returned untouched as Left(Right(resp)) so
              // the caller can inspect it.
              case _ => FastFuture.successful(Left(Right(resp)))
            }
          }
          .recover { case e: Throwable => Left(Left(e)) }
      )
    }
  }

  /**
    * Code: 200, DataType: CommitAnalysisStatsListResponse
    * Code: 500, DataType: InternalServerError
    */
  def listBranchStats(projectId: Long,
                      branchId: Long,
                      limit: Option[Int] = Option(100),
                      from: Option[Instant] = None,
                      to: Option[Instant] = None,
                      headers: List[HttpHeader] = Nil)
    : EitherT[Future, Either[Throwable, HttpResponse], ListBranchStatsResponse] = {
    // As in the search call, the headers sent are exactly the caller's.
    val allHeaders = headers ++ List[Option[HttpHeader]]().flatten
    // projectId and branchId go into the path through Formatter.addPath; limit defaults to
    // Option(100) and precedes from and to in the query.
    makeRequest(
      GET,
      Uri(
        host + basePath + s"/stats/projects/${Formatter.addPath(projectId)}/branches/${Formatter.addPath(branchId)}" + "?" +
        Formatter.addArg("limit", limit) + Formatter.addArg("from", from) + Formatter
          .addArg("to", to)
      ),
      allHeaders,
      HttpEntity.Empty,
      akka.http.scaladsl.model.HttpProtocols.`HTTP/1.1`
    ).flatMap { req =>
      // The request carries HttpEntity.Empty, so makeRequest's marshalling step has no body to
      // fail on.
      EitherT(
        httpClient(req)
          .flatMap { resp =>
            // Status handling matches the search call: 200 and 500 decode into Right values,
            // anything else is Left(Right(resp)), and exceptions are recovered into Left(Left(e)).
            resp.status match {
              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[CommitAnalysisStatsListResponse](listBranchStatsOKDecoder, implicitly, implicitly)
                  .map(x => Right(ListBranchStatsResponse.OK(x)))
              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](listBranchStatsInternalServerErrorDecoder, implicitly, implicitly)
                  .map(x => Right(ListBranchStatsResponse.InternalServerError(x)))
              case _ => FastFuture.successful(Left(Right(resp)))
            }
          }
          .recover { case e: Throwable => Left(Left(e)) }
      )
    }
  }
}

/**
 * Two constructors that differ only in whether the sending function comes implicitly or as an
 * explicit argument.
 */
object StatsClient {

  def apply(host: String = "http://stats-service.example")(implicit httpClient: HttpRequest => Future[HttpResponse],
                                                           ec: ExecutionContext,
                                                           mat: Materializer): StatsClient =
    new StatsClient(host)(httpClient, ec, mat)

  /**
   * Takes the sending function explicitly, which lets a caller pass a different client without
   * putting one in implicit scope.
   */
  def httpClient(
      httpClient: HttpRequest => Future[HttpResponse],
      host: String = "http://stats-service.example"
  )(implicit ec: ExecutionContext, mat: Materializer): StatsClient = new StatsClient(host)(httpClient, ec, mat)
}

/**
 * Sealed, so fold and any pattern match over OK and InternalServerError are checked for
 * completeness at compile time.
 */
sealed abstract class AnalysisStatisticsByProjectsBranchesResponse {

  /**
   * Calls exactly one handler, chosen by which case this instance is.
   */
  def fold[A](handleOK: CommitAnalysisStatsListResponse => A,
              handleInternalServerError: InternalServerError => A): A =
    this match {
      case AnalysisStatisticsByProjectsBranchesResponse.OK(value)                  => handleOK(value)
      case AnalysisStatisticsByProjectsBranchesResponse.InternalServerError(value) => handleInternalServerError(value)
    }
}

object AnalysisStatisticsByProjectsBranchesResponse {
  case class OK(value: CommitAnalysisStatsListResponse) extends AnalysisStatisticsByProjectsBranchesResponse
  /**
   * The payload type is fully qualified because this case class shares its simple name with the
   * imported definitions type.
   */
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError)
      extends AnalysisStatisticsByProjectsBranchesResponse
}

/**
 * Same two-case shape as the search response, specific to listBranchStats.
 */
sealed abstract class ListBranchStatsResponse {

  def fold[A](handleOK: CommitAnalysisStatsListResponse => A,
              handleInternalServerError: InternalServerError => A): A =
    this match {
      case ListBranchStatsResponse.OK(value)                  => handleOK(value)
      case ListBranchStatsResponse.InternalServerError(value) => handleInternalServerError(value)
    }
}

object ListBranchStatsResponse {
  case class OK(value: CommitAnalysisStatsListResponse) extends ListBranchStatsResponse
  /**
   * Qualified for the same reason as the search response's InternalServerError case.
   */
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError)
      extends ListBranchStatsResponse
}

/*
 * Sends a GET request for the diff between a source commit and an optional destination commit, and
 * turns the HTTP reply into a typed result. makeRequest marshals the body into an HttpRequest, and
 * getCommitDiff passes it to the injected httpClient function and branches on the status code.
 * Statuses 200, 404 and 500 become a GetCommitDiffResponse on the Right. Any other status returns
 * the raw response as Left(Right). Exceptions from marshalling, sending or decoding become
 * Left(Left). Callers can match the result by case or use fold.
 */
package com.draletra.worker.swaggerApi.specification.commitDiff
import akka.http.scaladsl.marshalling.Marshal
import akka.http.scaladsl.model._
import akka.http.scaladsl.unmarshalling.{FromEntityUnmarshaller, Unmarshal}
import akka.http.scaladsl.util.FastFuture
import akka.stream.Materializer
import cats.data.EitherT
import cats.implicits._
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
import com.draletra.worker.swaggerApi.specification.Implicits._
import io.circe.Decoder
import com.draletra.worker.swaggerApi.specification.definitions._
object CommitDiffClient {
  def apply(host: String = "http://service-host.example")(implicit httpClient: HttpRequest => scala.concurrent.Future[HttpResponse],
                                                           ec: scala.concurrent.ExecutionContext,
                                                           mat: Materializer): CommitDiffClient =
    new CommitDiffClient(host)(httpClient, ec, mat)

  /**
   * Builds the same client as apply, except that the HTTP function is passed explicitly instead of
   * implicitly.
   */
  def httpClient(httpClient: HttpRequest => scala.concurrent.Future[HttpResponse],
                 host: String = "http://service-host.example")(implicit ec: scala.concurrent.ExecutionContext,
                                                               mat: Materializer): CommitDiffClient =
    new CommitDiffClient(host)(httpClient, ec, mat)
}

class CommitDiffClient(host: String = "http://service-host.example")(implicit httpClient: HttpRequest => scala.concurrent.Future[HttpResponse],
                                                                     ec: scala.concurrent.ExecutionContext,
                                                                     mat: Materializer) {
  /**
   * Joined straight after host with no separator, so a host ending in a slash gives a double slash
   * in the URI.
   */
  val basePath = "/api/v1"

  private def makeRequest[T: akka.http.scaladsl.marshalling.ToEntityMarshaller](
    method: HttpMethod,
    uri: Uri,
    headers: scala.collection.immutable.Seq[HttpHeader],
    entity: T,
    protocol: HttpProtocol
  ): EitherT[scala.concurrent.Future, Either[Throwable, HttpResponse], HttpRequest] =
    // A marshalling failure is recovered into Left(Left), so the flatMap in getCommitDiff never
    // sends a request.
    new EitherT(
      Marshal(entity)
        .to[RequestEntity]
        .map[Either[Either[Throwable, HttpResponse], HttpRequest]] { e =>
          Right(HttpRequest(method = method, uri = uri, headers = headers, entity = e, protocol = protocol))
        }
        .recover { case e => Left(Left(e)) }
    )

  /**
   * A JSON decoding error becomes a failed future, which the recover in getCommitDiff turns into
   * Left(Left).
   */
  val getCommitDiffOKDecoder: FromEntityUnmarshaller[CommitDiff] = {
    structuredJsonEntityUnmarshaller
      .flatMap(_ => _ => json => Decoder[CommitDiff].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  def getCommitDiff(
    srcCommitId: Long,
    dstCommitId: Option[Long] = None,
    headers: scala.collection.immutable.List[HttpHeader] = Nil
  ): EitherT[scala.concurrent.Future, Either[Throwable, HttpResponse], GetCommitDiffResponse] = {
    // Appending an empty list of optional headers leaves allHeaders equal to headers.
    val allHeaders = headers ++ List[Option[HttpHeader]]().flatten

    makeRequest(
      HttpMethods.GET,
      Uri(
        host + basePath + s"/commit/${Formatter.addPath(srcCommitId)}/diff" + "?" + Formatter
          .addArg("dstCommitId", dstCommitId)
      ),
      allHeaders,
      HttpEntity.Empty,
      HttpProtocols.`HTTP/1.1`
    ).flatMap { req =>
      new EitherT(httpClient(req).flatMap { resp =>
        resp.status match {
          case StatusCodes.OK =>
            Unmarshal(resp.entity)
              .to[CommitDiff](getCommitDiffOKDecoder, implicitly, implicitly)
              .map(x => Right(GetCommitDiffResponse.OK(x)))
          case StatusCodes.NotFound =>
            // For 404 and 500 the body is drained before returning, so the connection is not left
            // holding unread bytes.
            resp.discardEntityBytes().future.map(_ => Right(GetCommitDiffResponse.NotFound))
          case StatusCodes.InternalServerError =>
            resp.discardEntityBytes().future.map(_ => Right(GetCommitDiffResponse.InternalServerError))
          // The response body is not consumed here, so the caller owns it.
          case _ => FastFuture.successful(Left(Right(resp)))
        }
      }.recover {
        case e: Throwable => Left(Left(e))
      })
    }
  }

}

sealed abstract class GetCommitDiffResponse extends Product with Serializable {
  /**
   * The handlers for NotFound and InternalServerError are by-name, so only the one matching the
   * case is evaluated.
   */
  def fold[A](handleOK: CommitDiff => A, handleNotFound: => A, handleInternalServerError: => A): A =
    this match {
      case GetCommitDiffResponse.OK(x)                  => handleOK(x)
      case GetCommitDiffResponse.NotFound               => handleNotFound
      case GetCommitDiffResponse.InternalServerError    => handleInternalServerError
    }

}

object GetCommitDiffResponse {
  case class OK(value: CommitDiff) extends GetCommitDiffResponse
  case object NotFound extends GetCommitDiffResponse
  case object InternalServerError extends GetCommitDiffResponse
}

/*
 * Sends a POST carrying a marshalled import body to a project's pattern-import endpoint, using an
 * injected function that turns a request into a future response, and maps the reply to a typed
 * result. The body is first marshalled into a request entity and then sent. A 200 reply becomes OK
 * with its body thrown away, and a 500 reply is decoded into an error value. Errors sit on the
 * left of the EitherT: Left(Left(throwable)) for marshalling, transport or decoding failures, and
 * Left(Right(response)) for any other status. Callers branch on the right side with fold.
 */
package com.draletra.worker.swaggerApi.specification.projectPatterns

import akka.http.scaladsl.model._
import akka.http.scaladsl.util.FastFuture
import cats.data.EitherT
import cats.implicits._

import scala.concurrent.{ExecutionContext, Future}
import akka.stream.Materializer
import akka.http.scaladsl.marshalling.{Marshal, ToEntityMarshaller}
import akka.http.scaladsl.unmarshalling.Unmarshal
import com.draletra.worker.swaggerApi.specification.definitions.ImportPatternsBody

object ProjectPatternsClient {
    /**
     * The implicit function does all network I/O, and host is joined to paths by plain
     * concatenation, so it should not end with a slash.
     */
    def apply(host: String = "http://api.example")(implicit httpClient: HttpRequest => Future[HttpResponse], ec: ExecutionContext, mat: Materializer): ProjectPatternsClient = new ProjectPatternsClient(host = host)(httpClient = httpClient, ec = ec, mat = mat)

    /**
     * Builds the same client as apply but takes the request function as an explicit argument.
     */
    def httpClient(httpClient: HttpRequest => Future[HttpResponse], host: String = "http://api.example")(implicit ec: ExecutionContext, mat: Materializer): ProjectPatternsClient = new ProjectPatternsClient(host = host)(httpClient = httpClient, ec = ec, mat = mat)
}

class ProjectPatternsClient(host: String = "http://api.example")(implicit httpClient: HttpRequest => Future[HttpResponse], ec: ExecutionContext, mat: Materializer) {
    import io.circe.Decoder
    import akka.http.scaladsl.unmarshalling.Unmarshaller
    import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
    import com.draletra.worker.swaggerApi.specification.Implicits._
    val basePath = "/api/v1"

    /**
     * A marshalling failure is recovered into Left(Left(e)), so the flatMap in importPatterns
     * stops before any request is sent.
     */
    private[this] def makeRequest[T: ToEntityMarshaller](method: HttpMethod, uri: Uri, headers: scala.collection.immutable.Seq[HttpHeader], entity: T, protocol: HttpProtocol): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] =
        EitherT(Marshal(entity).to[RequestEntity].map[Either[Either[Throwable, HttpResponse], HttpRequest]] {
            entity => Right(HttpRequest(method = method, uri = uri, headers = headers, entity = entity, protocol = protocol))
        }.recover({ case e => Left(Left(e)) }))

    val importPatternsInternalServerErrorDecoder: Unmarshaller[HttpEntity, com.draletra.worker.swaggerApi.specification.definitions.InternalServerError] =
        // A circe decode failure becomes a failed future, which the recover in importPatterns
        // turns into Left(Left(e)).
        structuredJsonEntityUnmarshaller.flatMap(_ => _ => json => Decoder[com.draletra.worker.swaggerApi.specification.definitions.InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))

    def importPatterns(projectId: Long, body: ImportPatternsBody, headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], ImportPatternsResponse] = {
        // The list of optional headers is empty, so allHeaders holds just the caller's headers.
        val allHeaders = headers ++ List[Option[HttpHeader]]().flatten

        // The path is host + "/api/v1/project/" + the formatted projectId + "/patterns/import".
        makeRequest(HttpMethods.POST, host + basePath + "/project/" + Formatter.addPath(projectId) + "/patterns/import", allHeaders, body, HttpProtocols.`HTTP/1.1`).flatMap(request => EitherT(httpClient(request).flatMap(response => response.status match {
            case StatusCodes.OK =>
                // The body is discarded so the response stream is drained and the connection is
                // freed.
                response.discardEntityBytes().future.map(_ => Right(ImportPatternsResponse.OK))

            case StatusCodes.InternalServerError =>
                Unmarshal(response.entity).to[com.draletra.worker.swaggerApi.specification.definitions.InternalServerError](importPatternsInternalServerErrorDecoder, implicitly, implicitly).map(x => Right(ImportPatternsResponse.InternalServerError(x)))

            case _ =>
                // The response comes back with its entity unread, so the caller must consume or
                // discard it.
                FastFuture.successful(Left(Right(response)))
        }).recover({ case e: Throwable => Left(Left(e)) })))
    }

}

sealed abstract class ImportPatternsResponse {
    /**
     * For example, fold("done", e => e.toString) gives "done" for OK.
     */
    def fold[A](
        handleOK: => A,
        handleInternalServerError: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError => A): A = this match {
            case ImportPatternsResponse.OK =>
                handleOK
            case ImportPatternsResponse.InternalServerError(value) =>
                handleInternalServerError(value)
        }
}

object ImportPatternsResponse {
    case object OK extends ImportPatternsResponse
    case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends ImportPatternsResponse
}

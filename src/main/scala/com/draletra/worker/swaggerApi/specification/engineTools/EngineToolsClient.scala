/*
 * Calls three read-only GET endpoints of a tools API through an injected HttpRequest =>
 * Future[HttpResponse] function and turns each reply into a typed result. Each endpoint method
 * first uses makeRequest to marshal an empty entity into an HttpRequest. It then sends the
 * request, picks a decoder by status code, and wraps the decoded body in a case of that endpoint's
 * sealed response type, whose fold lets callers handle each listed status. All failures share one
 * error channel: Left(Left(throwable)) for marshalling, transport or decoding errors, and
 * Left(Right(response)) for a status the endpoint does not list.
 */
package com.draletra.worker.swaggerApi.specification.engineTools

import akka.http.scaladsl.marshalling._
import akka.http.scaladsl.model._
import akka.http.scaladsl.unmarshalling._
import akka.http.scaladsl.util.FastFuture
import akka.http.scaladsl.util.FastFuture._
import akka.stream.Materializer
import cats.data.EitherT
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
import com.draletra.worker.swaggerApi.specification.Implicits._
import com.draletra.worker.swaggerApi.specification.definitions._
import cats.implicits._
import scala.concurrent.{ExecutionContext, Future}

class EngineToolsClient(host: String = "http://api-host.example")(
    implicit httpClient: HttpRequest => Future[HttpResponse],
    ec: ExecutionContext,
    mat: Materializer) {
  val basePath = "/api/v1"

  // Marshals the entity and builds the request; marshalling failures end up as Left(Left(error))
  private def makeRequest[T: ToEntityMarshaller](
      method: HttpMethod,
      uri: Uri,
      headers: scala.collection.immutable.Seq[HttpHeader],
      entity: T,
      protocol: HttpProtocol): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] = {
    // Marshalling runs asynchronously, and recover turns any failure there into a Left before a
    // request exists. In that case the EitherT flatMap in each endpoint short-circuits, so
    // httpClient is never called.
    EitherT {
      Marshal(entity)
        .to[RequestEntity]
        .map[Either[Either[Throwable, HttpResponse], HttpRequest]] { entity =>
          Right(HttpRequest(method = method, uri = uri, headers = headers, entity = entity, protocol = protocol))
        }
        .recover { case t => Left(Left(t)) }
    }
  }

  // Each decoder parses the entity as JSON and then decodes it with the type's circe decoder
  val listToolsOKDecoder = {
    // The flatMap ignores the ExecutionContext and Materializer it is handed and folds the circe
    // result. A decoding failure becomes a failed Future, which the endpoint method's recover then
    // reports as Left(Left(error)) instead of a typed error case.
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[ToolListResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  /**
   * The 400 decoders for listTools and listPatterns are separate instances that decode the same
   * BadRequest type.
   */
  val listToolsBadRequestDecoder = {
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[BadRequest].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val listToolsInternalServerErrorDecoder = {
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val getToolByIdOKDecoder = {
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[Tool].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val getToolByIdNotFoundDecoder = {
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val getToolByIdInternalServerErrorDecoder = {
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  /**
   * These patterns decoders give firstOf four alternatives instead of three, but every alternative
   * is the same structured JSON unmarshaller, so only the decoded type differs between these vals.
   */
  val listPatternsOKDecoder = {
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[PatternListResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val listPatternsBadRequestDecoder = {
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[BadRequest].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val listPatternsNotFoundDecoder = {
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  val listPatternsInternalServerErrorDecoder = {
    Unmarshaller
      .firstOf(structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller, structuredJsonEntityUnmarshaller)
      .flatMap(_ => _ => json => io.circe.Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful))
  }

  /**
   * Lists tools page by page: cursor and limit go into the query string through Formatter.addArg,
   * and limit defaults to 100. Only 200, 400 and 500 map to ListToolsResponse cases, so a 404 here
   * returns as Left(Right(response)).
   */
  def listTools(
      cursor: Option[String] = None,
      limit: Option[Int] = Option(100),
      headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], ListToolsResponse] = {
    // Flattening an empty Seq of optional headers adds nothing, so the request carries exactly the
    // caller's headers.
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten

    makeRequest(
      method = HttpMethods.GET,
      uri = s"$host$basePath/tools" + "?" + Formatter.addArg("cursor", cursor) + Formatter.addArg("limit", limit),
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT {
        httpClient(req)
          .flatMap(resp => {
            // Each listed status is decoded with its own val, passed explicitly, so no other
            // implicit unmarshaller in scope can be picked up instead.
            resp.status match {
              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[ToolListResponse](listToolsOKDecoder, implicitly, implicitly)
                  .map(x => Right(ListToolsResponse.OK(x)))
              case StatusCodes.BadRequest =>
                Unmarshal(resp.entity)
                  .to[BadRequest](listToolsBadRequestDecoder, implicitly, implicitly)
                  .map(x => Right(ListToolsResponse.BadRequest(x)))
              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](listToolsInternalServerErrorDecoder, implicitly, implicitly)
                  .map(x => Right(ListToolsResponse.InternalServerError(x)))
              // Any other status, including other 2xx codes, is returned without reading its
              // entity as Left(Right(resp)), so the caller can inspect the raw response.
              case _ => FastFuture.successful(Left(Right(resp)))
            }
          })
          .recover {
            case t: Throwable =>
              Left(Left(t))
          }
      })
  }
  /**
   * Fetches one tool, with toolId placed as a path segment through Formatter.addPath. Unlike
   * listTools it has a NotFound case and no BadRequest case, so a 400 here lands in
   * Left(Right(response)).
   */
  def getToolById(
      toolId: String,
      headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], GetToolByIdResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten

    makeRequest(
      method = HttpMethods.GET,
      uri = s"$host$basePath/tools/${Formatter.addPath(toolId)}",
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT {
        httpClient(req)
          .flatMap(resp => {
            resp.status match {
              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[Tool](getToolByIdOKDecoder, implicitly, implicitly)
                  .map(x => Right(GetToolByIdResponse.OK(x)))
              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](getToolByIdNotFoundDecoder, implicitly, implicitly)
                  .map(x => Right(GetToolByIdResponse.NotFound(x)))
              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](getToolByIdInternalServerErrorDecoder, implicitly, implicitly)
                  .map(x => Right(GetToolByIdResponse.InternalServerError(x)))
              case _ => FastFuture.successful(Left(Right(resp)))
            }
          })
          .recover {
            case t: Throwable =>
              Left(Left(t))
          }
      })
  }
  /**
   * Lists a tool's patterns with the same cursor and limit paging as listTools. It is the only
   * endpoint here that maps all four of 200, 400, 404 and 500 to typed cases.
   */
  def listPatterns(
      toolId: String,
      cursor: Option[String] = None,
      limit: Option[Int] = Option(100),
      headers: List[HttpHeader] = Nil): EitherT[Future, Either[Throwable, HttpResponse], ListPatternsResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten

    makeRequest(
      method = HttpMethods.GET,
      uri = s"$host$basePath/tools/${Formatter.addPath(toolId)}/patterns" + "?" + Formatter.addArg("cursor", cursor) + Formatter
        .addArg("limit", limit),
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT {
        httpClient(req)
          .flatMap(resp => {
            resp.status match {
              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[PatternListResponse](listPatternsOKDecoder, implicitly, implicitly)
                  .map(x => Right(ListPatternsResponse.OK(x)))
              case StatusCodes.BadRequest =>
                Unmarshal(resp.entity)
                  .to[BadRequest](listPatternsBadRequestDecoder, implicitly, implicitly)
                  .map(x => Right(ListPatternsResponse.BadRequest(x)))
              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](listPatternsNotFoundDecoder, implicitly, implicitly)
                  .map(x => Right(ListPatternsResponse.NotFound(x)))
              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](listPatternsInternalServerErrorDecoder, implicitly, implicitly)
                  .map(x => Right(ListPatternsResponse.InternalServerError(x)))
              case _ => FastFuture.successful(Left(Right(resp)))
            }
          })
          .recover {
            case t: Throwable =>
              Left(Left(t))
          }
      })
  }
}

/**
 * The two constructors differ only in how the request function is supplied: apply takes it
 * implicitly, while httpClient takes it as an explicit first argument and keeps host optional
 * after it.
 */
object EngineToolsClient {
  def apply(host: String = "http://api-host.example")(implicit httpClient: HttpRequest => Future[HttpResponse],
                                                       ec: ExecutionContext,
                                                       mat: Materializer): EngineToolsClient =
    new EngineToolsClient(host)(httpClient, ec, mat)

  def httpClient(httpClient: HttpRequest => Future[HttpResponse], host: String = "http://api-host.example")(
      implicit ec: ExecutionContext,
      mat: Materializer): EngineToolsClient = new EngineToolsClient(host)(httpClient, ec, mat)
}

/**
 * Sealed, so the match in fold is checked against exactly the three cases in the companion, and
 * each case is handed to the handler for its status.
 */
sealed abstract class ListToolsResponse {
  def fold[A](handleOK: ToolListResponse => A,
              handleBadRequest: BadRequest => A,
              handleInternalServerError: InternalServerError => A): A = {
    this match {
      case ListToolsResponse.OK(value)                  => handleOK(value)
      case ListToolsResponse.BadRequest(value)          => handleBadRequest(value)
      case ListToolsResponse.InternalServerError(value) => handleInternalServerError(value)
    }
  }
}

object ListToolsResponse {
  case class OK(value: ToolListResponse) extends ListToolsResponse
  case class BadRequest(value: com.draletra.worker.swaggerApi.specification.definitions.BadRequest) extends ListToolsResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends ListToolsResponse
}

/**
 * Same shape as ListToolsResponse, but the middle handler receives the 404 body, because this
 * endpoint lists NotFound instead of BadRequest.
 */
sealed abstract class GetToolByIdResponse {
  def fold[A](handleOK: Tool => A,
              handleNotFound: NotFound => A,
              handleInternalServerError: InternalServerError => A): A = {
    this match {
      case GetToolByIdResponse.OK(value)                  => handleOK(value)
      case GetToolByIdResponse.NotFound(value)            => handleNotFound(value)
      case GetToolByIdResponse.InternalServerError(value) => handleInternalServerError(value)
    }
  }
}

object GetToolByIdResponse {
  case class OK(value: Tool) extends GetToolByIdResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends GetToolByIdResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends GetToolByIdResponse
}

/**
 * The handler order follows the case order, 200, 400, 404 and 500, so positional calls to fold
 * must supply the four functions in that order.
 */
sealed abstract class ListPatternsResponse {
  def fold[A](handleOK: PatternListResponse => A,
              handleBadRequest: BadRequest => A,
              handleNotFound: NotFound => A,
              handleInternalServerError: InternalServerError => A): A = {
    this match {
      case ListPatternsResponse.OK(value)                  => handleOK(value)
      case ListPatternsResponse.BadRequest(value)          => handleBadRequest(value)
      case ListPatternsResponse.NotFound(value)            => handleNotFound(value)
      case ListPatternsResponse.InternalServerError(value) => handleInternalServerError(value)
    }
  }
}

/**
 * The error cases name the definitions types in full because the case classes share their simple
 * names and would otherwise refer to themselves.
 */
object ListPatternsResponse {
  case class OK(value: PatternListResponse) extends ListPatternsResponse
  case class BadRequest(value: com.draletra.worker.swaggerApi.specification.definitions.BadRequest) extends ListPatternsResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends ListPatternsResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends ListPatternsResponse
}

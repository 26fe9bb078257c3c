/*
 * Wraps the standards endpoints of an HTTP API in typed Akka HTTP calls that each return an
 * EitherT. Every public operation builds its URI from host, basePath and Formatter output, and
 * turns its body into an HttpRequest through makeRequest. It sends that request with the injected
 * httpClient function, then matches the status code to choose a per-status decoder val and wraps
 * the decoded value in the operation's sealed response type. Documented statuses end in Right, an
 * undocumented status ends in Left(Right(response)), and any failed step ends in
 * Left(Left(throwable)). The response types at the end offer fold, so callers can handle every
 * documented status in one expression.
 */
package com.draletra.worker.swaggerApi.specification.standards
import scala.concurrent.Future
import scala.concurrent.ExecutionContext
import io.circe.Decoder
import akka.http.scaladsl.util.FastFuture
import akka.http.scaladsl.model.HttpEntity
import akka.http.scaladsl.model.HttpHeader
import akka.http.scaladsl.model.HttpMethod
import akka.http.scaladsl.model.HttpMethods
import akka.http.scaladsl.model.HttpProtocol
import akka.http.scaladsl.model.HttpProtocols
import akka.http.scaladsl.model.HttpResponse
import akka.http.scaladsl.model.HttpRequest
import akka.http.scaladsl.model.RequestEntity
import akka.http.scaladsl.model.StatusCodes
import akka.http.scaladsl.model.Uri
import akka.http.scaladsl.marshalling.Marshal
import akka.http.scaladsl.marshalling.ToEntityMarshaller
import akka.http.scaladsl.unmarshalling.Unmarshal
import akka.http.scaladsl.unmarshalling.Unmarshaller
import cats.data.EitherT
import cats.implicits._
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits._
import com.draletra.worker.swaggerApi.specification.Implicits._
import com.draletra.worker.swaggerApi.specification.definitions._

/**
 * Factory methods that differ only in how the HTTP function is supplied: apply takes it
 * implicitly, and httpClient takes it explicitly as its first argument.
 */
object StandardsClient {

  /**
   * Takes the transport function, ExecutionContext and Materializer from implicit scope; host
   * defaults to the same value as the class constructor.
   */
  def apply(host: String = "http://engine.example")(
      implicit httpClient: HttpRequest => Future[HttpResponse],
      ec: ExecutionContext,
      mat: akka.stream.Materializer
  ): StandardsClient = new StandardsClient(host)(httpClient, ec, mat)

  /**
   * Use this when no implicit HttpRequest => Future[HttpResponse] is in scope. The given function
   * is passed positionally into the class's implicit list, so every call this client makes goes
   * through it.
   */
  def httpClient(httpClient: HttpRequest => Future[HttpResponse], host: String = "http://engine.example")(
      implicit ec: ExecutionContext,
      mat: akka.stream.Materializer
  ): StandardsClient = new StandardsClient(host)(httpClient, ec, mat)

}

/**
 * Holds no mutable state. Every call builds a fresh request, and the decoder vals below are
 * created once per instance and shared by all calls. The httpClient function is the only way
 * requests leave this class, so a function that returns a prepared HttpResponse can stand in for
 * the network.
 */
class StandardsClient(host: String = "http://engine.example")(
    implicit httpClient: HttpRequest => Future[HttpResponse],
    ec: ExecutionContext,
    mat: akka.stream.Materializer
) {

  val basePath = "/api/v1"

  /**
   * Turns any value that has a ToEntityMarshaller into an HttpRequest without sending it. A
   * marshalling failure becomes Left(Left(throwable)), which is the same channel used for
   * transport and decoding failures. Callers flatMap on the result, so a Left here means
   * httpClient is never called.
   */
  private[this] def makeRequest[T: ToEntityMarshaller](
      method: HttpMethod,
      uri: Uri,
      headers: scala.collection.immutable.Seq[HttpHeader],
      entity: T,
      protocol: HttpProtocol
  ): EitherT[Future, Either[Throwable, HttpResponse], HttpRequest] =
    EitherT {
      // For the GET calls and the empty-body POST, the entity is HttpEntity.Empty. It still goes
      // through the marshaller, so every operation follows one path.
      Marshal(entity)
        .to[RequestEntity]
        .map[Either[Either[Throwable, HttpResponse], HttpRequest]] { entity =>
          // The marshalled entity replaces the value passed in, and the headers are used as given.
          // In Akka HTTP the Content-Type lives on the entity, so it comes from the marshaller,
          // not from the header list.
          Right(HttpRequest(method = method, uri = uri, headers = headers, entity = entity, protocol = protocol))
        }
        .recover { case t => Left(Left(t)) }
    }

  /**
   * Unmarshaller for a 200 body from createStandard. Unmarshaller.firstOf tries the listed
   * unmarshallers in order and uses the first that accepts the entity. flatMap then ignores the
   * ExecutionContext and Materializer it is given and runs circe's Decoder on the parsed JSON.
   */
  val createStandardOKDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        // decodeJson yields Either[DecodingFailure, StandardResponse], and fold turns Left into a
        // failed Future and Right into a completed one. A body that parses as JSON but does not
        // match the type therefore fails the call and becomes Left(Left(failure)) through the
        // recover in createStandard.
        Decoder[StandardResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
   * Same pipeline as the 200 decoder, applied to the 400 body. It targets the BadRequest
   * definition, not the response case class of that name.
   */
  val createStandardBadRequestDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[BadRequest].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
   * Decoder for the 500 body from createStandard. If a 500 body can't be decoded, the Future fails
   * and the caller gets Left(Left(...)) instead of the InternalServerError case.
   */
  val createStandardInternalServerErrorDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
    * Creates a new standard in the organization
    *
    * Code: 200, DataType: StandardResponse
    * Code: 400, DataType: BadRequest
    * Code: 500, DataType: InternalServerError
    */
  def createStandard(
      organizationId: Long,
      body: CreateStandardBody,
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], CreateStandardResponse] = {
    // Appends an empty sequence of optional headers, so allHeaders holds exactly the caller's list
    // in its original order. With the default Nil the request carries no headers from this code.
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // Example: organizationId 42 posts to host + /api/v1/organizations/ + Formatter.addPath(42) +
    // /standards, with the CreateStandardBody marshalled as the entity.
    makeRequest(
      method = HttpMethods.POST,
      uri = host + basePath + s"/organizations/${Formatter.addPath(organizationId)}/standards",
      headers = allHeaders,
      entity = body,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT(
        httpClient(req)
          .flatMap(resp =>
            resp.status match {

              // Each documented status reads the entity completely through its own decoder.
              // StatusCodes values are compared by equality and each one appears once, so the
              // order of these cases does not change which one is taken.
              case StatusCodes.OK =>
                // Unmarshal.to gets its decoder explicitly, and implicitly fills in the
                // ExecutionContext and Materializer. No other implicit unmarshaller in scope can
                // be chosen here.
                Unmarshal(resp.entity)
                  .to[StandardResponse](createStandardOKDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], CreateStandardResponse]](x =>
                    Right(CreateStandardResponse.OK(x)))

              case StatusCodes.BadRequest =>
                Unmarshal(resp.entity)
                  .to[BadRequest](createStandardBadRequestDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], CreateStandardResponse]](x =>
                    Right(CreateStandardResponse.BadRequest(x)))

              // A 500 is treated as a documented outcome and returned on the Right side. Callers
              // have to check for InternalServerError in the success value, not only on the Left.
              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](createStandardInternalServerErrorDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], CreateStandardResponse]](x =>
                    Right(CreateStandardResponse.InternalServerError(x)))

              // Any other status, such as 401 or 503, is returned untouched as Left(Right(resp)).
              // Its entity is not read here, so the caller owns consuming or discarding it.
              case _ => FastFuture.successful(Left(Right(resp)))
          })
          .recover {
            // Catches failures from httpClient and from every unmarshal above, decoding failures
            // included. Those failures come out as Left(Left(e)) instead of a failed Future.
            case e: Throwable =>
              Left(Left(e))
          }))
  }

  /**
   * firstOf here receives two alternatives; after that, the pipeline is the same as
   * createStandardOKDecoder.
   */
  val listStandardsOKDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[StandardListResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
   * listStandards decodes only 200 and 500. A 404 or 400 from the server takes the
   * Left(Right(resp)) branch.
   */
  val listStandardsInternalServerErrorDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
    * Returns a list of all standards on the organization
    *
    * Code: 200, DataType: StandardListResponse
    * Code: 500, DataType: InternalServerError
    */
  def listStandards(
      organizationId: Long,
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], ListStandardsResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // GET with no query string. The path is the same as createStandard's, so the server tells the
    // two calls apart only by method.
    makeRequest(
      method = HttpMethods.GET,
      uri = host + basePath + s"/organizations/${Formatter.addPath(organizationId)}/standards",
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT(
        httpClient(req)
          .flatMap(resp =>
            resp.status match {

              // The OK payload is a StandardListResponse wrapped as ListStandardsResponse.OK. This
              // call sends no cursor or limit.
              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[StandardListResponse](listStandardsOKDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardsResponse]](x =>
                    Right(ListStandardsResponse.OK(x)))

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](listStandardsInternalServerErrorDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardsResponse]](x =>
                    Right(ListStandardsResponse.InternalServerError(x)))

              case _ => FastFuture.successful(Left(Right(resp)))
          })
          .recover {
            case e: Throwable =>
              Left(Left(e))
          }))
  }

  /**
   * getStandard decodes its 200 body to StandardResponse, the same type createStandard returns. It
   * wraps it in GetStandardResponse.OK, so the two results remain distinct types.
   */
  val getStandardOKDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[StandardResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
   * 404 bodies decode to the NotFound definition. A 404 body that the decoder rejects is reported
   * as Left(Left(...)), not as GetStandardResponse.NotFound.
   */
  val getStandardNotFoundDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val getStandardInternalServerErrorDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
    * Returns the standard
    *
    * Code: 200, DataType: StandardResponse
    * Code: 404, DataType: NotFound
    * Code: 500, DataType: InternalServerError
    */
  def getStandard(
      organizationId: Long,
      standardId: Long,
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], GetStandardResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // Each id goes through Formatter.addPath on its own. For organizationId 5 and standardId 9,
    // the path after host and basePath is /organizations/ + addPath(5) + /standards/ + addPath(9).
    makeRequest(
      method = HttpMethods.GET,
      uri = host + basePath + s"/organizations/${Formatter.addPath(organizationId)}/standards/${Formatter
        .addPath(standardId)}",
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT(
        httpClient(req)
          .flatMap(resp =>
            resp.status match {

              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[StandardResponse](getStandardOKDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], GetStandardResponse]](x =>
                    Right(GetStandardResponse.OK(x)))

              // StatusCodes.NotFound in the pattern is the status. The value built below is the
              // response case class that wraps the decoded NotFound definition.
              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](getStandardNotFoundDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], GetStandardResponse]](x =>
                    Right(GetStandardResponse.NotFound(x)))

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](getStandardInternalServerErrorDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], GetStandardResponse]](x =>
                    Right(GetStandardResponse.InternalServerError(x)))

              case _ => FastFuture.successful(Left(Right(resp)))
          })
          .recover {
            case e: Throwable =>
              Left(Left(e))
          }))
  }

  /**
   * promoteDraftToStandard has no 200 decoder because its success status, 204, has no body to
   * decode.
   */
  val promoteDraftToStandardNotFoundDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
   * Decodes 409 bodies to Conflict, which only the promote and tool-configuration calls use.
   */
  val promoteDraftToStandardConflictDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[Conflict].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val promoteDraftToStandardInternalServerErrorDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
    * Promotes a draft standard
    *
    * Code: 204
    * Code: 404, DataType: NotFound
    * Code: 409, DataType: Conflict
    * Code: 500, DataType: InternalServerError
    */
  def promoteDraftToStandard(
      standardId: Long,
      organizationId: Long,
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], PromoteDraftToStandardResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // The parameters take standardId before organizationId, the reverse of getStandard. Both are
    // Long, so swapping them positionally still compiles and builds the wrong path; named
    // arguments avoid this.
    makeRequest(
      method = HttpMethods.POST,
      uri = host + basePath + s"/organizations/${Formatter.addPath(organizationId)}/standards/${Formatter
        .addPath(standardId)}/promote",
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT(
        httpClient(req)
          .flatMap(resp =>
            resp.status match {

              // The 204 entity is drained with discardEntityBytes, because Akka HTTP keeps a
              // connection busy until its entity is consumed. The result becomes NoContent only
              // after the drain's Future completes.
              case StatusCodes.NoContent =>
                resp
                  .discardEntityBytes()
                  .future
                  .map[Either[Either[Throwable, HttpResponse], PromoteDraftToStandardResponse]](_ =>
                    Right(PromoteDraftToStandardResponse.NoContent))

              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](promoteDraftToStandardNotFoundDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], PromoteDraftToStandardResponse]](x =>
                    Right(PromoteDraftToStandardResponse.NotFound(x)))

              // 409 is decoded and returned as Right, so a conflict is an expected result and not
              // a Left-side error.
              case StatusCodes.Conflict =>
                Unmarshal(resp.entity)
                  .to[Conflict](promoteDraftToStandardConflictDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], PromoteDraftToStandardResponse]](x =>
                    Right(PromoteDraftToStandardResponse.Conflict(x)))

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](promoteDraftToStandardInternalServerErrorDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], PromoteDraftToStandardResponse]](x =>
                    Right(PromoteDraftToStandardResponse.InternalServerError(x)))

              case _ => FastFuture.successful(Left(Right(resp)))
          })
          .recover {
            case e: Throwable =>
              Left(Left(e))
          }))
  }

  /**
   * The repository-listing decoders pass four alternatives to firstOf. Each decoder still yields
   * one typed value or a failed Future.
   */
  val listStandardRepositoriesOKDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[StandardRepositoryListResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
   * Unlike listStandards, this call documents a 400 and decodes it to BadRequest.
   */
  val listStandardRepositoriesBadRequestDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[BadRequest].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val listStandardRepositoriesNotFoundDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val listStandardRepositoriesInternalServerErrorDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
    * Returns the repositories of the standard
    *
    * Code: 200, DataType: StandardRepositoryListResponse
    * Code: 400, DataType: BadRequest
    * Code: 404, DataType: NotFound
    * Code: 500, DataType: InternalServerError
    */
  def listStandardRepositories(
      standardId: Long,
      organizationId: Long,
      cursor: Option[String] = None,
      limit: Option[Int] = Option(100),
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], ListStandardRepositoriesResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // The literal ? is always appended, and each addArg result follows it. The query text
    // therefore depends only on what Formatter.addArg returns for each pair. With the defaults,
    // the calls are addArg("cursor", None) and then addArg("limit", Some(100)).
    makeRequest(
      method = HttpMethods.GET,
      uri = host + basePath + s"/organizations/${Formatter.addPath(organizationId)}/standards/${Formatter
        .addPath(standardId)}/repositories?${Formatter.addArg("cursor", cursor)}${Formatter
        .addArg("limit", limit)}",
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT(
        httpClient(req)
          .flatMap(resp =>
            resp.status match {

              // One call fetches one response; nothing here loops over cursor values, so paging is
              // left to the caller.
              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[StandardRepositoryListResponse](listStandardRepositoriesOKDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardRepositoriesResponse]](x =>
                    Right(ListStandardRepositoriesResponse.OK(x)))

              case StatusCodes.BadRequest =>
                Unmarshal(resp.entity)
                  .to[BadRequest](listStandardRepositoriesBadRequestDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardRepositoriesResponse]](x =>
                    Right(ListStandardRepositoriesResponse.BadRequest(x)))

              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](listStandardRepositoriesNotFoundDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardRepositoriesResponse]](x =>
                    Right(ListStandardRepositoriesResponse.NotFound(x)))

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](listStandardRepositoriesInternalServerErrorDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardRepositoriesResponse]](x =>
                    Right(ListStandardRepositoriesResponse.InternalServerError(x)))

              case _ => FastFuture.successful(Left(Right(resp)))
          })
          .recover {
            case e: Throwable =>
              Left(Left(e))
          }))
  }

  /**
   * setOrganizationDefault documents no body for 200, so only 404 and 500 have decoders.
   */
  val setOrganizationDefaultNotFoundDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val setOrganizationDefaultInternalServerErrorDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
    * Sets the default standard
    *
    * Code: 200
    * Code: 404, DataType: NotFound
    * Code: 500, DataType: InternalServerError
    */
  def setOrganizationDefault(
      organizationId: Long,
      standardId: Long,
      body: SetDefaultStandardBody,
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], SetOrganizationDefaultResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // POSTs the SetDefaultStandardBody to /setDefault under the standard. If marshalling the body
    // fails, the request is never sent.
    makeRequest(
      method = HttpMethods.POST,
      uri = host + basePath + s"/organizations/${Formatter.addPath(organizationId)}/standards/${Formatter
        .addPath(standardId)}/setDefault",
      headers = allHeaders,
      entity = body,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT(
        httpClient(req)
          .flatMap(resp =>
            resp.status match {

              // Unlike the other 200 cases, this one drains and discards the body and returns the
              // OK case object. Any content the server sends with the 200 is dropped.
              case StatusCodes.OK =>
                resp
                  .discardEntityBytes()
                  .future
                  .map[Either[Either[Throwable, HttpResponse], SetOrganizationDefaultResponse]](_ =>
                    Right(SetOrganizationDefaultResponse.OK))

              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](setOrganizationDefaultNotFoundDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], SetOrganizationDefaultResponse]](x =>
                    Right(SetOrganizationDefaultResponse.NotFound(x)))

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](setOrganizationDefaultInternalServerErrorDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], SetOrganizationDefaultResponse]](x =>
                    Right(SetOrganizationDefaultResponse.InternalServerError(x)))

              case _ => FastFuture.successful(Left(Right(resp)))
          })
          .recover {
            case e: Throwable =>
              Left(Left(e))
          }))
  }

  /**
   * Decoders for tool listing; the 200 body decodes to StandardToolListResponse.
   */
  val listStandardToolsOKDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[StandardToolListResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val listStandardToolsNotFoundDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val listStandardToolsInternalServerErrorDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
    * Returns the tools of the standard
    *
    * Code: 200, DataType: StandardToolListResponse
    * Code: 404, DataType: NotFound
    * Code: 500, DataType: InternalServerError
    */
  def listStandardTools(
      standardId: Long,
      organizationId: Long,
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], ListStandardToolsResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // The path ends in /tools under the standard. The parameters keep the same
    // standardId-then-organizationId order as promoteDraftToStandard.
    makeRequest(
      method = HttpMethods.GET,
      uri = host + basePath + s"/organizations/${Formatter.addPath(organizationId)}/standards/${Formatter
        .addPath(standardId)}/tools",
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT(
        httpClient(req)
          .flatMap(resp =>
            resp.status match {

              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[StandardToolListResponse](listStandardToolsOKDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardToolsResponse]](x =>
                    Right(ListStandardToolsResponse.OK(x)))

              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](listStandardToolsNotFoundDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardToolsResponse]](x =>
                    Right(ListStandardToolsResponse.NotFound(x)))

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](listStandardToolsInternalServerErrorDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardToolsResponse]](x =>
                    Right(ListStandardToolsResponse.InternalServerError(x)))

              case _ => FastFuture.successful(Left(Right(resp)))
          })
          .recover {
            case e: Throwable =>
              Left(Left(e))
          }))
  }

  /**
   * updateStandardToolConfiguration decodes four error bodies and no success body, because 204 is
   * its only success status.
   */
  val updateStandardToolConfigurationBadRequestDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[BadRequest].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val updateStandardToolConfigurationNotFoundDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val updateStandardToolConfigurationConflictDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[Conflict].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val updateStandardToolConfigurationInternalServerErrorDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
    * Updates the standard tool configuration
    *
    * Code: 204
    * Code: 400, DataType: BadRequest
    * Code: 404, DataType: NotFound
    * Code: 409, DataType: Conflict
    * Code: 500, DataType: InternalServerError
    */
  def updateStandardToolConfiguration(
      toolId: String,
      standardId: Long,
      organizationId: Long,
      body: ToolConfiguration,
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], UpdateStandardToolConfigurationResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // Uses PATCH with the ToolConfiguration body. toolId is a String while the other ids are Long,
    // so Formatter.addPath has to accept both; the tool segment comes last in the path.
    makeRequest(
      method = HttpMethods.PATCH,
      uri = host + basePath + s"/organizations/${Formatter.addPath(organizationId)}/standards/${Formatter
        .addPath(standardId)}/tools/${Formatter.addPath(toolId)}",
      headers = allHeaders,
      entity = body,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT(
        httpClient(req)
          .flatMap(resp =>
            resp.status match {

              // Drains the 204 entity before returning the NoContent case object, in the same way
              // as promoteDraftToStandard.
              case StatusCodes.NoContent =>
                resp
                  .discardEntityBytes()
                  .future
                  .map[Either[Either[Throwable, HttpResponse], UpdateStandardToolConfigurationResponse]](_ =>
                    Right(UpdateStandardToolConfigurationResponse.NoContent))

              // 400 comes back on the Right side as
              // UpdateStandardToolConfigurationResponse.BadRequest, so callers handle it through
              // fold, not as a Left.
              case StatusCodes.BadRequest =>
                Unmarshal(resp.entity)
                  .to[BadRequest](updateStandardToolConfigurationBadRequestDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], UpdateStandardToolConfigurationResponse]](x =>
                    Right(UpdateStandardToolConfigurationResponse.BadRequest(x)))

              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](updateStandardToolConfigurationNotFoundDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], UpdateStandardToolConfigurationResponse]](x =>
                    Right(UpdateStandardToolConfigurationResponse.NotFound(x)))

              case StatusCodes.Conflict =>
                Unmarshal(resp.entity)
                  .to[Conflict](updateStandardToolConfigurationConflictDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], UpdateStandardToolConfigurationResponse]](x =>
                    Right(UpdateStandardToolConfigurationResponse.Conflict(x)))

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](updateStandardToolConfigurationInternalServerErrorDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], UpdateStandardToolConfigurationResponse]](x =>
                    Right(UpdateStandardToolConfigurationResponse.InternalServerError(x)))

              case _ => FastFuture.successful(Left(Right(resp)))
          })
          .recover {
            case e: Throwable =>
              Left(Left(e))
          }))
  }

  /**
   * Decoders for pattern listing; the 200 body decodes to ConfiguredPatternListResponse.
   */
  val listStandardPatternsOKDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[ConfiguredPatternListResponse].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val listStandardPatternsBadRequestDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[BadRequest].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val listStandardPatternsNotFoundDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[NotFound].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  val listStandardPatternsInternalServerErrorDecoder = {
    Unmarshaller.firstOf(
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller,
      structuredJsonEntityUnmarshaller
    ).flatMap(_ =>
      _ => { json =>
        Decoder[InternalServerError].decodeJson(json).fold(FastFuture.failed, FastFuture.successful)
    })
  }

  /**
    * Returns the patterns of a tool in the standard
    *
    * Code: 200, DataType: ConfiguredPatternListResponse
    * Code: 400, DataType: BadRequest
    * Code: 404, DataType: NotFound
    * Code: 500, DataType: InternalServerError
    */
  def listStandardPatterns(
      toolId: String,
      standardId: Long,
      organizationId: Long,
      language: Option[Iterable[String]] = None,
      category: Option[Iterable[String]] = None,
      severity: Option[Iterable[String]] = None,
      sort: Option[String] = None,
      direction: Option[String] = None,
      cursor: Option[String] = None,
      limit: Option[Int] = Option(100),
      headers: List[HttpHeader] = Nil
  ): EitherT[Future, Either[Throwable, HttpResponse], ListStandardPatternsResponse] = {
    val allHeaders = headers ++ scala.collection.immutable.Seq[Option[HttpHeader]]().flatten
    // The query is built by joining seven addArg results after ?, in the fixed order language,
    // category, severity, sort, direction, cursor, limit. The three filters are
    // Option[Iterable[String]], so how they are written out depends on addArg's handling of
    // iterables. When every optional argument keeps its default, only limit has a value,
    // Some(100).
    makeRequest(
      method = HttpMethods.GET,
      uri = host + basePath + s"/organizations/${Formatter.addPath(organizationId)}/standards/${Formatter
        .addPath(standardId)}/tools/${Formatter
        .addPath(toolId)}/patterns?${Formatter.addArg("language", language)}${Formatter.addArg("category", category)}${Formatter
        .addArg("severity", severity)}${Formatter.addArg("sort", sort)}${Formatter
        .addArg("direction", direction)}${Formatter.addArg("cursor", cursor)}${Formatter
        .addArg("limit", limit)}",
      headers = allHeaders,
      entity = HttpEntity.Empty,
      protocol = HttpProtocols.`HTTP/1.1`
    ).flatMap(req =>
      EitherT(
        httpClient(req)
          .flatMap(resp =>
            resp.status match {

              case StatusCodes.OK =>
                Unmarshal(resp.entity)
                  .to[ConfiguredPatternListResponse](listStandardPatternsOKDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardPatternsResponse]](x =>
                    Right(ListStandardPatternsResponse.OK(x)))

              case StatusCodes.BadRequest =>
                Unmarshal(resp.entity)
                  .to[BadRequest](listStandardPatternsBadRequestDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardPatternsResponse]](x =>
                    Right(ListStandardPatternsResponse.BadRequest(x)))

              case StatusCodes.NotFound =>
                Unmarshal(resp.entity)
                  .to[NotFound](listStandardPatternsNotFoundDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardPatternsResponse]](x =>
                    Right(ListStandardPatternsResponse.NotFound(x)))

              case StatusCodes.InternalServerError =>
                Unmarshal(resp.entity)
                  .to[InternalServerError](listStandardPatternsInternalServerErrorDecoder, implicitly, implicitly)
                  .map[Either[Either[Throwable, HttpResponse], ListStandardPatternsResponse]](x =>
                    Right(ListStandardPatternsResponse.InternalServerError(x)))

              case _ => FastFuture.successful(Left(Right(resp)))
          })
          .recover {
            case e: Throwable =>
              Left(Left(e))
          }))
  }

}

/**
 * Result of createStandard when the server returns a documented status. The class is sealed, so
 * matches and fold cover exactly OK, BadRequest and InternalServerError.
 */
sealed abstract class CreateStandardResponse extends Product with Serializable {
  /**
   * fold takes one handler per case, calls only the one that matches this value, and returns its
   * result. Adding a case to the companion needs a new handler here, or the match is no longer
   * exhaustive.
   */
  def fold[A](
      handleOK: StandardResponse => A,
      handleBadRequest: BadRequest => A,
      handleInternalServerError: InternalServerError => A
  ): A = this match {
    case CreateStandardResponse.OK(x)                  => handleOK(x)
    case CreateStandardResponse.BadRequest(x)          => handleBadRequest(x)
    case CreateStandardResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

object CreateStandardResponse {
  case class OK(value: StandardResponse) extends CreateStandardResponse
  /**
   * The field type is fully qualified because, inside this companion, the bare name BadRequest
   * refers to this case class itself.
   */
  case class BadRequest(value: com.draletra.worker.swaggerApi.specification.definitions.BadRequest) extends CreateStandardResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends CreateStandardResponse
}

/**
 * Two-case result for listStandards: either a decoded list or a decoded 500 body.
 */
sealed abstract class ListStandardsResponse extends Product with Serializable {
  def fold[A](
      handleOK: StandardListResponse => A,
      handleInternalServerError: InternalServerError => A
  ): A = this match {
    case ListStandardsResponse.OK(x)                  => handleOK(x)
    case ListStandardsResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

object ListStandardsResponse {
  case class OK(value: StandardListResponse) extends ListStandardsResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends ListStandardsResponse
}

/**
 * Result of getStandard. The fold parameters come in the order OK, NotFound, InternalServerError,
 * the same order as the status cases in getStandard.
 */
sealed abstract class GetStandardResponse extends Product with Serializable {
  def fold[A](
      handleOK: StandardResponse => A,
      handleNotFound: NotFound => A,
      handleInternalServerError: InternalServerError => A
  ): A = this match {
    case GetStandardResponse.OK(x)                  => handleOK(x)
    case GetStandardResponse.NotFound(x)            => handleNotFound(x)
    case GetStandardResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

object GetStandardResponse {
  case class OK(value: StandardResponse) extends GetStandardResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends GetStandardResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends GetStandardResponse
}

/**
 * Result of promoteDraftToStandard; its success case carries no data.
 */
sealed abstract class PromoteDraftToStandardResponse extends Product with Serializable {
  /**
   * handleNoContent is by-name, so its expression runs only when this value is NoContent and never
   * for the other three cases.
   */
  def fold[A](
      handleNoContent: => A,
      handleNotFound: NotFound => A,
      handleConflict: Conflict => A,
      handleInternalServerError: InternalServerError => A
  ): A = this match {
    case PromoteDraftToStandardResponse.NoContent              => handleNoContent
    case PromoteDraftToStandardResponse.NotFound(x)            => handleNotFound(x)
    case PromoteDraftToStandardResponse.Conflict(x)            => handleConflict(x)
    case PromoteDraftToStandardResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

object PromoteDraftToStandardResponse {
  /**
   * A case object, so every successful promotion yields this one shared instance.
   */
  case object NoContent extends PromoteDraftToStandardResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends PromoteDraftToStandardResponse
  case class Conflict(value: com.draletra.worker.swaggerApi.specification.definitions.Conflict) extends PromoteDraftToStandardResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends PromoteDraftToStandardResponse
}

/**
 * Result of listStandardRepositories, with four documented outcomes.
 */
sealed abstract class ListStandardRepositoriesResponse extends Product with Serializable {
  def fold[A](
      handleOK: StandardRepositoryListResponse => A,
      handleBadRequest: BadRequest => A,
      handleNotFound: NotFound => A,
      handleInternalServerError: InternalServerError => A
  ): A = this match {
    case ListStandardRepositoriesResponse.OK(x)                  => handleOK(x)
    case ListStandardRepositoriesResponse.BadRequest(x)          => handleBadRequest(x)
    case ListStandardRepositoriesResponse.NotFound(x)            => handleNotFound(x)
    case ListStandardRepositoriesResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

object ListStandardRepositoriesResponse {
  case class OK(value: StandardRepositoryListResponse) extends ListStandardRepositoriesResponse
  case class BadRequest(value: com.draletra.worker.swaggerApi.specification.definitions.BadRequest) extends ListStandardRepositoriesResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends ListStandardRepositoriesResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends ListStandardRepositoriesResponse
}

/**
 * Result of setOrganizationDefault; its success case holds no body because the client discards the
 * 200 entity.
 */
sealed abstract class SetOrganizationDefaultResponse extends Product with Serializable {
  /**
   * handleOK is by-name and runs only for the OK case, as with handleNoContent in
   * PromoteDraftToStandardResponse.fold.
   */
  def fold[A](
      handleOK: => A,
      handleNotFound: NotFound => A,
      handleInternalServerError: InternalServerError => A
  ): A = this match {
    case SetOrganizationDefaultResponse.OK                     => handleOK
    case SetOrganizationDefaultResponse.NotFound(x)            => handleNotFound(x)
    case SetOrganizationDefaultResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

object SetOrganizationDefaultResponse {
  case object OK extends SetOrganizationDefaultResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends SetOrganizationDefaultResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends SetOrganizationDefaultResponse
}

/**
 * Result of listStandardTools: a decoded tool list, a decoded 404 body or a decoded 500 body.
 */
sealed abstract class ListStandardToolsResponse extends Product with Serializable {
  def fold[A](
      handleOK: StandardToolListResponse => A,
      handleNotFound: NotFound => A,
      handleInternalServerError: InternalServerError => A
  ): A = this match {
    case ListStandardToolsResponse.OK(x)                  => handleOK(x)
    case ListStandardToolsResponse.NotFound(x)            => handleNotFound(x)
    case ListStandardToolsResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

object ListStandardToolsResponse {
  case class OK(value: StandardToolListResponse) extends ListStandardToolsResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends ListStandardToolsResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends ListStandardToolsResponse
}

/**
 * Result of updateStandardToolConfiguration. Its fold needs five handlers, the most of any
 * response type here, one for each documented status.
 */
sealed abstract class UpdateStandardToolConfigurationResponse extends Product with Serializable {
  /**
   * handleNoContent is by-name, so the success handler runs only for NoContent; each of the other
   * four gets its decoded body.
   */
  def fold[A](
      handleNoContent: => A,
      handleBadRequest: BadRequest => A,
      handleNotFound: NotFound => A,
      handleConflict: Conflict => A,
      handleInternalServerError: InternalServerError => A
  ): A = this match {
    case UpdateStandardToolConfigurationResponse.NoContent              => handleNoContent
    case UpdateStandardToolConfigurationResponse.BadRequest(x)          => handleBadRequest(x)
    case UpdateStandardToolConfigurationResponse.NotFound(x)            => handleNotFound(x)
    case UpdateStandardToolConfigurationResponse.Conflict(x)            => handleConflict(x)
    case UpdateStandardToolConfigurationResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

object UpdateStandardToolConfigurationResponse {
  case object NoContent extends UpdateStandardToolConfigurationResponse
  case class BadRequest(value: com.draletra.worker.swaggerApi.specification.definitions.BadRequest) extends UpdateStandardToolConfigurationResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends UpdateStandardToolConfigurationResponse
  case class Conflict(value: com.draletra.worker.swaggerApi.specification.definitions.Conflict) extends UpdateStandardToolConfigurationResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends UpdateStandardToolConfigurationResponse
}

/**
 * Result of listStandardPatterns. It has the same four outcomes as
 * ListStandardRepositoriesResponse, with ConfiguredPatternListResponse as the success payload.
 */
sealed abstract class ListStandardPatternsResponse extends Product with Serializable {
  def fold[A](
      handleOK: ConfiguredPatternListResponse => A,
      handleBadRequest: BadRequest => A,
      handleNotFound: NotFound => A,
      handleInternalServerError: InternalServerError => A
  ): A = this match {
    case ListStandardPatternsResponse.OK(x)                  => handleOK(x)
    case ListStandardPatternsResponse.BadRequest(x)          => handleBadRequest(x)
    case ListStandardPatternsResponse.NotFound(x)            => handleNotFound(x)
    case ListStandardPatternsResponse.InternalServerError(x) => handleInternalServerError(x)
  }
}

object ListStandardPatternsResponse {
  case class OK(value: ConfiguredPatternListResponse) extends ListStandardPatternsResponse
  case class BadRequest(value: com.draletra.worker.swaggerApi.specification.definitions.BadRequest) extends ListStandardPatternsResponse
  case class NotFound(value: com.draletra.worker.swaggerApi.specification.definitions.NotFound) extends ListStandardPatternsResponse
  case class InternalServerError(value: com.draletra.worker.swaggerApi.specification.definitions.InternalServerError) extends ListStandardPatternsResponse
}

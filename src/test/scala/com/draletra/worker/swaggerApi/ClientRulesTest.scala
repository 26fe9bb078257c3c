/*
 * Tests how the generated clients build requests and map responses, with no network. Each client
 * is built by httpClient from a function HttpRequest => Future[HttpResponse] that records the
 * request in sent and returns a canned response. Each test then inspects sent.head, the last
 * request made, or the value the client's EitherT yields. The companion's ActorSystem provides the
 * implicit materializer and dispatcher that the calls and the entity reads use, and it is
 * terminated once after all tests.
 */
package com.draletra.worker.swaggerApi

import java.time.{Instant, LocalDate}

import akka.actor.ActorSystem
import akka.http.scaladsl.model._
import akka.stream.ActorMaterializer
import cats.data.EitherT
import com.draletra.worker.swaggerApi.specification.definitions
import com.draletra.worker.swaggerApi.specification.definitions.{NotFound, ToolStatusUpdate}
import com.draletra.worker.swaggerApi.specification.engineTools.{EngineToolsClient, GetToolByIdResponse}
import com.draletra.worker.swaggerApi.specification.project.ProjectClient
import com.draletra.worker.swaggerApi.specification.standards.StandardsClient
import com.draletra.worker.swaggerApi.specification.stats.StatsClient
import io.circe.Json
import io.circe.parser.parse
import org.junit.Assert._
import org.junit.{AfterClass, Test}

import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext, Future}

object ClientRulesTest {
  implicit val system: ActorSystem = ActorSystem("ClientRulesTest")
  implicit val materializer: ActorMaterializer = ActorMaterializer()
  implicit val ec: ExecutionContext = system.dispatcher

  @AfterClass def shutdown(): Unit = Await.result(system.terminate(), 10.seconds)
}

/** The rules the clients build requests and map responses on, with a function in place of HTTP. */
class ClientRulesTest {
  import ClientRulesTest._

  /**
   * Nothing listens on port 1. answering replaces HTTP, so this host only gives the prefix of the
   * request URIs.
   */
  private val host = "http://127.0.0.1:1"
  /**
   * Holds the newest request first. JUnit builds a new instance for each test method, so the list
   * starts empty in every test.
   */
  private var sent: List[HttpRequest] = Nil

  /**
   * response is by-name, so each call builds its own Future, including a failed one, after the
   * request is recorded.
   */
  private def answering(response: => Future[HttpResponse]): HttpRequest => Future[HttpResponse] = { request =>
    sent = request :: sent
    response
  }
  private def jsonResponse(status: StatusCode, body: String) =
    Future.successful(HttpResponse(status, entity = HttpEntity(ContentTypes.`application/json`, body)))
  private val okEmpty = answering(jsonResponse(StatusCodes.OK, "{}"))
  /**
   * Waits for the EitherT's Future. Left(Left) is a transport or decoding failure, Left(Right) an
   * undeclared status, and Right the declared response case.
   */
  private def await[T](call: EitherT[Future, Either[Throwable, HttpResponse], T]) = Await.result(call.value, 10.seconds)

  @Test def pathSegmentsAreEncodedSoTheServerReadsTheExactValue(): Unit = {
    await(EngineToolsClient.httpClient(okEmpty, host).getToolById("a b/c?"))
    // URLEncoder turns the space into +, which Formatter rewrites to %20. Escaping / and ? keeps
    // the id a single path segment.
    assertEquals("/api/v1/tools/a%20b%2Fc%3F", sent.head.uri.path.toString)
    // Akka decodes the last segment back to the exact id, so the round trip loses nothing.
    assertEquals("a b/c?", sent.head.uri.path.reverse.head.toString)
  }

  @Test def queryArgumentsSkipNoneAndRepeatTheKeyOfAList(): Unit = {
    await(StandardsClient.httpClient(okEmpty, host)
      .listStandardPatterns("tool", 2, 1, language = Some(List("Scala", "C#")), sort = Some("title"), limit = Some(5)))
    // Arguments left at None add nothing, the list repeats its key once per item, # becomes %23,
    // and every pair ends with &, including the last.
    assertEquals(Some("language=Scala&language=C%23&sort=title&limit=5&"), sent.head.uri.rawQueryString)
    // getAll gives the values in reverse order, hence reverse, to compare with the order they were
    // sent in.
    assertEquals(List("Scala", "C#"), sent.head.uri.query().getAll("language").reverse)
  }

  @Test def anInstantArgumentIsItsIsoText(): Unit = {
    val from = Instant.parse("2020-01-02T03:04:05Z")
    await(StatsClient.httpClient(okEmpty, host).listBranchStats(1, 2, limit = None, from = Some(from)))
    // limit = None sends nothing, and the filter drops any empty key left by the trailing &, so
    // only from remains, as its ISO-8601 text.
    assertEquals(Map("from" -> "2020-01-02T03:04:05Z"), sent.head.uri.query().toMap.filterKeys(_.nonEmpty))
  }

  @Test def aBodyIsSentAsJson(): Unit = {
    // The canned 204 has an empty body; the test checks only the request the client built.
    await(ProjectClient.httpClient(answering(jsonResponse(StatusCodes.NoContent, "")), host)
      .updateToolStatus(7, "tool", ToolStatusUpdate(enabled = true, useToolConfigurationFile = false)))
    val request = sent.head
    assertEquals(HttpMethods.PUT, request.method)
    assertEquals(ContentTypes.`application/json`, request.entity.contentType)
    // toStrict collects the streamed entity so its bytes can be read. Comparing parsed Json
    // ignores key order and spacing.
    val body = Await.result(request.entity.toStrict(5.seconds), 5.seconds).data.utf8String
    assertEquals(parse("""{"enabled":true,"useToolConfigurationFile":false}"""), parse(body))
  }

  @Test def responsesMapToTheirDeclaredCaseOrToALeft(): Unit = {
    def getTool(response: => Future[HttpResponse]) = await(EngineToolsClient.httpClient(answering(response), host).getToolById("x"))

    // A declared 404 with a valid body decodes into its case and comes back as Right, not as a
    // failure.
    assertEquals(Right(GetToolByIdResponse.NotFound(NotFound("no tool x"))),
                 getTool(jsonResponse(StatusCodes.NotFound, """{"message":"no tool x","error":"NotFound"}""")))
    // 418 is not a declared status, so the raw response comes back in Left(Right).
    getTool(jsonResponse(StatusCodes.ImATeapot, "{}")) match {
      case Left(Right(response)) => assertEquals(StatusCodes.ImATeapot, response.status)
      case other                 => fail(s"undeclared status gave $other")
    }
    // A 200 whose JSON lacks the tool's other fields fails decoding, which gives Left(Left).
    assertTrue(getTool(jsonResponse(StatusCodes.OK, """{"uuid":"x"}""")).left.exists(_.isLeft))
    // A body that is not JSON fails the unmarshaller's Future, which also ends as Left(Left).
    assertTrue(getTool(jsonResponse(StatusCodes.OK, "not json")).left.exists(_.isLeft))
    // A failed request Future, here a refused connection, gives Left(Left) as well.
    assertTrue(getTool(Future.failed(new java.net.ConnectException("refused"))).left.exists(_.isLeft))
  }

  @Test def dateDecodersFallBack(): Unit = {
    import definitions._
    // The Instant decoder also accepts epoch milliseconds: 1577934245000 ms is
    // 2020-01-02T03:04:05Z.
    assertEquals(Right(Instant.ofEpochMilli(1577934245000L)), Json.fromLong(1577934245000L).as[Instant])
    // The LocalDate decoder accepts a full timestamp and keeps its date part, so
    // 2020-01-02T23:04:05Z gives 2020-01-02.
    assertEquals(Right(LocalDate.of(2020, 1, 2)), Json.fromString("2020-01-02T23:04:05Z").as[LocalDate])
  }
}

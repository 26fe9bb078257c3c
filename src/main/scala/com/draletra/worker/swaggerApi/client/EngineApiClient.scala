/*
 * Gathers the generated clients for the engine's HTTP API behind one object. Each lazy field
 * builds one sub-client from the same base URL string, and it does so on first access. Those
 * sub-clients are constructed where the materializer, execution context and request-to-response
 * function below are all implicit in scope. That function sends every request through Akka HTTP on
 * the given ActorSystem. The companion's apply adds a default system when the caller has none.
 */
package com.draletra.worker.swaggerApi.client

import java.net.URL

import akka.actor.ActorSystem
import akka.http.scaladsl.Http
import akka.http.scaladsl.model.{HttpRequest, HttpResponse}
import akka.stream.ActorMaterializer
import com.draletra.worker.swaggerApi.specification.admin.AdminClient
import com.draletra.worker.swaggerApi.specification.commitDiff.CommitDiffClient
import com.draletra.worker.swaggerApi.specification.engineInitialiser.EngineInitialiserClient
import com.draletra.worker.swaggerApi.specification.engineTools.EngineToolsClient
import com.draletra.worker.swaggerApi.specification.health.HealthClient
import com.draletra.worker.swaggerApi.specification.project.ProjectClient
import com.draletra.worker.swaggerApi.specification.projectIssues.ProjectIssuesClient
import com.draletra.worker.swaggerApi.specification.projectPatterns.ProjectPatternsClient
import com.draletra.worker.swaggerApi.specification.qualitySettings.QualitySettingsClient
import com.draletra.worker.swaggerApi.specification.security.SecurityClient
import com.draletra.worker.swaggerApi.specification.standards.StandardsClient
import com.draletra.worker.swaggerApi.specification.stats.StatsClient

import scala.concurrent.{ExecutionContext, Future}

class EngineApiClient(apiUrl: URL)(implicit val system: ActorSystem) {

  /**
   * Built eagerly at construction and bound to the given system, so constructing a client needs a
   * running ActorSystem.
   */
  implicit private val materializer: ActorMaterializer = ActorMaterializer()(system)
  implicit private val executionContext: ExecutionContext = system.dispatcher
  /**
   * The placeholder makes this a function: each request is handed to the system's Http extension
   * when called, not when the client is built.
   */
  private implicit val clientRequestToResponse: HttpRequest => Future[HttpResponse] = Http().singleRequest(_)

  lazy val health: HealthClient = HealthClient(apiUrl.toString)
  lazy val commitDiff: CommitDiffClient = CommitDiffClient(apiUrl.toString)
  lazy val qualitySettings: QualitySettingsClient = QualitySettingsClient(apiUrl.toString)
  lazy val toolsInformation: EngineToolsClient = EngineToolsClient(apiUrl.toString)
  lazy val stats: StatsClient = StatsClient(apiUrl.toString)
  lazy val security: SecurityClient = SecurityClient(apiUrl.toString)
  lazy val project: ProjectClient = ProjectClient(apiUrl.toString)
  lazy val projectPatterns: ProjectPatternsClient = ProjectPatternsClient(apiUrl.toString)
  lazy val projectIssuesClient: ProjectIssuesClient = ProjectIssuesClient(apiUrl.toString)
  lazy val standardsClient: StandardsClient = StandardsClient(apiUrl.toString)
  lazy val admin: AdminClient = AdminClient(apiUrl.toString)
  lazy val engineInitialiser: EngineInitialiserClient = EngineInitialiserClient(apiUrl.toString)
}

object EngineApiClient {
  /**
   * Without an implicit ActorSystem in scope, each call starts a new system named
   * "DraletraEngineClient"; terminate it through the client's system when done.
   */
  def apply(url: URL)(implicit system: ActorSystem = ActorSystem("DraletraEngineClient")) =
    new EngineApiClient(url)
}

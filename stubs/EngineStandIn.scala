/*
 * A STAND-IN for the Draletra engine's HTTP API, not the engine itself (a whole server program that
 * can't be had here). It serves, on 127.0.0.1 only, the /api/v1 routes this library calls, from
 * in-memory state seeded from a JSON file (stubs/engine-data.json unless another path is given), so
 * that the tests and the example run every call over real HTTP. Writes change that state. Bodies are
 * the library's own definitions types, written and read with their own codecs.
 */
package com.draletra.worker.swaggerApi.stubs

import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.{Files, Paths}
import java.time.Instant

import akka.actor.ActorSystem
import akka.http.scaladsl.Http
import akka.http.scaladsl.model._
import akka.http.scaladsl.server.Directives._
import akka.http.scaladsl.server.Route
import akka.http.scaladsl.unmarshalling.FromEntityUnmarshaller
import akka.stream.ActorMaterializer
import com.draletra.worker.swaggerApi.specification.AkkaHttpImplicits.structuredJsonEntityUnmarshaller
import com.draletra.worker.swaggerApi.specification.definitions._
import io.circe.syntax._
import io.circe.{Decoder, Encoder}

import scala.concurrent.Future
import scala.util.Try

class EngineStandIn(dataFile: String = "stubs/engine-data.json") {
  private val seed = io.circe.parser.parse(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8)).fold(throw _, _.hcursor)
  private def load[T: Decoder](key: String): T = seed.downField(key).as[T].fold(throw _, identity)

  private case class Project(id: Long, hasToolConfigurationFile: Boolean)
  private case class StandardState(id: Long, organizationId: Long, name: String, isDraft: Boolean, isDefault: Boolean,
                                   languages: Vector[String], repositories: Vector[Long], tools: Map[String, ToolConfiguration])

  private var initialised = false
  private val tools = load[Vector[Tool]]("tools")
  private val patterns = load[Map[String, Vector[Pattern]]]("patterns")
  private val projects = load("projects")(Decoder.decodeVector(Decoder.forProduct2("id", "hasToolConfigurationFile")(Project)))
  private var toolStatuses = load[Vector[ToolStatus]]("toolStatuses").map(s => (s.projectId, s.toolId) -> s).toMap
  private val commitDiffs = load[Vector[CommitDiff]]("commitDiffs")
  private val issues = load[Map[Long, Vector[FullCommitIssue]]]("issues")
  private val ignoredIssues = load[Map[Long, Vector[FullIgnoredIssue]]]("ignoredIssues")
  private val deltaIssues = load[Map[Long, Map[Long, Vector[DeltaIssue]]]]("deltaIssues")
  private val securitySummaries = load[Map[Long, Map[Long, SecuritySummaryResponse]]]("securitySummaries")
  private val stats = load[Vector[CommitAnalysisStats]]("stats")
  private var qualitySettings = Map.empty[Long, ProjectQualitySettings]
  private var standards = load("standards")(Decoder.decodeVector(Decoder.forProduct8("id", "organizationId", "name",
    "isDraft", "isDefault", "languages", "repositories", "tools")(StandardState))).map(s => s.id -> s).toMap
  private var nextStandardId = (standards.keys ++ Seq(0L)).max + 1

  private implicit def circeUnmarshaller[T: Decoder]: FromEntityUnmarshaller[T] =
    structuredJsonEntityUnmarshaller.map(_.as[T].fold(throw _, identity))
  private def json[T: Encoder](status: StatusCode, value: T): Route =
    complete(HttpResponse(status, entity = HttpEntity(ContentTypes.`application/json`, value.asJson.noSpaces)))
  private def ok[T: Encoder](value: T): Route = json(StatusCodes.OK, value)
  private def notFound(what: String): Route = json(StatusCodes.NotFound, NotFound(s"$what not found"))
  private def badRequest(message: String): Route = json(StatusCodes.BadRequest, BadRequest(message))
  private val okNoBody: Route = complete(HttpResponse())
  private val noContent: Route = complete(StatusCodes.NoContent)

  // The cursor is the offset of the next page.
  private def page[T](items: Vector[T])(respond: (Vector[T], PaginationInfo) => Route): Route = parameterMap { query =>
    val limit = Try(query.getOrElse("limit", "100").toInt).toOption.filter(l => l >= 1 && l <= 100)
    val offset = Try(query.getOrElse("cursor", "0").toInt).toOption.filter(_ >= 0)
    (limit, offset) match {
      case (Some(l), Some(o)) =>
        respond(items.slice(o, o + l), PaginationInfo(Some(o + l).filter(_ < items.size).map(_.toString), Some(l), Some(items.size)))
      case _ => badRequest("limit must be 1 to 100, and cursor one that a page gave")
    }
  }

  private def withProject(id: Long)(inner: Project => Route): Route =
    projects.find(_.id == id).fold(notFound(s"project $id"))(inner)
  private def withTool(id: String)(inner: Tool => Route): Route = tools.find(_.uuid == id).fold(notFound(s"tool $id"))(inner)
  private def statusesOf(p: Project): Vector[ToolStatus] = tools.map(t => toolStatuses.getOrElse((p.id, t.uuid),
    ToolStatus(t.uuid, p.id, t.enabledByDefault, p.hasToolConfigurationFile, useToolConfigurationFile = false)))

  private def matches(filter: SearchProjectIssuesBody, pattern: IssuePatternInfo, language: String, commit: Option[IssueCommitInfo]) = {
    def passes(allowed: Option[Vector[String]], value: Option[String]) = allowed.forall(a => value.exists(a.contains))
    // authorIds (and branch, in the full search) are ignored: the seed issues carry no field for them.
    passes(filter.internalPatternIds, Some(pattern.patternId)) && passes(filter.languages, Some(language)) &&
      passes(filter.categories, Some(pattern.category)) && passes(filter.levels, Some(pattern.level)) &&
      passes(filter.authorEmails, commit.flatMap(_.commiter))
  }

  private def toolEnabled(s: StandardState, t: Tool) = s.tools.get(t.uuid).flatMap(_.enabled).getOrElse(t.enabledByDefault)
  private def configured(s: StandardState, toolId: String): Vector[ConfiguredPattern] = {
    val config = s.tools.get(toolId).fold(Map.empty[String, PatternConfiguration])(_.patterns.map(p => p.id -> p).toMap)
    patterns(toolId).map(p => ConfiguredPattern(p, config.get(p.id).flatMap(_.enabled).getOrElse(p.enabledByDefault),
      config.get(p.id).flatMap(_.parameters).getOrElse(p.parameters.map(d => ConfiguredParameter(d.name, d.default)))))
  }
  private def standardOf(s: StandardState): Standard = {
    val enabledTools = tools.filter(toolEnabled(s, _))
    val meta = StandardMeta(enabledTools.size, enabledTools.map(t => configured(s, t.uuid).count(_.enabled)).sum, s.repositories.size)
    Standard(s.id, s.name, s.isDraft, s.isDefault, s.languages, meta)
  }
  private val patternSorts: Map[String, Pattern => String] =
    Map("id" -> (_.id), "title" -> (_.title.getOrElse("")), "category" -> (_.category), "severity" -> (_.level))

  private def statsRows(projectId: Long, branchId: Long, query: Map[String, String], limitKey: String): Vector[CommitAnalysisStats] = {
    val (from, to) = (query.get("from").map(Instant.parse), query.get("to").map(Instant.parse))
    stats.filter(r => r.projectId == projectId && r.branchId == branchId && from.forall(!r.commitTimestamp.isBefore(_)) &&
      to.forall(!r.commitTimestamp.isAfter(_))).sortBy(-_.commitTimestamp.toEpochMilli).take(query.get(limitKey).fold(Int.MaxValue)(_.toInt))
  }

  val route: Route = pathPrefix("api" / "v1") {
    concat(
      (get & path("health")) {
        ok(HealthCheck(Some(if (initialised) "Engine initialised" else "Engine not initialised")))
      },
      (post & path("engine" / "initialize")) { initialised = true; okNoBody },
      (post & path("admin" / "tools" / Segment / "setToolStatusOnProjectsUsingDefault") & parameter("limit".as[Int].?)) { (toolId, limit) =>
        withTool(toolId) { tool =>
          val usingDefault = projects.sortBy(_.id).filterNot(p => toolStatuses.contains((p.id, toolId)))
          val changed = limit.fold(usingDefault)(usingDefault.take)
          changed.foreach(p => toolStatuses += (p.id, toolId) ->
            ToolStatus(toolId, p.id, tool.enabledByDefault, p.hasToolConfigurationFile, useToolConfigurationFile = false))
          ok(SetToolStatusOnProjectsUsingDefaultResponse(SetToolStatusOnProjectsUsingDefault(changed.size)))
        }
      },
      (get & path("commit" / LongNumber / "diff") & parameter("dstCommitId".as[Long].?)) { (src, dst) =>
        commitDiffs.find(d => d.srcCommitId == src && d.dstCommitId == dst).fold(notFound(s"diff of commit $src"))(ok(_))
      },
      (get & path("tools")) { page(tools)((data, p) => ok(ToolListResponse(data, Some(p)))) },
      (get & path("tools" / Segment)) { id => withTool(id)(ok(_)) },
      (get & path("tools" / Segment / "patterns")) { id =>
        withTool(id)(_ => page(patterns(id))((data, p) => ok(PatternListResponse(data, Some(p)))))
      },
      (get & path("project" / LongNumber / "tools" / "status")) { id => withProject(id)(p => ok(statusesOf(p))) },
      (put & path("project" / LongNumber / "tools" / Segment / "status") & entity(as[ToolStatusUpdate])) { (id, toolId, update) =>
        withProject(id)(p => withTool(toolId) { _ =>
          toolStatuses += (id, toolId) -> ToolStatus(toolId, id, update.enabled, p.hasToolConfigurationFile, update.useToolConfigurationFile)
          noContent
        })
      },
      (post & path("project" / LongNumber / "patterns" / "import") & entity(as[ImportPatternsBody])) { (id, body) =>
        (projects.find(_.id == id), projects.find(_.id == body.sourceProjectIdentifier)) match {
          case (Some(target), Some(source)) =>
            toolStatuses = toolStatuses.filter(_._1._1 != id) ++ toolStatuses.collect {
              case ((source.id, toolId), s) => (id, toolId) -> s.copy(projectId = id, hasToolConfigurationFile = target.hasToolConfigurationFile)
            }
            okNoBody
          case _ => json(StatusCodes.InternalServerError, InternalServerError(s"project $id or ${body.sourceProjectIdentifier} not found"))
        }
      },
      (get & path("projects" / LongNumber / "commits" / LongNumber / "deltaIssues")) { (id, commitId) =>
        withProject(id)(_ => deltaIssues.get(id).flatMap(_.get(commitId)) match {
          case Some(delta) => page(delta)((data, p) => ok(ListIssueDeltaResponse(analysed = true, data, Some(p))))
          case None        => ok(ListIssueDeltaResponse(analysed = false))
        })
      },
      (post & path("projects" / LongNumber / "issues" / "search") & entity(as[SearchProjectFullIssuesBody])) { (id, b) =>
        val filter = SearchProjectIssuesBody(b.internalPatternIds, b.languages, b.categories, b.levels, b.authorIds, b.authorEmails)
        withProject(id)(_ => page(issues.getOrElse(id, Vector.empty).filter(i => matches(filter, i.patternInfo, i.language, i.commitInfo)))(
          (data, p) => ok(ProjectFullIssuesListResponse(data, Some(p)))))
      },
      (post & path("projects" / LongNumber / "issues" / "ignored" / "search") & entity(as[SearchProjectIssuesBody])) { (id, filter) =>
        withProject(id)(_ => page(ignoredIssues.getOrElse(id, Vector.empty).filter(i => matches(filter, i.patternInfo, i.language, i.commitInfo)))(
          (data, p) => ok(ProjectFullIgnoredIssuesListResponse(data, Some(p)))))
      },
      pathPrefix("project" / LongNumber / "qualitySettings") { id =>
        val unset = ProjectQualitySettingsValues()
        val stored = qualitySettings.getOrElse(id, ProjectQualitySettings(unset, unset, unset))
        qualitySettings += id -> stored
        def store(scope: ProjectQualitySettingsScope => Option[ProjectQualitySettingsValues]) = {
          qualitySettings += id -> ProjectQualitySettings(scope(ProjectQualitySettingsScope.Project).getOrElse(stored.project),
            scope(ProjectQualitySettingsScope.Commit).getOrElse(stored.commit), scope(ProjectQualitySettingsScope.PullRequest).getOrElse(stored.pullRequest))
          noContent
        }
        concat(
          (get & pathEnd) { ok(stored) },
          (patch & pathEnd & entity(as[ProjectQualitySettingsUpdate])) { u =>
            store(Map(ProjectQualitySettingsScope.Project -> u.project, ProjectQualitySettingsScope.Commit -> u.commit,
              ProjectQualitySettingsScope.PullRequest -> u.pullRequest))
          },
          (post & path("reset") & entity(as[Vector[ProjectQualitySettingsScope]])) { scopes =>
            store(scope => Some(unset).filter(_ => scopes.contains(scope)))
          })
      },
      (get & path("projects" / LongNumber / "commits" / LongNumber / ("securitySummary" | "security" / "summary"))) { (id, commitId) =>
        securitySummaries.get(id).flatMap(_.get(commitId)).fold(notFound(s"security summary of commit $commitId"))(ok(_))
      },
      pathPrefix("organizations" / LongNumber / "standards") { org =>
        concat(
          (get & pathEnd) {
            ok(StandardListResponse(standards.values.filter(_.organizationId == org).toVector.sortBy(_.id).map(standardOf)))
          },
          (post & pathEnd & entity(as[CreateStandardBody])) { body =>
            val source = body.sourceStandardId.map(id => standards.get(id).filter(_.organizationId == org))
            if (body.name.trim.isEmpty) badRequest("name must not be blank")
            else if (source.exists(_.isEmpty)) badRequest(s"standard ${body.sourceStandardId.mkString} not found")
            else {
              // sourceRepositoryId is ignored: the stand-in keeps no repository configuration to copy.
              val created = StandardState(nextStandardId, org, body.name, isDraft = true, isDefault = false, body.languages,
                Vector.empty, source.flatten.fold(Map.empty[String, ToolConfiguration])(_.tools))
              nextStandardId += 1
              standards += created.id -> created
              ok(StandardResponse(standardOf(created)))
            }
          },
          pathPrefix(LongNumber) { id =>
            standards.get(id).filter(_.organizationId == org).fold(notFound(s"standard $id")) { s =>
              concat(
                (get & pathEnd) { ok(StandardResponse(standardOf(s))) },
                (post & path("promote")) {
                  if (!s.isDraft) json(StatusCodes.Conflict, Conflict(s"standard $id is already promoted"))
                  else { standards += id -> s.copy(isDraft = false); noContent }
                },
                (get & path("repositories")) { page(s.repositories)((data, p) => ok(StandardRepositoryListResponse(data, p))) },
                (post & path("setDefault") & entity(as[SetDefaultStandardBody])) { body =>
                  if (body.isDefault) standards = standards.mapValues(o => if (o.organizationId == org) o.copy(isDefault = false) else o).toMap
                  standards += id -> s.copy(isDefault = body.isDefault)
                  okNoBody
                },
                (get & path("tools")) { ok(StandardToolListResponse(tools.map(t => StandardTool(id, t.uuid, toolEnabled(s, t))))) },
                (patch & path("tools" / Segment) & entity(as[ToolConfiguration])) { (toolId, body) =>
                  withTool(toolId) { _ =>
                    body.patterns.find(p => !patterns(toolId).exists(_.id == p.id)) match {
                      case Some(unknown) => badRequest(s"tool $toolId has no pattern ${unknown.id}")
                      case None =>
                        val old = s.tools.getOrElse(toolId, ToolConfiguration())
                        val merged = body.patterns.foldLeft(old.patterns.map(p => p.id -> p).toMap) { (byId, p) =>
                          val before = byId.getOrElse(p.id, PatternConfiguration(p.id))
                          byId + (p.id -> PatternConfiguration(p.id, p.enabled.orElse(before.enabled), p.parameters.orElse(before.parameters)))
                        }
                        standards += id -> s.copy(tools = s.tools + (toolId -> ToolConfiguration(body.enabled.orElse(old.enabled), merged.values.toVector)))
                        noContent
                    }
                  }
                },
                (get & path("tools" / Segment / "patterns") & parameterMultiMap) { (toolId, query) =>
                  withTool(toolId) { _ =>
                    def kept(key: String, values: Seq[String]) = query.get(key).forall(_.exists(values.contains))
                    val sort = patternSorts.get(query.get("sort").fold("id")(_.head))
                    val direction = query.get("direction").fold("asc")(_.head)
                    if (sort.isEmpty || !Set("asc", "desc")(direction)) badRequest("sort must be id, title, category or severity; direction asc or desc")
                    else {
                      val listed = configured(s, toolId).filter { c =>
                        val p = c.patternDefinition
                        kept("language", p.languages.getOrElse(Vector.empty)) && kept("category", Seq(p.category)) && kept("severity", Seq(p.level))
                      }.sortBy(c => sort.get(c.patternDefinition))
                      page(if (direction == "desc") listed.reverse else listed)((data, p) => ok(ConfiguredPatternListResponse(data, p)))
                    }
                  }
                })
            }
          })
      },
      (get & path("stats" / "projects" / LongNumber / "branches" / LongNumber) & parameterMap) { (projectId, branchId, query) =>
        ok(CommitAnalysisStatsListResponse(statsRows(projectId, branchId, query, "limit")))
      },
      (post & path("stats" / "projects" / "branches" / "search") & parameterMap & entity(as[StatsForProjectsSearchBody])) { (query, body) =>
        ok(CommitAnalysisStatsListResponse(body.projectsWithBranches.flatMap(b => statsRows(b.projectId, b.branchId, query, "limitByProjectBranch"))))
      }
    )
  }

  /** Binds to 127.0.0.1 on the port given (0: any free one) and gives the engine URL to hand to EngineApiClient. */
  def start(port: Int = 0)(implicit system: ActorSystem): Future[String] =
    Http().bindAndHandle(route, "127.0.0.1", port)(ActorMaterializer())
      .map(binding => s"http://127.0.0.1:${binding.localAddress.getPort}")(system.dispatcher)
}

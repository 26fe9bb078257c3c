package com.draletra.worker.swaggerApi

import com.draletra.worker.swaggerApi.StandIn._
import com.draletra.worker.swaggerApi.specification.admin.SetToolStatusOnProjectsUsingDefaultResponse
import com.draletra.worker.swaggerApi.specification.definitions
import com.draletra.worker.swaggerApi.specification.definitions._
import com.draletra.worker.swaggerApi.specification.engineInitialiser.StartEngineInitialiserResponse
import com.draletra.worker.swaggerApi.specification.engineTools.{GetToolByIdResponse, ListPatternsResponse, ListToolsResponse}
import com.draletra.worker.swaggerApi.specification.health.HealthResponse
import com.draletra.worker.swaggerApi.specification.project.{GetToolStatusResponse, UpdateToolStatusResponse}
import com.draletra.worker.swaggerApi.specification.projectPatterns.ImportPatternsResponse
import org.junit.Assert._
import org.junit.Test

/** Health, initialiser, admin, tool catalogue, tool statuses and pattern import, through EngineApiClient against the stand-in engine. */
class EngineEndToEndTest {
  private val engine = StandIn.engine()
  private def statuses(projectId: Long) = result(engine.project.getToolStatus(projectId)) match {
    case GetToolStatusResponse.OK(list) => list.map(s => s.toolId -> s).toMap
    case other                          => throw new AssertionError(other.toString)
  }

  @Test def healthTellsTheEngineIsNotInitialised(): Unit =
    assertEquals(HealthResponse.OK(HealthCheck(Some("Engine not initialised"))), result(engine.health.health()))

  @Test def startingTheInitialiserShowsInHealth(): Unit = {
    assertEquals(StartEngineInitialiserResponse.OK, result(engine.engineInitialiser.startEngineInitialiser()))
    assertEquals(HealthResponse.OK(HealthCheck(Some("Engine initialised"))), result(engine.health.health()))
  }

  /**
   * Each call stores a status, taken from the tool's default, for projects that had none, lowest
   * id first, up to limit. The counts 1, 1, 0 mean two seed projects lacked one: the second call
   * takes the remaining project and the third finds none.
   */
  @Test def aToolsDefaultStatusIsAppliedToProjectsUsingIt(): Unit = {
    def setDefault(toolId: String, limit: Option[Int]) = result(engine.admin.setToolStatusOnProjectsUsingDefault(toolId, limit))
    def changed(count: Int) = SetToolStatusOnProjectsUsingDefaultResponse.OK(
      definitions.SetToolStatusOnProjectsUsingDefaultResponse(SetToolStatusOnProjectsUsingDefault(count)))
    assertEquals(changed(1), setDefault("tool-dup", Some(1)))
    assertEquals(ToolStatus("tool-dup", 2, enabled = false, hasToolConfigurationFile = false, useToolConfigurationFile = false),
                 statuses(2)("tool-dup"))
    assertEquals(changed(1), setDefault("tool-dup", None))
    assertEquals(changed(0), setDefault("tool-dup", None))
    // An unknown tool is a declared NotFound case, not a Left.
    assertTrue(setDefault("no-such-tool", None).isInstanceOf[SetToolStatusOnProjectsUsingDefaultResponse.NotFound])
  }

  @Test def theToolCatalogueIsPagedAndLooksUpById(): Unit = {
    // The cursor is the offset of the next page. With limit 2 over three tools, the first page
    // gives cursor 2. The next page gives offset 4, which is not below 3, so no cursor comes back.
    val ListToolsResponse.OK(first) = result(engine.toolsInformation.listTools(limit = Some(2)))
    assertEquals(Vector("tool-style", "tool-security"), first.data.map(_.uuid))
    val ListToolsResponse.OK(second) = result(engine.toolsInformation.listTools(first.pagination.flatMap(_.cursor), Some(2)))
    assertEquals((Vector("tool-dup"), None), (second.data.map(_.uuid), second.pagination.flatMap(_.cursor)))

    val GetToolByIdResponse.OK(tool) = result(engine.toolsInformation.getToolById("tool-dup"))
    assertEquals(("Duplication Finder", false), (tool.name, tool.enabledByDefault))
    val ListPatternsResponse.OK(patterns) = result(engine.toolsInformation.listPatterns("tool-style"))
    assertEquals(Vector(Parameter("max", "120")), patterns.data.head.parameters)
    assertEquals(3, patterns.data.size)

    assertTrue(result(engine.toolsInformation.getToolById("no-such-tool")).isInstanceOf[GetToolByIdResponse.NotFound])
    assertTrue(result(engine.toolsInformation.listTools(limit = Some(0))).isInstanceOf[ListToolsResponse.BadRequest])
  }

  @Test def aProjectsToolStatusIsReadAndUpdated(): Unit = {
    assertEquals(ToolStatus("tool-security", 1, enabled = true, hasToolConfigurationFile = true, useToolConfigurationFile = false),
                 statuses(1)("tool-security"))
    // The update sets enabled and useToolConfigurationFile from the body. hasToolConfigurationFile
    // stays the project's own value, as the next read shows.
    assertEquals(UpdateToolStatusResponse.NoContent,
                 result(engine.project.updateToolStatus(1, "tool-security", ToolStatusUpdate(enabled = false, useToolConfigurationFile = true))))
    assertEquals(ToolStatus("tool-security", 1, enabled = false, hasToolConfigurationFile = true, useToolConfigurationFile = true),
                 statuses(1)("tool-security"))
    // A project id missing from the seed gives the declared NotFound.
    assertTrue(result(engine.project.getToolStatus(99)).isInstanceOf[GetToolStatusResponse.NotFound])
  }

  @Test def importingPatternsCopiesTheSourceProjectsStatuses(): Unit = {
    // The import replaces project 3's statuses with copies of project 1's, each given projectId 3
    // and project 3's own hasToolConfigurationFile, which the comparison expects to be false.
    assertEquals(ImportPatternsResponse.OK, result(engine.projectPatterns.importPatterns(3, ImportPatternsBody(1))))
    assertEquals(statuses(1).mapValues(_.copy(projectId = 3, hasToolConfigurationFile = false)), statuses(3))
    // A missing source project is answered with 500, which the client maps to the declared
    // InternalServerError case.
    assertTrue(result(engine.projectPatterns.importPatterns(3, ImportPatternsBody(99))).isInstanceOf[ImportPatternsResponse.InternalServerError])
  }
}

package com.draletra.worker.swaggerApi

import com.draletra.worker.swaggerApi.StandIn._
import com.draletra.worker.swaggerApi.specification.definitions._
import com.draletra.worker.swaggerApi.specification.qualitySettings.{GetOrCreateProjectQualitySettingsResponse, ResetProjectQualitySettingsResponse, UpdateOrCreateProjectQualitySettingsResponse}
import com.draletra.worker.swaggerApi.specification.standards._
import org.junit.Assert._
import org.junit.Test

/** Quality settings and coding standards, through EngineApiClient against the stand-in engine. */
class StandardsEndToEndTest {
  private val engine = StandIn.engine()
  private val standards = engine.standardsClient
  private def standard(id: Long) = result(standards.getStandard(1, id)) match {
    case GetStandardResponse.OK(found) => found.data
    case other                         => throw new AssertionError(other.toString)
  }

  @Test def qualitySettingsAreCreatedUpdatedAndReset(): Unit = {
    val unset = ProjectQualitySettingsValues()
    // settings is a def, so each use makes a new GET and sees the latest state. The first GET
    // creates settings with every value unset.
    def settings = result(engine.qualitySettings.getOrCreateProjectQualitySettings(2))
    assertEquals(GetOrCreateProjectQualitySettingsResponse.OK(ProjectQualitySettings(unset, unset, unset)), settings)

    val commit = ProjectQualitySettingsValues(maxIssuesPercentage = Some(10), minCoveragePercentage = Some(60))
    assertEquals(UpdateOrCreateProjectQualitySettingsResponse.NoContent,
                 result(engine.qualitySettings.updateOrCreateProjectQualitySettings(2, ProjectQualitySettingsUpdate(commit = Some(commit)))))
    assertEquals(GetOrCreateProjectQualitySettingsResponse.OK(ProjectQualitySettings(unset, commit, unset)), settings)

    assertEquals(ResetProjectQualitySettingsResponse.NoContent,
                 result(engine.qualitySettings.resetProjectQualitySettings(2, Vector(ProjectQualitySettingsScope.Commit))))
    assertEquals(GetOrCreateProjectQualitySettingsResponse.OK(ProjectQualitySettings(unset, unset, unset)), settings)
  }

  @Test def standardsAreCreatedPromotedAndMadeDefault(): Unit = {
    // A new standard starts as a draft, not default, with the languages given.
    val CreateStandardResponse.OK(created) = result(standards.createStandard(1, CreateStandardBody("Strict", Vector("Scala"))))
    assertEquals(("Strict", true, false, Vector("Scala")), (created.data.name, created.data.isDraft, created.data.isDefault, created.data.languages))
    val id = created.data.id.toLong
    // A name that is blank after trimming is rejected with BadRequest, and nothing is created.
    assertTrue(result(standards.createStandard(1, CreateStandardBody(" "))).isInstanceOf[CreateStandardResponse.BadRequest])
    assertEquals(created.data, standard(id))
    assertTrue(result(standards.getStandard(1, 99)).isInstanceOf[GetStandardResponse.NotFound])

    assertEquals(PromoteDraftToStandardResponse.NoContent, result(standards.promoteDraftToStandard(id, 1)))
    assertFalse(standard(id).isDraft)
    // A second promotion finds the standard no longer a draft and gives Conflict.
    assertTrue(result(standards.promoteDraftToStandard(id, 1)).isInstanceOf[PromoteDraftToStandardResponse.Conflict])

    // Making this standard default clears isDefault on the organisation's other standards.
    assertEquals(SetOrganizationDefaultResponse.OK, result(standards.setOrganizationDefault(1, id, SetDefaultStandardBody(true))))
    val ListStandardsResponse.OK(list) = result(standards.listStandards(1))
    // The list is sorted by id, so the seed standard 1 comes first, no longer default.
    assertEquals(Vector(1 -> false, id -> true), list.data.map(s => s.id.toLong -> s.isDefault))
  }

  @Test def aStandardsToolsAndPatternsAreConfigured(): Unit = {
    // The meta counts are enabled tools, enabled patterns across those tools, and repositories.
    assertEquals(StandardMeta(3, 6, 3), standard(1).meta)
    val naming = PatternConfiguration("style_naming", enabled = Some(false))
    val lineLength = PatternConfiguration("style_line_length", parameters = Some(Vector(ConfiguredParameter("max", "100"))))
    assertEquals(UpdateStandardToolConfigurationResponse.NoContent,
                 result(standards.updateStandardToolConfiguration("tool-style", 1, 1, ToolConfiguration(patterns = Vector(naming, lineLength)))))
    assertEquals(UpdateStandardToolConfigurationResponse.NoContent,
                 result(standards.updateStandardToolConfiguration("tool-security", 1, 1, ToolConfiguration(enabled = Some(false)))))
    // A pattern id that belongs to another tool is rejected with BadRequest before anything is
    // stored.
    assertTrue(result(standards.updateStandardToolConfiguration("tool-style", 1, 1, ToolConfiguration(patterns = Vector(PatternConfiguration("sec_sql_injection")))))
                 .isInstanceOf[UpdateStandardToolConfigurationResponse.BadRequest])

    val ListStandardToolsResponse.OK(tools) = result(standards.listStandardTools(1, 1))
    // tool-dup is off by default yet listed as enabled, so standard 1 must enable it in its seed
    // configuration.
    assertEquals(Vector("tool-style" -> true, "tool-security" -> false, "tool-dup" -> true), tools.data.map(t => t.uuid -> t.isEnabled))
    // A pattern is kept if any listed language and any listed category match. Only two of
    // tool-style's three patterns pass, and they are sorted by title, descending.
    val ListStandardPatternsResponse.OK(patterns) = result(standards.listStandardPatterns("tool-style", 1, 1,
      language = Some(List("Scala", "Java")), category = Some(List("CodeStyle")), sort = Some("title"), direction = Some("desc")))
    // style_naming declares no parameters. For style_line_length, the configured max of 100
    // replaces the declared default of 120.
    assertEquals(Vector(("style_naming", false, Vector()), ("style_line_length", true, Vector(ConfiguredParameter("max", "100")))),
                 patterns.data.map(p => (p.patternDefinition.id, p.enabled, p.parameters)))
    // Disabling style_naming removes one enabled pattern, and disabling tool-security removes one
    // tool. The drop from 6 to 3 patterns means tool-security had two enabled patterns.
    assertEquals(StandardMeta(2, 3, 3), standard(1).meta)
  }

  @Test def aStandardsRepositoriesArePaged(): Unit = {
    // The cursor is the offset of the next page. Limit 2 gives repositories 1 and 2 and a cursor,
    // and the next page gives 3 and no cursor. This response's pagination is not an Option.
    val ListStandardRepositoriesResponse.OK(first) = result(standards.listStandardRepositories(1, 1, limit = Some(2)))
    assertEquals(Vector(1L, 2L), first.data)
    val ListStandardRepositoriesResponse.OK(second) = result(standards.listStandardRepositories(1, 1, first.pagination.cursor, Some(2)))
    assertEquals((Vector(3L), None), (second.data, second.pagination.cursor))
    // Organisation 99 owns no standard 1, so the answer is NotFound.
    assertTrue(result(standards.listStandardRepositories(99, 1)).isInstanceOf[ListStandardRepositoriesResponse.NotFound])
  }
}

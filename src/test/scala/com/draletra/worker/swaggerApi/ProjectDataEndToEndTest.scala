package com.draletra.worker.swaggerApi

import java.time.Instant

import com.draletra.worker.swaggerApi.StandIn._
import com.draletra.worker.swaggerApi.specification.commitDiff.GetCommitDiffResponse
import com.draletra.worker.swaggerApi.specification.definitions._
import com.draletra.worker.swaggerApi.specification.projectIssues.{ListCommitDeltaIssuesResponse, SearchProjectIgnoredIssuesResponse, SearchProjectIssuesResponse}
import com.draletra.worker.swaggerApi.specification.security.{ProjectSecuritySummaryResponse, SecuritySummaryResponse}
import com.draletra.worker.swaggerApi.specification.stats.{AnalysisStatisticsByProjectsBranchesResponse, ListBranchStatsResponse}
import org.junit.Assert._
import org.junit.Test

/** Commit diff, project issues, security summary and analysis statistics, through EngineApiClient against the stand-in engine. */
class ProjectDataEndToEndTest {
  private val engine = StandIn.engine()

  @Test def aCommitsDiffWithAndWithoutADestination(): Unit = {
    val GetCommitDiffResponse.OK(parent) = result(engine.commitDiff.getCommitDiff(101))
    assertEquals((101L, None), (parent.srcCommitId, parent.dstCommitId))
    assertTrue(parent.diff.contains("+val a = 2"))
    val GetCommitDiffResponse.OK(other) = result(engine.commitDiff.getCommitDiff(101, Some(90)))
    assertEquals(Some(90L), other.dstCommitId)
    // Here NotFound is compared as a value, since this case carries no body.
    assertEquals(GetCommitDiffResponse.NotFound, result(engine.commitDiff.getCommitDiff(555)))
  }

  @Test def aProjectsIssuesByCommitAndByFilter(): Unit = {
    val issues = engine.projectIssuesClient
    // Commit 101 has stored delta issues, so analysed is true and limit 2 returns the first two.
    val ListCommitDeltaIssuesResponse.OK(first) = result(issues.listCommitDeltaIssues(1, 101, limit = Some(2)))
    assertEquals((true, Vector(DeltaIssue.DeltaType.Added, DeltaIssue.DeltaType.Fixed)), (first.analysed, first.deltaIssues.map(_.deltaType)))
    // The first page's cursor is passed back, and the second page holds only r-14.
    val ListCommitDeltaIssuesResponse.OK(second) = result(issues.listCommitDeltaIssues(1, 101, first.pagination.flatMap(_.cursor), Some(2)))
    assertEquals(Vector("r-14"), second.deltaIssues.map(_.issue.resultUuid))
    // A commit with no stored delta gets analysed = false and empty defaults, not NotFound.
    assertEquals(ListCommitDeltaIssuesResponse.OK(ListIssueDeltaResponse(analysed = false)), result(issues.listCommitDeltaIssues(1, 102)))

    // Every set filter must pass, and within one list any value may match. An issue with no
    // committer fails the authorEmails filter.
    val byLanguageAndLevel = SearchProjectFullIssuesBody(languages = Some(Vector("Scala")), levels = Some(Vector("Error", "Warning")),
                                                         authorEmails = Some(Vector("ana@example.com")))
    val SearchProjectIssuesResponse.OK(found) = result(issues.searchProjectIssues(1, body = byLanguageAndLevel))
    assertEquals(Vector("r-11", "r-14"), found.data.map(_.resultUuid))
    val byCategory = SearchProjectIssuesBody(categories = Some(Vector("Duplication")))
    // The ignored search takes the smaller SearchProjectIssuesBody and filters with the same
    // rules.
    val SearchProjectIgnoredIssuesResponse.OK(ignored) = result(issues.searchProjectIgnoredIssues(1, body = byCategory))
    assertEquals(Vector("r-22"), ignored.data.map(_.resultUuid))

    // Some(0) as the page size is below 1, so the answer is BadRequest.
    assertTrue(result(issues.searchProjectIssues(1, Some(0), body = SearchProjectFullIssuesBody())).isInstanceOf[SearchProjectIssuesResponse.BadRequest])
    assertTrue(result(issues.searchProjectIgnoredIssues(99, body = byCategory)).isInstanceOf[SearchProjectIgnoredIssuesResponse.NotFound])
  }

  @Test def aCommitsSecuritySummary(): Unit = {
    // Line numbers decode as BigInt, which is why the expectation wraps 7.
    val ProjectSecuritySummaryResponse.OK(summary) = result(engine.security.projectSecuritySummary(1, 101))
    assertEquals(("InsecureStorage", Vector(BigInt(7))), (summary.data.head.category.name, summary.data.head.results.map(_.lineNumber)))
    assertEquals(SecuritySummaryResponse.OK(summary), result(engine.security.securitySummary(1, 101)))
    assertTrue(result(engine.security.securitySummary(1, 99)).isInstanceOf[SecuritySummaryResponse.NotFound])
  }

  @Test def analysisStatisticsByTimeAndByProjectBranches(): Unit = {
    // Rows are kept for the project and branch within the inclusive from and to bounds, sorted
    // newest commit first, then cut to limit.
    def commits(from: Option[String], to: Option[String], limit: Int) =
      result(engine.stats.listBranchStats(1, 10, Some(limit), from.map(Instant.parse), to.map(Instant.parse))) match {
        case ListBranchStatsResponse.OK(rows) => rows.data.map(_.commitId)
        case other                            => throw new AssertionError(other.toString)
      }
    // From the start of 2019-12-31 on, commits 101 and 100 fall in, newest first.
    assertEquals(Vector(101L, 100L), commits(Some("2019-12-31T00:00:00Z"), None, 5))
    // With limit 1, only the newest row at or before noon that day is kept, which is 100.
    assertEquals(Vector(100L), commits(None, Some("2019-12-31T12:00:00Z"), 1))

    val branches = StatsForProjectsSearchBody(Vector(StatsForProjectsSearchBody.ProjectsWithBranches(1, 10),
                                                     StatsForProjectsSearchBody.ProjectsWithBranches(1, 11)))
    val AnalysisStatisticsByProjectsBranchesResponse.OK(latest) =
      // limitByProjectBranch cuts each branch's rows separately, so one latest row comes per
      // branch, in the body's order: 101 for branch 10 and 201 for branch 11.
      result(engine.stats.analysisStatisticsByProjectsBranches(limitByProjectBranch = Some(1), body = branches))
    assertEquals(Vector(101L, 201L), latest.data.map(_.commitId))
  }
}

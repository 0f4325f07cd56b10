/*
 * Drives the home, project information, contract and monitoring pages through Browser sessions and
 * checks the HTML they return. PmsServer.query reads the database directly, and in the contract
 * test it also changes it. Each test logs in afresh, so a page depends only on the sample rows and
 * on what earlier steps of the same test saved. The contract test empties PMS_Contract and
 * restores it in a finally block, so later tests still see the sample contracts.
 */
package com.sysatro.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.sysatro.PmsServer;
import com.sysatro.PmsServer.Browser;

/** Home pages, project info, contracts and monitoring. */
public class HomeTest {

	/**
	 * Counts non-overlapping occurrences of text. The quoted pattern makes regex characters
	 * literal, and limit -1 keeps trailing empty pieces. So "aXbX" split on "X" gives three pieces
	 * and a count of 2, where the default limit would drop the last piece and give 1.
	 */
	private static int count(String page, String text) {
		return page.split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	@Test
	public void chairmanSeesEachWaitingDocumentOnce() throws Exception {
		String page = Browser.login("01E0002").get("home");
		// Each link must appear exactly once, so a document listed twice on the home page fails
		// here, not only a missing one.
		assertEquals(page, 1, count(page, "href=\"register?projectid=10T0001\""));
		assertEquals(page, 1, count(page, "href=\"p1?projectid=10P0001\""));
		assertEquals(page, 1, count(page, "href=\"p2?projectid=10P0001\""));
		assertEquals(page, 1, count(page, "href=\"bg2?projectid=10P0003\""));
		assertTrue(page, page.contains("Canal Rehabilitation") && page.contains("Harbour Road Design"));
	}

	@Test
	public void homeOfEachOtherUserType() throws Exception {
		String pfo = Browser.login("05E0103").get("home");
		assertTrue(pfo, pfo.contains("10P0001") && pfo.contains("10P0003") && pfo.contains("Power Line Supervision"));
		String general = Browser.login("05E0104").get("home");
		assertTrue(general, general.contains("10P0002") && general.contains("10T0001"));
		String ed = Browser.login("05E0102").get("home");
		assertTrue(ed, ed.contains("<h1>Home</h1>") && ed.contains("Malee"));
		String mdbu = Browser.login("05E0106").get("home");
		assertTrue(mdbu, mdbu.contains("<h1>Home</h1>") && mdbu.contains("Wichai  Srisuk(MDBU)"));
		String pm = Browser.login("05E0101").get("home");
		assertTrue(pm, pm.contains("Notice Board") && pm.contains("10P0002"));
		// A Browser that never logged in gets the login form instead of a home page.
		String nobody = new Browser().get("home");
		assertTrue(nobody, nobody.contains("name=\"userid\""));
	}

	@Test
	public void projectInfoShowsAndSavesTheProject() throws Exception {
		Browser pm = Browser.login("05E0101");
		String page = pm.get("projinfo?projectid=10P0002");
		assertTrue(page, page.contains("Power Line Supervision") && page.contains("Electricity Authority"));
		assertTrue(page, page.contains("value=\"01/03/2011\"") && page.contains("value=\"31/08/2011\""));
		assertTrue(page, page.contains("364") && page.contains("bg1?projectid=10P0002"));

		page = pm.post("projinfo", "projectid", "10P0002", "leadCompany", "TEAM", "conStartDate", "01/04/2011",
				"conEndDate", "31/03/2012", "actualStartDate", "15/04/2011", "actualEndDate", "30/09/2011");
		assertTrue(page, page.contains("value=\"TEAM\"") && page.contains("value=\"15/04/2011\""));
		assertTrue(page, page.contains("value=\"31/03/2012\"") && page.contains("365"));
		// The actual start date goes in as 15/04/2011, which can only be read as day 15. The
		// stored 2011-04-15 therefore shows that the day and month were not swapped.
		assertEquals("2011-04-15 00:00:00\n", PmsServer.query(
				"SELECT [Actual Start Date] FROM PMS_Project WHERE [Project ID] = '10P0002'"));

		// Without a projectid, the project information page falls back to the notice board.
		page = Browser.login("05E0101").get("projinfo");
		assertTrue(page, page.contains("Notice Board") && page.contains("10P0001"));
	}

	@Test
	public void twoUsersAtOnceEachSeeTheirOwnProject() throws Exception {
		List<String> wrong = PmsServer.atOnce(Browser.login("05E0101"), "projinfo?projectid=10P0001", "Chao Phraya Dam Study",
				Browser.login("05E0105"), "projinfo?projectid=10P0003", "Harbour Road Design");
		// atOnce returns the pages that lacked their expected text, so an empty list means neither
		// session saw the other's project.
		assertTrue(wrong.size() + " wrong pages", wrong.isEmpty());
	}

	@Test
	public void contractsAreListedRowByRow() throws Exception {
		String page = Browser.login("05E0101").get("contract");
		assertTrue(page, page.contains("<td>CT-001</td><td>Consulting</td><td>Chao Phraya Dam Study Agreement</td>"));
		assertTrue(page, page.contains("<td>CT-002</td>"));

		// Copies the rows into contract_kept before emptying the table, so the finally block can
		// put every row back even when an assertion fails.
		PmsServer.query("CREATE TABLE contract_kept AS SELECT * FROM PMS_Contract; DELETE FROM PMS_Contract");
		try {
			page = Browser.login("05E0101").get("contract");
			assertFalse(page, page.contains("<td>CT-"));
			// The header row still renders when there are no contracts.
			assertTrue(page, page.contains("<th>Number</th>"));
		} finally {
			PmsServer.query("INSERT INTO PMS_Contract SELECT * FROM contract_kept; DROP TABLE contract_kept");
		}
	}

	@Test
	public void monitoringShowsItsGridAndTakesAPost() throws Exception {
		Browser pm = Browser.login("05E0101");
		String page = pm.get("monitoring");
		assertTrue(page, page.contains("src=\"jsonmpamonitor\"") && page.contains("name=\"mpaObject\""));
		String grid = pm.get("jsonmpamonitor");
		assertTrue(grid, grid.contains("\"project\"") && grid.contains("taskName"));
		pm.post("monitoring", "mpaObject", "{\"project\":[{\"taskName\":\"Survey\"}]}", "projectId", "10P0001");
		// Only the response status is checked; the posted grid is not read back.
		assertEquals(200, pm.status);
	}
}

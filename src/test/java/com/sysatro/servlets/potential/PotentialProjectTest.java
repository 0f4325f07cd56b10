/*
 * Drives a logged-in Browser through the potential project pages (list, add, edit, register and
 * status search), then checks the returned HTML and reads the database directly with query. The
 * addProject helper posts a full add form and is reused by the edit and register tests, so those
 * tests also depend on the add flow working. Other tests copy seeded sample projects with
 * copyProject or insert rows through query before loading pages. Assertions rely on sample ids
 * such as 10P0001 to 10P0003, 10T0001 and user 05E0101 being present.
 */
package com.sysatro.servlets.potential;

import static com.sysatro.PmsServer.form;
import static com.sysatro.PmsServer.query;
import static com.sysatro.PmsServer.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import com.sysatro.PmsServer;
import com.sysatro.PmsServer.Browser;

/** Potential projects: list, add, edit, register and status search. */
public class PotentialProjectTest {
	/**
	 * Current calendar year, read once at class load and sent as the add form's year.
	 */
	private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

	/** Adds a project through the add form and returns its new id. */
	static String addProject(Browser pm, String name) throws Exception {
		// Fields start from the add page's form with these names overridden; the lead firm takes
		// 60 and the co-firm TGC takes 40, and the amount is sent with thousands separators.
		List<String> fields = with(form(pm.get("add")), "projectName", name, "bu", "WRE", "department", "WRE1",
				"year", YEAR, "clientID", "C001", "financialAgencyID", "C003", "contractAmount", "1,500,000",
				"leadFirmID", "TEAM", "leadRatio", "60", "coFirmID[]", "TGC", "ratio[]", "40", "searchCoFirm1", "T",
				"coFollowerID[]", "05E0104", "mainFollowerID", "05E0104", "PQOrganizer", "05E0102", "PSOrganizer", "05E0103",
				"PMID", "05E0101", "EDID", "05E0102", "PDID", "05E0101", "PFOID", "05E0103", "PCOID", "05E0104", "PSOID", "05E0105",
				"leadAmount", "900000", "successFactor", "price/experience", "otherRiskFactor", "weather", "otherFactorRisk", "2",
				"awardRisk", "1", "estStartDate", "01/06/2011", "estFinishDate", "30/06/2012", "PSDate", "01/03/2011",
				"PQDate", "01/02/2011", "conStartDate", "01/07/2011", "conEndDate", "30/06/2012",
				"actualStartDate", "15/07/2011", "actualEndDate", "15/06/2012", "mainCompany", "TEAM");
		// Needs at least one existing 10T row, since substring(3) of the previous maximum is
		// parsed as the counter.
		String before = query("SELECT max([Project ID]) FROM PMS_Project WHERE [Project ID] LIKE '10T%'").trim();
		String page = pm.post("add", fields);
		String id = query("SELECT max([Project ID]) FROM PMS_Project WHERE [Project ID] LIKE '10T%'").trim();
		// The new id must be the previous maximum plus one, zero-padded: 10T0001 gives "0001",
		// then 1 + 1 = 2, giving 10T0002.
		assertEquals(String.format("10T%04d", Integer.parseInt(before.substring(3)) + 1), id);
		// The page returned after a successful add links to the new project's edit page.
		assertTrue(page, page.contains("edit?projectid=" + id));
		return id;
	}

	@Test
	public void listsAndFiltersProjects() throws Exception {
		Browser pm = Browser.login("05E0101");
		String all = pm.get("list");
		assertTrue(all, all.contains("href=\"edit?projectid=10P0001\"") && all.contains("href=\"edit?projectid=10P0002\""));
		// "%" leaves a filter open, so only the business unit narrows this list.
		String wre = pm.post("list", "year", "%", "bu", "WRE", "case", "%", "country", "%", "status", "%");
		assertTrue(wre, wre.contains("10P0001") && wre.contains("10T0001"));
		assertFalse(wre, wre.contains("10P0003"));
		String none = pm.post("list", "year", "%", "bu", "NONE", "case", "%", "country", "%", "status", "%");
		assertTrue(none, none.contains("No Projects Found"));
	}

	@Test
	public void addStoresTheProjectWithItsCoFirmsAndFollowers() throws Exception {
		Browser pm = Browser.login("05E0101");
		String id = addProject(pm, "Bridge Study");
		// A fresh add page must show the contract and actual dates blank, so no value carries over
		// from the previous add.
		String second = pm.get("add");
		for (String date : new String[] { "conStartDate", "conEndDate", "actualStartDate", "actualEndDate" }) {
			assertTrue(second, second.contains("name=\"" + date + "\" value=\"\""));
		}
		// Expects 1,500,000 stored as 1500000.0, 15/07/2011 read day-first, and the PSOID field
		// stored as PS ID.
		assertEquals("Bridge Study|1|2|weather|1500000.0|2011-07-15 00:00:00|05E0105\n", query("SELECT CONCAT_WS('|', [Project Name], "
				+ "[Award Risk Level], [Other Risk Factor Level], [Other Risk Factor], [Contract Amount], [Actual Start Date], [PS ID]) "
				+ "FROM PMS_Project WHERE [Project ID] = '" + id + "'"));
		assertTrue(query("SELECT CONCAT([Firm ID], ':', [Firm Proportion]) FROM PMS_Co_Firm WHERE [Project ID] = '" + id + "'")
				.contains("TGC:40.0"));
		assertTrue(query("SELECT [Follower ID] FROM PMS_Co_Follower WHERE [Project ID] = '" + id + "'").contains("05E0104"));
	}

	@Test
	public void editShowsEveryValueSoThatSavingUnchangedChangesNothing() throws Exception {
		Browser pm = Browser.login("05E0101");
		String id = addProject(pm, "Ring Road");
		String row = "SELECT * FROM PMS_Project WHERE [Project ID] = '" + id + "'";
		// These columns are set outside the form, so the snapshot proves the edit form carries
		// them back unchanged.
		query("UPDATE PMS_Project SET [Project Duration] = 395, [Lead Firm Type] = 'N' WHERE [Project ID] = '" + id + "'");
		String before = columns(row);
		// Saving the form exactly as shown must leave every compared column equal.
		String list = pm.post("edit", with(form(pm.get("edit?projectid=" + id)), "submit", "Save"));
		assertTrue(list, list.contains("edit?projectid=" + id));
		assertEquals(before, columns(row));

		// The apostrophe in the name must survive the P1 submit, whose page then shows the BG-1
		// heading and an Income field.
		String p1 = pm.post("edit", with(form(pm.get("edit?projectid=" + id)), "projectName", "King's Ring Road", "submit", "P1"));
		assertTrue(p1, p1.contains("P1 with BG-1") && p1.contains("King's Ring Road") && p1.contains("name=\"Income\""));
		// An empty group is stored as group code 0.
		pm.post("edit", with(form(pm.get("edit?projectid=" + id)), "group", "", "submit", "Save"));
		assertEquals("0\n", query("SELECT [Group Code] FROM PMS_Project WHERE [Project ID] = '" + id + "'"));
	}

	/** Every column of the row but the modifier and the modified date. */
	private static String columns(String sql) throws Exception {
		StringBuilder all = new StringBuilder();
		// Columns starting with Modified are skipped, because saving updates them even when
		// nothing else changes.
		for (String column : query("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'PMS_Project'"
				+ " AND COLUMN_NAME NOT LIKE 'Modified%'").split("\n")) {
			// Runs one query per column by replacing the "*" in sql, so the row query must contain
			// no other asterisk.
			all.append(column).append('=').append(query(sql.replace("*", "[" + column + "]")));
		}
		return all.toString();
	}

	@Test
	public void storedMarkupIsShownAsText() throws Exception {
		// Copies a seeded project so the markup written below leaves the sample rows untouched.
		PmsServer.copyProject("10P0001", "10P0400");
		query("UPDATE PMS_Project SET [Project Name] = 'Dam <b>2</b>', [Project Location] = 'Chainat \"north\"' WHERE [Project ID] = '10P0400';"
				+ "INSERT INTO PMS_Related_Project VALUES ('10P0400', '10P0400');"
				+ "INSERT INTO PMS_SK VALUES ('10P0400', 1, 'Survey <draft>', 'Model & data', 'Y', '');"
				+ "INSERT INTO HR_COMPANY VALUES ('Q1', 'Quality \"Q\" & Co', 'N');"
				+ "INSERT INTO PMS_Co_Firm ([Project ID], [Firm ID], [Firm Proportion], [Firm Type]) VALUES ('10P0400', 'Q1', 50, 'T')");
		// The project name as it must appear once HTML-escaped.
		String name = "Dam &lt;b&gt;2&lt;/b&gt;";
		Browser pm = Browser.login("05E0101");
		String[] pages = { pm.get("list"), pm.get("search"), Browser.login("05E0103").get("home"), pm.get("scope?projectid=10P0400"),
				pm.get("edit?projectid=10P0400") };
		// Only the first four pages are checked for the raw tag; the edit page is checked below
		// for escaped co-firm text.
		for (int i = 0; i < 4; i++) {
			assertFalse(pages[i], pages[i].contains("<b>2</b>"));
		}
		assertTrue(pages[0], pages[0].contains(name));
		assertTrue(pages[1], pages[1].contains(name) && pages[1].contains("Chainat &quot;north&quot;"));
		assertTrue(pages[2], pages[2].contains(name));
		assertTrue(pages[3], pages[3].contains("value=\"" + name + "\"") && pages[3].contains("Survey &lt;draft&gt;") && pages[3].contains("Model &amp; data"));
		// The co-firm name with quotes and an ampersand must be escaped inside the value
		// attribute.
		assertTrue(pages[4], pages[4].contains("value=\"Quality &quot;Q&quot; &amp; Co\"") && pages[4].contains("Team Consulting Engineering"));
	}

	@Test
	public void registerFilesOneRequest() throws Exception {
		Browser pm = Browser.login("05E0101");
		String id = addProject(pm, "Airport Study");
		List<String> fields = form(pm.get("register?projectid=" + id));
		// The same form is posted twice, the second time with a new name, to check that both posts
		// leave one registration request.
		pm.post("register", with(fields, "submit", "Submit"));
		String list = pm.post("register", with(fields, "projectName", "Airport Study 2", "submit", "Submit"));
		assertTrue(list, list.contains("Airport Study 2"));
		// A single "W" row proves the second post did not add another registration row.
		assertEquals("W\n", query("SELECT [Approval Status] FROM PMS_Project_Registration WHERE [Project ID] = '" + id + "'"));
		assertEquals(id + "\n", query("SELECT [Temp Project ID] FROM PMS_Project_Registration WHERE [Project ID] = '" + id + "'"));
	}

	@Test
	public void statusSearchListsDocumentDatesFiltersAndSorts() throws Exception {
		Browser pm = Browser.login("05E0101");
		String page = pm.get("search");
		// The unfiltered search shows document dates in day/month/year form.
		assertTrue(page, page.contains("edit?projectid=10P0001") && page.contains("22/01/2011") && page.contains("25/01/2011"));
		String wre = pm.post("search", "bu", "WRE", "country", "%", "status", "%");
		assertTrue(wre, wre.contains("10P0001"));
		assertFalse(wre, wre.contains("10P0002"));
		// Sorting on the first column in descending order must put Power Line Supervision first.
		String sorted = pm.get("search?sort=1&order=DESC");
		assertTrue(sorted, sorted.indexOf("Power Line Supervision") < sorted.indexOf("Chao Phraya Dam Study"));

		PmsServer.copyProject("10P0003", "10P0401");
		// The copy differs from 10P0003 only in case and year, so each filter must keep exactly
		// one of them.
		query("UPDATE PMS_Project SET [Case Code] = 'A', [Year] = '2012' WHERE [Project ID] = '10P0401'");
		String caseA = pm.post("search", "bu", "%", "country", "%", "status", "%", "year", "%", "case", "A");
		assertTrue(caseA, caseA.contains("10P0401") && !caseA.contains("10P0003"));
		String y2011 = pm.post("search", "bu", "%", "country", "%", "status", "%", "year", "2011", "case", "%");
		assertTrue(y2011, y2011.contains("10P0003") && !y2011.contains("10P0401"));
	}
}

/*
 * End-to-end checks of the budget and scope pages through PmsServer, each logging in with one user
 * ID. The tests that save budgets work on a copy of project 10P0001 under a fresh ID, so the
 * seeded project keeps its figures. They post forms or grid data, then check the rendered pages,
 * the JSON read-back endpoints and the stored rows. Amounts are posted comma-grouped, as the pages
 * show them, and read back from the database as plain doubles. A failed save must answer 500 and
 * leave the earlier rows in place.
 */
package com.sysatro.servlets;

import static com.sysatro.PmsServer.copyProject;
import static com.sysatro.PmsServer.form;
import static com.sysatro.PmsServer.query;
import static com.sysatro.PmsServer.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sysatro.PmsServer.Browser;

/** BG-1, BG-2 and BG-3 pages, their grid saves and the scope page. Copies of 10P0001 run 7 months. */
public class BudgetTest {
	/**
	 * String.format fills in the revenue column name, table and project ID, since BG1 names its
	 * revenue [Revenue Amount] while BG2 and BG3 use [Revenue]. CONCAT_WS skips NULLs, so a row
	 * whose Status is still NULL reads back with five values, not six.
	 */
	private static final String FIGURES = "SELECT CONCAT_WS('|', %s, [Manmonth Amount], [ODC Amount], [Promotion Amount], [Other ODC Amount], [Status]) "
			+ "FROM %s WHERE [Project ID] = '%s'";

	@Test
	public void bg1ShowsAndSavesTheBudget() throws Exception {
		Browser pm = Browser.login("05E0101");
		String page = pm.get("bg1?projectid=10P0001");
		assertTrue(page, page.contains("value=\"7,500,000.0\"") && page.contains("value=\"4,500,000.0\""));

		copyProject("10P0001", "10P0300");
		page = pm.get("bg1?projectid=10P0300");
		// write2db is the field through which BG-1 posts Save or Submit.
		page = pm.post("bg1", with(form(page), "Income", "12,500,000", "MM Expense", "600,000", "Promotion Fee", "100,000", "Other ODC", "50,000", "write2db", "Save"));
		assertTrue(page, page.contains("value=\"12,500,000\"") && page.contains("value=\"10P0300\""));
		// ODC Amount is promotion plus other ODC, 100,000 + 50,000 = 150,000, and Status is still
		// NULL after Save, so only five values appear.
		assertEquals("1.25E7|600000.0|150000.0|100000.0|50000.0\n", query(String.format(FIGURES, "[Revenue Amount]", "PMS_BG1_Main", "10P0300")));
		// This post reuses the form of the saved page, so Submit carries the same figures.
		page = pm.post("bg1", with(form(page), "write2db", "Submit"));
		// 750,000 is 600,000 manmonth plus 150,000 ODC, and 11,750,000 is 12,500,000 minus that.
		assertTrue(page, page.contains("value=\"750,000.0\"") && page.contains("value=\"11,750,000\""));
		assertEquals("W\n", query("SELECT [Status] FROM PMS_BG1_Main WHERE [Project ID] = '10P0300'"));
	}

	@Test
	public void bg2AndBg3StandBesideTheBudgetBeforeThem() throws Exception {
		copyProject("10P0001", "10P0301");
		// A BG1 row is seeded directly so that BG-2 has earlier figures to show beside its own:
		// 500,000 + 300,000 = 800,000 in expenses.
		query("INSERT INTO PMS_BG1_Main ([Project ID], [Revenue Amount], [Manmonth Amount], [ODC Amount], [Promotion Amount], [Other ODC Amount]) "
				+ "VALUES ('10P0301', 1000000, 500000, 300000, 100000, 200000)");
		Browser pm = Browser.login("05E0101");
		String page = pm.get("bg2?projectid=10P0301");
		assertTrue(page, page.contains("value=\"1,000,000.0\"") && page.contains("value=\"800,000.0\"") && page.contains("name=\"BD\""));
		// BG-2 and BG-3 post Save or Submit through a field named submit, not write2db.
		pm.post("bg2", with(form(page), "Income", "2,000,000", "MM Expense", "900,000", "Promotion Fee", "100,000", "Other ODC", "300,000", "submit", "Save"));
		// Submit posts the form reloaded by GET, so it carries the values just saved.
		page = pm.post("bg2", with(form(pm.get("bg2?projectid=10P0301")), "submit", "Submit"));
		// 1,300,000 is 900,000 manmonth plus 100,000 + 300,000 ODC.
		assertTrue(page, page.contains("Your BG2 has been saved.") && page.contains("value=\"1,300,000.0\""));
		assertEquals("2000000.0|900000.0|400000.0|100000.0|300000.0|W\n", query(String.format(FIGURES, "[Revenue]", "PMS_BG2_Main", "10P0301")));

		page = pm.get("bg3?projectid=10P0301");
		assertTrue(page, page.contains("value=\"2,000,000.0\""));
		pm.post("bg3", with(form(page), "Income", "2,100,000", "MM Expense", "1,000,000", "Promotion Fee", "50,000", "Other ODC", "250,000", "submit", "Save"));
		page = pm.post("bg3", with(form(pm.get("bg3?projectid=10P0301")), "submit", "Submit"));
		// 1,300,000 is also this BG-3's own total, 1,000,000 manmonth plus 50,000 + 250,000 ODC.
		assertTrue(page, page.contains("value=\"1,300,000.0\"") && page.contains("value=\"800,000.0\""));
		assertEquals("2100000.0|1000000.0|300000.0|50000.0|250000.0|W\n", query(String.format(FIGURES, "[Revenue]", "PMS_BG3_Main", "10P0301")));
	}

	@Test
	public void bg1AndBg2GridsReadBackWhatWasSaved() throws Exception {
		copyProject("10P0001", "10P0302");
		Browser pm = Browser.login("05E0101");
		// The same grid data is saved and read back through both BG-1 and BG-2, and pageid chooses
		// which one the JSON endpoints read.
		for (String bg : new String[] { "bg1", "bg2" }) {
			// Grid rows are separated by "|", and the seven monthly values within a row by ",".
			pm.post(bg + "save", "projectid", "10P0302", "ampaName", "Somchai Jaidee [05E0101]|Malee Suksan [05E0102]",
					"ampaPosition", "PM|Engineer", "ampaCost", "1,1,1,1,1,1,1|0.5,0.5,0.5,0.5,0.5,0.5,0.25",
					"odcItem", "[T01] Travel|[T02] Printing", "odcCost", "100,100,100,100,100,100,100|200,200,200,200,200,200,250",
					"psName", "Somchai Jaidee [05E0101]|Anong Rattana [05E0103]", "psPosition", "PM|PFO", "psMM", "6|3",
					"psMP", "1|1.5", "psChargeRate", "180000|90000", "bdpmCompany", "TEAM|TGC", "bdpmBu", "WRE|INF",
					"bdpmType", "BD|PM", "bdpmListOfItems", "[BD02] Client relation|[PM02] Quality control", "bdpmPercent", "25|75");
			String ama = pm.get("jsonama?projectid=10P0302&pageid=" + bg);
			assertTrue(ama, ama.contains("\"name\":\"Somchai Jaidee [05E0101]\"") && ama.contains("\"Position\":\"PM\""));
			assertTrue(ama, ama.contains("\"name\":\"Malee Suksan [05E0102]\",\"Level\":\"Senior\",\"Position\":\"Engineer\""));
			assertTrue(ama, ama.contains("\"ratios\":[\"0.5\",\"0.5\",\"0.5\",\"0.5\",\"0.5\",\"0.5\",\"0.25\"]"));
			String odc = pm.get("jsonodc?projectid=10P0302&pageid=" + bg);
			assertTrue(odc, odc.contains("\"items\":[\"[T01] Travel\"") && odc.contains("\"items\":[\"[T02] Printing\""));
			assertTrue(odc, odc.contains("\"Cost\":[\"200.0\",\"200.0\",\"200.0\",\"200.0\",\"200.0\",\"200.0\",\"250.0\"]"));
			String pp = pm.get("jsonpp?projectid=10P0302&pageid=" + bg);
			assertTrue(pp, pp.contains("Anong Rattana [05E0103]") && pp.contains("\"position\":\"PFO\"") && pp.contains("1.5"));
		}
		// A save carrying only staff fields, with an unknown employee ID, must leave the earlier
		// staff rows in place and not store the unknown one.
		pm.post("bg1save", "projectid", "10P0302", "ampaName", "Nobody [99X9999]", "ampaPosition", "Guest", "ampaCost", "1,1,1,1,1,1,1");
		String ama = pm.get("jsonama?projectid=10P0302&pageid=bg1");
		assertTrue(ama, ama.contains("Malee Suksan [05E0102]") && !ama.contains("99X9999"));
		String page = pm.get("bg2?projectid=10P0302");
		// The last "<form" before the odcItem field is the form that encloses it.
		String odcForm = page.substring(page.lastIndexOf("<form", page.indexOf("name=\"odcItem\"")));
		assertTrue(odcForm, odcForm.startsWith("<form method=\"post\" action=\"bg2save\" target=\"gridsave\">") && page.contains("<iframe name=\"gridsave\""));
		// Posting the ODC form alone replaces the ODC items and leaves the staff rows untouched.
		pm.post("bg2save", with(form(odcForm), "odcItem", "[T03] Survey", "odcCost", "5,5,5,5,5,5,5"));
		assertEquals(200, pm.status);
		assertTrue(pm.get("jsonodc?projectid=10P0302&pageid=bg2").contains("\"items\":[\"[T03] Survey\""));
		assertTrue(pm.get("jsonama?projectid=10P0302&pageid=bg2").contains("Malee Suksan [05E0102]"));
		String bdpm = pm.get("jsonbdpm?projectid=10P0302");
		assertTrue(bdpm, bdpm.contains("\"listOfItems\":[\"[BD02] Client relation\",\"[BD01] Proposal preparation\"]"));
		assertTrue(bdpm, bdpm.contains("\"company\":[\"TGC\"") && bdpm.contains("\"percent\":\"75.0\""));
		String bdpm3 = pm.get("jsonbdpmbg3?projectid=10P0302");
		assertTrue(bdpm3, bdpm3.contains("\"listOfItems\":\"[PM02] Quality control\"") && bdpm3.contains("\"percent\":\"25.0\""));

		// a blank last percent fails the save, and the rows it was to replace stay
		pm.post("bg2save", "projectid", "10P0302", "bdpmCompany", "TEAM|TGC", "bdpmBu", "WRE|INF", "bdpmType", "BD|PM",
				"bdpmListOfItems", "[BD01] Proposal preparation|[PM01] Project management", "bdpmPercent", "40|");
		assertEquals(500, pm.status);
		assertTrue(pm.get("jsonbdpm?projectid=10P0302").contains("\"percent\":\"75.0\""));
	}

	@Test
	public void bg3GridReadsBackTasksAndRevenue() throws Exception {
		copyProject("10P0001", "10P0303");
		// Template in which the task name and weight are filled in; each task has two staff rows
		// and two ODC items, with seven monthly values each.
		String task = "{\"taskName\":\"%s\",\"wt\":\"%s\",\"complete\":[],\"staff\":["
				+ "{\"id\":\"05E0101\",\"position\":\"PM\",\"ratio\":[1,1,1,1,1,1,0.5]},"
				+ "{\"id\":\"05E0103\",\"position\":\"PFO\",\"ratio\":[0.2,0.2,0.2,0.2,0.2,0.2,0.3]}],"
				+ "\"ODC\":[{\"item\":\"[T01] Travel\",\"cost\":[10,10,10,10,10,10,15]},{\"item\":\"[T03] Survey\",\"cost\":[5,5,5,5,5,5,7]}]}";
		Browser pm = Browser.login("05E0101");
		// bg3save takes projectId with a capital I, unlike the other endpoints. The revenue lists
		// are read in parallel, so entry n of each "|"-separated list forms one invoice or timing
		// row.
		pm.post("bg3save", "projectId", "10P0303", "mpaObject", "{\"project\":[" + String.format(task, "Design", "60") + ","
				+ String.format(task, "Supervision", "40") + "]}", "iviDetail", "Advance|Final", "iviPercent", "20|80",
				"iviAmount", "200000|800000", "iviInvoiceMonth", "03|06", "iviInvoiceYear", "2011|2011", "iviReceiveMonth", "1|2",
				"tmiDetail", "Stage 1|Stage 2", "tmiPercent", "50|50", "tmiAmount", "500000|500000", "tmiTimingMonths", "04|05",
				"tmiTimingYear", "2011|2011");
		String mpa = pm.get("jsonmpa?projectid=10P0303");
		// The weight posted as 60 reads back as "60.0".
		assertTrue(mpa, mpa.contains("\"TaskName\":\"Design\",\"WT\":\"60.0\"") && mpa.contains("\"TaskName\":\"Supervision\""));
		assertTrue(mpa, mpa.contains("\"name\":\"Anong Rattana\",\"Id\":\"05E0103\",\"Level\":\"Junior\",\"Position\":\"PFO\""));
		assertTrue(mpa, mpa.contains("\"ratios\":[\"0.2\",\"0.2\",\"0.2\",\"0.2\",\"0.2\",\"0.2\",\"0.3\"]"));
		assertTrue(mpa, mpa.contains("\"Item\":[\"[T03] Survey\"") && mpa.contains("\"Cost\":[\"5.0\",\"5.0\",\"5.0\",\"5.0\",\"5.0\",\"5.0\",\"7.0\"]"));
		String income = pm.get("jsontotalincome?projectid=10P0303");
		// Month values come back exactly as posted, "06" and "2" alike.
		assertTrue(income, income.contains("\"detail\":\"Final\"") && income.contains("\"monthInvoice\":\"06\"") && income.contains("\"monthReceived\":\"2\""));
		assertTrue(income, income.contains("\"detail\":\"Stage 2\"") && income.contains("\"monthTiming\":\"05\""));

		// an invoice without its month fails the save, and the tasks and revenue stay as they were
		pm.post("bg3save", "projectId", "10P0303", "mpaObject", "{\"project\":[" + String.format(task, "Survey", "100") + "]}",
				"iviDetail", "Advance", "iviPercent", "100", "iviAmount", "1000000", "iviInvoiceMonth", "", "iviInvoiceYear", "2011", "iviReceiveMonth", "1");
		assertEquals(500, pm.status);
		assertTrue(pm.get("jsonmpa?projectid=10P0303").contains("\"TaskName\":\"Design\""));
		assertTrue(pm.get("jsontotalincome?projectid=10P0303").contains("\"detail\":\"Final\""));
	}

	@Test
	public void scopeShowsItsPartsAndStoresDocuments() throws Exception {
		Browser pm = Browser.login("05E0101");
		String page = pm.get("scope?projectid=10P0001");
		assertTrue(page, page.contains("Feasibility study") && page.contains("Hydrology survey") && page.contains("Dam design"));
		assertTrue(page, page.contains("value=\"10P0002\"") && page.contains("value=\"Harbour Road Design\""));
		assertTrue(page, page.contains("<td>D01</td><td>2</td><td>Dam</td>") && page.contains("<td>C01</td><td>15</td><td>Canal</td>"));
		pm.post("scope", with(form(page), "attachedDocument", "C:/docs/plan.pdf"));
		// Both posts build on the form loaded before the first one, so each adds one document.
		// Names are listed without directory or extension, so C:/docs/plan.pdf appears as plan.
		page = pm.post("scope", with(form(page), "attachedDocument", "report.doc"));
		assertTrue(page, page.contains("<li>plan</li><li>report</li>"));
		assertTrue(pm.get("scope?projectid=10P0001").contains("<li>plan</li><li>report</li>"));
		// A name with an apostrophe and no extension is shown without its directory, with the
		// apostrophe kept.
		page = pm.post("scope", with(form(page), "attachedDocument", "C:/docs/O'Brien notes"));
		assertTrue(page, page.contains("<li>plan</li><li>report</li><li>O'Brien notes</li>"));
		// A post carrying only the project ID adds nothing and shows the list, with the last
		// document at its end.
		assertTrue(pm.post("scope", "projectid", "10P0001").contains("<li>O'Brien notes</li></ol>"));
	}
}

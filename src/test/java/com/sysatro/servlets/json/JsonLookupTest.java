/*
 * Calls the JSON servlets and data look-ups through a Browser, mostly without logging in. The
 * returned JSON is compared with the sample data either exactly, after trim(), or piece by piece
 * through has. The look-ups are checked for their term, empno and bu filters. The grids are
 * checked for their month counts, for answers to two projects requested together, for database
 * sessions left open, and for the single blank row they return when nothing is saved.
 */
package com.sysatro.servlets.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.sysatro.PmsServer;
import com.sysatro.PmsServer.Browser;

/** The JSON look-ups of the pages. */
public class JsonLookupTest {

	/**
	 * Asserts each part in turn, with the whole JSON as the message, so a failure shows what came
	 * back; the order between parts is not checked.
	 */
	private static void has(String json, String... parts) {
		for (String part : parts) {
			assertTrue(json, json.contains(part));
		}
	}

	@Test
	public void jsonServletAnswersEachId() throws Exception {
		Browser pm = Browser.login("05E0101");
		has(pm.get("json?id=pp"), "\"Somchai Jaidee [05E0101]\"", "\"Malee Suksan [05E0102]\"");
		// projectSearch lists only the logged-in user's projects, while allProjectSearch lists
		// every project.
		String mine = pm.get("json?id=projectSearch");
		has(mine, "\"10P0001\"", "\"10T0001\"");
		assertFalse(mine, mine.contains("10P0003"));
		has(pm.get("json?id=allProjectSearch"), "\"10P0001\"", "\"10P0003\"");
		// trim() drops surrounding whitespace so the exact array can be compared.
		assertEquals("[\"RID\",\"EA\"]", pm.get("json?id=parties").trim());
	}

	@Test
	public void autocompletesFilterByTerm() throws Exception {
		Browser b = new Browser();
		has(b.get("data/employee"), "{\"id\":\"01E0002\",\"name\":\"Prasert Wongsa\"}", "\"05E0105\"");
		// term=mal finds Malee Suksan, so matching ignores letter case.
		assertEquals("[{\"id\":\"05E0102\",\"name\":\"Malee Suksan\"}]", b.get("data/employee?term=mal").trim());
		has(b.get("data/client"), "\"nature\":\"State enterprise\",\"sector\":\"Energy\"", "\"C003\"");
		assertEquals("[{\"id\":\"C001\",\"name\":\"Royal Irrigation Department\",\"nature\":\"Government\",\"sector\":\"Government\"}]",
				b.get("data/client?term=royal").trim());
		has(b.get("data/fa"), "\"C001\"", "\"C002\"");
		assertEquals("[{\"id\":\"C003\",\"name\":\"Asian Development Bank\"}]", b.get("data/fa?term=asian").trim());
		has(b.get("data/nontgc"), "\"C001\"", "\"C003\"");
		assertEquals("[{\"id\":\"C002\",\"name\":\"Electricity Authority\",\"poolFlag\":\"N\"}]", b.get("data/nontgc?term=elec").trim());
		has(b.get("data/tgc"), "{\"id\":\"TEAM\",\"name\":\"Team Consulting Engineering\",\"poolFlag\":\"Y\"}", "\"TGC\"");
		// tg matches only TGC even though neither name contains it, so the term is compared with
		// the id as well as the name.
		assertEquals("[{\"id\":\"TGC\",\"name\":\"Team Group Consulting\",\"poolFlag\":\"N\"}]", b.get("data/tgc?term=tg").trim());
		has(b.get("data/qp"), "{\"code\":\"C002\",\"title\":\"Electricity Authority\"}", "\"C001\"");
		assertEquals("[{\"code\":\"C001\",\"title\":\"Royal Irrigation Department\"}]", b.get("data/qp?term=royal").trim());
		// For each look-up, a term that matches nothing gives an empty array rather than an error.
		for (String path : new String[] { "employee", "client", "fa", "nontgc", "tgc", "qp", "standardrate" }) {
			assertEquals(path, "[]", b.get("data/" + path + "?term=zzz").trim());
		}
	}

	@Test
	public void departmentsStandardRatesAndPotentialProjects() throws Exception {
		Browser b = new Browser();
		assertEquals("{\"WRE1\":\"WRE1\",\"WRE2\":\"WRE2\"}", b.get("data/department?bu=WRE").trim());
		// Without bu, the department look-up answers an empty object.
		assertEquals("{}", b.get("data/department").trim());
		has(b.get("data/standardrate"), "{\"id\":\"01E0002\",\"name\":\"Prasert Wongsa\",\"level\":\"Senior\",\"standardRate\":250000}",
				"\"standardRate\":60000");
		// empno picks the one employee with that id, and the term som below picks Somchai Jaidee
		// by name.
		assertEquals("[{\"id\":\"05E0103\",\"name\":\"Anong Rattana\",\"level\":\"Junior\",\"standardRate\":90000}]",
				b.get("data/standardrate?empno=05E0103").trim());
		assertEquals("[{\"id\":\"05E0101\",\"name\":\"Somchai Jaidee\",\"level\":\"Senior\",\"standardRate\":180000}]",
				b.get("data/standardrate?term=som").trim());
		has(b.get("data/potential"), "{\"id\":\"10P0001\",\"name\":\"Chao Phraya Dam Study\",\"pStatus\":\"N\",\"dStatus\":\"N\"}",
				"{\"id\":\"10P0003\",\"name\":\"Harbour Road Design\"");
	}

	@Test
	public void itemsComponentsAndDates() throws Exception {
		Browser b = new Browser();
		assertEquals("[\"[BD01] Proposal preparation\",\"[BD02] Client relation\"]", b.get("jsonlistitem?type=BD").trim());
		assertEquals("[\"[PM01] Project management\",\"[PM02] Quality control\"]", b.get("jsonlistitem?type=PM").trim());
		assertEquals("[\"Chao Phraya Dam Study\"]", b.get("jsoncomponent?projectno=10P0001").trim());
		// With detail none, the answer lists three values per component: Dam, Large, m3, then
		// Canal, Medium, km. Naming Dam returns its values in another order, followed by WAT, the
		// type asked for.
		assertEquals("[\"Dam\",\"Large\",\"m3\",\"Canal\",\"Medium\",\"km\"]",
				b.get("jsoncomponent?dropdownlistType=WAT&dropdownlistDetail=none").trim());
		assertEquals("[\"Large\",\"m3\",\"Dam\",\"WAT\"]", b.get("jsoncomponent?dropdownlistType=WAT&dropdownlistDetail=Dam").trim());
		assertEquals("[\"10/02/2011\",\"10/11/2011\",\"10/08/2011\",\"10/05/2012\"]", b.get("jsondate?id=AMAandEP").trim());
	}

	@Test
	public void gridsOfTwoProjectsAtOnceKeepTheirOwnMonths() throws Exception {
		List<String> wrong = PmsServer.atOnce(new Browser(), "jsonama?projectid=10P0001&pageid=bg2", "\"StartMonthYear\":\"02/2011\"",
				new Browser(), "jsonama?projectid=10P0003&pageid=bg2", "\"StartMonthYear\":\"04/2011\"");
		assertTrue(wrong.size() + " wrong answers", wrong.isEmpty());
	}

	@Test
	public void gridsCloseTheConnectionsTheyOpen() throws Exception {
		Browser b = new Browser();
		// The first call comes before the count is taken, so anything opened once on first use is
		// already in the baseline. Three more calls must then leave the number of database
		// sessions unchanged.
		b.get("jsonama?projectid=10P0001&pageid=bg2");
		String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";
		String before = PmsServer.query(sessions);
		for (int i = 0; i < 3; i++) {
			b.get("jsonama?projectid=10P0001&pageid=bg2");
		}
		assertEquals(before, PmsServer.query(sessions));
	}

	@Test
	public void gridsWithoutSavedRowsAnswerOneBlankRow() throws Exception {
		Browser b = new Browser();
		// Nine zeros, one per month of 10P0003's grid, which starts in 04/2011 with numMonth 9.
		String nine = "[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"]";
		has(b.get("jsonama?projectid=10P0003&pageid=bg2"), "\"name\":\"\"", "\"StartMonthYear\":\"04/2011\",\"numMonth\":\"9\",\"ratios\":" + nine);
		has(b.get("jsonodc?projectid=10P0003&pageid=bg2"), "\"items\":[\"[T01] Travel\",\"[T02] Printing\",\"[T03] Survey\"]", "\"Cost\":" + nine);
		has(b.get("jsonpp?projectid=10P0003&pageid=bg2"), "{\"position\":\"\",\"nameAndEmpNo\":\"\",\"level\":\"\",\"mm\":\"0\",\"standard\":\"0\",\"mp\":\"1\"");
		has(b.get("jsonbdpm?projectid=10P0003"), "\"company\":[\"TEAM\",\"TGC\"]", "\"listOfItems\":[\"[BD01] Proposal preparation\",\"[BD02] Client relation\"]");
		has(b.get("jsonbdpmbg3?projectid=10P0003"), "{\"company\":\"\",\"bu\":\"\",\"type\":[\"BD\",\"PM\"],\"listOfItems\":\"\",\"percent\":\"0\"}");
		has(b.get("jsonmpa?projectid=10P0003"), "\"TaskName\":\"\"", "\"Member\":[{\"name\":\"\",\"Position\":\"\",\"Id\":\"\",\"Standard\":\"\",\"ratios\":" + nine,
				"\"ODC\":[{\"Item\":[\"[T01] Travel\",\"[T02] Printing\",\"[T03] Survey\"],\"Cost\":" + nine);
		has(b.get("jsontotalincome?projectid=10P0003"), "\"numMonth\":9", "\"incomeDetails\":[{\"detail\":\"\"", "\"incomeDetails2\":[{\"detail\":\"\"");
	}
}

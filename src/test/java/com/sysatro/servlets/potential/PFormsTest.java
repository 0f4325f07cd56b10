/*
 * Takes each of the forms P0 to P4B through its cycle on a copy of 10P0002: the project manager
 * saves, reloads and submits it, and for most forms ed then approves or disapproves it. Each test
 * copies the project to its own id with copyProject, so saved text does not reach 10P0002, which
 * two tests check directly. Results are read back both from the reloaded page and from the tables
 * through status and query, whose rows each end in a newline.
 */
package com.sysatro.servlets.potential;

import static com.sysatro.PmsServer.copyProject;
import static com.sysatro.PmsServer.form;
import static com.sysatro.PmsServer.query;
import static com.sysatro.PmsServer.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sysatro.PmsServer.Browser;

/** The forms P0 to P4B: show, save, submit, and an ED's approval. */
public class PFormsTest {

	/**
	 * Returns the approval status of every row for the project, one line each, so W followed by a
	 * newline means a single waiting row.
	 */
	private static String status(String table, String id) throws Exception {
		return query("SELECT [Approval Status] FROM " + table + " WHERE [Project ID] = '" + id + "'");
	}

	@Test
	public void p0LossReportSavesAndSubmits() throws Exception {
		copyProject("10P0002", "10P0100");
		Browser pm = Browser.login("05E0101");
		String page = pm.get("p0?page=1&projectid=10P0100");
		assertTrue(page, page.contains("P0 Loss Report (1)") && page.contains("value=\"Submit P0\""));
		// Save is posted from P0 page 1; page 2 then shows what was saved, and Submit P0 marks the
		// row waiting.
		pm.post("p0", with(form(page), "reason", "Price too high", "winner", "Other Co", "info", "Close call", "submit", "Save"));
		page = pm.get("p0?page=2&projectid=10P0100");
		assertTrue(page, page.contains("P0 Loss Report (2)") && page.contains("Price too high")
				&& page.contains("value=\"Other Co\"") && page.contains("Close call"));
		pm.post("p0", with(form(page), "submit", "Submit P0"));
		assertEquals("W\n", status("PMS_P0", "10P0100"));
		// The source project 10P0002 does not get the copy's text.
		assertFalse(pm.get("p0?page=2&projectid=10P0002").contains("Price too high"));
	}

	@Test
	public void formsKeepTextWithAnApostropheAndRefuseTooLongText() throws Exception {
		copyProject("10P0002", "10P0106");
		Browser pm = Browser.login("05E0101");
		// Each form gets text with an apostrophe. Reason and winner go in separate saves, and both
		// must survive.
		pm.post("p0", with(form(pm.get("p0?page=1&projectid=10P0106")), "reason", "The client's budget", "submit", "Save"));
		pm.post("p0", with(form(pm.get("p0?page=1&projectid=10P0106")), "winner", "O'Neil Co", "submit", "Save"));
		String page = pm.get("p0?page=2&projectid=10P0106");
		assertTrue(page, page.contains("The client's budget") && page.contains("value=\"O'Neil Co\""));
		pm.post("p2", with(form(pm.get("p2?projectid=10P0106")), "info", "It's shortlisted", "submit", "Save"));
		assertTrue(pm.get("p2?projectid=10P0106").contains("It's shortlisted"));
		pm.post("p3", with(form(pm.get("p3?projectid=10P0106")), "attachedDocument", "O'Neil.pdf", "submit", "Save"));
		assertTrue(pm.get("p3?projectid=10P0106").contains("value=\"O'Neil.pdf\""));
		pm.post("p4b", with(form(pm.get("p4b?projectid=10P0106")), "info", "PCR's copy sent", "submit", "Save"));
		assertTrue(pm.get("p4b?projectid=10P0106").contains("PCR's copy sent"));
		pm.post("p1", with(form(pm.get("p1?projectid=10P0106")), "attachedDocument", "O'Neil p1.pdf", "submit", "Save"));
		assertEquals("O'Neil p1.pdf\n", query("SELECT [Attached Document] FROM PMS_P1 WHERE [Project ID] = '10P0106'"));
		pm.post("p4a", with(form(pm.get("p4a?projectid=10P0106")), "reason", "Client's sign-off", "closeDate", "30/12/2011", "submit", "Save"));
		assertTrue(pm.get("p4a?projectid=10P0106").contains("Client's sign-off"));

		// new char[1001] holds 1001 zero characters, and replace turns every one into x.
		String tooLong = new String(new char[1001]).replace('\0', 'x');
		pm.post("p0", with(form(pm.get("p0?page=1&projectid=10P0106")), "reason", tooLong, "submit", "Save"));
		// The over-long save answers status 500, and the reason saved earlier is still there
		// afterwards.
		assertEquals(500, pm.status);
		assertTrue(pm.get("p0?page=2&projectid=10P0106").contains("The client's budget"));
	}

	@Test
	public void p1SavesTheBg1FiguresAndAnEdApprovesIt() throws Exception {
		copyProject("10P0002", "10P0101");
		Browser pm = Browser.login("05E0101");
		String page = pm.get("p1?projectid=10P0101");
		assertTrue(page, page.contains("value=\"Submit P1\"") && page.contains("name=\"Income\""));
		pm.post("p1", with(form(page), "Income", "9,600,000", "MM Expense", "4,800,000", "Promotion Fee", "600,000",
				"Other ODC", "1,200,000", "attachedDocument", "p1.pdf", "submit", "Save"));
		// Comma-grouped amounts are stored as plain numbers. The ODC amount equals Promotion Fee
		// plus Other ODC: 600,000 + 1,200,000 = 1,800,000.
		assertEquals("9600000.0|4800000.0|1800000.0|600000.0|1200000.0\n", query("SELECT CONCAT_WS('|', [Revenue Amount], "
				+ "[Manmonth Amount], [ODC Amount], [Promotion Amount], [Other ODC Amount]) FROM PMS_BG1_Main WHERE [Project ID] = '10P0101'"));
		page = pm.get("p1?projectid=10P0101");
		// 6,600,000.0 is 4,800,000 + 1,800,000, and 68.75 is 6,600,000 / 9,600,000 as a
		// percentage.
		assertTrue(page, page.contains("value=\"6,600,000.0\"") && page.contains("68.75"));
		// An empty Other ODC is saved as 0.0, not refused.
		pm.post("p1", with(form(page), "Other ODC", "", "submit", "Save"));
		assertEquals("0.0\n", query("SELECT [Other ODC Amount] FROM PMS_BG1_Main WHERE [Project ID] = '10P0101'"));
		pm.post("p1", with(form(page), "submit", "Submit P1"));
		assertEquals("W\n", status("PMS_P1", "10P0101"));

		Browser ed = Browser.login("05E0102");
		page = ed.get("p1?projectid=10P0101");
		// The same P1 page offers ed Approve and Disapprove buttons.
		assertTrue(page, page.contains("value=\"Approve\"") && page.contains("value=\"Disapprove\""));
		ed.post("p1", with(form(page), "submit", "Approve"));
		assertEquals("Y\n", status("PMS_P1", "10P0101"));
	}

	@Test
	public void p2SavesReasonAndInfoAndApprovalSetsStatus02() throws Exception {
		copyProject("10P0002", "10P0102");
		Browser pm = Browser.login("05E0101");
		String page = pm.get("p2?projectid=10P0102");
		assertTrue(page, page.contains("value=\"Submit P2\""));
		pm.post("p2", with(form(page), "reason", "Shortlisted", "info", "Two rivals", "attachedDocument", "p2.pdf", "submit", "Save"));
		page = pm.get("p2?projectid=10P0102");
		assertTrue(page, page.contains("Shortlisted") && page.contains("Two rivals") && page.contains("value=\"p2.pdf\""));
		pm.post("p2", with(form(page), "submit", "Submit P2"));
		assertEquals("W\n", status("PMS_P2", "10P0102"));
		assertFalse(pm.get("p2?projectid=10P0002").contains("Shortlisted"));
		Browser ed = Browser.login("05E0102");
		ed.post("p2", with(form(ed.get("p2?projectid=10P0102")), "submit", "Approve"));
		assertEquals("Y\n", status("PMS_P2", "10P0102"));
		// Approving P2 also changes the project's own status in PMS_Project.
		assertEquals("02\n", query("SELECT [Project Status] FROM PMS_Project WHERE [Project ID] = '10P0102'"));
	}

	@Test
	public void p3SurvivesASecondSaveAndDisapprovalKeepsTheStatus() throws Exception {
		copyProject("10P0002", "10P0103");
		Browser pm = Browser.login("05E0101");
		pm.post("p3", with(form(pm.get("p3?projectid=10P0103")), "attachedDocument", "p3.pdf", "submit", "Save"));
		// A second Save that adds no attachedDocument pair must still keep p3.pdf.
		pm.post("p3", with(form(pm.get("p3?projectid=10P0103")), "submit", "Save"));
		String page = pm.get("p3?projectid=10P0103");
		assertTrue(page, page.contains("value=\"p3.pdf\"") && page.contains("value=\"Submit P3\""));
		pm.post("p3", with(form(page), "submit", "Submit P3"));
		assertEquals("W\n", status("PMS_P3", "10P0103"));
		Browser ed = Browser.login("05E0102");
		ed.post("p3", with(form(ed.get("p3?projectid=10P0103")), "submit", "Disapprove"));
		assertEquals("N\n", status("PMS_P3", "10P0103"));
		// Disapproval sets the project status to 03. Approving afterwards is still possible and
		// sets it to 01.
		assertEquals("03\n", query("SELECT [Project Status] FROM PMS_Project WHERE [Project ID] = '10P0103'"));
		ed.post("p3", with(form(ed.get("p3?projectid=10P0103")), "submit", "Approve"));
		assertEquals("01\n", query("SELECT [Project Status] FROM PMS_Project WHERE [Project ID] = '10P0103'"));
	}

	@Test
	public void p4aSavesCloseDateAndGuaranteesFromTheFirstVisit() throws Exception {
		copyProject("10P0002", "10P0104");
		Browser pm = Browser.login("05E0101");
		String page = pm.get("p4a?projectid=10P0104");
		// The guarantee fields are already on the page at the first visit, before anything is
		// saved.
		assertTrue(page, page.contains("value=\"Submit P4A\"") && page.contains("name=\"contractGuarantee\" value=\"1\""));
		pm.post("p4a", with(form(page), "reason", "Finished", "closeDate", "25/12/2011", "contractGuarantee", "1",
				"advanceGuarantee", "0", "retentionGuarantee", "1", "submit", "Save"));
		// The closeDate 25/12/2011 is stored as a timestamp at midnight, and the three guarantee
		// flags are stored in the order sent, 1|0|1.
		assertEquals("2011-12-25 00:00:00|1|0|1\n", query("SELECT CONCAT_WS('|', [Project Close Date], [Contract Guarantee Flag], "
				+ "[Advance Guarantee Flag], [Retention Guarantee Flag]) FROM PMS_P4A WHERE [Project ID] = '10P0104'"));
		page = pm.get("p4a?projectid=10P0104");
		assertTrue(page, page.contains("value=\"25/12/2011\"") && page.contains("Finished"));
		pm.post("p4a", with(form(page), "submit", "Submit P4A"));
		assertEquals("W\n", status("PMS_P4A", "10P0104"));
		Browser ed = Browser.login("05E0102");
		ed.post("p4a", with(form(ed.get("p4a?projectid=10P0104")), "submit", "Approve"));
		// Approving P4A sets the project status to 00.
		assertEquals("00\n", query("SELECT [Project Status] FROM PMS_Project WHERE [Project ID] = '10P0104'"));
	}

	@Test
	public void p4bSavesItsTwoDates() throws Exception {
		copyProject("10P0002", "10P0105");
		Browser pm = Browser.login("05E0101");
		String page = pm.get("p4b?projectid=10P0105");
		assertTrue(page, page.contains("value=\"Submit P4B\""));
		pm.post("p4b", with(form(page), "lastInstallmentDate", "31/01/2012", "PCRDate", "15/02/2012", "info", "Done", "submit", "Save"));
		page = pm.get("p4b?projectid=10P0105");
		// Both dates come back in dd/MM/yyyy, as sent.
		assertTrue(page, page.contains("value=\"31/01/2012\"") && page.contains("value=\"15/02/2012\""));
		pm.post("p4b", with(form(page), "submit", "Submit P4B"));
		assertEquals("W\n", status("PMS_P4B", "10P0105"));
		Browser ed = Browser.login("05E0102");
		ed.post("p4b", with(form(ed.get("p4b?projectid=10P0105")), "submit", "Approve"));
		// This test checks only the form's own status, not PMS_Project as the P2, P3 and P4A tests
		// do.
		assertEquals("Y\n", status("PMS_P4B", "10P0105"));
	}
}

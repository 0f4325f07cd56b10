/*
 * Runs each approval servlet as the approving user and checks both the page that comes back and
 * the rows written to the project tables. Projects are first copied to fresh ids with copyProject,
 * so the approvals change only the copies. approve opens a servlet's page and posts its form back
 * with the chosen button. noticeRow reads the project manager's view of the result.
 */
package com.sysatro.servlets.approval;

import static com.sysatro.PmsServer.copyProject;
import static com.sysatro.PmsServer.form;
import static com.sysatro.PmsServer.query;
import static com.sysatro.PmsServer.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sysatro.PmsServer.Browser;

/** The Chairman's and MDBU's approvals. */
public class ApprovalTest {
	/** The sample user whose HR_POSITION row has is_mdbu. */
	private static final String MDBU = "05E0106";

	/**
	 * Fails unless the page names the project and offers an Approve button, so a refused or wrong
	 * page is never posted back. The post sends what form reads from the page, plus submit set to
	 * the given button.
	 */
	private static String approve(String servlet, String approverID, String id, String button) throws Exception {
		Browser approver = Browser.login(approverID);
		String page = approver.get(servlet + "?projectid=" + id);
		assertTrue(page, page.contains("Project " + id) && page.contains("value=\"Approve\""));
		return approver.post(servlet, with(form(page), "submit", button));
	}

	/** The project's row on its manager's notice board. */
	private static String noticeRow(Browser pm, String id) throws Exception {
		String notice = pm.get("notice");
		// Cuts from the project's first link to the end of its table row. If the id is not on the
		// board, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
		notice = notice.substring(notice.indexOf("projectid=" + id));
		return notice.substring(0, notice.indexOf("</tr>"));
	}

	@Test
	public void approvedRegistrationGivesTheNextPermanentId() throws Exception {
		copyProject("10T0001", "10T0500");
		Browser pm = Browser.login("05E0101");
		pm.post("register", with(form(pm.get("register?projectid=10T0500")), "submit", "Submit"));
		String last = query("SELECT max([Project ID]) FROM PMS_Project WHERE [Project ID] LIKE '10P%'").trim();
		// For a largest id of 10P0204, substring(3) is "0204", which parses to 204, and %04d
		// formats 205 as 10P0205.
		String next = String.format("10P%04d", Integer.parseInt(last.substring(3)) + 1);

		Browser chairman = Browser.login("01E0002");
		String page = chairman.get("register?projectid=10T0500");
		assertTrue(page, page.contains("action=\"approveregistration\"") && page.contains("value=\"Approve\""));
		assertTrue(chairman.post("approveregistration", with(form(page), "submit", "Approve")).contains("<h1>Projects</h1>"));
		assertTrue(chairman.get("list").contains("edit?projectid=" + next));
		// The registration row keeps the temporary id and now records the permanent one, status A
		// and the approver. The empty result below shows that no project row keeps the temporary
		// id.
		assertEquals(next + "|A|01E0002\n", query("SELECT CONCAT_WS('|', [Project ID], [Approval Status], [Approved By]) "
				+ "FROM PMS_Project_Registration WHERE [Temp Project ID] = '10T0500'"));
		assertEquals("", query("SELECT [Project ID] FROM PMS_Project WHERE [Project ID] = '10T0500'"));

		copyProject("10T0001", "10T0501");
		pm.post("register", with(form(pm.get("register?projectid=10T0501")), "submit", "Submit"));
		approve("approveregistration", "01E0002", "10T0501", "Disapprove");
		// After a Disapprove, the registration keeps the temporary id as its project id.
		assertEquals("10T0501|N\n", query("SELECT CONCAT_WS('|', [Project ID], [Approval Status]) "
				+ "FROM PMS_Project_Registration WHERE [Temp Project ID] = '10T0501'"));
	}

	@Test
	public void p1ApprovalAlsoApprovesBg1() throws Exception {
		copyProject("10P0001", "10P0200");
		// Both documents start waiting (W), so the checks below show that one P1 approval also set
		// the BG1 row.
		query("INSERT INTO PMS_P1 ([Document ID], [Project ID], [Approval Status]) VALUES ('ss', '10P0200', 'W');"
				+ "INSERT INTO PMS_BG1_Main ([Project ID], [Status]) VALUES ('10P0200', 'W')");
		String list = approve("approvep1", MDBU, "10P0200", "Approve");
		assertTrue(list, list.contains("<h1>Projects</h1>"));
		assertEquals("Y|" + MDBU + "\n", query("SELECT CONCAT_WS('|', [Approval Status], [Approved By]) FROM PMS_P1 WHERE [Project ID] = '10P0200'"));
		assertEquals("Y|" + MDBU + "\n", query("SELECT CONCAT_WS('|', [Status], [Approved By]) FROM PMS_BG1_Main WHERE [Project ID] = '10P0200'"));
		assertTrue(noticeRow(Browser.login("05E0101"), "10P0200").contains("Approved BG1"));
	}

	@Test
	public void p2P3Bg2AndBg3ApprovalsRecordTheDecision() throws Exception {
		// Each row holds the approval servlet, the approving user, the table, the button and the
		// expected status.
		String[][] cases = { { "approvep2", "01E0002", "PMS_P2", "Approve", "Y" }, { "approvep3", MDBU, "PMS_P3", "Disapprove", "N" },
				{ "approvebg2", MDBU, "PMS_BG2_Main", "Approve", "Y" }, { "approvebg3", MDBU, "PMS_BG3_Main", "Approve", "Y" } };
		Browser pm = Browser.login("05E0101");
		int n = 201;
		for (String[] c : cases) {
			// Ids run from 10P0201 to 10P0204. substring(7) strips "approve", so approvebg2 gives
			// bg2 and approvep3 gives p3.
			String id = "10P0" + n++, bg = c[0].substring(7), status = "[Approval Status]";
			copyProject("10P0001", id);
			// BG documents are created by submitting their own form and keep their state in
			// [Status]. P documents get a waiting row inserted directly and use [Approval Status].
			if (bg.startsWith("bg")) {
				pm.post(bg, with(form(pm.get(bg + "?projectid=" + id)), "Income", "900,000", "MM Expense", "400,000", "Promotion Fee", "50,000",
						"Other ODC", "50,000", "submit", "Submit"));
				status = "[Status]";
			} else {
				query("INSERT INTO " + c[2] + " ([Project ID], [Approval Status]) VALUES ('" + id + "', 'W')");
			}
			String waiting = "href=\"bg2?projectid=" + id + "\"";
			// Of the four cases, only BG2 is expected among the chairman's waiting links before
			// approval.
			assertEquals(bg.equals("bg2"), Browser.login("01E0002").get("home").contains(waiting));
			approve(c[0], c[1], id, c[3]);
			// Requiring [Approved Date] IS NOT NULL checks that the approval also stamped a date;
			// an unset date gives an empty result and fails the comparison.
			assertEquals(c[0], c[4] + "|" + c[1] + "\n", query("SELECT CONCAT_WS('|', " + status + ", [Approved By]) FROM " + c[2]
					+ " WHERE [Project ID] = '" + id + "' AND [Approved Date] IS NOT NULL"));
			if (bg.startsWith("bg")) {
				assertFalse(Browser.login("01E0002").get("home").contains(waiting));
				assertTrue(noticeRow(pm, id).contains("Approved " + bg.toUpperCase()));
			}
		}
	}

	@Test
	public void anotherTypeHasNoPermission() throws Exception {
		// The type parameter names an approver kind that the logged-in user is not, so the page is
		// refused.
		String page = Browser.login("01E0002").get("approvep3?type=Chairman&projectid=10P0001");
		assertTrue(page, page.contains("You don't have permission to view this page"));
		page = Browser.login("01E0002").get("approvebg2?type=MDBU&projectid=10P0003");
		assertTrue(page, page.contains("You don't have permission to view this page"));
		Browser user = Browser.login("05E0104");
		page = user.get("approveregistration?type=Chairman&projectid=10T0001");
		assertTrue(page, page.contains("You don't have permission to view this page"));
		page = user.post("approvebg2", "type", "MDBU", "projectid", "10P0003", "submit", "Approve");
		assertTrue(page, page.contains("You don't have permission to view this page"));
		// The refused posts must leave the sample rows waiting, which this query and the last one
		// check.
		assertEquals("W\n", query("SELECT [Status] FROM PMS_BG2_Main WHERE [Project ID] = '10P0003'"));
		user.post("approveregistration", "projectid", "10T0001", "submit", "Approve");
		assertEquals("W\n", query("SELECT [Approval Status] FROM PMS_Project_Registration WHERE [Temp Project ID] = '10T0001'"));
	}
}

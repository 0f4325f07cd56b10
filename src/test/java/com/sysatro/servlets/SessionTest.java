/*
 * Checks the session pages: login lands on the logged-in project manager's notice board, and
 * logout returns to the login form. The notice board's paging, sorting and status filter must keep
 * their state across posts of the paging form. Several tests log in a second user to show that one
 * session's state does not show up in the other's pages.
 */
package com.sysatro.servlets;

import static com.sysatro.PmsServer.form;
import static com.sysatro.PmsServer.query;
import static com.sysatro.PmsServer.with;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sysatro.PmsServer.Browser;

/** Login, the notice board and logout. */
public class SessionTest {

	@Test
	public void loginShowsTheNoticeBoardOfThatProjectManager() throws Exception {
		String page = new Browser().post("login", "userid", "05E0101");
		assertTrue(page, page.contains("Notice Board"));
		assertTrue(page, page.contains("10P0001") && page.contains("10P0002") && page.contains("10T0001"));
		// 10P0003 appears on 05E0105's board instead, as the last test checks.
		assertFalse(page, page.contains("10P0003"));
		assertTrue(page, page.contains("Approved BG1"));
		assertTrue(page, page.contains("No document submitted"));
	}

	@Test
	public void unknownUserIsRefused() throws Exception {
		String page = new Browser().post("login", "userid", "99X9999");
		assertTrue(page, page.contains("Incorrect username"));
	}

	@Test
	public void noticeBoardPagesSortsAndFilters() throws Exception {
		Browser pm = Browser.login("05E0101");
		// Integer division gives the last page number: with 3 projects, 3 / 30 + 1 is 1; with 45
		// projects it is 2.
		int pages = Integer.parseInt(query("SELECT COUNT(*) FROM PMS_Project WHERE [PM ID] = '05E0101'").trim()) / 30 + 1;
		// Next on the last page must keep that page rather than run past it into an empty one.
		// Previous on page 1 below likewise stays on page 1.
		String last = pm.post("notice", "page", String.valueOf(pages), "move", "Next");
		assertTrue(last, last.contains("Page " + pages + " of " + pages) && !last.contains("No projects found"));
		String back = pm.post("notice", "page", "1", "move", "Previous");
		assertTrue(back, back.contains("Page 1 of") && back.contains("10P0001"));
		// Another user's paging in between must not change this session's page.
		Browser.login("05E0105").post("notice", "page", "1", "move", "Next");
		assertTrue(pm.post("notice", with(form(back.substring(back.indexOf("<form", back.indexOf("</table>")))))).contains("Page 1 of"));

		String sorted = pm.get("notice?sort=1&order=DESC");
		assertTrue(sorted, sorted.indexOf("Power Line Supervision") < sorted.indexOf("Chao Phraya Dam Study"));
		assertTrue(sorted, sorted.indexOf("Chao Phraya Dam Study") < sorted.indexOf("Canal Rehabilitation"));
		assertTrue(sorted, sorted.contains("order=ASC"));
		// The paging form after the table carries the sort, so Previous still returns the names in
		// descending order with an ASC toggle link.
		String paging = sorted.substring(sorted.indexOf("<form", sorted.indexOf("</table>")));
		String again = pm.post("notice", with(form(paging), "move", "Previous"));
		assertTrue(again, again.indexOf("Power Line Supervision") < again.indexOf("Canal Rehabilitation") && again.contains("order=ASC"));

		String running = pm.get("notice?scode=01");
		assertTrue(running, running.contains("10P0001") && running.contains("Running"));
		assertFalse(running, running.contains("10P0002"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		Browser pm = Browser.login("05E0101");
		String page = pm.post("logout");
		assertTrue(page, page.contains("You have successfully logged out."));
		// After logout, the old session gets the login form and none of its projects.
		page = pm.get("notice");
		assertTrue(page, page.contains("name=\"userid\""));
		assertFalse(page, page.contains("10P0001"));
	}

	@Test
	public void secondUserSeesTheirOwnProjects() throws Exception {
		Browser.login("05E0101").get("notice");
		String page = Browser.login("05E0105").get("notice");
		assertTrue(page, page.contains("10P0003") && page.contains("Kanya"));
		assertFalse(page, page.contains("10P0001"));
	}
}

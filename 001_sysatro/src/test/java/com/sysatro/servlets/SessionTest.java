package com.sysatro.servlets;

import static org.junit.Assert.assertEquals;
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
		assertFalse(page, page.contains("10P0003"));
		assertTrue(page, page.contains("Approved BG1"));
		assertTrue(page, page.contains("No document submitted"));
	}
}

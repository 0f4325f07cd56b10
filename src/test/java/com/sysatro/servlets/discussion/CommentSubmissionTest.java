/*
 * Exercises the discussion board of 10P0003 with two logged-in users and one anonymous browser.
 * Posts and likes must be credited to the session's user, whatever userId the form sends. The same
 * posts must also appear on page 2 of the P0 form.
 */
package com.sysatro.servlets.discussion;

import static com.sysatro.PmsServer.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.sysatro.PmsServer.Browser;

/** The discussion board of a project. */
public class CommentSubmissionTest {

	@Test
	public void commentsAndLikesAreThoseOfTheLoggedInUser() throws Exception {
		Browser pm = Browser.login("05E0105"), ed = Browser.login("05E0102");
		String page = pm.get("submitComment?projectId=10P0003");
		assertTrue(page, page.contains("name=\"submitter\"") && !page.contains("likes"));
		pm.post("submitComment", "projectId", "10P0003", "submitter", "Kick-off on Monday", "submitButton", "Add Comment");
		ed.post("submitComment", "projectId", "10P0003", "userId", "05E0105", "submitter", "Agreed", "submitButton", "Add Comment");
		// A blank comment adds no post, so the count of "0 likes" below stays at the two real
		// comments.
		page = ed.post("submitComment", "projectId", "10P0003", "submitter", "  ", "submitButton", "Add Comment");
		assertTrue(page, page.contains("05E0105") && page.contains("Kick-off on Monday") && page.contains("Agreed"));
		assertEquals(page, 2, page.split("0 likes").length - 1);
		// ed's post sent userId 05E0105, yet the stored author is 05E0102, the logged-in user.
		assertEquals("05E0102\n", query("SELECT [Posted by] FROM PMS_Discussion_Board WHERE [Message] = 'Agreed'"));
		String p0 = pm.get("p0?page=2&projectid=10P0003");
		assertTrue(p0, p0.contains("<p>Kick-off on Monday</p>") && p0.contains("05E0105") && p0.contains("<p>Agreed</p>") && p0.contains("05E0102"));

		Matcher first = Pattern.compile("name=\"postId\" value=\"(\\d+)\"").matcher(page);
		assertTrue(first.find());
		page = ed.post("submitComment", "projectId", "10P0003", "userId", "05E0105", "postId", first.group(1), "submitButton", "Add Like");
		assertTrue(page, page.contains("1 likes") && page.contains("0 likes"));
		// Only the liking user's button is disabled; the other user sees the new count without it.
		assertTrue(page, page.contains("value=\"Add Like\" disabled=\"disabled\""));
		String other = pm.get("submitComment?projectId=10P0003");
		assertTrue(other, other.contains("1 likes"));
		assertFalse(other, other.contains("disabled"));

		// An anonymous post gets the login form and stores nothing.
		page = new Browser().post("submitComment", "projectId", "10P0003", "userId", "05E0105", "submitter", "Hello", "submitButton", "Add Comment");
		assertTrue(page, page.contains("name=\"userid\""));
		assertEquals("", query("SELECT [Message] FROM PMS_Discussion_Board WHERE [Message] = 'Hello'"));
	}
}

package com.sysatro.servlets.discussion;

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
	public void commentsAndLikes() throws Exception {
		Browser b = new Browser();
		String page = b.get("submitComment?projectId=10P0003&userId=05E0105");
		assertTrue(page, page.contains("name=\"submitter\"") && !page.contains("likes"));
		b.post("submitComment", "projectId", "10P0003", "userId", "05E0105", "submitter", "Kick-off on Monday", "submitButton", "Add Comment");
		b.post("submitComment", "projectId", "10P0003", "userId", "05E0102", "submitter", "Agreed", "submitButton", "Add Comment");
		page = b.post("submitComment", "projectId", "10P0003", "userId", "05E0102", "submitter", "  ", "submitButton", "Add Comment");
		assertTrue(page, page.contains("05E0105") && page.contains("Kick-off on Monday") && page.contains("Agreed"));
		assertEquals(page, 2, page.split("0 likes").length - 1);

		Matcher first = Pattern.compile("name=\"postId\" value=\"(\\d+)\"").matcher(page);
		assertTrue(first.find());
		page = b.post("submitComment", "projectId", "10P0003", "userId", "05E0102", "postId", first.group(1), "submitButton", "Add Like");
		assertTrue(page, page.contains("1 likes") && page.contains("0 likes"));
		assertTrue(page, page.contains("value=\"Add Like\" disabled=\"disabled\""));
		String other = b.get("submitComment?projectId=10P0003&userId=05E0105");
		assertTrue(other, other.contains("1 likes"));
		assertFalse(other, other.contains("disabled"));
	}
}

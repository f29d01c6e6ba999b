/*
 * Tests how PageReader parses the three pages the local server serves: the public timeline, a
 * user's page and a status page. The data is written once for the class. dave is protected and
 * ghost has no status, while alice and bob post publicly, one of alice's statuses holding
 * characters that HTML escapes.
 */
package com.elletix.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elletix.common.FailedGetPageException;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import org.junit.BeforeClass;
import org.junit.Test;

public class PageReaderTest
{
	private static final String ICON = "http://static.twitter.com/profile_images/%s/icon_normal.png";

	@BeforeClass
	public static void site() throws Exception
	{
		StubSite.write(
			"user dave protected",
			"user ghost",
			"status 1 dave secret",
			"status 2 alice hello <world> & \"you\"",
			"status 3 bob @alice こんにちは",
			"status 4 alice @bob hi");
	}

	@Test
	public void getPublicTimeline() throws Exception
	{
		// dave's status is left out because dave is protected. That leaves 3 entries, newest
		// first.
		TwitterList list = PageReader.getPublicTimeline();
		assertEquals(3, list.size());
		Twitter t = list.get(0);
		assertEquals(4, t.getStatus());
		assertEquals("alice", t.getUserName());
		assertEquals("@bob hi", t.getMessage());
		assertEquals(String.format(ICON, "alice"), t.getImageUrl().toString());
		assertEquals("bob", list.get(1).getUserName());
		assertEquals("@alice こんにちは", list.get(1).getMessage());
		// The server escaped this text, so the assertion shows PageReader turning the entities
		// back into <, >, & and quotes.
		assertEquals("hello <world> & \"you\"", list.get(2).getMessage());
	}

	@Test
	public void getUserTimelineNamesEveryEntryAndGivesItTheStatusPagesIcon() throws Exception
	{
		// Every entry gets the list's user name and the profile icon, and the statuses come newest
		// first, 4 before 2.
		TwitterList list = PageReader.getUserTimeline("alice");
		assertEquals("alice", list.getUserName());
		assertFalse(list.isProtectedUserTimeline());
		assertEquals(String.format(ICON, "alice"), list.getImageUrl().toString());
		assertEquals(2, list.size());
		assertEquals(4, list.get(0).getStatus());
		assertEquals(2, list.get(1).getStatus());
		for (Twitter t : list)
		{
			assertEquals("alice", t.getUserName());
			assertEquals(String.format(ICON, "alice"), t.getImageUrl().toString());
		}
	}

	@Test
	public void getUserTimelineOfProtectedEmptyAndMissingUsers() throws Exception
	{
		// A protected user gives an empty list marked protected rather than an exception.
		TwitterList dave = PageReader.getUserTimeline("dave");
		assertTrue(dave.isProtectedUserTimeline());
		assertEquals(0, dave.size());

		TwitterList ghost = PageReader.getUserTimeline("ghost");
		assertFalse(ghost.isProtectedUserTimeline());
		assertEquals(0, ghost.size());
		// ghost has no status 1, so that status page is a 404, and getUrlOfIcon returns null
		// rather than throwing.
		assertNull(PageReader.getUrlOfIcon("ghost", 1));

		try
		{
			// A user the data file does not hold gets a 404, which surfaces as FileNotFound.
			PageReader.getUserTimeline("nobody");
			fail();
		}
		catch (FailedGetPageException e)
		{
			assertEquals(FailedGetPageException.Type.FileNotFound, e.getType());
		}
	}
}

/*
 * Tests Service's tracing against the local server. Each test writes the data it needs, and reset
 * restores the monitor, the Japanese-only flag, the limit and the sleep before every test. A trace
 * follows replies from a root status, numbering rows from 0, and ends with a row that says why it
 * stopped. The rows are checked through row.
 */
package com.elletix.tadotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elletix.common.FailedGetPageException;
import com.elletix.common.Monitor;
import com.elletix.twitter.StubSite;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Service is a singleton whose roots are remembered for good, so every test uses users of its own.
 */
public class ServiceTest
{
	/**
	 * The instance is shared by all tests, which is why reset must run before each one.
	 */
	private Service service = Service.getInstance();

	@Before
	public void reset()
	{
		service.setMonitor(new Monitor());
		service.setJPNOnly(false);
		service.setMaxSize(10);
		// The wait message in getRootWaitsUntilAJapanesePosterComes shows this 1000 as 1秒.
		service.setSleep(1000);
	}

	private static String row(Twitter t)
	{
		return t.getSeq() + " " + t.getUserName() + " " + t.getMessage();
	}

	@Test
	public void trackFromRootFollowsRepliesToAProtectedUserAndRecordsEachTrace() throws Exception
	{
		// The newest status, 4 by a, is the root. a replies to b, b to c, and c to d. d is
		// protected, so the trace ends on d's protected notice, and e is not reached.
		StubSite.write(
			"user d protected",
			"status 1 c @d are you there?",
			"status 2 b @c 元気？",
			"status 3 e just lunch",
			"status 4 a @b hello");

		service.trackFromRoot();
		TwitterList first = service.getTwitterList();
		assertEquals(4, first.size());
		assertEquals("0 a @b hello", row(first.get(0)));
		assertEquals("1 b @c 元気？", row(first.get(1)));
		assertEquals("2 c @d are you there?", row(first.get(2)));
		assertEquals("3 d このユーザーはつぶやきを非公開にしています。", row(first.get(3)));
		// Icons come from each user's status page, and the protected d still gets one.
		assertEquals("http://static.twitter.com/profile_images/b/icon_normal.png", first.get(1).getImageUrl().toString());
		assertEquals("http://static.twitter.com/profile_images/d/icon_normal.png", first.get(3).getImageUrl().toString());

		// 二回目は前回とは別の root から
		service.trackFromRoot();
		// e is the only root left. e replies to no one, so its single row carries the no-reply
		// notice in place of its text.
		TwitterList second = service.getTwitterList();
		assertEquals(1, second.size());
		assertEquals("0 e 誰にもReplyしていないか、Reply先が既出です。", row(second.get(0)));
		// Each trace is added to the history in order, and prev and next return the very same list
		// objects.
		assertSame(first, service.getHistory().prev(second));
		assertSame(second, service.getHistory().next(first));
	}

	@Test
	public void trackFromRootMarksTheMaximumCount() throws Exception
	{
		// Each user replies to the next in a loop. The root is m1, the newest. With a limit of 2
		// the list keeps m1 and m2, and a third row, a system status, holds the limit notice.
		StubSite.write("status 1 m3 @m1 again", "status 2 m2 @m3 hi", "status 3 m1 @m2 hi");
		service.setMaxSize(2);
		service.trackFromRoot();
		TwitterList list = service.getTwitterList();
		assertEquals(3, list.size());
		assertEquals("1 m2 @m3 hi", row(list.get(1)));
		assertEquals("最大タドり数(2)に達しました", list.get(2).getMessage());
		assertEquals(Twitter.Type.SYSTEM_STATUS, list.get(2).getType());
	}

	@Test
	public void aMissingPageEndsTheTraceWithItsMessage() throws Exception
	{
		// p1 replies to nobody, a user the data file does not hold, so reading that page gets a
		// 404. The exception still reaches the caller, and the list keeps p1 plus the stop notice.
		StubSite.write("status 1 p1 @nobody hi");
		try
		{
			service.trackFromRoot();
			fail();
		}
		catch (FailedGetPageException e)
		{
			assertEquals(FailedGetPageException.Type.FileNotFound, e.getType());
		}
		TwitterList list = service.getTwitterList();
		assertEquals(2, list.size());
		assertEquals("URLが存在しないのでここで中止しました", list.get(1).getMessage());
	}

	@Test
	public void cancelThroughTheMonitorEndsTheTrace() throws Exception
	{
		// The monitor cancels when the progress line for the second user arrives. trackFromRoot
		// then throws InterruptedException, but c2 is already in the list, followed by the cancel
		// notice.
		StubSite.write("status 1 c3 @c1 hi", "status 2 c2 @c3 hi", "status 3 c1 @c2 hi");
		service.setMonitor(new Monitor()
		{
			public void subTask(String subTask)
			{
				super.subTask(subTask);
				if (subTask.startsWith("2人目"))
				{
					setCanceled(true);
				}
			}
		});
		try
		{
			service.trackFromRoot();
			fail();
		}
		catch (InterruptedException e)
		{
			// キャンセル
		}
		TwitterList list = service.getTwitterList();
		assertEquals(3, list.size());
		assertEquals("1 c2 @c3 hi", row(list.get(1)));
		assertEquals("キャンセルされました", list.get(2).getMessage());
	}

	@Test
	public void getRootWaitsUntilAJapanesePosterComes() throws Exception
	{
		// The only status is not Japanese, so with Japanese-only on, the search for a root pauses.
		// The monitor appends a Japanese status during that pause, and the next look finds w2.
		StubSite.write("status 1 w1 hello");
		final List<String> messages = new ArrayList<String>();
		service.setMonitor(new Monitor()
		{
			public void subTask(String subTask)
			{
				super.subTask(subTask);
				messages.add(subTask);
				if (subTask.startsWith("一息"))
				{
					try
					{
						StubSite.append("status 2 w2 こんにちは");
					}
					catch (IOException e)
					{
						throw new RuntimeException(e);
					}
				}
			}
		});
		service.setJPNOnly(true);
		service.trackFromRoot();
		assertEquals("w2", service.getTwitterList().get(0).getUserName());
		// The pause message is the second progress line, after the message from the first search.
		assertEquals("一息(1秒)ついています。", messages.get(1));
		assertTrue(messages.contains("1人目の w2 さんを見つけたところです。"));
	}

	@Test
	public void trackFromANamedUserAppendsToTheCurrentList() throws Exception
	{
		// t1's newest status replies to t2, who replies to no one, so the root trace gives t1 and
		// t2. track("t2") then adds another t2 row to the same list, continuing the seq at 2.
		StubSite.write("status 1 t2 hello", "status 2 t1 @t2 hi");
		service.trackFromRoot();
		service.track("t2");
		TwitterList list = service.getTwitterList();
		assertEquals(3, list.size());
		assertEquals("1 t2 誰にもReplyしていないか、Reply先が既出です。", row(list.get(1)));
		assertEquals("2 t2 誰にもReplyしていないか、Reply先が既出です。", row(list.get(2)));
	}
}

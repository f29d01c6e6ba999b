/*
 * Tests FilterService, which reads statuses from the local server and puts matching ones on the
 * queue given to its constructor. Before each test the data is rewritten with five statuses: one
 * is a retweet, and two are in Japanese.
 */
package com.elletix.twitter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elletix.twitter.StubSite;
import com.elletix.twitter.model.Twitter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class FilterServiceTest {

	private LinkedBlockingQueue<Twitter> queue = new LinkedBlockingQueue<Twitter>();

	@Before
	public void site() throws Exception {
		StubSite.write(
			"status 1 a I like cats",
			"status 2 b RT @a: I like cats",
			"status 3 c dogs only",
			"status 4 d 猫が好き",
			"status 5 e 犬が好き");
	}

	@Test
	public void doFilterQueuesEachMatchOnceAndNeverARetweet() throws Exception {
		FilterService service = new FilterService(queue);
		// The blank keyword is skipped. CAT matches status 1 ignoring case and 猫 matches status 4.
		// The retweet 2 is dropped although it contains the same text.
		service.setRegexs(new String[] {"CAT", " ", "猫"});
		service.doFilter();
		assertEquals(1, queue.poll().getStatus());
		assertEquals(4, queue.poll().getStatus());
		assertNull(queue.poll());

		// The second doFilter queues only the new status, so statuses already queued are not
		// queued again.
		StubSite.append("status 6 f cat again");
		service.doFilter();
		assertEquals(6, queue.poll().getStatus());
		assertNull(queue.poll());
	}

	@Test
	public void japaneseFilterServiceEndlesslyQueuesMessagesWithKanaOnly() throws Exception {
		final FilterService service = new JapaneseFilterService(queue);
		// Even with only an empty keyword, statuses are queued: those with kana, 4 and then 5,
		// oldest first. The short interval lets the statuses appended below be picked up within
		// the polls.
		service.setRegexs(new String[] {""});
		service.setInterval(100L);
		Thread thread = new Thread() {
			public void run() {
				try {
					service.doFilterEndless();
				}
				catch (Exception e) {
					// 割り込みで終了
				}
			}
		};
		thread.start();
		try {
			assertEquals(4, queue.poll(10, TimeUnit.SECONDS).getStatus());
			assertEquals(5, queue.poll(10, TimeUnit.SECONDS).getStatus());
			// Of the three appended statuses, the retweet and the one without kana are dropped, so
			// only 8 arrives.
			StubSite.append("status 6 f RT @d: 猫が好き", "status 7 g no kana", "status 8 h 猫だよ");
			assertEquals(8, queue.poll(10, TimeUnit.SECONDS).getStatus());
			assertNull(queue.poll(300, TimeUnit.MILLISECONDS));
		}
		finally {
			// Interrupting ends the endless loop through the exception that run catches.
			thread.interrupt();
		}
	}
}

/*
 * Tests the two pickers on TwitterList, using tweets built with TwitterTest.tweet.
 */
package com.elletix.twitter.model;

import static com.elletix.twitter.model.TwitterTest.tweet;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TwitterListTest {

	@Test
	public void getEntrySkipsExcludedUsersAndNonJapanese() {
		TwitterList list = new TwitterList();
		Twitter alice = tweet("alice", "hello");
		Twitter bob = tweet("bob", "こんにちは");
		Twitter carol = tweet("carol", "hi");
		list.addAll(Arrays.asList(alice, bob, carol));

		TwitterList exclusion = new TwitterList();
		exclusion.add(tweet("ALICE", "x"));

		// getEntry returns the first entry whose user is not in the exclusion list, compared
		// ignoring case. With the flag on, the message must also contain kana. A null exclusion
		// excludes no one, and when no entry qualifies the result is null.
		assertSame(alice, list.getEntry(false, null));
		assertSame(bob, list.getEntry(false, exclusion));
		assertSame(bob, list.getEntry(true, null));
		exclusion.add(tweet("bob", "x"));
		assertSame(carol, list.getEntry(false, exclusion));
		assertNull(list.getEntry(true, exclusion));
	}

	@Test
	public void getReplyToSkipsNonRepliesSelfRepliesAndExcludedAddressees() {
		TwitterList list = new TwitterList();
		Twitter dave = tweet("me", "@dave see you");
		Twitter erin = tweet("me", "@erin またね");
		list.addAll(Arrays.asList(tweet("me", "hello @bob there"), tweet("me", "@me note to self"),
				tweet("me", "@Carol hi"), dave, erin));

		// getReplyTo returns the first reply that is not to its own author or to a listed name,
		// ignoring case. "hello @bob there" does not count as a reply, and @me and @Carol are
		// passed over. With the flag on, dave's English message is skipped as well.
		assertSame(dave, list.getReplyTo(false, Arrays.asList("carol")));
		assertSame(erin, list.getReplyTo(true, Arrays.asList("carol")));
		assertNull(list.getReplyTo(false, Arrays.asList("carol", "DAVE", "erin")));
		// An empty list gives null.
		assertNull(new TwitterList().getReplyTo(false, Collections.<String>emptyList()));
	}
}

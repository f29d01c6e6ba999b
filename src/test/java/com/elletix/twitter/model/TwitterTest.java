/*
 * Tests Twitter's message checks: keyword matching, retweet detection and the reply addressee. The
 * tweets are made by tweet, which sets only the user name and the message.
 */
package com.elletix.twitter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TwitterTest {

	/**
	 * TwitterListTest also uses this through a static import.
	 */
	static Twitter tweet(String userName, String message) {
		Twitter t = new Twitter();
		t.setUserName(userName);
		t.setMessage(message);
		return t;
	}

	@Test
	public void matchesWithOrAndWithAnd() {
		Twitter t = tweet("alice", "My Cat sleeps with the dog (c.t)");
		// With true, any one keyword is enough; with false, all must match. Keywords are trimmed
		// and compared ignoring case, so " CAT " finds "Cat".
		assertTrue(t.matches(new String[] {"bird", " CAT "}, true));
		assertFalse(t.matches(new String[] {"bird", "fish"}, true));
		assertTrue(t.matches(new String[] {"cat", "dog"}, false));
		assertFalse(t.matches(new String[] {"cat", "bird"}, false));
		// キーワードは正規表現ではなく文字どおりに比べる
		assertTrue(t.matches(new String[] {"(c.t)"}, true));
		assertFalse(t.matches(new String[] {"c.g"}, true));
	}

	@Test
	public void blankKeywordsAreSkipped() {
		Twitter t = tweet("alice", "cat");
		// A blank keyword is skipped. Alone it leaves no keyword at all, so OR gives false and AND
		// gives true. Mixed with others, only the other keywords decide.
		assertFalse(t.matches(new String[] {""}, true));
		assertTrue(t.matches(new String[] {""}, false));
		assertTrue(t.matches(new String[] {"", "cat"}, true));
		assertFalse(t.matches(new String[] {"", "dog"}, false));
		// 空白だけのキーワードもすべてに一致するのではなく読み飛ばす
		assertFalse(t.matches(new String[] {" ", "dog"}, true));
	}

	@Test
	public void hasRT() {
		// RT must be upper case and followed by a space and @, so "rt" and "RTFM" don't count.
		assertTrue(tweet("a", "RT @bob: 猫です").hasRT());
		assertTrue(tweet("a", "いいね RT @bob hi").hasRT());
		assertFalse(tweet("a", "rt @bob hi").hasRT());
		assertFalse(tweet("a", "RTFM").hasRT());
	}

	@Test
	public void getUserNameToReply() {
		// The name after the first @ or full-width ＠ is taken, keeping letters, digits and _, up
		// to the next other character. A mention at the very end has no such character after it
		// and gives null.
		assertEquals("bob", tweet("a", "@bob hello").getUserNameToReply());
		assertEquals("bob_2", tweet("a", "＠bob_2 こんにちは").getUserNameToReply());
		assertEquals("carol", tweet("a", "hi @carol! and @dave").getUserNameToReply());
		assertNull(tweet("a", "no mention").getUserNameToReply());
		// 末尾のメンションは見つからない
		assertNull(tweet("a", "hi @dave").getUserNameToReply());
	}
}

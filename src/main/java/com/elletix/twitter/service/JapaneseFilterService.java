/*
 * Filters the same way as its parent but excludes tweets whose message contains no kana, so only
 * kana-bearing tweets reach keyword matching and the queue.
 */
package com.elletix.twitter.service;

import com.elletix.twitter.model.Twitter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

public class JapaneseFilterService extends FilterService {

	private static final Logger logger = Logger.getLogger(JapaneseFilterService.class.getName());

	public JapaneseFilterService(LinkedBlockingQueue<Twitter> queue) {
		super(queue);
	}
	
	@Override
	protected boolean exclude(Twitter t) {
		logger.fine("containsKanaMessage() -> " + t.containsKanaMessage() + ", message -> " + t.getMessage());
		return !t.containsKanaMessage();
	}
}

/*
 * Polls the public timeline, keeps only tweets newer than the last one seen, and offers those that
 * pass the retweet check, the exclude hook and the keyword filter to a queue shared with a
 * consumer. currentStatus carries the highest handled status between polls, so each tweet is
 * handled once. doFilterEndless repeats doFilter with a sleep until a fetch fails or the thread is
 * interrupted.
 */
package com.elletix.twitter.service;

import com.elletix.common.FailedGetPageException;
import com.elletix.twitter.PageReader;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

public class FilterService {

	private static final Logger logger = Logger.getLogger(FilterService.class.getName());

	protected LinkedBlockingQueue<Twitter> queue;

	private Long interval = 10L * 1000L;
	private String[] regexs;
	protected long currentStatus = 0L;

	public FilterService(LinkedBlockingQueue<Twitter> queue) {
		this.queue = queue;
	}
	
	public void doFilterEndless() throws FailedGetPageException, InterruptedException {
		for(;;) {
			doFilter();
			if ((regexs == null) || (regexs.length <= 0)) {
				logger.fine("sleeping... (" + interval + "ms"
				            + ", No keywords, queue.size->" + queue.size() + ")");
			}
			else {
				logger.fine("sleeping... (" + interval + "ms"
				            + ", keywords[0]->" + regexs[0] + ", queue.size->" + queue.size() + ")");
			}
			Thread.sleep(interval);
		}
	}
	
	public void doFilter() throws FailedGetPageException {
		TwitterList list = PageReader.getPublicTimeline();

		// The list must be in ascending status order: currentStatus only rises, so handling a
		// higher status first would make lower, unseen ones look already read.
		list.sortByStatus();

		for(Twitter t : list) {
			// If already read, skip it
			if (t.getStatus() <= currentStatus) {
				continue;
			}

			if (t.hasRT()) {
				logger.fine("Include RT -> " + t.getMessage());
				currentStatus = t.getStatus();
				continue;
			}
			if (exclude(t)) {
				// Excluded tweets leave currentStatus unchanged, but a later tweet in the same
				// poll still moves it past them.
				continue;
			}

			if (regexs == null || regexs.length == 0) {
				logger.fine("Match -> " + t.getMessage());
				queue.offer(t);
				logger.fine("queue's size -> " + queue.size());
			}
			else if (t.matches(regexs, true)) {
				logger.fine("Match -> " + t.getMessage());
				queue.offer(t);
				logger.fine("queue's size -> " + queue.size());
			}
			else {
				logger.finer("Unmatch -> " + t.getMessage());
			}
			currentStatus = t.getStatus();
		}
	}

	protected boolean exclude(Twitter t) {
		return false;
	}
	
	public void setRegexs(String[] regexs) {
        List<String> list = new ArrayList<String>();
        // 空文字列を除外する
        for(String r : regexs) {
            if (!r.trim().isEmpty()){
                list.add(r);
            }
        }
        // When every entry is blank, null makes doFilter pass all tweets; entries that are kept
        // are stored untrimmed.
        if (list.isEmpty()) {
            this.regexs = null;
        }
        else {
            this.regexs = list.toArray(new String[0]);
        }
	}

    public String[] getRegex() {
        if(regexs == null) return null;

        return regexs.clone();
    }
	
	public void setInterval(Long interval) {
		this.interval = interval;
	}
}

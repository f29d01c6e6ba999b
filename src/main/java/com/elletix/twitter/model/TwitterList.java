/*
 * Keeps tweets in a list together with timeline metadata and picks candidates from it: either the
 * first tweet by a user not already chosen, or the first reply to someone not already answered,
 * optionally limited to text containing kana. Lookups walk the list in its current order, so
 * sortByStatus and resetSeq decide which entry wins and how entries are numbered. Each call to add
 * refreshes the timestamp.
 */
package com.elletix.twitter.model;

import com.elletix.common.CommonUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class TwitterList extends ArrayList<Twitter> {

	static private Logger logger = Logger.getLogger(TwitterList.class.getName());

    private boolean isProtectedUserTimeline = false;
    private String userName;
    private Date timestamp = new Date();
	private URL imageUrl;
	private Profile profile = new Profile();

	public Twitter getEntry(boolean isJPNOnly, TwitterList exclusion) {
			for (Twitter t : this) {
			    // Users are compared ignoring case through containsUser, so an exclusion list
			    // built from earlier picks blocks every later tweet by the same user.
			    if (exclusion != null && exclusion.containsUser(t)) {
		        logger.fine(t.getUserName() + " は過去に先頭になったユーザなのでスキップします。");
			        continue;
			    }
					if (!isJPNOnly) return t;

					if (t.containsKanaMessage()) return t;
			}
			return null;
	}


	public boolean containsUser(Twitter twitter) {
	    if (twitter == null) {
	        return false;
	    }
	    String name = twitter.getUserName();
	    if (name == null || name.length() == 0) {
	        return false;
	    }
	    for (Twitter t : this) {
	        if (name.equalsIgnoreCase(t.getUserName())) {
	            return true;
	        }
	    }
	    return false;
	}

    public Twitter getReplyTo(boolean isJPNOnly, List<String> exclusion) {
        logger.fine("日本語限定 = " + isJPNOnly);
        for (Twitter t : this) {
            if(!t.getMessage().startsWith("@")){
                continue;
            }
            // Skips self-replies: for user alice, "@alice hi" is skipped, while \b keeps "@alicex
            // hi" as a reply to alicex, and (?s) lets the rest of the text span line breaks.
            if(t.getMessage().matches("(?s)@" + Pattern.quote(t.getUserName()) + "\\b.*")){
                continue;
            }
            // The replied-to name is the first mention found in the text, checked against the
            // exclusion list ignoring case.
            if(CommonUtils.containsIgnoreCase(exclusion, t.getUserNameToReply())){
                logger.fine("既出なので除外したReply " + t.getUserName() + " -> " + t.getUserNameToReply());
                continue;
            }
            if (!isJPNOnly) return t;

            if (t.containsKanaMessage()) return t;
        }
        return null;
    }

	@Override
	public boolean add(Twitter o) {
	    timestamp = new Date();
		return super.add(o);
	}

	public int sizeOfRealTweet() {
		int result = 0;
		for (Twitter t : this) {
			if (t.getType() == Twitter.Type.REAL_TWEET) result++;
		}
		return result;
	}

	/**
	 * Numbers entries 0, 1, 2 ... in current list order, so call it after sorting if the numbers
	 * should follow status.
	 */
	public void resetSeq() {
		int seq = 0;
		for(Twitter t : this) {
			t.setSeq(seq);
			seq++;
		}
	}

    public boolean isProtectedUserTimeline() {
        return isProtectedUserTimeline;
    }

    public void setProtectedUserTimeline(boolean isProtectedUserTimeline) {
        this.isProtectedUserTimeline = isProtectedUserTimeline;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getTimestamp() {
        return (Date)timestamp.clone();
    }

    public static final Comparator<Twitter> COMPARATOR_STATUS = new Comparator<Twitter>(){
        @Override
        public int compare(Twitter o1, Twitter o2) {
            // Sorts ascending by status; Long.compare avoids the overflow that subtracting and
            // casting to int could give.
            return Long.compare(o1.getStatus(), o2.getStatus());
        }
    };

    public void sortByStatus() {
        Collections.sort(this, COMPARATOR_STATUS);
    }

    public URL getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(URL imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Profile getProfile() {
        return profile;
    }
}

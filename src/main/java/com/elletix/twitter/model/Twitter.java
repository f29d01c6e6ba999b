/*
 * Holds one timeline entry (author, text, link, date, image and status number) and answers
 * questions about its text: keyword matching, retweet detection, the first mentioned user and
 * whether the text contains kana. Callers fill it through the setters. The text checks all read
 * the message field. The date is copied on the way in and on the way out, so callers cannot change
 * the stored value.
 */
package com.elletix.twitter.model;

import com.elletix.common.CommonUtils;

import java.net.URL;
import java.util.Date;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Twitter {

	static private Logger logger = Logger.getLogger(Twitter.class.getName());
	private static final Pattern PATTERN_REPLY_USER = Pattern.compile("[@＠](\\w+)[^\\w]");
	private static final Pattern PATTERN_RT = Pattern.compile(".*RT[ :].*");

	private static final String URL_TW_USER_TIMELINE = "http://twitter.com/%s";

	public enum Type {
		REAL_TWEET,
		SYSTEM_STATUS
	}

	/**
	 * Stays -1 until a list numbers its entries; the string fields below start as a single space
	 * rather than null.
	 */
	private int seq  = -1;
	private long status = 0;
	private String userName = " ";
	private String statusLink = " ";
	private String message = " ";
	private Date publishedDate;
	private URL imageUrl;
	private Object image;
	private Type type = Type.REAL_TWEET;

	/**
	 * Each keyword is trimmed and quoted, so it matches literally, ignoring case, anywhere in the
	 * message. With OR, the first hit returns true; otherwise every keyword must hit. Empty and
	 * blank entries are skipped, so with none left OR gives false and AND gives true.
	 */
	public boolean matches(String[] regexs, boolean OR) {
		boolean AND = !OR;

		for(int i = 0; i < regexs.length; i++) {
			if (!regexs[i].trim().isEmpty()) {
			    String regex = ".*" + Pattern.quote(regexs[i].trim()) + ".*";
				Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
				Matcher m = pattern.matcher(message);
				if (OR && m.matches()) {
					return true;
				}
				if (AND && !m.matches()) {
					return false;
				}
			}
		}
		if (OR) return false;
		return true;
	}

	public boolean hasRT() {
		Matcher m = PATTERN_RT.matcher(message);
		return m.matches();
	}

	public String getEncodedImageUrl() {
	    if(imageUrl == null) {
	        return null;
	    }
	    return CommonUtils.encodeUrl(imageUrl.toString());
	}

	public static String getUserTimelineUrl(String userName) {
		return String.format(URL_TW_USER_TIMELINE, userName);
	}

	public String getUserNameToReply() {
		if (message == null) {
			return null;
		}
		// find() takes the first mention anywhere in the text, not only at the start; null means
		// there is no mention or no message.
		Matcher matcher = PATTERN_REPLY_USER.matcher(message);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	public boolean containsKanaMessage() {
			if (message == null) {
					return false;
			}
			return CommonUtils.containsKana(message);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("status = ").append(status);
		sb.append(", userName = ").append(userName);
		sb.append(", message = ").append(message);
		// The image URL is appended only when set, so for entries without one the output ends at
		// the message.
		if(imageUrl != null) {
			sb.append(", imageUrl = ").append(imageUrl.toString());
		}
		return sb.toString();
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getStatusLink() {
		return statusLink;
	}
	public void setStatusLink(String statusLink) {
		this.statusLink = statusLink;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public Date getPublishedDate() {
		if(publishedDate == null) {
			return null;
		}
		return (Date)publishedDate.clone();
	}

	public void setPublishedDate(Date publishedDate) {
		// Must not be null: calling clone on a null argument throws NullPointerException.
		this.publishedDate = (Date)publishedDate.clone();
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public URL getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(URL imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public Object getImage() {
		return image;
	}

	public void setImage(Object image) {
		this.image = image;
	}
}

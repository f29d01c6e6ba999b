/*
 * Fills a TwitterList from one user's timeline page using the same entry and message tracking as
 * the public timeline callback, sharing its class-name constants. It also sets list-level data: a
 * protected-box div marks the timeline protected, and a profile image found by id or class becomes
 * the list's image URL rather than an entry's.
 */
package com.elletix.twitter;

import com.elletix.common.CommonUtils;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class UserTimelineParserCallback extends HTMLEditorKit.ParserCallback
{
	private static Logger logger = Logger.getLogger(UserTimelineParserCallback.class.getName());

	private static final String CLASS_PROTECTED_BOX = "protected-box";
	private static final String ID_PROFILE_IMAGE = "profile-image";
	private static final String CLASS_PROFILE_IMG = "profile-img";

	private boolean isEntry = false;
	private boolean isEC = false;
	private StringBuilder sbEC;
	private int nestedSpans = 0;
	private Twitter twitter = null;
	private TwitterList result;

	public UserTimelineParserCallback(TwitterList result)
	{
		this.result = result;
	}

	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attr, int pos)
	{
		// 各つぶやきを表す <li class="hentry u-{userName} ...">
		if (tag.equals(HTML.Tag.LI))
		{
			String cls = (String)attr.getAttribute(HTML.Attribute.CLASS);
			if (cls!=null && cls.startsWith(PublicTimelineParserCallback.CLASS_HENTRY_U))
			{
				isEntry = true;
				twitter = new Twitter();
				result.add(twitter);

				// id="status_{id}"
				String id = (String)attr.getAttribute(HTML.Attribute.ID);
				long status = Long.parseLong(CommonUtils.getTrailingNumber(id));
				twitter.setStatus(status);

				// Everything from " status" on is dropped: "hentry u-alice status latest" becomes
				// "alice status latest" after the first replace and then "alice".
				String userName = cls.replace(PublicTimelineParserCallback.CLASS_HENTRY_U, "").replaceFirst(" status.*", "").trim();
				twitter.setUserName(userName);
			}
		}

		// <span class="entry-content">{message}</span>
		if (tag.equals(HTML.Tag.SPAN))
		{
			String cls = (String)attr.getAttribute(HTML.Attribute.CLASS);
			// 本文の中の span は、その終わりで本文を閉じないよう数えておく
			if (isEC)
			{
				nestedSpans++;
			}
			else if (PublicTimelineParserCallback.CLASS_ENTRY_CONTENT.equals(cls))
			{
				isEC = true;
				sbEC = new StringBuilder();
			}
		}

		// <div class="protected-box">
		if (tag.equals(HTML.Tag.DIV))
		{
			String cls = (String)attr.getAttribute(HTML.Attribute.CLASS);
			if (CLASS_PROTECTED_BOX.equals(cls))
			{
				logger.fine("非公開のユーザタイムラインを検知しました。");
				// Only sets the flag; entries found on the same page are still collected.
				result.setProtectedUserTimeline(true);
			}
		}
	}

	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attr, int pos)
	{
		// <img src="{imageUrl}" id="profile-image" class=""/>
		//<img class="profile-img" src="{imageUrl}"/>
		if (tag.equals(HTML.Tag.IMG))
		{
			String id = (String)attr.getAttribute(HTML.Attribute.ID);
			String cls = (String)attr.getAttribute(HTML.Attribute.CLASS);
			try
			{
				// Either marker is accepted, and each match overwrites the list's image URL, so
				// the last matching image on the page wins.
				if (ID_PROFILE_IMAGE.equals(id) || CLASS_PROFILE_IMG.equals(cls))
				{
					String src = (String)attr.getAttribute(HTML.Attribute.SRC);
					// A null or empty src is skipped, leaving any URL set by an earlier match.
					if (src != null && !src.isEmpty())
					{
						result.setImageUrl(new URL(src));
					}
				}
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				logger.warning(e.getMessage());
			}
		}
	}

	public void handleEndTag(HTML.Tag tag, int pos)
	{
		// <span class="entry-content">{message}</span>
		if (isEC && tag.equals(HTML.Tag.SPAN) && nestedSpans > 0)
		{
			// Closing a nested span only lowers the count, say from 1 to 0, and the message stays
			// open until the next closing span.
			nestedSpans--;
		}
		else if (isEC && tag.equals(HTML.Tag.SPAN))
		{
			twitter.setMessage(sbEC.toString());

			isEC = false;
			sbEC = null;
		}

		if (tag.equals(HTML.Tag.LI) && isEntry)
		{
			isEntry = false;
			twitter = null;
		}
	}

	public void handleText(char[] data, int pos)
	{
		// All text outside an entry-content span is ignored; pieces inside one are joined in
		// arrival order.
		if (isEC)
		{
			sbEC.append(data);
		}
	}
}

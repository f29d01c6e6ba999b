/*
 * Fills a TwitterList from a public timeline page as the HTML parser streams tags to it. An li
 * whose class starts with "hentry u-" opens an entry, which is added to the list at once and given
 * its status id and user name. Text inside the following entry-content span becomes its message,
 * and an img of class "photo fn" sets its image URL. The closing li ends the entry, so the
 * callback relies on the parser calling it in document order.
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

/**
 * 公開タイムラインのつぶやきを解析する
 */
public class PublicTimelineParserCallback extends HTMLEditorKit.ParserCallback
{
	private static Logger logger = Logger.getLogger(PublicTimelineParserCallback.class.getName());

	static final String CLASS_HENTRY_U = "hentry u-";
	static final String CLASS_ENTRY_CONTENT = "entry-content";
	private static final String CLASS_PHOTO_FN = "photo fn";

	private boolean isEntry = false;
	private boolean isEC = false;
	private StringBuilder sbEC;
	private int nestedSpans = 0;
	private Twitter twitter = null;
	private TwitterList result;

	public PublicTimelineParserCallback(TwitterList result)
	{
		this.result = result;
	}

	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attr, int pos)
	{
		// 各つぶやきを表す <li class="hentry u-{userName} ...">
		if (tag.equals(HTML.Tag.LI))
		{
			String cls = (String)attr.getAttribute(HTML.Attribute.CLASS);
			if (cls!=null && cls.startsWith(CLASS_HENTRY_U))
			{
				// Added before its content is read, so an entry with no entry-content span still
				// appears, just without a message.
				isEntry = true;
				twitter = new Twitter();
				result.add(twitter);

				// id="status_{id}"
				String id = (String)attr.getAttribute(HTML.Attribute.ID);
				// parseLong throws NumberFormatException unless getTrailingNumber returns digits
				// only.
				long status = Long.parseLong(CommonUtils.getTrailingNumber(id));
				twitter.setStatus(status);

				// For the class "hentry u-alice status" this gives "alice".
				String userName = cls.replace(CLASS_HENTRY_U, "").replace(" status", "").trim();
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
			else if (CLASS_ENTRY_CONTENT.equals(cls))
			{
				isEC = true;
				sbEC = new StringBuilder();
			}
		}
	}

	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attr, int pos)
	{
		// <img src="{imageUrl}" class="photo fn">
		if (tag.equals(HTML.Tag.IMG))
		{
			String cls = (String)attr.getAttribute(HTML.Attribute.CLASS);
			try
			{
				if (CLASS_PHOTO_FN.equals(cls))
				{
					String src = (String)attr.getAttribute(HTML.Attribute.SRC);
					URL imageUrl = new URL(src);
					twitter.setImageUrl(imageUrl);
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
			// With one nested span open, its closing tag only lowers the count from 1 to 0; the
			// next closing span then stores the text as the message.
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
		if (isEC)
		{
			// Text inside one message may arrive in several pieces, so each piece is appended to
			// the same builder.
			sbEC.append(data);
		}
	}
}

/*
 * Collects the src of the first img after a div whose class is exactly "thumb" into a Profile,
 * which getProfile returns once parsing has finished.
 */
package com.elletix.twitter;

import com.elletix.twitter.model.Profile;

import java.util.logging.Logger;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * つぶやき詳細から、アイコンのURLを取得する
 * http://twitter.com/{screen_name}/status/{status}
 * で <div class="thumb">
 */
public class StatusParserCallback extends HTMLEditorKit.ParserCallback
{
	private static Logger logger = Logger.getLogger(StatusParserCallback.class.getName());
	private static final String CLASS_THUMB = "thumb";

	private boolean isThumb = false;
	/**
	 * Created with the callback, so getProfile never returns null even when no thumb image is
	 * found.
	 */
	private Profile profile = new Profile();

	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attr, int pos)
	{
		if (tag.equals(HTML.Tag.DIV))
		{
			String cls = (String)attr.getAttribute(HTML.Attribute.CLASS);
			if (CLASS_THUMB.equals(cls))
			{
				isThumb = true;
			}
		}
	}

	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attr, int pos)
	{
		if (isThumb && tag.equals(HTML.Tag.IMG))
		{
			String src = (String)attr.getAttribute(HTML.Attribute.SRC);
			logger.fine("src -> " + src);

			profile.setIcon(src);
			// Disarming here keeps later images out; a later thumb div would arm it again and
			// overwrite the icon.
			isThumb = false;
		}
	}

	public Profile getProfile()
	{
		return profile;
	}
}

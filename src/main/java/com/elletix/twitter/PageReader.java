/*
 * Reads pages with CommonUtils.readPage and turns them into TwitterList objects using Swing's HTML
 * parser. getPublicTimeline and getUserTimeline both pass the page text to parse, which picks the
 * callback that fills the list by page type. getUserTimeline then opens the status page of the
 * newest entry to find an icon through StatusParserCallback, falls back to a default image, and
 * stamps the requested user name and that icon onto every entry.
 */
package com.elletix.twitter;

import com.elletix.common.CommonUtils;
import com.elletix.common.FailedGetPageException;
import com.elletix.twitter.model.Profile;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class PageReader
{
	private static Logger logger = Logger.getLogger(PageReader.class.getName());

	enum PageType
	{
		PUBLIC_TIMELINE
		, USER_TIMELINE
		, STATUS
	};

	public static final String URL_TW_PUBLIC_TIMELINE = "http://twitter.com/public_timeline";
	public static final String URL_TW_DEFAULT_PROFILE = "http://static.twitter.com/images/default_profile_bigger.png";

	/**
	 * 公開タイムラインのつぶやき一覧を取得する。
	 * @return
	 * @throws FailedGetPageException 
	 */
	public static TwitterList getPublicTimeline() throws FailedGetPageException
	{
		// http://twitter.com/public_timeline を読み取る
		String source = CommonUtils.readPage(URL_TW_PUBLIC_TIMELINE);

		return parse(new StringReader(source), PageType.PUBLIC_TIMELINE);
	}


	/**
	 * 特定のユーザーのつぶやきを取得する。
	 * @param userName　ユーザー名
	 * @return
	 * @throws FailedGetPageException 
	 */
	public static TwitterList getUserTimeline(String userName) throws FailedGetPageException
	{
		if (userName == null)
		{
			throw new IllegalArgumentException("userName is null");
		}

		// ユーザー情報を取る。
		String source = CommonUtils.readPage(Twitter.getUserTimelineUrl(userName));

		TwitterList list = parse(new StringReader(source), PageType.USER_TIMELINE);

		// アイコンが無ければデフォルトのアイコンを使う
		URL icon = null;
		// Only the default-icon URL constructor below can throw here, and its constant is
		// well-formed, so a missing status icon falls back to the default.
		try 
		{
			// 最新(上部)のつぶやきのアイコンを取得する
			if (list.size() > 0)
			{
				// http://twitter.com/{userName}/status/{status} の Profileにあるアイコンを使う
				icon = getUrlOfIcon(userName, list.get(0).getStatus());
			}
			if (icon == null)
			{
				icon = new URL(URL_TW_DEFAULT_PROFILE);
			}
		}
		catch (MalformedURLException e)
		{
			// NOP
		}

		// Every entry gets the requested name and the one icon, overriding any name the parser
		// read from the page.
		for (Twitter t : list)
		{
			t.setUserName(userName);
			t.setImageUrl(icon);
		}
		list.setUserName(userName);

		return list;
	}

	/**
	 * 公開タイムライン、ユーザータイムラインを問わず、解析する
	 * @param reader
	 * @param pageType PageReader.PageType
	 * @return
	 * @throws FailedGetPageException 
	 */
	public static TwitterList parse(StringReader reader, PageType pageType) throws FailedGetPageException
	{
		TwitterList list = new TwitterList();
		Reader bufReader = null;
		HTMLEditorKit.ParserCallback callback = null;

		// reader は読み取りを完了しているものとする

		try
		{
			bufReader = new BufferedReader(reader);
			ParserDelegator pd = new ParserDelegator();

			switch (pageType)
			{
				case PUBLIC_TIMELINE:
					callback = new PublicTimelineParserCallback(list);
					// The third argument tells the parser to ignore a charset declared in the
					// page, since the text is already a decoded String.
					pd.parse(bufReader, callback, true);
					break;
				case USER_TIMELINE:
					callback = new UserTimelineParserCallback(list);
					pd.parse(bufReader, callback, true);
					break;
				// A STATUS request falls through with no parsing and returns an empty list.
				case STATUS:
					// not supported
					break;
				default:
					break;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new FailedGetPageException(e, FailedGetPageException.Type.Parse);
		}
		finally
		{
			// Closes the reader passed in, so the caller cannot read it again after this call.
			if (reader != null)
			{
				reader.close();
			}
		}

		return list;
	}

	/**
	 * 指定した id(username)のアイコンのURLを取得する
	 * 該当するアイコンが見つからなかった場合は、null
	 * @param screenName
	 * @param status ステータスID
	 * @return
	 */
	public static URL getUrlOfIcon(String screenName, long status)
	{
		StringReader reader = null;
		Profile profile = null;

		// The status page path is built from the screen name and status id; alice and 123 give a
		// path ending in alice/status/123.
		try
		{
			// つぶやき詳細を取る。
			String source = CommonUtils.readPage("http://twitter.com/"+screenName+"/status/"+status);

			reader = new StringReader(source);

			StatusParserCallback callback = new StatusParserCallback();
			ParserDelegator pd = new ParserDelegator();
			pd.parse(reader, callback, true);

			profile = callback.getProfile();
		}
		catch (Exception e)
		{
			// Any failure, in reading or in parsing, is logged and turns into a null result.
			logger.warning(e.toString());
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
				reader = null;
			}
		}

		// profile is null only when an exception struck before getProfile was reached; otherwise
		// the icon the callback stored is returned.
		if (profile == null)
		{
			return null;
		}
		else
		{
			return profile.getIcon();
		}
	}
}

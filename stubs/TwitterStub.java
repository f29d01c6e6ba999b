/*
 * A stand-in for the twitter.com web site of the HTML era, which can't be reached from here.
 * It is not the site: it serves, from a plain data file, the three pages that com.elletix.twitter
 * reads, in the markup that its parsers look for.
 *
 * Start:  java stubs/TwitterStub.java PORT DATAFILE
 * Use:    java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT ...
 *         (the request then carries the whole URL, http://twitter.com/..., and its path counts)
 *
 * DATAFILE is UTF-8 text, read again on every request; one item a line, and blank lines and
 * lines that start with # are skipped:
 *   user NAME              a user (one who has a status needs no such line)
 *   user NAME protected    a protected user
 *   status ID NAME TEXT    a status of NAME; TEXT is the rest of the line
 *
 * Pages, statuses newest (highest ID) first:
 *   GET /public_timeline   the newest 20 statuses of the users who are not protected
 *   GET /NAME              the user's page: profile image, then statuses (none when protected)
 *   GET /NAME/status/ID    the status's page, with the user's icon
 * A user or status that the file doesn't hold gives 404; a data file that can't be read, 500.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwitterStub
{
	private static final int PUBLIC_TIMELINE_SIZE = 20;

	private final Path data;
	/** 小文字のユーザー名 -> {ユーザー名, "protected" または null} */
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	/** {ID, ユーザー名, 本文}、新しい順 */
	private final List<String[]> statuses = new ArrayList<String[]>();

	private TwitterStub(Path data)
	{
		this.data = data;
	}

	public static void main(String[] args) throws IOException
	{
		final Path data = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				int code = 200;
				String page;
				try
				{
					page = new TwitterStub(data).page(exchange.getRequestURI().getPath());
					if (page == null)
					{
						code = 404;
						page = "Not Found";
					}
				}
				catch (Exception e)
				{
					// データファイルが読めない、誤りがあるなど
					e.printStackTrace();
					code = 500;
					page = e.toString();
				}
				byte[] body = page.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				exchange.sendResponseHeaders(code, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.out.println("TwitterStub: the stand-in for twitter.com is on " + server.getAddress() + ", data " + data);
	}

	/**
	 * パスに応じたページを返す。該当するものがなければ null
	 */
	private String page(String path) throws IOException
	{
		read();
		String[] parts = path.substring(1).split("/");
		if (parts.length == 1 && parts[0].equals("public_timeline"))
		{
			StringBuilder sb = new StringBuilder("<html><body><ul>\n");
			int count = 0;
			for (String[] s : statuses)
			{
				if (count < PUBLIC_TIMELINE_SIZE && users.get(s[1].toLowerCase())[1] == null)
				{
					entry(sb, s);
					count++;
				}
			}
			return sb.append("</ul></body></html>\n").toString();
		}
		String[] user = users.get(parts[0].toLowerCase());
		if (user == null)
		{
			return null;
		}
		if (parts.length == 1)
		{
			StringBuilder sb = new StringBuilder("<html><body>\n<img id=\"profile-image\" src=\"" + icon(user[0]) + "\">\n");
			if (user[1] != null)
			{
				return sb.append("<div class=\"protected-box\">This person has protected their updates.</div>\n</body></html>\n").toString();
			}
			sb.append("<ul>\n");
			for (String[] s : statuses)
			{
				if (s[1].equalsIgnoreCase(user[0]))
				{
					entry(sb, s);
				}
			}
			return sb.append("</ul></body></html>\n").toString();
		}
		if (parts.length == 3 && parts[1].equals("status"))
		{
			for (String[] s : statuses)
			{
				if (s[0].equals(parts[2]) && s[1].equalsIgnoreCase(user[0]))
				{
					return "<html><body>\n<div class=\"thumb\"><a href=\"/" + user[0] + "\"><img src=\"" + icon(user[0]) + "\"></a></div>\n</body></html>\n";
				}
			}
		}
		return null;
	}

	private void read() throws IOException
	{
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8))
		{
			String[] words = line.trim().split(" ", 4);
			if (words[0].equals("user") && words.length >= 2)
			{
				users.put(words[1].toLowerCase(), new String[] {words[1], words.length > 2 && words[2].equals("protected") ? "protected" : null});
			}
			else if (words[0].equals("status") && words.length == 4)
			{
				statuses.add(new String[] {words[1], words[2], words[3]});
				if (!users.containsKey(words[2].toLowerCase()))
				{
					users.put(words[2].toLowerCase(), new String[] {words[2], null});
				}
			}
		}
		Collections.sort(statuses, new Comparator<String[]>()
		{
			public int compare(String[] a, String[] b)
			{
				return Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0]));
			}
		});
	}

	private static void entry(StringBuilder sb, String[] s)
	{
		sb.append("<li class=\"hentry u-").append(s[1]).append(" status\" id=\"status_").append(s[0]).append("\">")
			.append("<img class=\"photo fn\" src=\"").append(icon(s[1])).append("\">")
			.append("<span class=\"entry-content\">").append(escape(s[2])).append("</span></li>\n");
	}

	private static String icon(String userName)
	{
		return "http://static.twitter.com/profile_images/" + userName + "/icon_normal.png";
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

/*
 * Drives Main.main end to end, with stdin and stdout swapped for in-memory streams, against the
 * local server loaded from stubs/twitter.txt and a limit of 4. The script traces from the root
 * twice, shows the first result again with prev, gets the usage for help, and quits; the root
 * after quit is never read. Progress lines are dropped before comparing, so only result rows,
 * notices and the usage remain.
 */
package com.elletix.tadotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elletix.twitter.StubSite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainTest
{
	private static final String ICON = " http://static.twitter.com/profile_images/%s/icon_normal.png";

	@Test
	public void typedCommandsTraceTwiceAndShowTheFirstTraceAgain() throws Exception
	{
		// The path is relative, so the test must run from the project root.
		StubSite.write(Files.readAllLines(Paths.get("stubs/twitter.txt"), StandardCharsets.UTF_8).toArray(new String[0]));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The real streams are saved and restored in finally, because Main.main reads System.in
		// and wraps System.out.
		InputStream in = System.in;
		PrintStream out = System.out;
		System.setIn(new ByteArrayInputStream("root\nroot\nprev\nhelp\nquit\nroot\n".getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try
		{
			// Main.main joins the last trace before returning, so all output is in bytes by then.
			Main.main(new String[] {"-m", "4"});
		}
		finally
		{
			System.setIn(in);
			System.setOut(out);
		}

		String printed = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		// At least one progress line must have appeared before the progress lines are filtered
		// out.
		assertTrue(printed.contains("1人目の taro さんを見つけたところです。"));
		List<String> rows = new ArrayList<String>();
		for (String line : printed.split("\\R"))
		{
			if (!line.contains("さんを見つけたところです。") && !line.equals("最初のつぶやきを探しています"))
			{
				rows.add(line);
			}
		}
		// The first trace reaches the limit of 4 and ends with the limit notice. The second starts
		// from another root, carol, and stops at eve. prev then prints the first list again.
		List<String> first = Arrays.asList(
			"0 taro: @hanako 今日は猫の日だね" + String.format(ICON, "taro"),
			"1 hanako: @alice 猫の写真を送ったよ" + String.format(ICON, "hanako"),
			"2 alice: @bob did you see the cat pictures?" + String.format(ICON, "alice"),
			"3 bob: @dave are you there?" + String.format(ICON, "bob"),
			"最大タドり数(4)に達しました");
		List<String> expected = new ArrayList<String>(first);
		expected.add("0 carol: @eve lunch at noon?" + String.format(ICON, "carol"));
		expected.add("1 eve: 誰にもReplyしていないか、Reply先が既出です。" + String.format(ICON, "eve"));
		expected.addAll(first);
		// help is not a command, so it prints the usage.
		expected.add("コマンド: root | user NAME | cancel | prev | next | quit");
		assertEquals(expected, rows);
	}
}

/*
 * Runs the command-line front end: main applies -j and -m to the shared Service, then passes each
 * trimmed, whitespace-split line of stdin to command until quit or end of input, and finally waits
 * for the last trace. A cancel only flags the Monitor that the constructor gave to Service, so it
 * reaches a trace that is still running. Every other command first joins the trace thread, so at
 * most one trace runs at a time. Each finished trace prints Service's current list and keeps it in
 * shown, and prev and next step through Service's history from there.
 */
package com.elletix.tadotter;

import com.elletix.common.Constants;
import com.elletix.common.FailedGetPageException;
import com.elletix.common.Monitor;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.logging.Logger;

/**
 * 起動クラス
 * 
 * java -jar tadotter.jar [-j] [-m 最大タドり数]
 * 標準入力から一行ずつコマンドを読む: root, user NAME, cancel, prev, next, quit
 * タドる処理は別スレッドで動かし、その間も cancel を受け付ける。
 * 他のコマンドは実行中のタドりが終わるまで待つ。
 */
public class Main
{
	private static Logger logger = Logger.getLogger(Main.class.getName());
	private static final String USAGE = "コマンド: root | user NAME | cancel | prev | next | quit";

	private final Service service = Service.getInstance();
	private final PrintStream out;
	private final Monitor monitor;
	/**
	 * 実行中（または最後に実行した）タドりのスレッド
	 */
	private Thread trace;
	/**
	 * 最後に表示したタドり結果
	 */
	private TwitterList shown;

	private Main(PrintStream out)
	{
		this.out = out;
		// 進捗（サブタスク）を表示するモニタ
		monitor = new Monitor()
		{
			public void subTask(String subTask)
			{
				super.subTask(subTask);
				// Progress goes to the enclosing Main's out, so it lands on the same UTF-8 stream
				// as the result rows.
				Main.this.out.println(subTask);
			}
		};
		// Progress reporting and cancelling both go through this one monitor, so Service must have
		// it before any trace starts.
		service.setMonitor(monitor);
	}

	public static void main(String[] args) throws IOException, InterruptedException
	{
		// Autoflush is on, so each progress line appears at once while the trace thread is still
		// working.
		PrintStream out = new PrintStream(System.out, true, Constants.CHARSET_UTF8);
		Main main = new Main(out);

		// Options are read left to right, and -m takes the next argument: -j -m 4 sets
		// Japanese-only and a limit of 4. Any other argument, or a trailing -m with no value,
		// prints the usage and returns without reading commands. A value that is not a number
		// throws NumberFormatException out of main.
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-j"))
			{
				main.service.setJPNOnly(true);
			}
			else if (args[i].equals("-m") && i + 1 < args.length)
			{
				main.service.setMaxSize(Integer.parseInt(args[++i]));
			}
			else
			{
				out.println("使い方: java -jar tadotter.jar [-j] [-m 最大タドり数]");
				return;
			}
		}

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, Constants.CHARSET_UTF8));
		String line;
		// An empty line splits to one empty word, which falls through to the usage message. quit
		// makes command return false, which ends the loop.
		while ((line = in.readLine()) != null && main.command(line.trim().split("\\s+")))
		{
			// 次のコマンドへ
		}
		// Input can end while a trace is still running, so main joins that trace before it
		// returns.
		main.await();
	}

	/**
	 * コマンドを一つ実行する
	 * @return quit なら false
	 */
	private boolean command(String[] words) throws InterruptedException
	{
		// cancel is checked before await so that it can reach a running trace. It only sets the
		// flag and returns.
		if (words[0].equals("cancel"))
		{
			monitor.setCanceled(true);
			return true;
		}

		// Commands typed during a trace wait here and then run in order once the trace ends.
		await();

		if (words[0].equals("quit"))
		{
			return false;
		}
		else if (words[0].equals("root") && words.length == 1)
		{
			start(null);
		}
		else if (words[0].equals("user") && words.length == 2)
		{
			start(words[1]);
		}
		else if ((words[0].equals("prev") || words[0].equals("next")) && words.length == 1)
		{
			TwitterList list = null;
			if (shown != null)
			{
				// prev and next look up shown in the history, so they step from whatever was
				// printed last, including a list reached by an earlier prev. With nothing shown
				// yet, both report that there is no result.
				list = words[0].equals("prev") ? service.getHistory().prev(shown) : service.getHistory().next(shown);
			}
			if (list == null)
			{
				out.println(words[0].equals("prev") ? "前のタドり結果はありません" : "次のタドり結果はありません");
			}
			else
			{
				print(list);
			}
		}
		else
		{
			out.println(USAGE);
		}
		return true;
	}

	/**
	 * userName が null なら公開タイムラインから、そうでなければ userName からタドり始める
	 */
	private void start(final String userName)
	{
		// The flag is cleared before each start, so a cancel typed while no trace was running does
		// not end this trace at once.
		monitor.setCanceled(false);
		trace = new Thread()
		{
			public void run()
			{
				// failure stays null when the trace completes normally.
				String failure = null;
				try
				{
					if (userName == null)
					{
						service.trackFromRoot();
					}
					else
					{
						service.track(userName);
					}
				}
				catch (InterruptedException e)
				{
					failure = "キャンセルされました";
				}
				catch (FailedGetPageException e)
				{
					failure = e.getType().getMessage();
				}
				// The list is printed even after a cancel or a failed page, so the part traced so
				// far is still shown.
				print(service.getTwitterList());
				// trackFromRoot() は中止の理由をリストの最後に入れている
				if (userName != null && failure != null)
				{
					out.println(failure);
				}
			}
		};
		trace.start();
	}

	/**
	 * 実行中のタドりが終わるまで待つ
	 */
	private void await() throws InterruptedException
	{
		// Before the first trace there is nothing to wait for. After it, join on a finished thread
		// returns at once.
		if (trace != null)
		{
			trace.join();
		}
	}

	private void print(TwitterList list)
	{
		// shown is set here even for lists reached through prev or next, so the next step starts
		// from them.
		shown = list;
		for (Twitter t : list)
		{
			// System status rows, such as the limit notice, carry only a message and are printed
			// without seq or user.
			if (t.getType() == Twitter.Type.SYSTEM_STATUS)
			{
				out.println(t.getMessage());
			}
			else
			{
				// For example "0 taro: @hanako ...", followed by a space and the icon URL when
				// there is one.
				out.println(t.getSeq() + " " + t.getUserName() + ": " + t.getMessage()
					+ (t.getImageUrl() == null ? "" : " " + t.getImageUrl()));
			}
		}
	}
}

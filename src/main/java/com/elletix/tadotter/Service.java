/*
 * Finds a chain of replies: getRoot polls the public timeline until getEntry returns a starting
 * tweet, then track reads each user's timeline, appends the reply that getReplyTo picks, and moves
 * on to the user that reply was sent to. The walk ends at maxSize entries, at a protected
 * timeline, or when no reply is picked; the last two cases append a closing row. trackFromRoot
 * runs both steps on a fresh list and adds a SYSTEM_STATUS row for the cap, a cancel or a page
 * failure. It records the list in history however the run ends, while rootList persists across
 * runs and the monitor is polled for cancellation.
 */
package com.elletix.tadotter;

import com.elletix.common.Constants;
import com.elletix.common.FailedGetPageException;
import com.elletix.common.History;
import com.elletix.common.IImageCreator;
import com.elletix.common.IMonitor;
import com.elletix.twitter.PageReader;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * サービスクラス
 * 
 * (1) 公開タイムラインを取得する（最初に目に入るつぶやきを抽出する）
 * (2) つぶやきリストを元に、さかのぼる(root)ユーザーを一人決める
 * (3) ユーザーのつぶやきを取得し、返信のあるつぶやきを探す
 * (4) つぶやきの返信先ユーザーを元に、さかのぼるユーザーを決める
 * (5) 処理を繰り返す
 */
public class Service
{
	private static Logger logger = Logger.getLogger(Service.class.getName());
	/**
	 * Eagerly built single instance with a private constructor, so list, rootList and history are
	 * shared by every caller of getInstance.
	 */
	private static Service instance = new Service();
	private TwitterList list;
	/**
	 * Every root chosen so far, handed to getEntry and never cleared here, so it grows across
	 * runs.
	 */
	private TwitterList rootList;
	private boolean isJPNOnly = false;
	private int maxSize = 10;
	private IMonitor monitor = Constants.OBJECT_NULL_MONITOR;
	private IImageCreator imageCreator = Constants.OBJECT_NULL_IMAGE_CREATOR;
	/**
	 * track()の実行結果
	 */
	private History<TwitterList> history;
	/**
	 * 最初のつぶやきが見つからなかった時のスリープ時間（ミリ秒）
	 */
	private long sleep = 10000;

	private Service()
	{
		list = new TwitterList();
		rootList = new TwitterList();
		history = new History<TwitterList>();
	}

	public static Service getInstance()
	{
		return instance;
	}

	/**
	 * 公開タイムラインからさかのぼる処理
	 * @throws InterruptedException
	 * @throws FailedGetPageException
	 */
	public void trackFromRoot() throws InterruptedException, FailedGetPageException
	{
		// Each run starts on a new list, so the size checks in track count only this run's
		// entries.
		list = new TwitterList();
		Twitter root = null;

		try
		{
			root = getRoot();

			logger.fine("root = " + root.getUserName());
			track(root.getUserName());

			// track() stops the walk once the list holds maxSize entries. The cap ended it only when
			// the last entry still names a user to go on to (a protected or shy row names none).
			// The appended marker makes the list maxSize+1 long.
			if (list.size() == maxSize && (maxSize == 0 || list.get(maxSize-1).getUserNameToReply() != null))
			{
				// 最大件数に達したことを最後の要素に入れておく
				Twitter t = new Twitter();
				t.setType(Twitter.Type.SYSTEM_STATUS);
				t.setMessage("最大タドり数("+maxSize+")に達しました");
				list.add(t);
			}
		}
		catch (InterruptedException e)
		{
			// The partial walk plus this marker is what the finally block records into history;
			// the exception is then rethrown to the caller.
			Twitter t = new Twitter();
			t.setType(Twitter.Type.SYSTEM_STATUS);
			t.setMessage("キャンセルされました");
			list.add(t);
			throw e;
		}
		catch (FailedGetPageException e)
		{
			Twitter t = new Twitter();
			t.setType(Twitter.Type.SYSTEM_STATUS);
			t.setMessage(e.getType().getMessage());
			list.add(t);
			throw e;
		}
		finally
		{
			// Root要素からのトレース結果を追加する
			history.add(list);
		}
	}

	/**
	 * userNameからさかのぼる処理
	 * @param rootUserName
	 * @throws FailedGetPageException 
	 * @throws InterruptedException 
	 */
	public void track(String rootUserName) throws InterruptedException, FailedGetPageException
	{
		logger.fine("START");

		if (rootUserName == null)
		{
			throw new IllegalArgumentException("rootUserName is null");
		}

		try
		{
			String userName = rootUserName;
			// Visited users for this call only; each is added before getReplyTo is asked, so the
			// current user and all earlier ones are passed to it.
			List<String> exclusion = new ArrayList<String>();

			do
			{
				if (list.size() >= maxSize)
				{
					// Checked before each fetch: with maxSize 0 the call returns at once with
					// nothing added, and an already full list gains nothing.
					return;
				}
	
				if (monitor.isCanceled())
				{
					logger.fine("キャンセルを受け付けました");
					throw new InterruptedException();
				}
	
				// Progress is one-based: with 3 entries already listed, the next user is reported
				// as number 4.
				monitor.worked(list.size()+1);
				monitor.subTask((list.size()+1) + "人目の " + userName +" さんを見つけたところです。");

				// 無限ループを防ぐ
				exclusion.add(userName);

				// userNameのUserTimelineを取得する
				TwitterList userTimeLine = PageReader.getUserTimeline(userName);

				// つぶやきが非公開の場合、データを追加し、処理を終了する
				if (userTimeLine.isProtectedUserTimeline())
				{
					logger.fine(userTimeLine.getUserName() + " は、つぶやきを非公開にしているので終了します。");

					Twitter prot = new Twitter();
					prot.setUserName(userName);
					prot.setMessage("このユーザーはつぶやきを非公開にしています。");
					prot.setImageUrl(userTimeLine.getImageUrl());
					prot.setImage(imageCreator.createImageFromUrl(prot.getEncodedImageUrl()));

					list.add(prot);

					return;
				}

				// reply_toを持つつぶやきを取得する
				Twitter t = userTimeLine.getReplyTo(isJPNOnly, exclusion);
				if (t == null)
				{
					logger.fine(userName+" が誰にもReplyしていないか、既出のReply先ばかりなので終了します。");

					Twitter shy = new Twitter();
					shy.setUserName(userName);
					shy.setMessage("誰にもReplyしていないか、Reply先が既出です。");

					if (userTimeLine.size() > 0)
					{
						// Guarded so get(0) is only called on a non-empty timeline; an empty
						// timeline still gets the row, just without an icon.
						shy.setImageUrl(userTimeLine.get(0).getImageUrl());
						shy.setImage(imageCreator.createImageFromUrl(shy.getEncodedImageUrl()));
					}

					list.add(shy);

					return;
				}
				else
				{
					logger.fine("Add to list :" + t.toString());
					t.setImage(imageCreator.createImageFromUrl(t.getEncodedImageUrl()));
					list.add(t);
				}

				// A null reply target ends the do-while after this entry has been kept.
				userName = t.getUserNameToReply();
			}
			while (userName != null);
		}
		finally
		{
			// Runs on every exit, including the early returns and a thrown cancel or page failure.
			list.resetSeq();
			logger.fine("END  list.size() = " + list.size());
		}
	}

	/**
	 * つぶやきを最初に表示したユーザーを取得する
	 * @return
	 */
	public Twitter getRoot() throws InterruptedException, FailedGetPageException
	{
		TwitterList publicTimeline = null;
		Twitter twitter = null;

		int retryCount = 0;

		// Leaves only by returning an entry or by an exception (cancellation or a failed page
		// read); there is no retry limit.
		while (true)
		{
			if (monitor.isCanceled())
			{
				logger.fine("キャンセルを受け付けました");
				throw new InterruptedException();
			}

			monitor.subTask("最初のつぶやきを探しています");

			publicTimeline = PageReader.getPublicTimeline();
			twitter = publicTimeline.getEntry(isJPNOnly, rootList);

			if (twitter != null)
			{
				// Once recorded, this root is part of what getEntry is given on every later call.
				rootList.add(twitter);
				return twitter;
			}
			else
			{
				retryCount ++;
				logger.fine("waiting.....sleep = "+sleep+"ms, retryCount = "+retryCount);
				String message = "一息("+sleep/1000+"秒)ついています。";
				if (retryCount > 1)
				{
					message += "一息つくのはこれで"+retryCount+"回目です。";
				}
				monitor.subTask(message);

				// 1秒毎にキャンセルを確認しながら待つ
				monitor.setSleepAt(new Date());
				// Waits in one-second steps, so sleep 10000 gives ten steps and any value under
				// 1000 gives none. Once canceled, the remaining steps pass without sleeping and
				// the next pass of the outer loop throws InterruptedException.
				for (int i=0; i<sleep/1000; i++)
				{
					if (!monitor.isCanceled())
					{
						Thread.sleep(1000);
					}
				}
				monitor.setSleepAt(null);
			}
		}
	}

	public void setMonitor(IMonitor monitor)
	{
		this.monitor = monitor;
	}

	public TwitterList getTwitterList()
	{
		return list;
	}

	public boolean isJPNOnly()
	{
		return isJPNOnly;
	}

	public void setJPNOnly(boolean isJPNOnly)
	{
		this.isJPNOnly = isJPNOnly;
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public void setMaxSize(int maxSize)
	{
		this.maxSize = maxSize;
	}

	public History<TwitterList> getHistory()
	{
		return history;
	}

	public void setImageCreator(IImageCreator imageCreator)
	{
		this.imageCreator = imageCreator;
	}

	public long getSleep()
	{
		return sleep;
	}

	/**
	 * Milliseconds; getRoot waits only whole seconds, dividing this by 1000.
	 */
	public void setSleep(long sleep)
	{
		this.sleep = sleep;
	}
}

package com.elletix.common;

import java.util.Date;

/**
 * 処理の進捗状態を表示させるモニタです。
 *
 */
public interface IMonitor {

    /**
     * スリープ時間を指定します。
     *
     * @param sleepAt sleepAt
     */
    void setSleepAt(Date sleepAt);

    /**
     * スリープ時間を返します。
     *
     * @return sleepAt
     */
    Date getSleepAt();

    /**
     * スリープする前です。
     *
     */
    void preSleep();

    /**
     * スリープ処理実施後の処理です。
     *
     */
    void postSleep();

    /**
     * キャンセルされたかを取得します。
     *
     * @return キャンセルされたか
     */
    boolean isCanceled();

    /**
     * キャンセルの フラグを設定します。
     * キャンセルを指定したタイミングで trueを指定します。falseでキャンセルを取り消します。
     *
     * @param isCanceled
     */
    void setCanceled(boolean isCanceled);

    /**
     * タスク名を指定します。
     *
     * @param task タスク名
     */
    void setTaskName(String task);

    /**
     * タスク名を取得します。
     *
     * @return タスク名
     */
    String getTaskName();

    /**
     * サブタスク名を指定します。
     *
     * @param subTask サブタスク名
     */
    void subTask(String subTask);

    /**
     * サブタスク名を取得します。
     *
     * @return サブタスク名
     */
    String getSubTask();

    /**
     * 作業量を設定します。
     *
     * @param worked
     */
    void worked(int worked);

    /**
     * これまで処理してきた作業量を取得します。
     *
     * @return 処理済の作業量
     */
    int getWorked();

    /**
     * 全体の作業量を設定します。
     *
     * @param totalWork
     */
    void setTotalWork(int totalWork);

    /**
     * 全体の作業量を取得します。
     *
     * @return 全体の作業量
     */
    int getTotalWork();

    /**
     * 進捗を 全体の作業量に対する処理済の作業量の割合で返します。
     *
     * @return progress
     */
    float progress();
}

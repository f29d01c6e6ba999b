/*
 * An in-memory IMonitor that keeps the cancel flag, task names, work counts and sleep time in
 * plain fields, and Constants.OBJECT_NULL_MONITOR is one of these. preSleep and postSleep do
 * nothing.
 */
package com.elletix.common;

import java.util.Date;
import java.util.logging.Logger;

public class Monitor implements IMonitor {

    private static Logger logger = Logger.getLogger(Monitor.class.getName());

    private boolean isCanceled = false;
    private String taskName;
    private String subTaskName;
    private int worked = 0;
    private int totalWork = 0;
    private Date sleepAt;

    public void setCanceled(boolean isCanceled) { this.isCanceled = isCanceled; }
    public boolean isCanceled() { return isCanceled; }
    public void setTaskName(String task) { logger.fine("task = " + task); this.taskName = task; } //$NON-NLS-1$
    public String getTaskName() { return taskName; }
    public void subTask(String subTask) { logger.fine("subtask = " + subTask); this.subTaskName = subTask; } //$NON-NLS-1$
    public String getSubTask() { return subTaskName; }
    /**
     * The value replaces the stored amount rather than adding to it, so worked(30) then worked(50)
     * leaves 50.
     */
    public void worked(int worked) { logger.fine("worked value = " + worked); this.worked = worked; } //$NON-NLS-1$
    public int getWorked() { return worked; }
    public void preSleep() { return; }
    public void postSleep() { return; }

    public Date getSleepAt() {
        if (sleepAt == null) { return null; }
        // Date is mutable, so it is copied on both get and set, and later changes to either copy
        // leave the stored value alone.
        return (Date) sleepAt.clone();
    }

    public void setSleepAt(Date sleepAt) {
        if (sleepAt == null) { this.sleepAt = null; }
        else { this.sleepAt = (Date) sleepAt.clone(); }
    }

    public int getTotalWork() { return totalWork; }
    public void setTotalWork(int totalWork) { this.totalWork = totalWork; }

    public float progress() {
        // A zero total returns 0 instead of dividing, which would give NaN or Infinity; worked 30
        // of 120 gives 0.25.
        if (this.totalWork == 0) { return 0F; }
        return (float) worked / totalWork;
    }
}

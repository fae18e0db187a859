package com.quavarix.live.mobile.task;

/**
 * A task ordered by priority, then by start time. run() calls doInBackground() and then
 * posts onFinished() through ThreadPoolManager.
 */
public abstract class BaseTask implements Comparable, Runnable {
    private int priority;
    private long startTime;

    protected void setPriority(int priority) {
        this.priority = priority;
    }

    protected void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Higher priority orders first. On equal priority the later start time orders first, and the
     * result is 0 only when both match. Example: priority 5 orders before 3.
     */
    public int compareWith(BaseTask task) {
        int ret = -1;

        if (this.priority > task.priority) {
            ret = -1;
        } else if (this.priority < task.priority) {
            ret = 1;
        } else {
            //this.priority == task.priority
            if (this.startTime > task.startTime) {
                ret = -1;
            } else if (this.startTime < task.startTime) {
                ret = 1;
            } else {
                // two tasks have the same priority and start time
                ret = 0;
            }
        }
        return ret;
    }

    public abstract void doInBackground();

    protected abstract void onFinished();

    @Override
    public int compareTo(Object another) {
        BaseTask t = (BaseTask) another;
        return compareWith(t);
    }

    @Override
    public void run() {
        // startTime is set only here, so tasks that have not run yet all hold 0 and compare by
        // priority alone.
        recordStartTime();
        doInBackground();
        ThreadPoolManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                onFinished();
            }
        });
    }
}

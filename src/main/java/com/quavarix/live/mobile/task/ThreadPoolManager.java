/*
 * Process-wide singleton that runs tasks and runnables on a shared pool and posts runnables to the
 * main thread. Each submission first calls ensureExecutor, so a pool that was shut down is
 * replaced rather than rejecting work. While disabled is set, submissions are silently ignored.
 */
package com.quavarix.live.mobile.task;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager
{
  private static final int cpuCount = Runtime.getRuntime().availableProcessors();
  private static volatile ThreadPoolManager instance;
  private boolean disabled;
  /**
   * With a null receiver it only serves post; posted runnables run on the main looper without
   * reaching any receiver.
   */
  private WeakMessageHandler mainHandler = new WeakMessageHandler(Looper.getMainLooper(), null);
  private ThreadPoolExecutor executor;
  private Map<Long, Long> timeMap = new HashMap<Long, Long>();
  private ThreadPoolManager() {
    ensureExecutor();
  }
  private void ensureExecutor()
  {
    if ((this.executor == null) || (this.executor.isShutdown()) || (this.executor.isTerminated())) {
    	// AbortPolicy makes a rejected submission throw RejectedExecutionException to the caller.
    	this.executor = new ThreadPoolExecutor(1 + cpuCount, cpuCount * 2 + 1, 1L, TimeUnit.HOURS, new LinkedBlockingDeque(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }
  }
  
  private void executeWithPriority(BaseTask task, int priority)
  {
    if ((this.disabled) || (task == null)) {
      return;
    }
    ensureExecutor();
    // The priority is stamped on the task before submission: 1 for execute, 10 for
    // executeLowPriority.
    task.setPriority(priority);
    this.executor.execute(task);
  }
  
  public static ThreadPoolManager getInstance()
  {
    if (instance == null) {
      synchronized (ThreadPoolConfig.class)
      {
        if (instance == null) {
          instance = new ThreadPoolManager();
        }
      }
    }
    return instance;
  }
  
  public void execute(BaseTask task)
  {
    executeWithPriority(task, 1);
  }
  
  public void executeLowPriority(BaseTask task)
  {
    executeWithPriority(task, 10);
  }
  
  public void executeRunnable(Runnable runnable)
  {
    if ((this.disabled) || (runnable == null)) {
      return;
    }
    ensureExecutor();
    this.executor.execute(runnable);
  }
  
  public void postToMain(Runnable runnable)
  {
    if (runnable == null) {
      return;
    }
    this.mainHandler.post(runnable);
  }
}

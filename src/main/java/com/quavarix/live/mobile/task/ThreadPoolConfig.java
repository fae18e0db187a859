/*
 * Builds a thread pool sized from the processor count when constructed, and ensureExecutor
 * rebuilds it if it has been shut down or terminated.
 */
package com.quavarix.live.mobile.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolConfig{

	  private static final int cpuCount = Runtime.getRuntime().availableProcessors();
	  /**
	   * With 4 processors the pool has 5 core threads and at most 9; idle threads above the core
	   * count end after one hour.
	   */
	  private static final int corePoolSize = 1 + cpuCount;
	  private static final int maxPoolSize = cpuCount * 2 + 1;
	  private Map<Long, Long> timeMap;
	  private ThreadPoolExecutor executor;
	  
	  private ThreadPoolConfig() {
	    ensureExecutor();
	    this.timeMap = new HashMap<>();
	  }
	  private void ensureExecutor()
	  {
	    if ((this.executor == null) || (this.executor.isShutdown()) || (this.executor.isTerminated())) {
	      this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1L, TimeUnit.HOURS, new LinkedBlockingDeque(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
	    }
	  }
	  
}

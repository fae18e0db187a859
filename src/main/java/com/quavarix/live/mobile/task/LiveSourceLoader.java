/*
 * Resolves a LiveSource into a playable URL through one of three processors chosen by the source's
 * type, and reports progress, result or timeout to a single callback. load resets the log, records
 * the start time, stores the source and starts at once or after a delay; startLoading arms a
 * 10-second timeout and starts the processor. Answers come back through processorListener, which
 * drops those for a replaced source, cancels the timeout, computes elapsed time and calls the
 * callback on the main thread. setCallback must precede load.
 */
package com.quavarix.live.mobile.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavarix.live.mobile.bean.LiveSource;
import com.quavarix.live.mobile.util.ScreenUtils;

public class LiveSourceLoader
  implements WeakMessageHandler.MessageReceiver
{
  private static LiveSourceLoader instance;
  private static final String TAG = LiveSourceLoader.class.getSimpleName();
  private LoadCallback callback;
  private long elapsedTime;
  /**
   * Bound to the main looper; message 201 starts a delayed load and 202 signals the timeout, both
   * routed back through dispatch.
   */
  private Handler handler = new WeakMessageHandler(Looper.getMainLooper(), this);
  private StringBuilder logBuilder;
  private SourceProcessor primaryProcessor;
  /**
   * One listener serves all three processors, so every answer is checked against the current
   * source before it can reach the callback.
   */
  private UrlTask.UrlCallback processorListener = new UrlTask.UrlCallback()
  {
    @Override
    public void onResolved(final String sourceId, final String url)
    {
      if (LiveSourceLoader.this.isCurrentSource(sourceId))
      {
        // Cancelling the pending timeout first keeps onTimeout from firing after a result has been
        // delivered.
        LiveSourceLoader.this.handler.removeMessages(202);
        LiveSourceLoader.this.elapsedTime = System.currentTimeMillis() - LiveSourceLoader.this.startTime;
        // Answers arriving off the main thread are posted to it, so the callback runs on the main
        // thread.
        if (ScreenUtils.isMainThread())
        {
          LiveSourceLoader.this.appendLog("--> Complete");
          LiveSourceLoader.this.callback.onResult(sourceId, LiveSourceLoader.this.source.getPlayMode(), url, LiveSourceLoader.this.elapsedTime);
        }
        else
        {
          LiveSourceLoader.this.handler.post(new Runnable()
          {
            @Override
            public void run()
            {
              // A source loaded since the post has made this answer stale.
              if (!LiveSourceLoader.this.isCurrentSource(sourceId)) {
                return;
              }
              LiveSourceLoader.this.appendLog("--> Complete");
              LiveSourceLoader.this.callback.onResult(sourceId, LiveSourceLoader.this.source.getPlayMode(), url, LiveSourceLoader.this.elapsedTime);
            }
          });
        }
      }
    }
    
    @Override
    public void onResolvedWithExtra(final String type, final String sourceId, String extra)
    {
      if (LiveSourceLoader.this.isCurrentSource(sourceId))
      {
        LiveSourceLoader.this.handler.removeMessages(202);
        LiveSourceLoader.this.elapsedTime = System.currentTimeMillis() - LiveSourceLoader.this.startTime;
        if (ScreenUtils.isMainThread())
        {
          // Failures still produce a result with play mode 0: the source's own URL for one
          // processor type, a null URL for the TvBus type; other type strings only log.
          LiveSourceLoader.this.appendLog("--> Error");
          if (type.equals("WangSu")) {
            LiveSourceLoader.this.callback.onResult(sourceId, 0, LiveSourceLoader.this.source.getUrl(), LiveSourceLoader.this.elapsedTime);
          }
          else if (type.equals("TvBus")) {
            LiveSourceLoader.this.callback.onResult(sourceId, 0, null, LiveSourceLoader.this.elapsedTime);
          }
        }
        else
        {
          LiveSourceLoader.this.handler.post(new Runnable()
          {
            @Override
            public void run()
            {
              if (!LiveSourceLoader.this.isCurrentSource(sourceId)) {
                return;
              }
              LiveSourceLoader.this.appendLog("--> Error");
              if (type.equals("WangSu")) {
                LiveSourceLoader.this.callback.onResult(sourceId, 0, LiveSourceLoader.this.source.getUrl(), LiveSourceLoader.this.elapsedTime);
              }
              else if (type.equals("TvBus")) {
                LiveSourceLoader.this.callback.onResult(sourceId, 0, null, LiveSourceLoader.this.elapsedTime);
              }
            }
          });
        }
      }
    }
    
    @Override
    public void onStart() {}
  };
  private SourceProcessor secondaryProcessor;
  private LiveSource source;
  private long startTime;
  private SourceProcessor tvBusProcessor;
  
  private LiveSourceLoader()
  {
    this.primaryProcessor = new DelegatingUrlTask();
    this.secondaryProcessor = new ResolveUrlTask();
    this.tvBusProcessor = new TvBusProcessor();
    this.primaryProcessor.setListener(this.processorListener);
    this.secondaryProcessor.setListener(this.processorListener);
    this.tvBusProcessor.setListener(this.processorListener);
    this.logBuilder = new StringBuilder("Source Extra : ");
  }
  
  /**
   * Each call passes the whole accumulated log, not only the new line, to onLog, which requires a
   * callback to be set.
   */
  private void appendLog(String message)
  {
    this.logBuilder.append("\n").append(message);
    this.callback.onLog(this.logBuilder.toString());
  }
  
  /**
   * With a current source id of "7", an answer tagged "5" or with an empty id returns false and is
   * dropped.
   */
  private boolean isCurrentSource(String sourceId)
  {
    return (this.source != null) && (!TextUtils.isEmpty(sourceId)) && (sourceId.equals(this.source.getId()));
  }
  
  /**
   * Type 1500 selects the secondary processor, exactly 111 the TvBus one, and anything else, such
   * as 0 or 1000, the primary one.
   */
  private SourceProcessor pickProcessor(int urlType)
  {
	Log.i("-=", "urlType : " + urlType);
	  if (urlType > 1000) {
		  return this.secondaryProcessor;
	  } else if(urlType == 111){
		  return tvBusProcessor;
	  }
	  return this.primaryProcessor;
  }
  
  private void startLoading()
  {
    // Removing 201 stops a still-pending delayed start from running this load a second time.
    this.handler.removeMessages(201);
    if (this.source == null)
    {
      // A null source is answered at once with a null id and URL, and no timeout is armed.
      this.callback.onResult(null, 0, null, 0L);
      return;
    }
    // Armed before the processor starts, so a processor that never answers leads to onTimeout
    // after 10 seconds.
    this.handler.sendEmptyMessageDelayed(202, 10000L);
    Log.d(TAG, "-= source type : " + this.source.getType() + " " + this.source.getUrl());
    SourceProcessor processor = pickProcessor(this.source.getType());
    processor.start(this.source.getId(), this.source.getUrl());
  }
  
  public static LiveSourceLoader getInstance()
  {
    if (instance == null) {
      synchronized (LiveSourceLoader.class)
      {
        if (instance == null) {
          instance = new LiveSourceLoader();
        }
      }
    }
    return instance;
  }
  
  @Override
  public void dispatch(Message message)
  {
    switch (message.what)
    {
    case 201: 
      startLoading();
      return;
    case 202: 
      this.callback.onTimeout();
      return;
    default: 
      return;
    }
  }
  
  /**
   * A delay of 0 starts the load synchronously on the caller's thread; any other delay defers it
   * to the main looper through message 201.
   */
  public void load(LiveSource liveSource, long delay)
  {
    this.logBuilder = new StringBuilder("Source Extra : ");
    appendLog("--> Loading");
    this.startTime = System.currentTimeMillis();
    if (this.callback == null) {
      throw new NullPointerException("The callback of source processor should not be null. ");
    }
    // Cancels the previous load's timeout; answers for the previous source are already ignored
    // once source is replaced.
    this.handler.removeMessages(202);
    this.source = liveSource;
    if (0L == delay)
    {
      startLoading();
      return;
    }
    this.handler.sendEmptyMessageDelayed(201, delay);
  }
  
  public void setCallback(LoadCallback callback)
  {
    this.callback = callback;
  }
  
  public static abstract interface LoadCallback
  {
    public abstract void onLog(String log);
    
    public abstract void onResult(String sourceId, int playMode, String url, long elapsedTime);
    
    public abstract void onTimeout();
  }
  
  static abstract interface SourceProcessor
  {
    public abstract void setListener(UrlTask.UrlCallback listener);
    
    public abstract void start(String sourceId, String url);
  }
}

/*
 * Adapts the TVCore engine to the UrlTask listener contract. init fetches the engine and installs
 * a listener that turns engine events into state codes and listener calls. start only reaches the
 * engine once onInited has reported success; otherwise it answers at once with a null URL. URLs
 * arrive later through onPrepared, and a failing stop is reported once through
 * onResolvedWithExtra. sourceId is read when each event arrives, so a newer start changes the id
 * attached to later events.
 */
package com.quavarix.live.mobile.task;

import android.text.TextUtils;
import android.util.Log;

import com.quavarix.live.mobile.util.DebugLog;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVListener;

import org.json.JSONException;
import org.json.JSONObject;

class TvBusProcessor
  extends UrlTask
{
  private boolean initialized;
  private TVCore tvCore;
  private String sourceId;
  private int state;
  
  public TvBusProcessor() {}

  private void handleInitResult(String json) {
      JSONObject obj = parseJson(json);
      if (obj == null) {
          initialized = false;
          Log.e("ERROR", "-= TVBus Error : init result is null.");
      } else {
          // A missing "tvcore" field yields -1 and counts as a failed init, like any non-zero
          // value.
          int errno = obj.optInt("tvcore", -1);
          if (errno == 0) {
              initialized = true;
              listener.onStart();
          } else {
              state = 102;
              Log.e("ERROR", "-= TVBus Error : init failed.");
          }
      }
  }
  
  private void handlePrepared(String json)
  {
    if (listener == null) {
      return;
    }
    JSONObject result = parseJson(json);
    if (result == null)
    {
      this.state = 104;
      Log.e("Source", "-= TvBus : no valid live source.");
      listener.onResolved(this.sourceId, null);
      return;
    }
    // The hls address is preferred; a null JSON payload, or one with neither field, reports a null
    // URL.
    String hlsUrl = result.optString("hls", null);
    String httpUrl = result.optString("http", null);
    if (hlsUrl != null) {
      listener.onResolved(this.sourceId, hlsUrl);
    } else if (httpUrl == null) {
      listener.onResolved(this.sourceId, null);
    }
    this.state = 104;
  }
  
  private static void logEvent(String eventName, String result) {
      DebugLog.log("-= TVBus " + eventName + "() : " + result);
  }
  
  private static JSONObject parseJson(String data)
  {
    JSONObject result = null;
    // Empty input or malformed JSON returns null instead of throwing, so callers only need a null
    // check.
    if (!TextUtils.isEmpty(data)) {
      try
      {
        result = new JSONObject(data);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return result;
  }
  
  @Override
  void init()
  {
    this.state = 101;
    Log.i("TvBus", "-= init tvbus.");
    this.tvCore = TVCore.getInstance();
    if (this.tvCore != null)
    {
      this.tvCore.setTVListener(new TVListener()
      {
        @Override
        public void onInfo(String s)
        {
        	state = 105;
        }

        @Override
        public void onInited(String s)
        {
        	handleInitResult(s);
        	logEvent("init", s);
        }

        @Override
        public void onPrepared(String s)
        {
        	handlePrepared(s);
        	logEvent("onPrepared", s);
        }

        @Override
        public void onQuit(String s)
        {
        	logEvent("onQuit", s);
        }

        @Override
        public void onStart(String s)
        {
        	state = 105;
        	logEvent("start", s);
        }

        @Override
        public void onStop(String s)
        {
          logEvent("onStop", s);
          if (listener != null) {
            JSONObject result = parseJson(s);
            if (result != null)
            {
              // A missing errno gives null, which also counts as a failure.
              if (!"0".equals(result.optString("errno", null))) {
                // Once state is 107, further failing stops are not reported again until another
                // event changes state.
                if (state != 107)
                {
                  state = 107;
                  listener.onResolvedWithExtra("TvBus", sourceId, s);
                }
              } else {
                state = 106;
              }
            }
          }
        }
        });
        return;
      }
      // Reached only when TVCore.getInstance returns null; no listener is installed and
      // initialized stays false, so start answers null.
      this.state = 102;
  }
  
  @Override
  public void start(String sourceId, String extra)
  {
	  this.sourceId = sourceId;
        if (!this.initialized)
        {
          Log.e("TvBus", "-= init tvbus failed. ");
          listener.onResolved(this.sourceId, null);        	
        }else{
        	if (this.tvCore != null)
            {
              this.state = 103;
              this.tvCore.start(extra);
            }
        }
  }
}

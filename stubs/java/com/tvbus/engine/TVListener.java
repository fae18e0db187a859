/*
 * Stand-in for the TVBus P2P stream engine's listener, written for this project. Each event
 * carries a JSON text.
 */
package com.tvbus.engine;

public interface TVListener {

    /**
     * The engine is ready: {"tvcore":0}.
     */
    void onInited(String json);

    void onStart(String json);

    /**
     * A stream is playable: {"hls":"<url>","http":"<url>"}.
     */
    void onPrepared(String json);

    void onInfo(String json);

    /**
     * A stream ended or failed: {"errno":<code>}, 0 when it simply ended.
     */
    void onStop(String json);

    void onQuit(String json);
}

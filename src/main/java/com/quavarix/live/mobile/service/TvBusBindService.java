/*
 * A bound service whose binder returns the service itself, so a bound client can call connect().
 * That call fetches TVCore once and keeps it referenced for as long as this service instance
 * lives.
 */
package com.quavarix.live.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.tvbus.engine.TVCore;

/**
 * Keeps the TVBus engine up while the home screen is bound to it. The sources of type TvBus are
 * then resolved through the running engine (task/TvBusProcessor).
 */
public class TvBusBindService extends Service {
    private static final String TAG = "TvBusBindService";

    /**
     * One binder serves all clients, and getService returns the running service, not a copy.
     */
    private final TvBusBinder binder = new TvBusBinder();
    private TVCore tvCore;

    public class TvBusBinder extends Binder {
        public TvBusBindService getService() {
            return TvBusBindService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Starts the engine, once.
     */
    public void connect() {
        // A repeated connect() keeps the first instance, and nothing here resets tvCore. The
        // engine is therefore fetched at most once per service instance.
        if (tvCore == null) {
            tvCore = TVCore.getInstance();
            Log.i(TAG, "-= tvbus engine started.");
        }
    }
}

/*
 * Binds a Handler to the main looper, so messages sent from any thread reach the callback on the
 * main thread, in queue order.
 */
package com.velbeno.clientcommon.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread Handler that hands its messages to a callback.
 */
public class ClientHelper extends Handler {

    public interface ClientHelperCallback {
        void handleMessage(Message msg);
    }

    private final ClientHelperCallback callback;

    public ClientHelper(ClientHelperCallback callback) {
        super(Looper.getMainLooper());
        // A null callback goes unnoticed until the first message is handled.
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }
}

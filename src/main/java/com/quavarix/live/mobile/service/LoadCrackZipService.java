/*
 * Plain stand-in: the service that would unpack the URL-resolving libraries which
 * util/CrackLibsManager loads. Those libraries can't be had, so it has nothing to unpack and
 * stops itself as soon as the splash screen starts it.
 */
package com.quavarix.live.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class LoadCrackZipService extends Service {
    private static final String TAG = "LoadCrackZipService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "no resolving libraries to unpack");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Stand-in for cling's AndroidUpnpServiceImpl (UPnP control point), written for this project: a
 * bound service whose network holds one stand-in MediaRenderer with an AVTransport service. Its
 * binder is an AndroidUpnpService; add a listener to the registry, then search() on the control
 * point to hear of the device.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.b.b_2;
import org.fourthline.cling.c.d.c_2;
import org.fourthline.cling.c.d.o;
import org.fourthline.cling.c.h.ad;
import org.fourthline.cling.e.d_2;

public class AndroidUpnpServiceImpl extends Service {
    private final d_2 registry = new d_2();
    private final b_2 controlPoint = new b_2(registry);

    @Override
    public void onCreate() {
        super.onCreate();
        registry.addDevice(new c_2("uuid:standin-media-renderer", "MediaRenderer", new o(new ad("AVTransport"))));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    private class LocalBinder extends Binder implements AndroidUpnpService {

        @Override
        public d_2 getRegistry() {
            return registry;
        }

        @Override
        public b_2 getControlPoint() {
            return controlPoint;
        }
    }
}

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

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);

    @Override
    public void onCreate() {
        super.onCreate();
        // Added while the registry has no listeners, so clients hear of it only through search();
        // cling's registry gains devices as discovery finds them.
        registry.addDevice(new Device("uuid:standin-media-renderer", "MediaRenderer",
                new org.fourthline.cling.model.meta.Service(new UDAServiceType("AVTransport"))));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    private class LocalBinder extends Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}

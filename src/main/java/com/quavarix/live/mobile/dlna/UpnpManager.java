/*
 * Connects a Cling AndroidUpnpService to the cast dialog through a ServiceConnection. Call init
 * first, then pass getServiceConnection to bindService. When the service connects, the stored
 * registry listener is attached and a device search starts; until then, refreshDevices does
 * nothing and getControlPoint returns null. A disconnect clears the service and returns to that
 * state.
 */
package com.quavarix.live.mobile.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.DefaultRegistryListener;

/**
 * Holds the cast dialog's link to the bound UPnP service: once connected, the registry listener
 * hears of devices and a search is sent; the control point runs the dialog's actions.
 */
public class UpnpManager {

    private DefaultRegistryListener registryListener;
    /**
     * Set only by the connection callbacks, and null means not connected.
     */
    private AndroidUpnpService upnpService;
    private ServiceConnection serviceConnection;

    public UpnpManager(Context context, DefaultRegistryListener registryListener) {
        this.registryListener = registryListener;
    }

    /**
     * Makes the connection to hand to bindService: on connect it adds the listener to the
     * registry and searches; on disconnect the service is dropped.
     */
    public void init() {
        // Until init runs, getServiceConnection returns null.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i("UpnpManager", "onServiceConnected:" + name);
                upnpService = (AndroidUpnpService) service;
                // The listener is added before the search so that it hears the devices that answer
                // it.
                upnpService.getRegistry().addListener(registryListener);
                upnpService.getControlPoint().search();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("UpnpManager", "onServiceDisconnected:" + name);
                // Clearing the reference makes refreshDevices a no-op and makes getControlPoint
                // return null again.
                upnpService = null;
            }
        };
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    /**
     * Searches the network again; nothing happens before the service is connected.
     */
    public void refreshDevices() {
        if (upnpService != null) {
            upnpService.getControlPoint().search();
        }
    }

    /**
     * Returns the control point, or null before the service is connected.
     */
    public ControlPoint getControlPoint() {
        // Callers must handle null, for example when the dialog acts before the service has
        // connected.
        return upnpService != null ? upnpService.getControlPoint() : null;
    }
}

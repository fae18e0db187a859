/*
 * Lets a Robolectric test bind to TvBusBindService. register() creates the service through
 * Robolectric's service lifecycle. It then tells the shadow application to return that service's
 * onBind binder to any bindService call naming this component. Call it before building an activity
 * that binds.
 */
package com.quavarix.live.mobile;

import android.app.Application;
import android.content.ComponentName;

import com.quavarix.live.mobile.service.TvBusBindService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Android's side of HomeActivity's binding to TvBusBindService, which Robolectric leaves to the
 * test: the service's own binder is handed to the connection.
 */
public final class TvBusBinding {

    private TvBusBinding() {
    }

    public static void register() {
        Application app = RuntimeEnvironment.getApplication();
        TvBusBindService service = Robolectric.setupService(TvBusBindService.class);
        // onBind is given a null intent, so the binder cannot depend on what the bind intent
        // carries.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TvBusBindService.class), service.onBind(null));
    }
}

/*
 * Shows text as a short toast using the application instance from App.getInstance(), so callers
 * need no Context.
 */
package com.quavarix.live.mobile.widget;

import android.widget.Toast;

import com.quavarix.live.mobile.App;

/**
 * Short toasts from places that hold no Context; they use the application's.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}

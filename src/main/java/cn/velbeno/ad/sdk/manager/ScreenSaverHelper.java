/*
 * Turns a flag on or off on the singleton, under its lock, and cancels any pending message 0 on
 * its handler. Turning it on also reposts message 0 after delaySeconds. Both calls do nothing
 * while no instance exists.
 */
package cn.velbeno.ad.sdk.manager;

import android.os.Handler;
import android.util.Log;

public class ScreenSaverHelper {
    private boolean screenSaverOn;

    private int delaySeconds;

    private Handler handler;

    private Object lock;

    private static ScreenSaverHelper instance;


    public static void screenSaverOff(){
        if(instance != null){
            synchronized (instance.lock){
                Log.d("AdScreenSaverHelper","setScreenSaverOff: ");
                instance.screenSaverOn = false;
                instance.handler.removeMessages(0);
            }

        }
    }

    public static void screenSaverOn(){
        if(instance != null){
            synchronized (instance.lock){
                Log.d("AdScreenSaverHelper","setScreenSaverOn: ");
                instance.screenSaverOn = true;
                instance.handler.removeMessages(0);
                // Removing the message first leaves only one pending. A delaySeconds of 30 posts
                // message 0 after 30000 ms.
                instance.handler.sendEmptyMessageDelayed(0,instance.delaySeconds * 1000);
            }
        }
    }

}

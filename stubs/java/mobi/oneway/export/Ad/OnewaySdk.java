/*
 * Stand-in for the OneWay ad SDK's setup (splash ads), written for this project: a plain ad
 * stand-in that only logs the setup.
 */
package mobi.oneway.export.Ad;

import android.content.Context;
import android.util.Log;

public class OnewaySdk {

    public static void configure(Context context, String publishId) {
        Log.i("OnewaySdk", "configure: " + publishId);
    }
}

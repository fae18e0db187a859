/*
 * Performs blocking HTTP GETs and turns the outcome into an int: 0 for a 2xx answer, the status
 * for any other answer, and -1 on an exception. A 2xx body is read to its end. With a file name it
 * is written to that file; without one it is discarded, which lets monitor requests and material
 * downloads share one path. The streams and the connection are released in finally on every path.
 */
package cn.velbeno.ad.sdk.manager;

import android.util.Log;

import com.velbeno.clientcommon.util.AppVersionUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GETs of the ad SDK: monitor URLs, and material files.
 */
public class Downloader {

    private static final String TAG = "Downloader";

    /**
     * Requests url for the play at time and reads its answer whole, into the file fileName when
     * one is given. Returns 0 on success, else the HTTP status, or -1 when no answer came.
     */
    public static int download(String url, long time, String fileName) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15000 ms, so one stalled server holds the calling thread for at
            // most about 15 s per phase.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            // Example: a 404 returns 404 and the body is not read, while a 204 goes on and counts
            // as success.
            if (status < 200 || status >= 300) {
                Log.e(TAG, "download " + url + " (" + time + "): HTTP " + status);
                return status;
            }
            in = connection.getInputStream();
            if (!AppVersionUtil.isEmpty(fileName)) {
                // FileOutputStream creates or truncates the file. If an exception comes later, the
                // partial bytes stay on disk and -1 is returned; DateUtils.saveMaterials then
                // deletes its temporary file.
                out = new FileOutputStream(fileName);
            }
            byte[] buffer = new byte[8192];
            int len;
            // The body is read through even when there is no file, so the request runs to
            // completion.
            while ((len = in.read(buffer)) != -1) {
                if (out != null) {
                    out.write(buffer, 0, len);
                }
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "download " + url + " (" + time + ") failed: " + e);
            // time appears only in the log lines and does not change the request.
            return -1;
        } finally {
            AppVersionUtil.closeQuietly(in);
            AppVersionUtil.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

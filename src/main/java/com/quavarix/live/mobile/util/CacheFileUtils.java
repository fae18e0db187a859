/*
 * Converts Parcelable objects to bytes and back, and keeps such bytes as named files under
 * getFilesDir(). To save an object, call toBytes and then writeFile. To load it, call readBytes
 * and then toParcel, which returns a Parcel the caller reads the object from. Every file operation
 * reports failure as false or null instead of throwing.
 */
package com.quavarix.live.mobile.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.velbeno.clientcommon.util.AppVersionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Parcels kept as files in the app's files directory.
 */
public class CacheFileUtils {
    private static final String TAG = CacheFileUtils.class.getSimpleName();

    /**
     * The bytes of a Parcelable, which toParcel turns back into a parcel to read it from.
     */
    public static byte[] toBytes(Object object) {
        Parcel parcel = Parcel.obtain();
        ((Parcelable) object).writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        // marshall has already produced the byte array, so the parcel can go back to the pool
        // before the bytes are returned.
        parcel.recycle();
        return bytes;
    }

    /**
     * A parcel holding the bytes, positioned at their start.
     */
    public static Parcel toParcel(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data. Resetting it to 0 lets the caller
        // read from the start.
        parcel.setDataPosition(0);
        // The caller owns the returned parcel and is the one to recycle it.
        return parcel;
    }

    /**
     * Replaces the file's content; false when it can't be written.
     */
    public static boolean writeFile(Context context, String name, byte[] bytes) {
        FileOutputStream out = null;
        try {
            // A FileOutputStream without append truncates an existing file, so the old content is
            // replaced entirely.
            out = new FileOutputStream(new File(context.getFilesDir(), name));
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "can't write " + name, e);
            return false;
        } finally {
            AppVersionUtil.closeQuietly(out);
        }
    }

    /**
     * The file's content, or null when there is no such file or it can't be read.
     */
    public static byte[] readBytes(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // A missing name, or a name that is a directory, gives null without opening a stream.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The array is sized from file.length(), taken just before reading.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                // Each call asks only for the bytes still missing, and read counts the bytes
                // received so far. A return of -1 ends the loop.
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            Log.w(TAG, "can't read " + name, e);
            return null;
        } finally {
            AppVersionUtil.closeQuietly(in);
        }
    }

    public static void delete(Context context, String name) {
        // The result of delete is ignored, so deleting a missing file is no error.
        new File(context.getFilesDir(), name).delete();
    }
}

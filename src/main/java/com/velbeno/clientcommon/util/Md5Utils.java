/*
 * Streams a file through MD5 in 8 KB chunks and formats the result with HashUtil.toHex, so file
 * digests and text digests share one format.
 */
package com.velbeno.clientcommon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * MD5 of the file's bytes in lower-case hex, or null when it can't be read.
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            return HashUtil.toHex(md5.digest());
        } catch (Exception e) {
            // Any failure, including a missing file, gives null. If the open threw, in is still
            // null, which closeQuietly skips.
            return null;
        } finally {
            AppVersionUtil.closeQuietly(in);
        }
    }
}

/*
 * Maps an ad URL to a file path under a per-ad directory inside the storage cache root. getPath
 * and getTempPath both go through buildCachePath, which finds the directory, names the file with
 * toFileName and creates missing parent directories. isCached checks only whether the final path
 * exists.
 */
package cn.velbeno.ad.sdk.manager;

import android.content.Context;

import com.velbeno.clientcommon.cache.FileCacheUtils;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.io.File;

public class AdFileCache {

    /** 获取存储器上的缓存目录 */
    public static String getCacheDir(Context context, String adCacheDir) {
        String baseCacheDir = FileCacheUtils.getCacheRoot(context);
        if (AppVersionUtil.isEmpty(baseCacheDir))
            return null;

        StringBuilder sb = new StringBuilder();
        sb.append(baseCacheDir).append(File.separator).append(adCacheDir);

        return sb.toString();
    }

    public static String getTempPath(Context context, String adCacheDir, String url) {
        return buildCachePath(context, adCacheDir, url, true);
    }

    private static String buildCachePath(Context context, String adCacheDir, String url,
                                         boolean isTemp) {
        String cacheDir = getCacheDir(context, adCacheDir);
        if (AppVersionUtil.isEmpty(cacheDir))
            return null;

        String filePath = toFileName(url);
        // The temp file sits beside the final one, e.g. "abc.jpg_temp" next to "abc.jpg".
        filePath = isTemp ? filePath + "_temp" : filePath;
        File f = new File(cacheDir, filePath);
        // The directory is created here, so a caller can open the returned path for writing at
        // once.
        File parentDir = f.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        return f.getAbsolutePath();
    }

    public static String toFileName(String url) {
        String tempUrl = new String(url);

        int prefix = tempUrl.startsWith("http://") ? "http://".length()
                : tempUrl.startsWith("https://") ? "https://".length() : -1;

        if (prefix < 0) {
            return FileCacheUtils.hashName(url);
        }
        tempUrl = tempUrl.substring(prefix);
        if (!tempUrl.contains("/")) {
            return FileCacheUtils.hashName(url);
        }

        String fileNameWithPath = null;
        if (tempUrl.contains("?")) {
            // With a query string, the segment is cut between the last "/" before "?" and the "?",
            // so dots inside the query never count.
            fileNameWithPath = tempUrl.substring(tempUrl.lastIndexOf("/", tempUrl.indexOf("?")) + 1,
                    tempUrl.indexOf("?"));
        } else {
            fileNameWithPath = tempUrl.substring(tempUrl.lastIndexOf("/") + 1);
        }

        if (!fileNameWithPath.contains(".")) {
            return FileCacheUtils.hashName(url);
        }

        String md5 = FileCacheUtils.hashName(url);
        // The suffix starts at the first dot, so "a.tar.gz" keeps ".tar.gz".
        String suffix = fileNameWithPath.substring(fileNameWithPath.indexOf("."),
                fileNameWithPath.length());
        return md5 + suffix;
    }

    public static String getPath(Context context, String adCacheDir, String url) {
        return buildCachePath(context, adCacheDir, url, false);
    }

    /**
     * 文件是否缓存了
     */
    public static boolean isCached(Context c, String adCacheDir, String url){
        String filePath = getPath(c, adCacheDir, url);
        File file = new File(filePath);
        return file.exists();
    }
}

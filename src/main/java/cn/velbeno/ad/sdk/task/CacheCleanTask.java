/*
 * Trims the ad file cache. run first drops expired database rows, then checks two cache
 * directories against the material paths still stored. Every file that matches no stored path
 * becomes a deletion candidate, and candidates are deleted oldest first until the directory's
 * total size is at most 100 MB. CacheFile pairs a file with its modification time so the
 * candidates can be sorted.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.database.AdDatabase;
import cn.velbeno.ad.sdk.manager.AdFileCache;
import cn.velbeno.ad.sdk.manager.SdkPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheCleanTask implements Runnable {

    private Context context;

    public CacheCleanTask() {
        this.context = AdSdk.context;
    }

    @Override
    public void run() {
        // Runs before the two path lists are read, so both lists are fetched after the expiry
        // step.
        AdDatabase.getInstance().deleteExpired(SdkPrefs.getExpireBefore(context));
        cleanDirectory("mipt_ad", AdDatabase.getInstance().getMaterialPaths());
        cleanDirectory("mipt_ad_bd", AdDatabase.getInstance().getMaterialFilePaths());
    }

    private void cleanDirectory(String tag, List<String> validPathUrls) {
        String dirPath = AdFileCache.getCacheDir(context, tag);
        if (dirPath == null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        List<CacheFile> needDeleteFiles = new ArrayList<>();
        // Sums every file in the directory, whether kept or not, so files still in use count
        // toward the limit even though they are never deleted.
        int cacheSize = 0;
        for (File file : files) {
            cacheSize += file.length();
            String absolutePath = file.getAbsolutePath();
            boolean needRemove = true;
            // With a null or empty path list no file can match, so every file becomes a candidate.
            if (validPathUrls != null && validPathUrls.size() > 0) {
                for (String path : validPathUrls) {
                    // A file ending in _temp is compared without that suffix, so a partial
                    // download of a stored path is kept.
                    if (absolutePath.endsWith("_temp")) {
                        absolutePath = absolutePath.substring(0, absolutePath.length() - "_temp".length());
                    }
                    // Stored values starting with http are mapped to their local cache path for
                    // this tag; any other value is compared as given.
                    if (path.startsWith("http")) {
                        path = AdFileCache.getPath(context, tag, path);
                    }
                    if (TextUtils.equals(absolutePath, path)) {
                        needRemove = false;
                        break;
                    }
                }
            }
            if (needRemove) {
                needDeleteFiles.add(new CacheFile(file, file.lastModified()));
            }
        }
        // Ascending modification time puts the oldest file first. Example: with 150 MB in total
        // and candidates of 30 MB (older) and 40 MB, deleting both leaves 80 MB and the loop ends.
        // A failed delete leaves the total unchanged, and the loop moves on to the next candidate.
        Collections.sort(needDeleteFiles);
        for (CacheFile cacheFile : needDeleteFiles) {
            // 100 MB
            if (cacheSize <= 104857600) {
                break;
            }
            long fileSize = cacheFile.file.length();
            if (cacheFile.file.delete()) {
                cacheSize -= fileSize;
            }
        }
    }

    static class CacheFile implements Comparable {

        File file;

        long modified;

        public CacheFile(File file, long modified) {
            this.file = file;
            this.modified = modified;
        }

        public int compareByModified(@NonNull CacheFile cacheFile) {
            return Long.compare(modified, cacheFile.modified);
        }

        @Override
        public int compareTo(@NonNull Object o) {
            return compareByModified((CacheFile) o);
        }
    }

}

/*
 * Opens the system package installer on an archive file, passing it as a content URI or a file URI
 * depending on the platform level.
 */
package com.velbeno.clientcommon.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class InstallHelper {

    /**
     * Hands the package archive to the system installer. From Android 7 the file goes through the
     * app's FileProvider (authority: package name + ".fileprovider").
     */
    public static void install(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // From API 24 a file URI handed to another app is rejected with
            // FileUriExposedException, so the installer gets a content URI together with this read
            // grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

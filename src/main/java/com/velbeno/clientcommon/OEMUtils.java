/*
 * Static helpers: native methods from the Utils2 library, which is loaded when the class is first
 * initialized, plus two Java lookups that return a fallback value instead of throwing.
 */
package com.velbeno.clientcommon;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 底层一些方法共享工具类
 */

public class OEMUtils {
    static {
        // If the library cannot be loaded, UnsatisfiedLinkError is thrown and class initialization
        // fails.
        System.loadLibrary("Utils2");
    }

    /**
     * B01 安装应用
     * @return true or false
     */
    public static native boolean native_installAppB01(String apkPath, long len, long pkgIDHashCode);

    public static native boolean native_isOEMB01(Context context);

    /***
     * 初始化底层。
     * @param context 上下文
     */
    public static native void native_initOEMB01(Context context);

    public static int getVersionCode(Context context, String pkgName) {
        // -1 is returned for a null or blank name, a missing PackageManager or an unknown package;
        // e.g. "  " gives -1.
        int versionCode = -1;
        if (null == pkgName || pkgName.trim().isEmpty()) {
            return versionCode;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (null == pm) {
                return versionCode;
            }
            versionCode = pm.getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isClassAvailable(String clsName) {
        boolean isAvailable = false;
        try {
            // Class.forName never returns null, so a found class gives true and a missing one
            // false; a found class is also initialized.
            isAvailable = (Class.forName(clsName) != null);
        } catch (ClassNotFoundException e) {
        }
        return isAvailable;
    }
}

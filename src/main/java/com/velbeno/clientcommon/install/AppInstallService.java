/*
 * Runs APK installs requested through start intents, one at a time, on a background worker thread.
 * onStartCommand builds an InstallTask from the intent extras. postInstall queues it in the static
 * pendingInstalls queue unless that package is already queued, and starts an InstallThread when
 * none is running. The worker picks its installer routes once, then installs queued tasks in order
 * and falls back to the manual installer when the silent routes fail. Each task arms a five-minute
 * timeout message whose handling in finishTask drops the task and starts a fresh worker, while
 * prepare and finished broadcasts, limited to this app's package, report progress.
 */
package com.velbeno.clientcommon.install;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velbeno.clientcommon.R;
import com.velbeno.clientcommon.util.AppVersionUtil;
import com.velbeno.clientcommon.util.ClientHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AppInstallService extends Service implements ClientHelper.ClientHelperCallback
{
    private static final String TAG = AppInstallService.class.getSimpleName();
    private static boolean debug = false;
    private static boolean silent = false;
    /**
     * Gates the toasts for messages 1001 and 1002; when false, handleMessage shows nothing for
     * them.
     */
    private static boolean toastEnabled = true;

    
    private static Object lock = new Object();
    /**
     * Shared by every InstallThread and by finishTask. The head is the task being installed, and
     * it stays queued until the worker or the timeout removes it, so a second request for the same
     * package is rejected while the install runs.
     */
    private static BlockingQueue<InstallTask> pendingInstalls = new LinkedBlockingQueue<InstallTask>();
    /**
     * Current worker; it is replaced once it is no longer active, either because its queue drained
     * or because a timeout deactivated it.
     */
    private static InstallThread installThread = null;
    
    /**
     * Cleared after the cache-copy route fails once. Because the field is static,
     * prepareInstallers in every later worker skips that route for the rest of the process.
     */
    private static volatile boolean customInstallAllowed = true;
    
    private Context context;
    private BeeToast toast = null;
    /**
     * The service passes itself as the callback; handleMessage below reacts to the codes 1000
     * (task timeout), 1001 (background-install toast) and 1002 (success toast) sent through it.
     */
    private ClientHelper handler = new ClientHelper(this);
    
    /**
     * Scans the pool in iteration order and returns the first element for which c.compareTo
     * returns 0. It returns null when nothing matches, including for an empty pool.
     */
    static private <T> T find(Iterable<T> pool, Comparable<T> c) {
        for (T t : pool) {
            if (c.compareTo(t)==0) {
                return t;
            }
        }
        return null;
    }
    
    private void postInstall(final InstallTask task) {
        final String packageName = task.packageName;
        // Duplicates are judged by package name only: a request with the same package but another
        // path is dropped, and since TextUtils.equals treats two nulls as equal, tasks without a
        // package name also collide with each other.
        InstallTask installTask = find(pendingInstalls, new Comparable<InstallTask>() {
            @Override
            public int compareTo(InstallTask install) {
                return TextUtils.equals(install.packageName, packageName)?0:1;
            }
        });
        if (installTask != null) {
            Log.d(TAG, "postInstall app:"+task.apkPath+", already onInstalling.");
            return;
        }
        
        // The queue is created without a capacity bound, so put does not wait for space in
        // practice.
        try {
            pendingInstalls.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        // A finished Thread cannot be started again, so a worker that drained its queue or was
        // deactivated is replaced by a new instance.
        if (installThread==null || !installThread.isActive()) {
            installThread = new InstallThread();
        }
        
        // After start, pause holds the caller on the worker's monitor for at most 1.2 s; the
        // notifyAll in run ends the wait as soon as running is set.
        if (!installThread.isRunning()) {
            installThread.start();
            installThread.pause(); // give the thread a chance to become active
        }
    }
    
    /**
     * Worker that drains pendingInstalls. It keeps looping while active is true and clears active
     * itself when the queue is empty after a task. Access to the flags and to currentTask goes
     * through monitor.
     */
    private class InstallThread extends Thread {
        private Object monitor = new Object();
        private volatile boolean running = false;
        private volatile boolean active = true;
        /**
         * Queue head being installed; finishTask compares a timed-out task with it to decide
         * whether the timeout still applies.
         */
        private InstallTask currentTask = null;
        /**
         * Routes set once by prepareInstallers: either firmwareInstallation alone, or some of
         * oemInstallation and apkCacheInstallation.
         */
        private SystemInstaller installer = null;
        private FirmwareInstallation firmwareInstallation = null;
        private OEMB01Installation oemInstallation = null;
        private ApkCacheInstallation apkCacheInstallation = null;
        
        public InstallThread() {
            
        }
        
        /**
         * Tries the routes in priority order for one task; a missing or empty path ends the task
         * with no broadcast. Type codes in the broadcasts are 101 for the firmware and OEMB01
         * routes, 102 for the cache-copy route and 100 for manual install.
         */
        private void installTask(InstallTask task) {
            final String apkPath = task.apkPath;
            if (!checkApkFile(apkPath)) {
                return;
            }
            if (firmwareInstallation!=null) { //固件环境
                    // 静默安装
                    handler.sendEmptyMessage(1001);
                    sendPrepareBroadcast(AppInstallService.this.context, apkPath, 101, true);
                    // On failure, manual install follows only when Build.MODEL is empty or
                    // contains neither of the checked substrings; on other models the task ends
                    // with no finished broadcast.
                    if (firmwareInstallation.install(task)) {
                        handler.sendEmptyMessage(1002);
                        sendFinishedBroadcast(AppInstallService.this.context, apkPath, 101, 1);
                    } else if (TextUtils.isEmpty(Build.MODEL) || (!Build.MODEL.contains("TCL") && !Build.MODEL.contains("tcl"))) {
                        // 静默安装失败，TCL 之外转手动安装
                        sendPrepareBroadcast(AppInstallService.this.context, apkPath, 100, false);
                        InstallHelper.installManually(AppInstallService.this.context, apkPath);
                    }
            } else { //非定制
                // OEMB01 success returns at once; on failure control falls through to the cache
                // route within the same call.
                if (oemInstallation!=null) {
                    // 静默安装
                    handler.sendEmptyMessage(1001);
                    sendPrepareBroadcast(AppInstallService.this.context, apkPath, 101, true);
                    if (oemInstallation.install(task)) {
                        handler.sendEmptyMessage(1002);
                        sendFinishedBroadcast(AppInstallService.this.context, apkPath, 101, 1);
                        return;
                    }
                }
                if (apkCacheInstallation!=null) {
                    // 静默安装
                    handler.sendEmptyMessage(1001);
                    sendPrepareBroadcast(AppInstallService.this.context, apkPath, 102, true);
                    // Unlike the other silent routes, success here sends no 1002 toast.
                    if (apkCacheInstallation.install(task)) {
                        sendFinishedBroadcast(AppInstallService.this.context, apkPath, 102, 1);
                        return;
                    }
                    else{
                    		// One failure disables this route for the rest of this worker and,
                    		// through the static flag, for workers created later.
                    		customInstallAllowed = false;
                    		apkCacheInstallation = null;
                    }
                    
                }
                // TCL 设备不进行手动安装
            		if (TextUtils.isEmpty(Build.MODEL) || (!Build.MODEL.contains("TCL") && !Build.MODEL.contains("tcl"))) {
	                // Reached when every silent route is absent or failed, under the same model
	                // rule as the firmware branch.
	                sendPrepareBroadcast(AppInstallService.this.context, apkPath, 100, false);
	                InstallHelper.installManually(AppInstallService.this.context, apkPath);
            		}
            }
        }
        
        /**
         * Runs once per worker, on the worker thread, before the first task. When the firmware
         * service is available, only that route is set up; otherwise OEMB01 is added when
         * supported, and the cache route is added while customInstallAllowed is still true.
         */
        private void prepareInstallers() {
            Context context = getApplicationContext();
            SilentInstallManager silentInstallManager = new SilentInstallManager(context);
            /** 接入固件或系统静默安装服务 */
            silentInstallManager.connect();
            if (SilentInstallManager.isAvailable()) {
                firmwareInstallation = new FirmwareInstallation(AppInstallService.this.context);
            } else {
                /** 非固件环境 静默安装策略 */
                if (OEMB01Installation.isSupported(AppInstallService.this.context)) {
                    oemInstallation = new OEMB01Installation(AppInstallService.this.context);
                }
                if (customInstallAllowed) {
                		installer = new SystemInstaller();
                		apkCacheInstallation = new ApkCacheInstallation(AppInstallService.this.context, installer);
								}
            }
        }
    
        /**
         * Blocks the caller on monitor for at most 1200 ms, or until run calls notifyAll; an
         * interrupt only logs and ends the wait.
         */
        public void pause () {
            synchronized (monitor) {
                try {
                    monitor.wait(1200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        
        public InstallTask getCurrentTask() {
            synchronized (monitor) {
                return currentTask;
            }
        }
        
        public boolean isRunning() {
            synchronized (monitor) {
                return running;
            }
        }
        
        public boolean isActive() {
            synchronized (monitor) {
                return active;
            }
        }
        
        /**
         * Only stops the loop from taking another task; an install already in progress runs to its
         * end.
         */
        public void deactivate () {
            synchronized (monitor) {
                active = false;
            }
        }
        
        /**
         * Sets running and wakes the waiting poster, prepares the installers, then loops: peek the
         * head, arm the timeout, install, and remove the head only if it is still the same object.
         * The loop ends once the worker is deactivated or the queue is empty after a task.
         */
        @Override
        public void run() {
            synchronized(monitor) {
                running = true;
                monitor.notifyAll();
            }
            
            prepareInstallers();
            
            while (isActive()) {
                synchronized(monitor) {
                    // peek rather than poll keeps the task queued, so postInstall keeps rejecting
                    // its package during the install.
                    currentTask = pendingInstalls.peek();
                }
                
                // Only one timeout is pending at a time, because the previous task's message is
                // removed before the next is armed; 5L * 60 * 1000 is 300000 ms.
                handler.removeMessages(1000);
                Message msg = handler.obtainMessage(1000);
                msg.obj = currentTask;
                handler.sendMessageDelayed(msg, 5L * 60 * 1000); // Timeout 5min
                
                installTask(currentTask);
                
                synchronized (monitor) {
                    // after a timeout finishTask has already taken this task off the queue
                    if (pendingInstalls.peek() == currentTask) {
                        pendingInstalls.poll();
                    }
                    currentTask = null;
                    // Stays true only while still active and more tasks wait; a deactivation from
                    // finishTask ends the loop even when the queue is not empty.
                    active = active && !pendingInstalls.isEmpty();
                }
            }
            // The pending timeout is dropped only when nothing is left queued.
            if (pendingInstalls.isEmpty()) {
                handler.removeMessages(1000);
            }
        }
    }
    
    /**
     * Firmware-environment route; it keeps the context for the install helpers and creates the
     * jar-based installer only when it is first needed.
     */
    private static class FirmwareInstallation {
        private Context context = null;
        private BeeInstallationCompat beeInstallation = null;
        
        public FirmwareInstallation(Context context) {
            this.context = context;
        }
        
        /**
         * Creates the BeeInstallationCompat on first use and reuses it afterwards; success means
         * its install returned exactly 1.
         */
        private boolean installAsLoadJar(String apkPath) {
            boolean success = true;
            if (beeInstallation == null) {
                // lazy load
                beeInstallation = new BeeInstallationCompat(context);
                Log.w(TAG, "installAsLoadJar. init BeeInstallationCompat");
            }
            success = beeInstallation.install(apkPath) == 1;
            return success;
        }
        
        /**
         * The route depends on the SDK level. From 24 it tries installSilently and then the
         * bundled jar; from 21 to 23 it uses installSilently only; from 14 to 20 it uses the
         * legacy call; below 14 it returns false without trying anything.
         */
        public boolean install(InstallTask task) {
            final String apkPath = task.apkPath; 
            boolean success = false;
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                success = InstallHelper.installSilently(context, apkPath);
                if (!success) {
                    // fall back to the bundled installer jar
                    success = installAsLoadJar(apkPath);
                }
            } else if (android.os.Build.VERSION.SDK_INT >= 21) {
                success = InstallHelper.installSilently(context, apkPath);
            } else if (android.os.Build.VERSION.SDK_INT >= 14) {
                success = InstallHelper.installSilentlyLegacy(context, apkPath);
            }
            return success;
        }
    }
    
    
    private static class OEMB01Installation {
        /**
         * Result of checkOemClasses, cached for the whole process; the reflective check runs only
         * once.
         */
        private static boolean initialized = false;
        private static boolean available = false;
        /**
         * Passed unchanged to native_installAppB01 on every install.
         */
        private final int oemId = 298;

        private Context context = null;
        
        public OEMB01Installation(Context context) {
            this.context = context;
        }
        
        /**
         * Calls the native init and identity check only after the reflective check passes;
         * otherwise it returns false without reaching native code.
         */
        public static boolean isSupported(Context context) {
            boolean supported = false;
            if (checkOemClasses(context)) {
                com.velbeno.clientcommon.OEMUtils.native_initOEMB01(context);
                supported = com.velbeno.clientcommon.OEMUtils.native_isOEMB01(context);
            }
            return supported;
        }
        
        // 接口方法存在时才允许使用B01静默安装
        private static boolean checkOemClasses(Context context) {
            if (initialized) {
                return available;
            }
            initialized = true;
            available = false;
            
            // When the runtime class name differs from this literal, the check fails, and the
            // cached result keeps it failed.
            if (!TextUtils.equals(com.velbeno.clientcommon.OEMUtils.class.getName(), "com.velbeno.clientcommon.OEMUtils")) {
                return available;
            }
            try {
                // Both overloads of the method named a must exist; a NoSuchMethodException leaves
                // available false.
                com.velbeno.clientcommon.OEMUtils.class.getMethod("a", new Class[]{Context.class, String.class});
                com.velbeno.clientcommon.OEMUtils.class.getMethod("a", new Class[]{String.class});
                available = true;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return available;
        }
        
        public boolean install(InstallTask task) {
            final String apkPath = task.apkPath; 
            
            boolean success = false;
            success = com.velbeno.clientcommon.OEMUtils.native_installAppB01(apkPath, oemId, 200000L);

            if (!success) { // 系统静默安装失败检测市场是否静默
                // A package already present on the device counts as success, whichever component
                // installed it.
                success = InstallHelper.isPackageInstalled(context, task.packageName);
            }
            
            return success;
        }
    }
    
    
    @Deprecated
    private static class TCLInstallation {
        Context context = null;
        
        public TCLInstallation(Context context) {
            this.context = context;
        }
    }
    
    /**
     * Installs through SystemInstaller, and from SDK 24 it installs from a world-readable copy in
     * cacheDir/apk_tmp. The constructor empties that directory, so copies left by earlier runs are
     * removed.
     */
    private static class ApkCacheInstallation {
        private Context context = null;
        private SystemInstaller installer = null;
        
        public ApkCacheInstallation(Context context, SystemInstaller installer) {
            this.context = context;
            this.installer = installer;
            clearCache();
        }
        
        /**
         * Copies src into apk_tmp under the same file name, truncating any existing copy. It
         * returns the copy, or null when the file cannot be created or any read or write fails.
         * The file is made readable for all users before the bytes are written.
         */
        private File copyToCache(File src) {
        		File cache = null;
            File dest = new File(getCacheDirPath(), src.getName());
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                if (!dest.exists()) {
                    dest.createNewFile();
                }
                if (!dest.exists()) {
                    return cache;
                }
                dest.setReadable(true, false);
                fis = new FileInputStream(src);
                fos = new FileOutputStream(dest);
                byte[] buf = new byte[4096];
                while(true) {
                    int count = fis.read(buf, 0, buf.length);
                    if (-1==count) {
                        break;
                    }
                    fos.write(buf, 0, count);
                    fos.flush();
                }
                cache = dest;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                AppVersionUtil.closeQuietly(fis);
                AppVersionUtil.closeQuietly(fos);
            }
            return cache;
        }
        
        /**
         * Also marks cacheDir, and apk_tmp when it is first created, as readable and searchable
         * for all users, so another process can open the copied APK by its path.
         */
        private String getCacheDirPath() {
            context.getCacheDir().setReadable(true, false);
            context.getCacheDir().setExecutable(true, false);
            File cache = new File(context.getCacheDir(), "apk_tmp");
            if (!cache.exists()) {
                cache.mkdirs();
                cache.setReadable(true, false);
                cache.setExecutable(true, false);
            }
            return cache.getAbsolutePath();
        }
        
        /**
         * Deletes each entry in apk_tmp. When listFiles returns null, the method ends quietly.
         */
        private void clearCache() {
            File cache = new File(getCacheDirPath());
            if (!cache.exists()) {
                return;
            }
            File[] cacheFiles = cache.listFiles();
            if (cacheFiles == null) {
                return;
            }
            for (File file : cacheFiles) {
                if (null==file) {
                    continue;
                }
                file.delete();
            }
        }
        
        /**
         * Below SDK 24 the original path goes straight to the installer. From 24 the cache copy is
         * installed and deleted afterwards, and a failed copy returns false without any install
         * attempt.
         */
        public boolean install(InstallTask task) {
            final String apkPath = task.apkPath; 
        		boolean success = false;
            if (Build.VERSION.SDK_INT < 24) {
                success = installer.install(apkPath);
            } else {
            		File cache = copyToCache(new File(apkPath));
                if (null == cache) {
                    return success;
                }
                success = installer.install(cache.getAbsolutePath());
                cache.delete();
            }
          	return success;
        }
    }
    
    /**
     * Timeout handler. It acts only when the timed-out task equals the worker's current task: it
     * stops the old worker from taking more tasks, drops the task if it is still at the head, and
     * starts a new worker for any tasks that remain.
     */
    private void finishTask (InstallTask task) {
        if (task.equals(installThread.getCurrentTask())) {
            installThread.deactivate();
            if (task.equals(pendingInstalls.peek())) {
                pendingInstalls.poll();
            }
            if (!pendingInstalls.isEmpty()) {
                installThread = new InstallThread();
                installThread.start();
                installThread.pause();
            }
        }
    }
    
    /**
     * Delivered only to this app's package. Every shown caller passes result 1, so a failed
     * install produces no finished broadcast.
     */
    public void sendFinishedBroadcast(Context context, String path, int type, int result) {
        Intent intent = new Intent("com.velbeno.store.intent.APP_INSTALL_FINISHED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_installing_type", type);
        intent.putExtra("extra_apk_path", path);
        intent.putExtra("extra_install_result", result);
        // The package name is looked up from the path through InstallHelper rather than taken from
        // the task.
        String packageName = InstallHelper.getPackageName(context, path);
        intent.putExtra("packageName", packageName);
        
        intent.putExtra("extra_from_package", context.getPackageName());
        context.sendBroadcast(intent);
    }
    
    /**
     * Returns false for a path that is empty per AppVersionUtil.isEmpty or that does not exist.
     * Otherwise it makes the file readable for all users before the install and returns true.
     */
    private boolean checkApkFile(String path) {
        boolean correct = false;
        if (!AppVersionUtil.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                return correct;
            }
            file.setReadable(true, false);
            correct = true;
        }
        return correct;
    }
    
    /**
     * Carries the same package restriction and extras as the finished broadcast, with a prepare
     * flag in place of a result: true before a silent route, false before manual install.
     */
    private static void sendPrepareBroadcast(Context context, String path, int type, boolean prepare) {
        Intent intent = new Intent("com.velbeno.store.intent.APP_INSTALL_PREPARE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_installing_type", type);
        intent.putExtra("extra_apk_path", path);
        intent.putExtra("extra_install_prepare", prepare);
        String packageName = InstallHelper.getPackageName(context, path);
        intent.putExtra("packageName", packageName);
        
        intent.putExtra("extra_from_package", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Message 1000 carries the task that was current when its timeout was armed. Messages 1001 and
     * 1002 use the toast that onCreate created.
     */
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 1000:
            InstallTask currentTask = (InstallTask) msg.obj;
            finishTask(currentTask);
            break;
        case 1001:
            if (toastEnabled) {
                toast.setText(R.string.clicom_install_background);
                toast.show();
            }
            break;
        case 1002:
            if (toastEnabled) {
                toast.setText(R.string.clicom_install_success);
                toast.show();
            }
            break;
        }
    }

    /**
     * Start-only service; binding is refused by returning null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    
    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself serves as the context for the installers, broadcasts and toast.
        context = this;
        toast = new BeeToast(context);
    }

    /**
     * Reads packageName and extra_app_path and trims each one when present; null values pass into
     * the task unchanged. A null intent queues nothing, and the return value comes from the base
     * Service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent!=null) {
            String packageName = intent.getStringExtra("packageName");
            String path = intent.getStringExtra("extra_app_path");
            if (null!=packageName) {
                packageName = packageName.trim();
            }
            if (null != path) {
                path = path.trim();
            }
            InstallTask task = new InstallTask(packageName, path);
            postInstall(task);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

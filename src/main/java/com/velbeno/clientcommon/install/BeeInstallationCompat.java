/*
 * Unpacks a raw-resource jar into the cache directory, loads it with a DexClassLoader, and calls a
 * class in it by reflection to install an APK. The constructor runs extractJar before loadDex
 * because loading is skipped until extraction has succeeded. Both the extraction flag and the
 * loader are static, so the jar is written and loaded at most once per process and is shared by
 * all instances.
 */
package com.velbeno.clientcommon.install;

import android.content.Context;

import com.velbeno.clientcommon.R;
import com.velbeno.clientcommon.util.AppVersionUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BeeInstallationCompat {
    private static final String TAG = BeeInstallationCompat.class.getSimpleName();
    private static boolean extracted = false;
    private static DexClassLoader loader = null;
    private Context context = null;
    
    /**
     * Keeps the application context, which is used for the raw resource, the cache and files
     * directories, and the reflective constructor argument.
     */
    public BeeInstallationCompat (Context context) {
        this.context = context.getApplicationContext();
        extractJar();
        loadDex();
    }
    
    /**
     * Overwrites any earlier jar file because append is false. extracted turns true only after the
     * whole resource has been copied, so an IOException leaves it false and a later instance tries
     * again.
     */
    private void extractJar() {
        if (extracted) {
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        
        try {
            File jar = new File(getJarPath());
            is = context.getResources().openRawResource(R.raw.beeinstall_v7);
            fos = new FileOutputStream(jar, false);
            
            byte[] buffer = new byte[16*1024];
            int len = 0;
            while (true) {
                len = is.read(buffer);
                if (-1==len) {
                    break;
                }
                fos.write(buffer, 0, len);
                fos.flush();
            }
            
            extracted = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppVersionUtil.closeQuietly(is);
            AppVersionUtil.closeQuietly(fos);
        }
    }
    
    private String getJarPath() {
        String root = context.getCacheDir().getAbsolutePath();
        return root+"/beeinstallation.jar";
    }
    
    /**
     * Optimized output goes to filesDir/tempJar. The app's class loader is the parent, so classes
     * it already has are resolved there first.
     */
    private void loadDex() {
        if (extracted && loader==null) {
            File optimizedDir = new File(context.getFilesDir(),"tempJar");
            if (!optimizedDir.exists()) {
                optimizedDir.mkdir();
            }
            
            File jar = new File(getJarPath());
            String dexPath = jar.getAbsolutePath();
            loader = new DexClassLoader(dexPath, optimizedDir.getAbsolutePath(), null, context.getClassLoader());
        }
    }
    
    /**
     * Returns 1 on success and -1000000 otherwise, including for each caught reflective failure. A
     * new Installation object is constructed on every call.
     */
    public int install(String apkPath) {
        int result = -1000000;
        if (!extracted && loader==null) {
            return result;
        }

        try {
            Class<?> installClass = loader.loadClass("cn.bee.install.Installation");
            Constructor<?> installConst = installClass.getConstructor(new Class[]{android.content.Context.class});
            Object installObj = installConst.newInstance(this.context);
            Method installMethod = installClass.getMethod("install", new Class[] {String.class});
            Boolean success = (Boolean) installMethod.invoke(installObj, new Object[] {apkPath});
            
            // A null or false return both keep the failure code.
            if (success!=null && success) {
                result = 1;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return result;
    }
}

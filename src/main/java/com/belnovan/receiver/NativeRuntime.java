package com.belnovan.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belnovan.uas.BelnovanApplication;

import java.io.File;
import java.io.IOException;

/**
 * 保活: starts the helper executable shipped in the app's native library folder, which keeps the
 * phone service running, and starts that service.
 */
public class NativeRuntime {
    private static final String TAG = "NativeRuntime";
    private static NativeRuntime instance;

    public static synchronized NativeRuntime getInstance() {
        if (instance == null) {
            instance = new NativeRuntime();
        }
        return instance;
    }

    /**
     * Runs executable from the native library folder of package pkgName, with args (the service
     * component to keep alive) as its argument; aliasName names it in the log.
     *
     * @return whether it was started; false when the executable is not there or cannot run
     */
    public boolean RunExecutable(String pkgName, String executable, String aliasName, String args) {
        Context context = BelnovanApplication.getContext();
        File file;
        try {
            file = new File(context.getPackageManager().getApplicationInfo(pkgName, 0).nativeLibraryDir,
                    executable);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, aliasName + ": no package " + pkgName);
            return false;
        }
        if (!file.canExecute()) {
            Log.e(TAG, aliasName + ": " + file + " is not there");
            return false;
        }
        try {
            new ProcessBuilder(file.getAbsolutePath(), args).start();
            Log.i(TAG, aliasName + " started");
            return true;
        } catch (IOException e) {
            Log.e(TAG, aliasName + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Starts the service named "package/class"; rootPath is the app's folder the helper works in.
     *
     * @throws IllegalStateException when the system has no such service
     */
    public void startService(String component, String rootPath) {
        ComponentName name = ComponentName.unflattenFromString(component);
        if (name == null) {
            throw new IllegalArgumentException("not a component: " + component);
        }
        Intent intent = new Intent();
        intent.setComponent(name);
        if (BelnovanApplication.getContext().startService(intent) == null) {
            throw new IllegalStateException("no service " + component + " (root " + rootPath + ")");
        }
    }
}

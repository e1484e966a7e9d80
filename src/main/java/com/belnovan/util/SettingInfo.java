/*
 * Wraps one private SharedPreferences file of string settings. init binds the file once, and every
 * getter and setter goes through prefs(), which uses the application's context if init was never
 * called. The named accessors are thin wrappers over getParams and setParams.
 */
package com.belnovan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnovan.uas.BelnovanApplication;

/**
 * The app's settings, kept as strings in one SharedPreferences file. The named accessors store
 * under the PreferenceBean keys that the login screens write.
 */
public class SettingInfo {
    private static final String FILE = "setting_info";
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        // Only the first call with a non-null context opens the file, and later calls do nothing;
        // synchronized keeps two threads from both assigning it.
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            // If BelnovanApplication.getContext() gives null, prefs stays null and the callers
            // below fall back.
            init(BelnovanApplication.getContext());
        }
        return prefs;
    }

    public static String getParams(String key, String def) {
        SharedPreferences p = prefs();
        // With no file, the caller's default comes back, so getAccount and the other named getters
        // answer "".
        return p == null ? def : p.getString(key, def);
    }

    public static void setParams(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // apply() updates the in-memory values at once and writes to disk later; with no file,
            // the value is dropped without notice.
            p.edit().putString(key, value).apply();
        }
    }

    public static String getAccount() {
        return getParams(PreferenceBean.USERACCOUNT, "");
    }

    public static void setAccount(String account) {
        setParams(PreferenceBean.USERACCOUNT, account);
    }

    public static String getPassword() {
        return getParams(PreferenceBean.USERPWD, "");
    }

    public static void setPassword(String password) {
        setParams(PreferenceBean.USERPWD, password);
    }

    public static String getLinphoneAccount() {
        return getParams(PreferenceBean.USERLINPHONEACCOUNT, "");
    }

    public static void setLinphoneAccount(String account) {
        setParams(PreferenceBean.USERLINPHONEACCOUNT, account);
    }

    public static String getLinphonePassword() {
        return getParams(PreferenceBean.USERLINPHONEPWD, "");
    }

    public static void setLinphonePassword(String password) {
        setParams(PreferenceBean.USERLINPHONEPWD, password);
    }

    public static String getOrg() {
        return getParams(PreferenceBean.ORG, "");
    }

    public static void setOrg(String org) {
        setParams(PreferenceBean.ORG, org);
    }

    public static void setSelf(String self) {
        setParams(PreferenceBean.SELF, self);
    }

    /**
     * Always false, whatever is saved.
     */
    public static boolean getAutoAnswerEnable() {
        return false;
    }
}

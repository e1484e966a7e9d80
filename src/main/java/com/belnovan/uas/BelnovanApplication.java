package com.belnovan.uas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import com.belnovan.bean.ContactBean;
import com.belnovan.fragment.DialFragment;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.List;

/** The application: its context, the stack of open activities and the state the screens share. */
public class BelnovanApplication extends Application {
    private static BelnovanApplication instance;

    public static Vibrator mVibrator;
    /** Screen width in px, set by MainActivity. */
    public static int width;
    public static boolean isDialFragment;
    /** The dial pad starts shown, so the first tap hides it. */
    public static boolean isDial = true;
    /** The people of the conference being set up or held, shared by the conference screens. */
    public static List<Contacts> mList = new ArrayList<Contacts>();
    /** The dial tab's keypad toggle, set by DialFragment. */
    private static DialFragment.dialBack mBack;

    private final List<Activity> activities = new ArrayList<Activity>();
    /** The cached phone-book contacts. */
    private List<ContactBean> cltList = new ArrayList<ContactBean>();
    /** 通话记录: the cached system call log, newest first. */
    private List<ContactBean> thjl = new ArrayList<ContactBean>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BelnovanApplication getInstance() {
        return instance;
    }

    public static DialFragment.dialBack getmBack() {
        return mBack;
    }

    public static void setmBack(DialFragment.dialBack back) {
        mBack = back;
    }

    public static Context getContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    public static void instanceVibrator() {
        if (mVibrator == null && instance != null) {
            mVibrator = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public List<ContactBean> getCltList() {
        return cltList;
    }

    public void setCltList(List<ContactBean> cltList) {
        this.cltList = cltList;
    }

    public List<ContactBean> getThjl() {
        return thjl;
    }

    public void setThjl(List<ContactBean> thjl) {
        this.thjl = thjl;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every registered activity; the process itself is left running. */
    public void exit(int code) {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

/*
 * Runs as a foreground SIP service that keeps an ongoing notification showing account registration
 * state, keeps the floating ball shown, applies do-not-disturb call rejection and records finished
 * calls. onCreate publishes the static instance, builds the notification and registers this object
 * for account state callbacks, which then rewrite the notification text through the shared
 * builder. onStartCommand starts one timer whose task runs every five seconds on a background
 * thread. saveRecord combines the number with call details left in SettingInfo preferences, stores
 * a ContactBean in both the application list and the call log, then clears those preferences and
 * asks the dial screen to refresh. onDestroy stops the timer, clears the instance and exits the
 * application.
 */
package com.belnovan.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.belnovan.activity.MainActivity;
import com.belnovan.bean.ContactBase;
import com.belnovan.bean.ContactBean;
import com.belnovan.bean.Selfbean;
import com.belnovan.floatwindow.MyWindowManager;
import com.belnovan.fragment.DialFragment;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.lorralin.datetime.DateTimeUtils;

import org.joda.time.LocalTime;
import org.midevel.MidevelDevice;
import org.midevel.MidevelManager;
import org.midevel.MidevelService;

public class CallService extends MidevelService implements MidevelManager.MidevelAccountStateChangedListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so other classes reach the service through isReady
	 * and instance() only between those two calls.
	 */
	private static CallService instance;
	public static Selfbean mSelfbean = new Selfbean();
	public static Selfbean detailSelfbean;
	public Handler mHandler = new Handler();

	private NotificationManager notificationManager;
	/**
	 * Used as both the notification id and the PendingIntent request code, so every update
	 * replaces the one foreground notification.
	 */
	private final int notificationManagerId = 1;
	/**
	 * Built once in notificationCall and then changed by state and setNotificationIntent; a change
	 * shows only after notify is called.
	 */
	private NotificationCompat.Builder builder;
	private Timer timer;

	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	/**
	 * Starts true and nothing in this class changes it, so readiness here depends only on instance
	 * being set.
	 */
	private boolean mTestDelayElapsed = true;
	public List<Selfbean> allContactList = new ArrayList<Selfbean>();
	public List<Selfbean> MyDepartConList = new ArrayList<Selfbean>();
	public List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	/**
	 * Starts empty so the first getPhoneOrSipNameMap call fills it.
	 */
	private Map<String, String> phoneOrSipNameMap = new HashMap<>();

	public static boolean isReady() {
        return instance != null && instance.mTestDelayElapsed;
    }

    /**
     * Throws instead of returning null, so callers that may run before onCreate or after onDestroy
     * should check isReady first.
     */
    public static CallService instance() {
        if (isReady()) return instance;

        throw new RuntimeException("LinphoneService not instantiated yet");
    }

	/**
	 * Loads lazily: company contacts first, then system contacts put on top, so a key present in
	 * both ends up with the system contact's name. If both sources are empty the map stays empty
	 * and both loads repeat on the next call.
	 */
	public Map<String, String> getPhoneOrSipNameMap() {
		if (phoneOrSipNameMap == null || phoneOrSipNameMap.size() <= 0) {
			//获取企业联系人
			phoneOrSipNameMap = SystemUtils.getCompanyContactsMap();
			//获取系统联系人
			phoneOrSipNameMap.putAll(SystemUtils.getSysContacts(this));
		}

		return phoneOrSipNameMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TAG","callservice");

		// Published before the listener is registered so that callbacks and other components can
		// find the service through instance().
		instance = this;


		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Must run before setAccountState and startForeground, because state callbacks and the
		// foreground call both use builder, which is null until here.
		notificationCall();

		MidevelDevice.setAccountState(this);

		startForeground(notificationManagerId, builder.build());
	}

	private void notificationCall() {

		builder = new NotificationCompat.Builder(this);
		builder.setOngoing(true);// 设置能否清除
		builder.setContentTitle(getString(R.string.app_name));
		builder.setSmallIcon(R.mipmap.yet_logo);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.yet_logo));
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, notificationManagerId, intent, 0);
		builder.setContentIntent(pIntent);
	}


	/**
	 * Points a tap on the notification at another activity and re-posts it at once with its
	 * current text under the same id.
	 */
	public void setNotificationIntent(Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		PendingIntent pIntent = PendingIntent.getActivity(this, notificationManagerId, intent, 0);
		builder.setContentIntent(pIntent);
		notificationManager.notify(notificationManagerId, builder.build());
	}



	@Override
	public void state(int state, String account, String detail) {
		Log.i("TAG","callservice state  "+state+" "+detail);
		// Codes: 0 offline, 1 online (also tells MainActivity, if it exists, that registration
		// succeeded), 2 registering, 3 failed; any other code keeps the previous text.
		switch (state) {

		case 0:
			builder.setContentText(getIdString(R.string.status_offline));
			break;
		case 1:
			builder.setContentText(getIdString(R.string.status_online));
			if (MainActivity.isInstanciated())
				MainActivity.instance().success();
			break;
		case 2:
			builder.setContentText(getIdString(R.string.status_being_registered));
			break;
		case 3:
			builder.setContentText(getIdString(R.string.status_fail));
			break;
		default:
			break;
		}

		// Runs for every state, unknown ones included, so the notification is re-posted even when
		// its text did not change.
		notificationManager.notify(notificationManagerId, builder.build());
	}

	private String getIdString(int id) {
		return getResources().getString(id);
	}

	private void times() {
		Calendar c = Calendar.getInstance();

		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mWay = c.get(Calendar.DAY_OF_WEEK);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSecond = c.get(Calendar.SECOND);
		Log.i("TAG", " Year " + mYear + " mMonth " + mMonth + " mDay " + mDay + " mWay " + mWay + " mHour " + mHour
				+ " mMinute " + mMinute + " mSecond " + mSecond);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null check keeps repeated start commands from adding timers; the first tick runs at
		// once, then one every 5000 ms at a fixed rate.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0L, 5000L);
		}
		return super.onStartCommand(intent, flags, startId);

	}


	// 免打扰
	private void doNotDisturb() {

		// A missing setting counts as false, and Boolean.parseBoolean is true only for the text
		// true in any letter case, so any other stored value turns the feature off.
		String open = TextUtils.isEmpty(SettingInfo.getParams(PreferenceBean.DISTURBOPEN, "")) ? "false" : SettingInfo.getParams(PreferenceBean.DISTURBOPEN, "");
        boolean isopen = Boolean.parseBoolean(open);

		if (isopen) {
            String weekopen = TextUtils.isEmpty(SettingInfo.getParams(PreferenceBean.DISTURBWEEKENDOPEN, ""))?"false":SettingInfo.getParams(PreferenceBean.DISTURBWEEKENDOPEN, "");
            boolean isweekopen = Boolean.parseBoolean(weekopen);
			String starttime = SettingInfo.getParams(PreferenceBean.DISTURBSTARTTIME, "");
			String stoptime = SettingInfo.getParams(PreferenceBean.DISTURBSTOPTIME, "");
			// Times are stored as hour, colon, minute: "22:30" gives hour 22 and minute 30, and an
			// empty value gives 0:00. A non-empty value needs a colon and numeric parts, or
			// substring or parseInt throws.
			int starttimehour = TextUtils.isEmpty(starttime) ? 0
					: Integer.parseInt(starttime.substring(0, starttime.indexOf(":")));
			int starttimeminute = TextUtils.isEmpty(starttime) ? 0 : Integer.parseInt(
					starttime.substring(starttime.indexOf(":") + 1, starttime.length()));

			int stoptimehour = TextUtils.isEmpty(stoptime) ? 0
					: Integer.parseInt(stoptime.substring(0, stoptime.indexOf(":")));
			int stoptimeminute = TextUtils.isEmpty(stoptime) ? 0 : Integer
					.parseInt(stoptime.substring(stoptime.indexOf(":") + 1, stoptime.length()));
			Log.i("TAG","start时间 "+starttimehour+":"+starttimeminute+" stop时间 "+stoptimehour+":"+stoptimeminute);
			// The weekend switch picks which DateTimeUtils check is used; either result goes
			// straight to setRejectCall, so rejection follows the clock on each timer tick.
			if (isweekopen) {
				boolean week = DateTimeUtils.INSTANCE.isWorkingTimeOfDay(new LocalTime(starttimehour, starttimeminute),
						new LocalTime(stoptimehour, stoptimeminute));
				Log.i("TAG","isWorkingTimeOfDay week "+week);
				MidevelDevice.setRejectCall(week);
			} else {

				boolean week = DateTimeUtils.INSTANCE.isWorkingTimeOfWeek(new LocalTime(starttimehour, starttimeminute),
						new LocalTime(stoptimehour, stoptimeminute));
				Log.i("TAG","isWorkingTimeOfWeek week "+week);
				MidevelDevice.setRejectCall(week);
			}
		} else {
			// With the feature off, rejection is cleared on every tick, undoing any earlier true.
			MidevelDevice.setRejectCall(false);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The refresh task would otherwise go on reaching for the released SIP manager.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
		Log.i("TAG","callservice ondestroy");
		// Cleared after super.onDestroy; from here isReady returns false and instance() throws.
		instance = null;
		stopForeground(true);
		notificationManager.cancel(notificationManagerId);
		BelnovanApplication.getInstance().exit(1);

	}

	/**
	 * Runs on the Timer thread, so window creation is posted to mHandler, which was created on the
	 * service's main thread. doNotDisturb itself runs on the Timer thread.
	 */
	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// The check runs on the timer thread and only the creation is posted, so a window is
			// requested once per tick at most, and only while none is showing.
			if (!MyWindowManager.isWindowShowing()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 创建悬浮球
						MyWindowManager.createSmallWindow(getApplicationContext());
					}
				});
			}
			//免打扰开启的话进行设置
			doNotDisturb();
		}
	}

	/**
	 * 通话记录保存
	 *
	 * @param flag
	 *            "addcall" 表示拨号记录
	 * @param sip
	 *            通话号码
	 * @param callDuration
	 *            通话时长
	 */
	public void saveRecord(String flag, String sip,String callDuration) {
		// Name and number both start as the raw number; the name changes only if the SIP name map
		// knows the number. sip must not be null, since equals is called on it just below.
		String callName = sip;
		String callPhone = sip;

		Log.i("TAG", "saveRecord " + callPhone +" flag:"+flag+" dration"+callDuration);

		if (!callPhone.equals("")) {
			// A 12-character number starting with 01 loses its first character: 013812345678
			// becomes 13812345678. callName was set before this, so an unknown number keeps its
			// leading 0 in the name.
			if(sip.startsWith("01") && sip.length()==12){
				//去掉前导0
				sip=sip.substring(1,sip.length());
				callPhone = sip;
			}
			if (MainActivity.instance().getSipNameMap().containsKey(sip))
				callName = MainActivity.instance().getSipNameMap().get(sip);

				try {
					// A dialled call is outgoing. The stored status maps 呼入 to incoming, missed or
					// hung up by the other side to missed, and anything else keeps outgoing.
					int callStatus = CallLog.Calls.OUTGOING_TYPE;
					// The CALLSTATUS preference is read only when flag is not "addcall".
					if("addcall".equals(flag)){
						callStatus = CallLog.Calls.OUTGOING_TYPE;
					}else{
						Log.e("", "通话记录    " + callName + "   " + callPhone);
						String callstatus = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.CALLSTATUS, ""));
						if("呼入".equals(callstatus)){
							callStatus = CallLog.Calls.INCOMING_TYPE;
						}else if("呼入未接".equals(callstatus)){
							callStatus = CallLog.Calls.MISSED_TYPE;
						}else if("拨号".equals(callstatus)){
							callStatus = CallLog.Calls.OUTGOING_TYPE;
						}else if("对方挂断".equals(callstatus)){
							callStatus = CallLog.Calls.MISSED_TYPE;
						}
					}
					// Values left in preferences for this call decide the stored number: a
					// non-empty PHONEORFREECOMPANYNUMBER wins, otherwise a non-empty
					// PHONEORFREECOMPANY, otherwise the dialled number. For example, company "A"
					// with number "" stores "A", and with number "800" stores "800".
					String phoneOrCompany = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.PHONEORFREECOMPANY, ""));
					String phoneOrCompanyNumber = BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.PHONEORFREECOMPANYNUMBER, ""));
					String phoneNumber = callPhone;
					// A number equal to the text null skips recording, but the preferences below
					// are still cleared.
					if(!"".equals(BaseUntil.stringNoNull(callPhone)) && !"null".equals(BaseUntil.stringNoNull(callPhone))){
						if(!"".equals(phoneOrCompany) && !"null".equals(phoneOrCompany)){
							phoneNumber = phoneOrCompanyNumber;
						}
						List<ContactBean> clList = BelnovanApplication.getInstance().getThjl();
						ContactBean call = new ContactBean();
						call.setContactName(callName);
						call.setNumber(phoneNumber);
						call.setStamp(System.currentTimeMillis()+"");
						call.setType(callStatus);
						call.setDuration(callDuration);
						if(!"".equals(phoneOrCompany)){
							call.setNumber(phoneOrCompany);
							phoneNumber = phoneOrCompany;
						}
						if(!"".equals(phoneOrCompanyNumber)){
							call.setNumber(phoneOrCompanyNumber);
							phoneNumber = phoneOrCompanyNumber;
						}
						// The newest entry goes first in the application's list, which is saved
						// back only together with the call log insert.
						clList.add(0, call);
						if (!"".equals(phoneNumber)) {
							ContactBase.insertCallLog(this, callName, phoneNumber, callStatus, callDuration,
									System.currentTimeMillis());
							BelnovanApplication.getInstance().setThjl(clList);
						}
					}
					// Cleared so the next call does not start with this call's status or number;
					// if anything above throws, they stay set.
					SettingInfo.setParams(PreferenceBean.PHONEORFREECOMPANY, "");
					SettingInfo.setParams(PreferenceBean.CALLSTATUS, "");
					SettingInfo.setParams(PreferenceBean.PHONEORFREECOMPANYNUMBER, "");
				} catch (Exception e) {
					Log.e("TAG", "保存通话记录失败：" + e.getLocalizedMessage());
				}

			// Runs after the try, so the dial screen refreshes even when saving failed; only an
			// empty number skips it.
			SettingInfo.setParams(PreferenceBean.CALLEDREFRESH, "refresh");
			DialFragment.instance().updateHistory();
		}

	}
}

/*
 * Runs the main screen of a SIP calling app: five tabs backed by fragments, plus start-up work
 * that copies the signed-in user's profile into settings, registers the SIP account, logs into IM
 * over Smack and connects the Huawei push client. onCreate performs this set-up in a fixed order.
 * After that, the tab listener swaps fragments, touch listeners recolor the tab labels, and
 * onResume and state() route SIP calls to the incoming or outgoing call screens. The timer and
 * progress dialog are shared by the registration task, the registration broadcast and success(),
 * and any of them may cancel both. A static instance lets other classes reach the activity and its
 * lazily loaded avatar and name maps.
 */
package com.belnovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.belnovan.UpdateManager;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.bean.EmployeeBean;
import com.belnovan.bean.EmployeeDetailBase;
import com.belnovan.dao.DataBaseUtil;
import com.belnovan.fragment.ContactFragment;
import com.belnovan.fragment.DialFragment;
import com.belnovan.fragment.InfoFragment;
import com.belnovan.fragment.MoreFragment;
import com.belnovan.fragment.PhoneConference;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.Smack;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPConnection;
import org.linphone.core.LinphoneCall;
import org.midevel.AllCall;
import org.midevel.MidevelDevice;
import org.midevel.MidevelManager;

/**
 * 个人主页面
 */
public class MainActivity extends FragmentActivity implements
		MidevelManager.MidevelCallStateChangedListener, HuaweiApiClient.ConnectionCallbacks,
		HuaweiApiClient.OnConnectionFailedListener {

	/**
	 * Compared with the "PreviousActivity" intent extra in onResume and in the phone-state
	 * listener; when they are equal, the automatic jump to a call screen and the pause/resume of
	 * the first call are skipped. onPause resets the extra to 0.
	 */
	public static final int CALL_ACTIVITY = 19;
	/**
	 * Label of the dial tab (indicator tag 0); tv1 to tv4 are the contact, more, info and
	 * conference labels (tags 1, 2, 3 and 4). They are recolored together, so only one label shows
	 * the highlight color at a time.
	 */
	private TextView tv;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TabHost mTabHost;// 选项卡
	/**
	 * Shared by the delayed registration task, the registration broadcast and success(). A
	 * cancelled Timer cannot schedule again, so the delayed registration runs at most once per
	 * activity instance.
	 */
	private Timer timer = new Timer();
	public ProgressDialog progressDlg;
	/**
	 * Lookup maps that onCreate fills from SystemUtils; their getters reload them whenever they
	 * are null or empty.
	 */
	private Map<String, String> phoneAvatarMap = new HashMap<String, String>();
	private Map<String, String> sipAvatarMap = new HashMap<String, String>();
	private Map<String, String> imAvatarMap = new HashMap<String, String>();

	private DialFragment mDialFragment;// 拨号tab
	private ContactFragment mContactFragment;// 联系人tab
	private InfoFragment mInfoFragment;// 信息tab抽屉
	private PhoneConference mMeetFragment;// 电话会议
	private MoreFragment mMyFragment;// 系统设置
	private ImageView mImageView;
	/**
	 * Set in onCreate so other classes can reach the live activity through instance() and
	 * isInstanciated().
	 */
	public static MainActivity instance;
	/** Intent.Extra中返回码的key值 */
	public static final String EXTRA_RESULT = "intent.extra.RESULT";
	/** 解决引导过程中的错误，以便拉起界面来解决引导过程当中的错误 */
	private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
	/** 华为推送提供的连接客户端 */
	private HuaweiApiClient client;
	/**
	 * 主要用于判断是否第一次登录
	 */
	private SharedPreferences mPref;
	/**
	 * Obtained lazily in onCreate from the application context; onDestroy uses it to stop
	 * phoneStateListener.
	 */
	private TelephonyManager tm;
	private final MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();

	/**
	 * Opens a view intent for the Uri carried by a message whose what is 1; messages with any
	 * other code are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Uri uri = (Uri) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Smack singleton; onCreate gives it the application context before the IM login thread reads
	 * its connection.
	 */
	private Smack smack;

	/**
	 * Order matters here: settings and the database are initialised before the stored profile is
	 * read, and the profile values are written to settings before the SIP registration task and
	 * the IM login read them back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		ButterKnife.bind(this);
		initTabHost();
		instance = this;

		// Both receivers listen for the same action, so every such broadcast reaches both
		// broadcastReceiver and callendReceiver.
		IntentFilter filter = new IntentFilter("jason.broadcast.action");
		registerReceiver(broadcastReceiver, filter);

		IntentFilter filter2 = new IntentFilter("jason.broadcast.action");
		registerReceiver(callendReceiver, filter2);

		// 检查是否有录音权限
		if (!startMediaRecorder()) {
			// Warns the user when the microphone probe in startMediaRecorder fails.
			SystemUtil.initDialog(
					MainActivity.this,
					getString(R.string.warning_string),
					getString(R.string.please_open_recording_rights_settings),
					"",
					getString(R.string.setting),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, null).show();
		}
		BelnovanApplication.instanceVibrator();
		SettingInfo.init(MainActivity.this);
		DataBaseUtil.initDataBase(MainActivity.this);
		// 添加Activity到YuneasyApplication当中
		BelnovanApplication.getInstance().addActivity(this);
		// The screen width in pixels is stored in a static on the application class for use by
		// other screens.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		BelnovanApplication.width = dm.widthPixels;
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// 检测是否有个人信息
		String orgSelf = SettingInfo.getParams(PreferenceBean.ORG_SELF, "");
		// The stored JSON holds a "self" object describing the user. Its "objects" entries are
		// split by type, so phone, IM and SIP connection details each land in their own settings
		// keys. Nothing is copied when the stored string is empty.
		if (!TextUtils.isEmpty(orgSelf)) {

			JSONObject jObject = JSON.parseObject(orgSelf);
			String self = BaseUntil.stringNoNull(jObject.get("self"));
			String org = BaseUntil.stringNoNull(jObject.get("org"));
			SettingInfo.setParams(PreferenceBean.ORG, org);
			SettingInfo.setParams(PreferenceBean.SELF, self);
			// self is parsed a second time into EmployeeBean; getCompName and getCompNo supply the
			// company settings.
			EmployeeBean bean = JSON.parseObject(self, EmployeeBean.class);
			SettingInfo.setParams(PreferenceBean.COMPANYNAME,
					bean.getCompName());
			SettingInfo.setParams(PreferenceBean.COMPANYNUMBER,
					bean.getCompNo());
			// Each entry is first checked for "phone", then separately for "im" or "sip". Entries
			// of other types are ignored, and a later entry of the same type overwrites the values
			// of an earlier one.
			for (EmployeeDetailBase detailBase : bean.getObjects()) {
				if ("phone".equals(detailBase.getType())) {
					SettingInfo.setParams(PreferenceBean.PHONE, detailBase.getPhone());
				}
				if ("im".equals(detailBase.getType())) {
					SettingInfo.setParams(PreferenceBean.USERIMIP,
							detailBase.getIp());
					SettingInfo.setParams(PreferenceBean.USERIMPORT,
							detailBase.getPort());
					SettingInfo.setParams(PreferenceBean.USERIMDOMAIN,
							detailBase.getDomain());
					SettingInfo.setParams(PreferenceBean.USERIMACCOUNT,
							detailBase.getAccount());
					SettingInfo.setParams(PreferenceBean.USERIMPWD,
							detailBase.getPswd());
					Log.i("TAG", "IP:" + detailBase.getIp() + "port:"
							+ detailBase.getPort() + "domain:"
							+ detailBase.getDomain());
					Log.i("TAG","a:" + detailBase.getAccount());
					
				} else if ("sip".equals(detailBase.getType())) {
					SettingInfo.setParams(PreferenceBean.USERLINPHONEIP,
							detailBase.getIp());
					SettingInfo.setParams(PreferenceBean.USERLINPHONEPORT,
							detailBase.getPort());
					SettingInfo.setParams(PreferenceBean.USERLINPHONEDOMAIN,
							detailBase.getDomain());
					SettingInfo.setParams(PreferenceBean.USERLINPHONEACCOUNT,
							detailBase.getAccount());
					// 本机番号
					SettingInfo.setParams(PreferenceBean.SIPACCOUNT,
							detailBase.getSipaccount());
					SettingInfo.setParams(PreferenceBean.USERLINPHONEPWD,
							detailBase.getPswd());
					
					// The SIP account and password are also kept through these setters, because
					// timetask reads them back when it registers.
					SettingInfo.setLinphoneAccount(detailBase.getAccount());
					SettingInfo.setLinphonePassword(detailBase.getPswd());
				}

			}
		}
		// 检测Sip是否已注册
		String registOk = SettingInfo.getParams(
				PreferenceBean.USERLINPHONEREGISTOK, "");
		// An empty registration flag means the account is not marked as registered. In that case a
		// progress dialog is shown and timetask is scheduled 500 ms later on the shared timer.
		if ("".equals(registOk)) {
			// The guard keeps a second dialog from stacking over one that is already showing.
			if (progressDlg == null || !progressDlg.isShowing()) {
				progressDlg = ProgressDialog.show(
						MainActivity.this,
						null,
						getString(R.string.init_phone_string));
				progressDlg.setCanceledOnTouchOutside(true);
				progressDlg.show();
			}
			// 请求注册
			new Thread(new Runnable() {
				public void run() {
					// The timer runs timetask on its own thread; this extra thread only schedules
					// it.
					timer.schedule(new timetask(), 500);
				}
			}).start();
		}
		// 删除安装包
		UpdateManager.deleteApk();
		// Asks the server whether a newer version exists; see checkVersionInfo.
		checkVersionInfo();
		// 检测是否在通话
		if (tm == null) {
			tm = (TelephonyManager) BelnovanApplication.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		// Starts MyPhoneStateListener callbacks for cellular call-state changes; onDestroy undoes
		// this.
		tm.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		SettingInfo.setParams(PreferenceBean.CHECKLOGIN, "loginOk");// 设置登录过的标识
		SettingInfo.setParams(PreferenceBean.ISFIRSTLOGIN, "loginOk");// 设置登录过的标识
		smack = Smack.getInstance();
		smack.initContext(getApplicationContext());
		// Runs off the main thread. If Smack already has a connection, message 1 goes to handler
		// at once, and handler starts the IM login. The client type is stored as "android" in
		// either case.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPConnection con = smack.getConnection();
				if (null != con && smack != null) {
					handler.sendEmptyMessageDelayed(1, 0);
				}
				SettingInfo.setParams(PreferenceBean.CLIENT, "android");
			}
		}).start();
		// Replaces the empty maps created at declaration with data loaded through SystemUtils.
		phoneAvatarMap = SystemUtils.getPhoneAvatarMap("phone", "avatar");
		sipAvatarMap = SystemUtils.getSipAvatarMap("sip", "avatar");
		imAvatarMap = SystemUtils.getSipAvatarMap("imaccount", "avatar");

		// Fills sipNameMap, which getSipNameMap later returns.
		parseSipNameMap();
		// 检测是否悬浮窗授权
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 权限是否已经授权
			if (!Settings.canDrawOverlays(this)) {
				// On Android 6.0 and later, when overlay permission is missing, offers to open
				// this package's overlay permission screen. Any failure to start that screen is
				// ignored.
				SystemUtil.initDialog(this, getString(R.string.suspended_window_string),
						getString(R.string.open_suspension_window_settings),"",
								getString(R.string.setting),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
											intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent1.setData(Uri.parse("package:" +getPackageName()));
											startActivity(intent1);
										} catch (Exception e) {

										}
									}
								}, null).show();
			}
			//检测是否后台授权运行
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				// When the app is not exempt from battery optimisation, offers to open the
				// optimisation settings. If the intent with package data fails to start, the same
				// action is retried without data.
				if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
					SystemUtil.initDialog(this, getString(R.string.battery_optimization_string), getString(R.string.battery_optimization_open_the_settings),"",
							getString(R.string.setting),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									try {
										intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
										//使用系统api跳转设置
										intent.setData(Uri.parse("package:" + getPackageName()));
										startActivity(intent);
									} catch (Exception e) {
										startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
									}

								}
							}, null).show();
				}
		}
		Log.i("TAG", "当前系统环境语言 == " + SystemUtil.getPreferredlanguage(this));
		// Connects the push client last; the outcome arrives in onConnected or onConnectionFailed.
		initHuaweiPush();
	}

	/**
	 * Builds five tab indicators from one layout and tags each with an index from 0 to 4, which
	 * the shared touch listener uses to choose the highlighted label. Tabs are added in the order
	 * info, contact, dial, meets, my, so setCurrentTab(2) selects the dial tab and runs
	 * tabChangeListener for it.
	 */
	@SuppressLint("InflateParams")
	private void initTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.setOnTabChangedListener(tabChangeListener);
		View dialTabView = getLayoutInflater().inflate(
				R.layout.tabhost_layout, null, false);
		dialTabView.setTag(0);
		mImageView = (ImageView) dialTabView.findViewById(R.id.iv_tabhost_icon);
		mImageView.setBackgroundResource(R.drawable.tabhost_diale_selector);
		tv = (TextView) dialTabView.findViewById(R.id.tv_string);
		tv.setText(getString(R.string.dial_string));
		tv.setTextColor(Color.parseColor("#27B0E3"));
		dialTabView.setOnTouchListener(touch);
		dialTabView.setContentDescription(getString(R.string.app_name));
		// Acts only while the dial tab is current. Each touch event toggles the shared isDial
		// flag, shows or hides the view returned by getmBack() and swaps the icon. Returning false
		// lets the touch reach the tab as well.
		mImageView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (BelnovanApplication.isDialFragment) {
					if (BelnovanApplication.isDial) {
						BelnovanApplication.isDial = false;
						BelnovanApplication.getmBack().showView(false);
						mImageView.setBackgroundResource(R.drawable.dialeu2);
					} else {
						BelnovanApplication.getmBack().showView(true);
						BelnovanApplication.isDial = true;
						mImageView
								.setBackgroundResource(R.drawable.tabhost_diale_selector);
					}
				}
				return false;
			}
		});
		// The same toggle is applied to the dial label, so touching the icon or the text behaves
		// alike.
		tv.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (BelnovanApplication.isDialFragment) {
					if (BelnovanApplication.isDial) {
						BelnovanApplication.isDial = false;
						BelnovanApplication.getmBack().showView(false);
						mImageView.setBackgroundResource(R.drawable.dialeu2);
					} else {
						BelnovanApplication.getmBack().showView(true);
						BelnovanApplication.isDial = true;
						mImageView
								.setBackgroundResource(R.drawable.tabhost_diale_selector);
					}
				}
				return false;
			}
		});

		View contactTabView = getLayoutInflater().inflate(
				R.layout.tabhost_layout, null, false);
		contactTabView.setTag(1);
		ImageView imageView1 = (ImageView) contactTabView
				.findViewById(R.id.iv_tabhost_icon);
		imageView1.setBackgroundResource(R.drawable.tabhost_person_selector);
		tv1 = (TextView) contactTabView.findViewById(R.id.tv_string);
		tv1.setText(getString(R.string.contact_string));
		tv1.setTextColor(Color.parseColor("#A9A9A9"));
		contactTabView.setOnTouchListener(touch);

		View myTabView = getLayoutInflater().inflate(R.layout.tabhost_layout,
				null, false);
		myTabView.setTag(2);
		ImageView imageView2 = (ImageView) myTabView
				.findViewById(R.id.iv_tabhost_icon);
		imageView2.setBackgroundResource(R.drawable.tabhost_more_selector);
		tv2 = (TextView) myTabView.findViewById(R.id.tv_string);
		tv2.setText(getString(R.string.more_string));
		tv2.setTextColor(Color.parseColor("#A9A9A9"));
		myTabView.setOnTouchListener(touch);

		View infoTabView = getLayoutInflater().inflate(R.layout.tabhost_layout,
				null, false);
		infoTabView.setTag(3);
		ImageView imageView3 = (ImageView) infoTabView
				.findViewById(R.id.iv_tabhost_icon);
		imageView3.setBackgroundResource(R.drawable.tabhost_info_selector);
		tv3 = (TextView) infoTabView.findViewById(R.id.tv_string);
		tv3.setText(getString(R.string.info_name));
		tv3.setTextColor(Color.parseColor("#A9A9A9"));
		infoTabView.setOnTouchListener(touch);

		View meetsTabView = getLayoutInflater().inflate(R.layout.tabhost_layout,
				null, false);
		meetsTabView.setTag(4);
		ImageView imageView4 = (ImageView) meetsTabView
				.findViewById(R.id.iv_tabhost_icon);
		imageView4.setBackgroundResource(R.drawable.tabhost_meets_selector);
		tv4 = (TextView) meetsTabView.findViewById(R.id.tv_string);
		tv4.setText(getString(R.string.conf_string));
		tv4.setTextColor(Color.parseColor("#A9A9A9"));
		meetsTabView.setOnTouchListener(touch);
		// Tab contents are blank views from ContentFactory; what the user sees is the fragment
		// placed in fl_add_layout.
		mTabHost.addTab(mTabHost.newTabSpec("info").setIndicator(infoTabView)
				.setContent(new ContentFactory()));
		mTabHost.addTab(mTabHost.newTabSpec("contact")
				.setIndicator(contactTabView).setContent(new ContentFactory()));
		mTabHost.addTab(mTabHost.newTabSpec("dial").setIndicator(dialTabView)
				.setContent(new ContentFactory()));
		mTabHost.addTab(mTabHost.newTabSpec("meets").setIndicator(meetsTabView)
				.setContent(new ContentFactory()));
		mTabHost.addTab(mTabHost.newTabSpec("my").setIndicator(myTabView)
				.setContent(new ContentFactory()));
		mTabHost.setCurrentTab(2);
		mTabHost.getTabWidget().setDividerDrawable(null);
	}

	/**
	 * Gives immediate touch feedback. On finger down, the touched tab's label takes the highlight
	 * color and the others turn gray. If the finger then moves to a negative x or y, the labels
	 * revert to match the current tab. Returning false lets TabHost still perform the tab switch.
	 */
	private View.OnTouchListener touch = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Example: touching the contact indicator (tag 1) highlights tv1 and mutes tv,
				// tv2, tv3 and tv4.
				if ((Integer) v.getTag() == 0) {
					tv.setTextColor(Color.parseColor("#27B0E3"));
					tv1.setTextColor(Color.parseColor("#A9A9A9"));
					tv3.setTextColor(Color.parseColor("#A9A9A9"));
					tv4.setTextColor(Color.parseColor("#A9A9A9"));
					tv2.setTextColor(Color.parseColor("#A9A9A9"));
				} else if ((Integer) v.getTag() == 1) {
					tv1.setTextColor(Color.parseColor("#27B0E3"));
					tv3.setTextColor(Color.parseColor("#A9A9A9"));
					tv4.setTextColor(Color.parseColor("#A9A9A9"));
					tv2.setTextColor(Color.parseColor("#A9A9A9"));
					tv.setTextColor(Color.parseColor("#A9A9A9"));
				} else if ((Integer) v.getTag() == 2) {
					tv2.setTextColor(Color.parseColor("#27B0E3"));
					tv1.setTextColor(Color.parseColor("#A9A9A9"));
					tv3.setTextColor(Color.parseColor("#A9A9A9"));
					tv4.setTextColor(Color.parseColor("#A9A9A9"));
					tv.setTextColor(Color.parseColor("#A9A9A9"));
				} else if ((Integer) v.getTag() == 3) {
					tv3.setTextColor(Color.parseColor("#27B0E3"));
					tv1.setTextColor(Color.parseColor("#A9A9A9"));
					tv4.setTextColor(Color.parseColor("#A9A9A9"));
					tv2.setTextColor(Color.parseColor("#A9A9A9"));
					tv.setTextColor(Color.parseColor("#A9A9A9"));
				} else if ((Integer) v.getTag() == 4) {
					tv4.setTextColor(Color.parseColor("#27B0E3"));
					tv1.setTextColor(Color.parseColor("#A9A9A9"));
					tv3.setTextColor(Color.parseColor("#A9A9A9"));
					tv2.setTextColor(Color.parseColor("#A9A9A9"));
					tv.setTextColor(Color.parseColor("#A9A9A9"));
				}
				break;

			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				// Coordinates are relative to the touched view, so a negative value means the
				// finger left it across the top or left edge. Leaving across the right or bottom
				// edge does not revert the colors.
				if ((x < 0) || (y < 0)) {
					String currentTag = mTabHost.getCurrentTabTag();
					if (currentTag.equals("dial")) {
						tv.setTextColor(Color.parseColor("#27B0E3"));
						tv1.setTextColor(Color.parseColor("#A9A9A9"));
						tv3.setTextColor(Color.parseColor("#A9A9A9"));
						tv4.setTextColor(Color.parseColor("#A9A9A9"));
						tv2.setTextColor(Color.parseColor("#A9A9A9"));
					} else if (currentTag.equals("contact")) {
						tv1.setTextColor(Color.parseColor("#27B0E3"));
						tv3.setTextColor(Color.parseColor("#A9A9A9"));
						tv4.setTextColor(Color.parseColor("#A9A9A9"));
						tv2.setTextColor(Color.parseColor("#A9A9A9"));
						tv.setTextColor(Color.parseColor("#A9A9A9"));
					} else if (currentTag.equals("my")) {
						tv2.setTextColor(Color.parseColor("#27B0E3"));
						tv1.setTextColor(Color.parseColor("#A9A9A9"));
						tv3.setTextColor(Color.parseColor("#A9A9A9"));
						tv4.setTextColor(Color.parseColor("#A9A9A9"));
						tv.setTextColor(Color.parseColor("#A9A9A9"));
					} else if (currentTag.equals("info")) {
						tv3.setTextColor(Color.parseColor("#27B0E3"));
						tv1.setTextColor(Color.parseColor("#A9A9A9"));
						tv4.setTextColor(Color.parseColor("#A9A9A9"));
						tv2.setTextColor(Color.parseColor("#A9A9A9"));
						tv.setTextColor(Color.parseColor("#A9A9A9"));
					} else if (currentTag.equals("meets")) {
						tv4.setTextColor(Color.parseColor("#27B0E3"));
						tv1.setTextColor(Color.parseColor("#A9A9A9"));
						tv3.setTextColor(Color.parseColor("#A9A9A9"));
						tv2.setTextColor(Color.parseColor("#A9A9A9"));
						tv.setTextColor(Color.parseColor("#A9A9A9"));
					}
				}

				break;

			default:
				break;
			}
			return false;
		}
	};
	/**
	 * Hides every fragment created so far, then adds the selected one on first use or shows it
	 * again, so each tab keeps a single fragment instance and its state. It also records in
	 * isDialFragment whether the dial tab is current, which the dial icon and label listeners
	 * check.
	 */
	private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			// 开始一个事务管理
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// 判断各个对象是否为空，来隐藏
			if (mDialFragment != null) {
				transaction.hide(mDialFragment);
			}
			if (mContactFragment != null) {
				transaction.hide(mContactFragment);
			}
			if (mMyFragment != null) {
				transaction.hide(mMyFragment);
			}
			if (mInfoFragment != null) {
				transaction.hide(mInfoFragment);
			}
			if (mMeetFragment != null) {
				transaction.hide(mMeetFragment);
			}
			// The dial branch leaves tv unchanged; its color comes from initTabHost and from the
			// touch listener.
			if (tabId.equals("dial")) {
				mImageView.setBackgroundResource(R.drawable.tabhost_diale_selector);
				BelnovanApplication.isDialFragment = true;
				addDialFragment(transaction, "dial");
				tv1.setTextColor(Color.parseColor("#A9A9A9"));
				tv3.setTextColor(Color.parseColor("#A9A9A9"));
				tv4.setTextColor(Color.parseColor("#A9A9A9"));
				tv2.setTextColor(Color.parseColor("#A9A9A9"));
			} else if (tabId.equals("contact")) {
				BelnovanApplication.isDialFragment = false;
				addContactFragment(transaction, "contact");
				tv1.setTextColor(Color.parseColor("#27B0E3"));
				tv3.setTextColor(Color.parseColor("#A9A9A9"));
				tv4.setTextColor(Color.parseColor("#A9A9A9"));
				tv2.setTextColor(Color.parseColor("#A9A9A9"));
			} else if (tabId.equals("my")) {
				BelnovanApplication.isDialFragment = false;
				addMyFragment(transaction, "my");
				tv2.setTextColor(Color.parseColor("#27B0E3"));
				tv1.setTextColor(Color.parseColor("#A9A9A9"));
				tv3.setTextColor(Color.parseColor("#A9A9A9"));
				tv4.setTextColor(Color.parseColor("#A9A9A9"));
			} else if (tabId.equals("info")) {
				BelnovanApplication.isDialFragment = false;
				addInfoFragment(transaction, "info");
				tv3.setTextColor(Color.parseColor("#27B0E3"));
				tv1.setTextColor(Color.parseColor("#A9A9A9"));
				tv4.setTextColor(Color.parseColor("#A9A9A9"));
				tv2.setTextColor(Color.parseColor("#A9A9A9"));
			} else if (tabId.equals("meets")) {
				BelnovanApplication.isDialFragment = false;
				addMeetFragment(transaction, "meets");
				tv4.setTextColor(Color.parseColor("#27B0E3"));
				tv1.setTextColor(Color.parseColor("#A9A9A9"));
				tv3.setTextColor(Color.parseColor("#A9A9A9"));
				tv2.setTextColor(Color.parseColor("#A9A9A9"));
			}
			// 提交事务
			transaction.commit();
		}
	};

	private class ContentFactory implements TabHost.TabContentFactory {
		@Override
		public View createTabContent(String tag) {
			return new View(MainActivity.this);
		}
	}

	/**
	 * Creates the fragment lazily and adds it under tag; later calls only show it. The four add
	 * methods below follow the same pattern.
	 */
	private void addDialFragment(FragmentTransaction transaction, String tag) {
		if (mDialFragment == null) {
			mDialFragment = new DialFragment();
			transaction.add(R.id.fl_add_layout, mDialFragment, tag);
		} else {
			transaction.show(mDialFragment);
		}
	}

	private void addContactFragment(FragmentTransaction transaction, String tag) {
		if (mContactFragment == null) {
			mContactFragment = new ContactFragment();
			transaction.add(R.id.fl_add_layout, mContactFragment, tag);
		} else {
			transaction.show(mContactFragment);
		}
	}

	private void addMyFragment(FragmentTransaction transaction, String tag) {
		if (mMyFragment == null) {
			mMyFragment = new MoreFragment();
			transaction.add(R.id.fl_add_layout, mMyFragment, tag);
		} else {
			transaction.show(mMyFragment);
		}
	}

	private void addInfoFragment(FragmentTransaction transaction, String tag) {
		if (mInfoFragment == null) {
			mInfoFragment = new InfoFragment();
			transaction.add(R.id.fl_add_layout, mInfoFragment, tag);
		} else {
			transaction.show(mInfoFragment);
		}
	}

	private void addMeetFragment(FragmentTransaction transaction, String tag) {
		if (mMeetFragment == null) {
			mMeetFragment = new PhoneConference();
			transaction.add(R.id.fl_add_layout, mMeetFragment, tag);
		} else {
			transaction.show(mMeetFragment);
		}
	}

	/**
	 * When the "regist" extra equals "rsgiseOk", closes the registration progress dialog and stops
	 * the timer. Other broadcasts on this action change nothing here.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("rsgiseOk".equals(intent.getStringExtra("regist"))) {
				// 隐藏进度对话框和计时器

				if (progressDlg != null) {
					progressDlg.dismiss();
				}
				if (timer != null) {
					timer.cancel();
				}
			}
		}
	};

	/**
	 * Runs on the timer's thread. It registers SIP with the stored account, the password and a
	 * server string built as the stored IP, a colon and the stored port. It then sets the voice
	 * codec, cancels the timer and cancels the progress dialog.
	 */
	class timetask extends TimerTask {

		@Override
		public void run() {
			// 注册
			MidevelDevice.registerSip(SettingInfo.getLinphoneAccount(),
					SettingInfo.getLinphonePassword(), SettingInfo.getParams(
							PreferenceBean.USERLINPHONEIP, "")
							+ ":"
							+ SettingInfo.getParams(
									PreferenceBean.USERLINPHONEPORT, ""));
			SettingInfo.getParams(
					PreferenceBean.USERLINPHONEREGISTOK, "");
			setAudioCode();
			if (timer != null) {
				timer.cancel();
			}
			if (progressDlg != null) {
				progressDlg.cancel();
			}
		}
	}

	/**
	 * A back press with no repeat launches the home screen instead of finishing, so the activity,
	 * its receivers and its listeners stay alive; returning true consumes the key. Any other key,
	 * or a repeated back event, returns false.
	 */
	private boolean onKeyBackGoHome(Activity activity, int keyCode,
			KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			activity.startActivity(new Intent().setAction(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_HOME));

			return true;

		}

		return false;
	}

	/**
	 * Opens the outgoing call screen with video disabled.
	 */
	public void startIncallActivity() {

		Intent intent = new Intent(this, CallOutActivity.class);

		intent.putExtra("VideoEnabled", false);
		startActivity(intent);
	}

	/**
	 * Starts CallService if it is not ready, then registers this activity for call-state
	 * callbacks. When the activity was not resumed from the call screen and a SIP call exists, the
	 * first call's state decides: IncomingReceived opens CallInActivity, while Error, CallEnd or
	 * CallReleased declines the call.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!CallService.isReady()) {
			startService(new Intent(Intent.ACTION_MAIN)
					.setClass(this, CallService.class));
		}
		MidevelDevice.setcallstate(this);// 初始化VOIP事件监听
		if (getIntent().getIntExtra("PreviousActivity", 0) != CALL_ACTIVITY
				&& MidevelDevice.getCalls().size() > 0) {
			AllCall call = MidevelDevice.getCalls().get(0);
			LinphoneCall.State callState = call.getState();
			if (callState == LinphoneCall.State.IncomingReceived) {
				Intent intent = new Intent(this, CallInActivity.class);
				startActivity(intent);
			} else if (callState == LinphoneCall.State.Error
					|| callState == LinphoneCall.State.CallEnd
					|| callState == LinphoneCall.State.CallReleased) {
				// 拒绝来电
				MidevelDevice.decline();
			} else {
				// An outgoing or connected call goes on, on its screen.
				startIncallActivity();
			}
		}
	}

	@Override
	protected void onPause() {
		// Resets the marker so the next resume checks for calls again, unless the caller sets it
		// to CALL_ACTIVITY first.
		getIntent().putExtra("PreviousActivity", 0);
		super.onPause();
	}

	/**
	 * 注册成功的时候发生的动作
	 */
	public void success() {
		// Records in the default preferences that a first launch succeeded, sets the activity
		// result to OK, then stops the registration timer and dismisses the dialog.
		mPref.edit().putBoolean(
				getString(R.string.first_launch_suceeded_once_key), true).apply();
		setResult(RESULT_OK);
		if (timer != null) {
			timer.cancel();
		}
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
	}

	/**
	 * Always selects G729 as the voice codec.
	 */
	private void setAudioCode() {
		MidevelDevice.setVoiceCode("G729");
	}

	/**
	 * Message 1 starts a thread that logs into IM with the stored account, the password and the
	 * resource "android"; on success, InfoFragment.listen() begins receiving messages. Exceptions
	 * are only logged, so a failed login leaves the app running without IM.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 在线程中登录IM
				new Thread(new Runnable() {
					public void run() {
						try {
							XMPPConnection con = Smack.getInstance()
									.getConnection();
							if (null != con) {
								boolean flag = smack.login(
										SettingInfo.getParams(
												PreferenceBean.USERIMACCOUNT,
												""), SettingInfo
												.getParams(
														PreferenceBean.USERIMPWD,
														""), "android");
								Log.i("TAG", "IM:"
										+ (flag ? "登录成功" : "登录失败"));
								if (flag) {
									InfoFragment.listen();// 登录后即接收消息
								}
							}
						} catch (Exception e) {
							Log.e("",
									"MainTabActivity  line 128 ====>>"
											+ e.getLocalizedMessage());
						}
					}
				}).start();
				break;
			}
		}

	};
	/**
	 * On every broadcast of the shared action, refreshes the dial fragment's call history.
	 */
	private BroadcastReceiver callendReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			DialFragment.instance().updateHistory();
		}

	};

	/**
	 * Sets which activity CallService opens for incoming calls: CallInActivity when a call comes
	 * in (this activity also starts it at once), CallOutActivity when an outgoing call starts, and
	 * this activity when a call ends, fails or is released. In that last case, content is also
	 * passed to mHandler in a message.
	 */
	@Override
	// 处理语音事件
	public void state(LinphoneCall.State state, String content, String nb, int status) {
		if (state == LinphoneCall.State.IncomingReceived) {
			CallService.instance().setActivityToLaunchOnIncomingReceived(
					CallInActivity.class);
			Intent intent = new Intent(this, CallInActivity.class);
			startActivity(intent);
		} else if (state == LinphoneCall.State.OutgoingInit) {
			CallService.instance().setActivityToLaunchOnIncomingReceived(
					CallOutActivity.class);
		} else if (state == LinphoneCall.State.CallEnd
				|| state == LinphoneCall.State.Error
				|| state == LinphoneCall.State.CallReleased) {
			Message message = mHandler.obtainMessage();
			message.obj = content;
			mHandler.sendMessage(message);
			CallService.instance().setActivityToLaunchOnIncomingReceived(
					MainActivity.class);
		}
	}

	/**
	 * 获取版本更新信息
	 * */
	private void checkVersionInfo() {
		// Requests version info with "YET" and the app_class string, then compares the installed
		// versionName with the reply's "newversion". A negative compareVersion result hands the
		// reply's "appurl" to UpdateManager. A null reply or a missing version skips the update,
		// and a failed package lookup is only printed.
		final String currversion;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			currversion = packageInfo.versionName;
			NetAction action = new NetAction();
			action.checkVersion("YET",
					this.getString(R.string.app_class),
					new NetBase.OnMyResponseListener() {
						@Override
						public void onResponse(String jsonObject) {
							if (jsonObject != null) {
								JSONObject json = JSON.parseObject(jsonObject);
								if (json != null) {
									String version = json
											.getString("newversion");
									if (currversion != null) {
										if (version != null) {
											int difference = BaseUntil.compareVersion(
													currversion, version);
											if (difference < 0) {
												String url = json
														.getString("appurl");
												UpdateManager um = new UpdateManager(
														MainActivity.this);
												um.checkUpdateInfo(url);
											}
										}
									}
								}
							}
						}
					}).execm();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the installed versionName. If the lookup fails, the blank PackageInfo created above
	 * is used, whose versionName is null.
	 */
	private String getCurrentVersion() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = new PackageInfo();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onKeyBackGoHome(this, keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Unregisters both receivers, detaches the call-state and phone-state listeners, and
	 * disconnects the push client if one was built.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(callendReceiver);
		super.onDestroy();
		// 终止监听来电状态
		MidevelDevice.setcallstate(null);
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (client != null) {
			client.disconnect();
		}
	}

	public static boolean isInstanciated() {
		return instance != null;
	}

	/**
	 * 
	 * @return instance of activity if any.
	 */
	public static MainActivity instance() {
		return instance;
	}

	/**
	 * Reloads from SystemUtils when the map is null or empty, so an empty result is fetched again
	 * on every call; the SIP and IM getters below behave the same way.
	 */
	public Map<String, String> getPhoneAvatarMap() {
		if (phoneAvatarMap == null || phoneAvatarMap.size() == 0) {
			phoneAvatarMap = SystemUtils.getPhoneAvatarMap("phone", "avatar");
		}
		return phoneAvatarMap;
	}

	public void setPhoneAvatarMap(Map<String, String> phoneAvatarMap) {
		this.phoneAvatarMap = phoneAvatarMap;
	}

	public Map<String, String> getSipAvatarMap() {
		if (sipAvatarMap == null || sipAvatarMap.size() == 0) {
			sipAvatarMap = SystemUtils.getSipAvatarMap("sip", "avatar");
		}
		return sipAvatarMap;
	}

	public void setSipAvatarMap(Map<String, String> sipAvatarMap) {
		this.sipAvatarMap = sipAvatarMap;
	}

	private Map<String, String> sipNameMap = new ArrayMap<String, String>();

	/**
	 * Loads the SIP name map when it is null or empty; getSipNameMap returns the field without
	 * reloading it.
	 */
	private Map<String, String> parseSipNameMap() {
		if (sipNameMap == null || sipNameMap.size() == 0) {
			sipNameMap = SystemUtils.getSipNameMap("sip", "name");
		}
		return sipNameMap;
	}

	public Map<String, String> getSipNameMap() {
		return sipNameMap;
	}

	public Map<String, String> getImAvatarMap() {
		if (imAvatarMap == null || imAvatarMap.size() == 0) {
			imAvatarMap = SystemUtils.getSipAvatarMap("imaccount", "avatar");
		}
		return imAvatarMap;
	}

	public void setImAvatarMap(Map<String, String> imAvatarMap) {
		this.imAvatarMap = imAvatarMap;
	}

	/**
	 * 检测当前手机是否有录音权限
	 */
	public boolean startMediaRecorder() {
		// Probes microphone access by opening a 44100 Hz mono 16-bit PCM recorder with the minimum
		// buffer size, then starting and stopping it. It returns true only when every step
		// completes without an exception; on failure, the recorder is released if it was created.
		Log.i("TAG", "dialfragment 开始录音");
		boolean result = false;
		AudioRecord audioRecord = null;
		try {
			int audioSource = MediaRecorder.AudioSource.MIC;
			int sampleRateinHz = 44100;
			int channelConfig = AudioFormat.CHANNEL_IN_MONO;
			int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			int bufferSize = AudioRecord.getMinBufferSize(sampleRateinHz, channelConfig, audioFormat);
			audioRecord = new AudioRecord(audioSource, sampleRateinHz, channelConfig, audioFormat, bufferSize);
			audioRecord.startRecording();
			audioRecord.setRecordPositionUpdateListener(null);
			audioRecord.stop();
			audioRecord.release();
			result = true;
		} catch (Exception e) {
			if (audioRecord != null) {
				audioRecord.release();
			}
		}
		return result;
	}

	/**
	 * 初始化华为推送HuaweiApiClient
	 *         HuaweiApiClient客户端实例，用于连接华为服务。连接成功后，可以使用该实例调用具体服务
	 *         。
	 */
	private void initHuaweiPush() {
		// Builds the client with the push API and this activity as both connection and failure
		// listener, then starts connecting.
		client = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		client.connect();
	}

	/**
	 * The token request runs once the connection is up.
	 */
	@Override
	public void onConnected() {
		Log.i(TAG, "HuaweiApiClient 连接成功");
		getTokenAsyn();
	}

	@Override
	public void onConnectionSuspended(int errorCode) {
		Log.i(TAG, "HuaweiApiClient 连接断开");
	}

	/**
	 * If the user can resolve the error, the resolution screen is started on the main looper with
	 * request code 1000; its outcome arrives in onActivityResult.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i(TAG, "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());

		if (HuaweiApiAvailability.getInstance().isUserResolvableError(
				result.getErrorCode())) {
			final int errorCode = result.getErrorCode();

			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					HuaweiApiAvailability.getInstance().resolveError(
							MainActivity.this, errorCode,
							REQUEST_HMS_RESOLVE_ERROR);
				}
			});
		}
	}

	/**
	 * For the resolution request, an OK result whose EXTRA_RESULT is 0 reconnects, unless a
	 * connection is already up or in progress. Other codes and non-OK results are only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果是用于引导过程中解决错误而拉起的界面
		if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
			if (resultCode == Activity.RESULT_OK) {
				int result = data.getIntExtra(EXTRA_RESULT, 0);
				if (result == 0) {
					Log.i(TAG, "错误成功解决");
					if (!client.isConnecting() && !client.isConnected()) {
						client.connect();
					}
				} else if (result == 13) {
					Log.i(TAG, "解决错误过程被用户取消");
				} else if (result == 8) {
					Log.i(TAG, "发生内部错误，重试可以解决");
				} else {
					Log.i(TAG, "未知返回码");
				}
			} else {
				Log.i(TAG, "调用解决方案发生错误");
			}
		}
	}

	/**
	 * When the client is not connected, this only reconnects, so onConnected calls it again.
	 * Otherwise it requests the push token asynchronously, and its callback logs the return code
	 * and token, then queries the push state.
	 */
	private void getTokenAsyn() {
		if (!client.isConnected()) {
			Log.i(TAG, "获取token失败，原因：HuaweiApiClient未连接");
			client.connect();
		} else {
			Log.i(TAG, "异步接口获取push token");
			PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi
					.getToken(client);
			tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
				@Override
				public void onResult(TokenResult result) {
					Log.i(TAG, "异步接口获取push token callback::"
							+ result.getTokenRes().getRetCode() + "||"
							+ result.getTokenRes().getToken());
					getPushStatus();
				}
			});
		}
	}

	/**
	 * Calls getPushState on a new thread; the result is only logged.
	 */
	private void getPushStatus() {
		if (!client.isConnected()) {
			Log.i(TAG, "获取PUSH连接状态失败，原因：HuaweiApiClient未连接");
			client.connect();
		} else {
			new Thread() {
				@Override
				public void run() {
					Log.i(TAG, "开始获取PUSH连接状态::"
							+ HuaweiPush.HuaweiPushApi.getPushState(client));
				}
			}.start();
		}
	}

	/**
	 * Log tag for the push-client messages; the other logs use the literal "TAG".
	 */
	private String TAG = "HuaweiPush";

	/**
	 * Reacts to the device's cellular call state; only the idle state triggers an action, while
	 * ringing and off-hook are just logged.
	 */
	class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// On idle, if the activity was not reached from the call screen and a SIP call
				// exists, the first call's SIP address is passed to callPauseOrResume.
				Log.i("TAG", "手机状态:空闲");
				// 当前通话时取消将通话暂停
				if (getIntent().getIntExtra("PreviousActivity", 0) != CALL_ACTIVITY
						&& MidevelDevice.getCallsNB() > 0) {
					AllCall call = MidevelDevice.getCalls().get(0);
					MidevelDevice.callPauseOrResume(call.getSip());
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i("TAG", "手机状态:摘机");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i("TAG", "手机状态:来电");
				break;
			default:
				break;
			}
		}
	}
}

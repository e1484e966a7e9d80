/*
 * Shows the details of one call-history entry, passed in through intent extras: name, number, call
 * time, state icon, duration and whether to show the log section. onCreate reads the extras in
 * init, then fills the views and wires the back, call, SMS and add-contact buttons. The
 * add-contact button appears only when the number is not among the device's contact numbers, which
 * are read from the contacts provider.
 */
package com.belnovan.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovan.bean.Selfbean;
import com.belnovan.fragment.DialFragment;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录详情页
 */
public class CaContactActivity extends BaseActivity {

	private RelativeLayout mBack;// 返回键
	private RelativeLayout mSip;
	private TextView mTitle;
	private TextView mPhone;// 电话号码
	private RelativeLayout mCallSip;// 呼叫
	private ImageButton mSms;// 短信
	/**
	 * The empty default is replaced in init by the "callPhone" extra, which may be null.
	 */
	private String phone = "";
	private String imAccount;
	private String sipAccount;
	private String mSipAccount = "";
	private String name;
	private TextView mLogTime;
	private TextView mLogPhone;
	private ImageView mLogState;
	private TextView mLogDuration;
	private List<String> mphoneLink;
	private String position;
	private RelativeLayout add_con;
	private RelativeLayout mLog;
	private String callTime;
	private int imageId;
	private String duration;
	private String show = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uas_person_details);
		// init must run first, since it finds every view and reads the extras the later steps use;
		// setPhone must also run before add_contact, which reads the number back from mPhone.
		init();
		setBack();
		setTitle();
		setPhone();
		callPhone();
		smsEvent();
		add_contact();
		log();
	}

	@SuppressLint("NewApi")
	// 初始化Viwe
	private void init() {
		mBack = (RelativeLayout) findViewById(R.id.uas_header_back);
		add_con = (RelativeLayout) findViewById(R.id.uas_header_add);
		mTitle = (TextView) findViewById(R.id.uas_header_text);
		mPhone = (TextView) findViewById(R.id.tv_details_phone_number);
		mCallSip = (RelativeLayout) findViewById(R.id.rl_details_call_phone);
		mSms = (ImageButton) findViewById(R.id.ib_person_details_sms);
		mSip = (RelativeLayout) findViewById(R.id.rl_person_details_sip);
		mSip.setVisibility(View.GONE);
		mLogTime = (TextView) findViewById(R.id.tv_person_details_log_time);
		mLogPhone = (TextView) findViewById(R.id.tv_person_details_log_phone);
		mLogState = (ImageView) findViewById(R.id.iv_person_details_log_state);
		mLogDuration = (TextView) findViewById(R.id.tv_person_details_log_duration);
		mLog = (RelativeLayout) findViewById(R.id.rl_person_details_log);
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("callPhone");
		callTime = getIntent().getStringExtra("callTime");
		// -1 marks a missing extra; log() then leaves the state icon unchanged.
		imageId = getIntent().getIntExtra("imageId", -1);
		duration = getIntent().getStringExtra("duration");
		show = getIntent().getStringExtra("isShow");
	}

	// 添加点击返回事件
	private void setBack() {
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 设置标题
	private void setTitle() {
		mTitle.setText(name);
	}

	// 设置电话号码
	private void setPhone() {
		mPhone.setText(phone);
	}

	// 语音呼叫
	private void callPhone() {
		mCallSip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard reads the displayed text, which setPhone filled from the phone extra,
				// so an empty or missing number makes the tap do nothing.
				if (!TextUtils.isEmpty(mPhone.getText().toString())) {
					SettingInfo.setParams(PreferenceBean.CALLNAME, name);
					SettingInfo.setParams(PreferenceBean.CALLPHONE, phone);
					SettingInfo.setParams(PreferenceBean.CALLPOSITION, "私人号码");
					Selfbean self = new Selfbean();
					if(!TextUtils.isEmpty(name)){
						self.setName(name);
					}
					if(!TextUtils.isEmpty(phone)){
						self.setPhone(phone);
					}
					// The Selfbean is handed over through a static field of CallService before the
					// call starts; name or phone stay unset when they are empty.
					CallService.detailSelfbean = self;
					DialFragment.instance().selectCall(CaContactActivity.this,
							name, phone);
				}
			}
		});
	}

	// 发短信
	private void smsEvent() {
		mSms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneStr = mPhone.getText().toString();
				// An empty number shows a toast instead of opening the messaging app; otherwise an
				// smsto: intent is started with a preset message body.
				if (TextUtils.isEmpty(phoneStr)) {
					Toast.makeText(CaContactActivity.this,
							getString(R.string.the_user_is_not_active), Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent it = new Intent(Intent.ACTION_VIEW, Uri
							.parse("smsto:" + phoneStr));
					it.putExtra("sms_body", "belnovan");
					startActivity(it);
				}
			}
		});
	}

	// 添加联系人
	private void add_contact() {
		getSysContacts();
		// The trimmed number is compared with contact numbers whose spaces were removed: a stored
		// "123 456" becomes "123456" and matches a detail number "123456", so the button is left
		// as the layout sets it.
		final String phone = mPhone.getText().toString().trim();
		if (!mphoneLink.contains(phone)) {//取出以后的 mphoneLink 和phone进行比较
			add_con.setVisibility(View.VISIBLE);
			add_con.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_INSERT);
					intent.setType(Contacts.People.CONTENT_TYPE);
					intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);// 联系人类型
					intent.setType(android.provider.ContactsContract.RawContacts.CONTENT_TYPE);
					intent.putExtra(Contacts.Intents.Insert.PHONE, phone); // 号码
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 取出手机通讯录
	 */
	public void getSysContacts() {
		// The list is rebuilt on each call; if the query throws, it keeps the numbers gathered so
		// far, and the cursor is closed in finally.
		mphoneLink = new ArrayList<String>();
		Cursor phones = null;
		try {
			ContentResolver cr = getContentResolver();
			String[] projection = new String[] {
					Phone.DISPLAY_NAME,
					Phone.NUMBER,
					Photo.PHOTO_ID,
					Phone.CONTACT_ID }; // 表字段
			// Every phone row is queried, sorted by display name, but only column index 1, the
			// number, is read below.
			phones = cr.query(Phone.CONTENT_URI, projection, null, null,
					"display_name"
							+ " collate LOCALIZED "); // 查询表
			if (phones.getCount() > 0 && phones != null) {
				while (phones.moveToNext()) {
					String phoneNumber = phones.getString(1);
					// Empty numbers never enter the list, so an empty detail number is never
					// matched.
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					if (phoneNumber != null) {
						phoneNumber = phoneNumber.replaceAll(" ", "");
					}
					mphoneLink.add(phoneNumber);
				}
			}
		} catch (Exception e) {
			Log.w("", "卡一数据错误");
		} finally {
			if (phones != null) {
				phones.close();
			}
		}
		
	}
	
	/**
	 * 判断是否显示，显示内容
	 */
	private void log(){
		// Only the exact string "no" hides the log section; a missing extra (null) shows it.
		if("no".equals(show)){
			mLog.setVisibility(View.GONE);;
		}else{
			mLog.setVisibility(View.VISIBLE);;
		}
		if(!TextUtils.isEmpty(phone)){
			mLogPhone.setText(phone);
		}
		if(!TextUtils.isEmpty(callTime)){
			mLogTime.setText(callTime);
		}
		if(imageId!=-1){
			mLogState.setBackgroundResource(imageId);
		}
		// An empty or missing duration displays the missed-call text instead.
		if(!TextUtils.isEmpty(duration)){
			mLogDuration.setText(duration);
		}else{
			mLogDuration.setText(getString(R.string.missed_call_string));
		}
	}
}

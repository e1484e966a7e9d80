/*
 * Verifies a phone number with a voice code before moving on to LoginResetPwdActivity, for either
 * password recovery or registration as chosen by the "type" extra. Tapping the code button asks
 * the server for a code on the endpoint that matches the type. A successful reply starts a
 * 60-second countdown that runs on mHandler and is drawn on that same button. Submitting sends
 * phone and code to the server and, on success, passes both plus the type to the next screen.
 */
package com.belnovan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.uas.R;
import com.belnovan.util.T;

public class LoginResetPwdAuthActivity extends BaseActivity {

	@BindView(R.id.reg_phone)
	EditText reg_phone;
	@BindView(R.id.uas_auth_cold)
	EditText uas_auth_cold;
	@BindView(R.id.get_auth_cold)
	TextView get_auth_cold;
	@BindView(R.id.reg_tips)
	TextView mTips;

	@BindView(R.id.uas_header_text)
	TextView title;

	private String type;

	/**
	 * Seconds left in the resend countdown; 60 means idle, and getAuthColdOK only starts a new
	 * countdown from that value.
	 */
	private int time = 60;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (time == 0) {
					get_auth_cold.setText(getString(R.string.get_voice_verification_code));
				} else {
					get_auth_cold.setText(time + " s");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Used only as a Runnable posted to mHandler, and it reschedules itself every 1000 ms. From 60
	 * it shows 59 s, 58 s and so on down to the label at 0; one more tick later it resets time to
	 * 60 and stops.
	 */
	private Thread runtime = new Thread() {

		@Override
		public void run() {
			if (time == 0) {
				mHandler.removeCallbacks(runtime);
				time = 60;
			} else {
				time--;
				mHandler.sendEmptyMessage(1);
				mHandler.postDelayed(runtime, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uas_reg_bis_phone);
		ButterKnife.bind(this);

		initWindow();
	}

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initWindow() {

		// Values other than "password" and "reg" leave the layout's default title and hint.
		type = getIntent().getExtras().getString("type");
		if (type.equals("password")) {
			title.setText(getString(R.string.phone_verification_string));
			reg_phone.setHint(getString(R.string.enter_phone_number_registered));
		} else if (type.equals("reg")) {
			title.setText(getString(R.string.register_string));
			reg_phone.setHint(getString(R.string.please_fill_in_phone_number_will_administrator_account));
			reg_phone.setTextSize(15);
			mTips.setVisibility(View.VISIBLE);
		}

	}
	@OnClick(R.id.uas_header_back)
	void back(){
		finish();
	}
	@OnClick(R.id.reg_submit)
	void next() {
		final String authCold = uas_auth_cold.getText().toString();
		final String phones = reg_phone.getText().toString();
		// Phone is checked before code, so only the first missing field is reported.
		if (TextUtils.isEmpty(phones)) {
			T.show(this, getString(R.string.login_account_hint), Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(authCold)) {
			T.show(this, getString(R.string.input_verification_code), Toast.LENGTH_LONG);
		} else {
			final Intent intent = new Intent(LoginResetPwdAuthActivity.this, LoginResetPwdActivity.class);
			intent.putExtra("authCold", authCold);
			intent.putExtra("phones", phones);

			// The intent is built before the request, so the success callback only has to add the
			// type. A failed check shows the server's message, or a generic error when there is no
			// reply.
			new NetAction().setCheckLogin(phones, authCold, new NetBase.OnResponseListener() {

				@Override
				public void onResponse(String statusCode, CommReply reply) {
					if (CommReply.SUCCESS.equals(statusCode)) {
						if (type.equals("password")) {
							intent.putExtra("type", "password");
							startActivity(intent);
						} else if (type.equals("reg")) {
							intent.putExtra("type", "reg");
							startActivity(intent);
						}
					} else if (reply != null) {
						T.show(LoginResetPwdAuthActivity.this, reply.getBody(), Toast.LENGTH_LONG);
					} else {
						T.show(LoginResetPwdAuthActivity.this, getString(R.string.service_error), Toast.LENGTH_LONG);
					}
				}
			}).exec();
		}
	}

	@OnClick(R.id.get_auth_cold)
	void auth() {
		// The button's own text serves as the countdown state: it equals the request label only
		// while no countdown is showing, so taps during a countdown fall through to the wait
		// message.
		if (this.getString(R.string.get_voice_verification_code).equals(get_auth_cold.getText().toString())) {
			String phone = reg_phone.getText().toString();
			// With no number, the hint and toast differ by type and no request is sent.
			if ("".equals(phone)) {
				if (type.equals("password")) {
					reg_phone.setHint(getString(R.string.enter_phone_number_registered));
					T.show(this, getString(R.string.please_enter_registration_phone_number_and_get_verification_code),
							Toast.LENGTH_LONG);

				} else if (type.equals("reg")) {
					T.show(this, getString(R.string.please_enter_phone_number_and_get_verification_code),
							Toast.LENGTH_LONG);

					reg_phone.setTextSize(15);
				}

			} else {
				if (type.equals("password")) {
					getAuthCold(phone);
				} else if (type.equals("reg")) {
					getZhuCeAuthCold(phone);
				}
			}
		} else {
			// Reports the seconds still left, e.g. a wait of 42 seconds when time is 42.
			T.show(this, getString(R.string.please_string) + time + getString(R.string.second_later_string),
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * 获取验证码 密码找回
	 */
	private void getAuthCold(String phone) {
		new NetAction().getResetVoiceCode(phone, new NetBase.OnResponseListener() {

			@Override
			public void onResponse(final String statusCode, final CommReply reply) {
				getAuthColdOK(statusCode, reply);
			}
		}).exec();
	}

	/**
	 * 注册验证码获取
	 */
	private void getZhuCeAuthCold(String phone) {
		new NetAction().setVoiceCode(phone, new NetBase.OnResponseListener() {

			@Override
			public void onResponse(String statusCode, final CommReply reply) {
				getAuthColdOK(statusCode, reply);
			}
		}).exec();

	}

	/**
	 * Shared by both code requests. The check on 60 stops a second success from posting runtime
	 * again while a countdown is running, which would make it tick twice per second.
	 */
	private void getAuthColdOK(String statusCode, final CommReply reply) {
		if (CommReply.SUCCESS.equals(statusCode)) {
			T.show(LoginResetPwdAuthActivity.this, reply.getBody(), Toast.LENGTH_LONG);

			if (time == 60)
				mHandler.post(runtime);
		} else {
			if (reply != null) {
				T.show(LoginResetPwdAuthActivity.this, reply.getBody(), Toast.LENGTH_LONG);
			} else {
				T.show(LoginResetPwdAuthActivity.this, getString(R.string.service_error), Toast.LENGTH_LONG);
			}

		}
	}

}

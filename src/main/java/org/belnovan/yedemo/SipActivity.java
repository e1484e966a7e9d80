/*
 * Registers a SIP account from the launching Intent, shows its live registration state, and lets
 * the user place audio or video calls or send a text message to the typed number. onCreate builds
 * the views, then initData reads the "acc", "pass" and "ip" extras and registers only when the SDK
 * reports it is initialized. Listeners for account state and incoming messages are then attached,
 * and CallActivity is named as the call screen. State callbacks rewrite the header through
 * setupState, which relies on the sipacc set in initData, and every button click is routed by view
 * id in onClick.
 */
package org.belnovan.yedemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnovan.uas.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.midevel.MidevelDevice;
import org.midevel.MidevelManager;

public class SipActivity extends Activity implements View.OnClickListener {
	private TextView tv;
	private EditText phoneNumber;
	private EditText message;
	private Button calloutaudio;
	private Button calloutvideo;
	private Button backApp;
	private Button sendmessage;
	private String sipacc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yedemo_sip);
		// initview must run before initData, because initData writes the header into tv.
		initview();
		initData();
		// 设置 SDK 回调监听
		MidevelDevice
				.setAccountState(new MidevelManager.MidevelAccountStateChangedListener() {
					@Override
					public void state(int state, String sipAccount, String message) {
						Log.i("TAG", message);
						// Codes 0 to 3 each pick a status label; any other code leaves the header
						// unchanged.
						switch (state) {
						case 0:
							setupState("离线   " + message);
							break;
						case 1:
							setupState("在线" + message);
							break;
						case 2:
							setupState("注册" + message);
							break;
						case 3:
							setupState("失败" + message);
							break;
						}
					}

				});
		MidevelDevice
				.setMessageListener(new MidevelManager.MidevelMessageListener() {

					@Override
					public void message(String senderSip, String message) {
						// 解码消息
						try {
							// If the text has malformed percent escapes, the exception is caught
							// and the raw, undecoded text is shown instead.
							message = URLDecoder.decode(message, "UTF-8");
						} catch (UnsupportedEncodingException | IllegalArgumentException e) {
							e.printStackTrace();
						}
						Uitls.tshow(SipActivity.this, "发送者:" + senderSip + "\n内容:"
								+ message);

					}
				});
		// 设置 在呼出 和呼入电话时 的Activty
		MidevelDevice.setInCallActivity(CallActivity.class);

	}

	/**
	 * The account number is kept in front of the latest status text, so every state change redraws
	 * both.
	 */
	private void setupState(String string) {
		tv.setText("SIP 号码:" + sipacc + "\t\t" + string);

	}

	private void initview() {
		tv = (TextView) findViewById(R.id.textView1);
		phoneNumber = (EditText) findViewById(R.id.phonenumber);
		message = (EditText) findViewById(R.id.sipmessage);
		calloutaudio = (Button) findViewById(R.id.callaudio);
		calloutvideo = (Button) findViewById(R.id.callvideo);
		backApp = (Button) findViewById(R.id.disSipService);
		sendmessage = (Button) findViewById(R.id.btsendmessage);
		calloutaudio.setOnClickListener(this);
		calloutvideo.setOnClickListener(this);
		backApp.setOnClickListener(this);
		sendmessage.setOnClickListener(this);
		// Pre-fills the number field so a call can be placed without typing.
		phoneNumber.setText("808");

	}

	private void initData() {
		Intent i = getIntent();
		// If the "acc" extra is missing, sipacc is null and the header reads "null".
		sipacc = i.getStringExtra("acc");
		tv.setText("SIP 号码:" + sipacc + "\t\t正在连接...");
		// Without an initialized SDK nothing is registered, and the header keeps its connecting
		// text.
		if (MidevelDevice.isinitSdk()) {
			MidevelDevice.registerSip(sipacc, i.getStringExtra("pass"),
					i.getStringExtra("ip"));
			// 设置语音编码
			MidevelDevice.setVoiceCode("PCMU");
		}

	}

	@Override
	public void onClick(View v) {
		String number;
		switch (v.getId()) {
		case R.id.callaudio:
			number = phoneNumber.getText().toString();
			if (number.isEmpty()) {
				Uitls.tshow(SipActivity.this, "请输入号码");
				return;
			}
			// The call screen opens before the call is created, and the audio and video branches
			// differ only in the boolean passed to createCallout.
			Intent ii = new Intent(this, CallActivity.class);
			ii.putExtra("phone", number);
			startActivity(ii);
			MidevelDevice.createCallout(number, false);
			break;
		case R.id.callvideo:
			number = phoneNumber.getText().toString();
			if (number.isEmpty()) {
				Uitls.tshow(SipActivity.this, "请输入号码");
				return;
			}
			Intent iii = new Intent(this, CallActivity.class);
			iii.putExtra("phone", number);
			startActivity(iii);
			MidevelDevice.createCallout(number, true);
			break;
		case R.id.disSipService:
			// The SDK service is torn down before the process exits.
			MidevelDevice.destroy(CallService.class);
			System.exit(0);
			System.gc();
			break;
		case R.id.btsendmessage:
			// Unlike the call buttons, this sends without checking for an empty number or message.
			MidevelDevice.sendMessage(phoneNumber.getText().toString(), message
					.getText().toString());
			break;
		}

	}
}

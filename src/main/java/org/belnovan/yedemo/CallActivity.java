/*
 * Runs the in-call screen by registering with MidevelDevice as the call-state listener and
 * reacting in state(). That method swaps an audio or a video fragment into one container, starts
 * the call timer, closes the screen once no calls remain and switches between a single-call view
 * and a multi-call list. The buttons go through two click listeners. One sends DTMF digits and
 * also collects them in sipnumber; the other answers, hangs up, mutes, toggles the speaker, and
 * adds, merges or transfers calls using that collected number. The timer is a Runnable that
 * reposts itself on a Handler and counts seconds in times, and onDestroy removes it and clears the
 * listener.
 */
package org.belnovan.yedemo;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.linphone.core.LinphoneCall.State;
import org.linphone.mediastream.Log;
import org.midevel.MidevelDevice;
import org.midevel.MidevelManager.MidevelCallStateChangedListener;

/**
 * Call screen. It listens for call state changes from MidevelDevice and swaps the audio and video
 * fragments in one container.
 */
public class CallActivity extends FragmentActivity implements
		MidevelCallStateChangedListener, SensorEventListener

{
	/**
	 * Cached fragment instances, created on the first swap or supplied by the fragments themselves
	 * through bindAudioFragment and bindVideoFragment, so later swaps reuse one instance of each.
	 */
	private MyAudioCallFragment audioFragment;
	private MyVideoCallFragment videoFragment;
	/**
	 * Incoming-call panel holding answer and decline; it is shown only when the activity starts
	 * without a phone extra, and hidden once the call rings out or streams.
	 */
	private LinearLayout callin;
	private Button answer_call, decline_call, video_hangup_call, video_end,
			jingyin, mianti;
	private TextView phone, time, callinsip;
	private Sensor mProximity;

	/**
	 * Control panel that is shown with the audio fragment and hidden with the video fragment.
	 */
	private LinearLayout call_poera;
	private SensorManager mSensorManager;
	private static WakeLock wakeLock;

	private boolean mProximitySensingEnabled;

	private Button bohaopan, addcall, call_transfer;
	private LinearLayout call_numbers;
	/**
	 * Holds the characters typed on the keypad; the same text is the target number for addcall and
	 * call_transfer, and bohaopan clears it.
	 */
	private TextView sipnumber;

	private Button one, tow, three, four, five, six, seven, eight, nine, zero,
			star, jing;

	private ListView lv_calls;
	/**
	 * Created the first time more than one call exists, and after that only notified.
	 */
	private CallsAdapter callAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window flags let the call screen appear over the lock screen, dismiss a non-secure
		// keyguard and turn the display on.
		int flags = android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		this.getWindow().addFlags(flags);
		setContentView(R.layout.call);
		// Registers this activity to receive state() callbacks; onDestroy passes null to undo
		// this.
		MidevelDevice.setcallstate(this);
		initview();
		initviewnumber();
		// initData sets the visibility of callin, so it has to run after initview has looked that
		// view up.
		initData();
	}

	private void initview() {
		callin = (LinearLayout) findViewById(R.id.callin);
		call_poera = (LinearLayout) findViewById(R.id.call_poera);
		answer_call = (Button) findViewById(R.id.answer_call);
		decline_call = (Button) findViewById(R.id.decline_call);
		video_hangup_call = (Button) findViewById(R.id.video_hangup_call);
		video_end = (Button) findViewById(R.id.video_end);
		jingyin = (Button) findViewById(R.id.jingyin);
		mianti = (Button) findViewById(R.id.mianti);
		phone = (TextView) findViewById(R.id.phone);
		time = (TextView) findViewById(R.id.time);
		callinsip = (TextView) findViewById(R.id.callinsip);

		answer_call.setOnClickListener(callActionListener);
		decline_call.setOnClickListener(callActionListener);
		video_end.setOnClickListener(callActionListener);
		video_hangup_call.setOnClickListener(callActionListener);
		mianti.setOnClickListener(callActionListener);
		jingyin.setOnClickListener(callActionListener);

		// 拨号和操作的view
		call_numbers = (LinearLayout) findViewById(R.id.call_numbers);
		lv_calls = (ListView) findViewById(R.id.lv_calls);
		// 输入的number
		sipnumber = (TextView) findViewById(R.id.sipnumber);
		bohaopan = (Button) findViewById(R.id.bohaopan);
		addcall = (Button) findViewById(R.id.addcall);
		call_transfer = (Button) findViewById(R.id.call_transfer);

		bohaopan.setOnClickListener(callActionListener);
		addcall.setOnClickListener(callActionListener);
		call_transfer.setOnClickListener(callActionListener);
	}

	private void initviewnumber() {
		one = (Button) findViewById(R.id.one);
		tow = (Button) findViewById(R.id.tow);
		three = (Button) findViewById(R.id.three);
		four = (Button) findViewById(R.id.four);
		five = (Button) findViewById(R.id.five);
		six = (Button) findViewById(R.id.six);
		seven = (Button) findViewById(R.id.seven);
		eight = (Button) findViewById(R.id.eight);
		nine = (Button) findViewById(R.id.nine);
		zero = (Button) findViewById(R.id.zero);
		star = (Button) findViewById(R.id.star);
		jing = (Button) findViewById(R.id.jing);

		one.setOnClickListener(dtmfListener);
		tow.setOnClickListener(dtmfListener);
		three.setOnClickListener(dtmfListener);
		four.setOnClickListener(dtmfListener);
		five.setOnClickListener(dtmfListener);
		six.setOnClickListener(dtmfListener);
		seven.setOnClickListener(dtmfListener);
		eight.setOnClickListener(dtmfListener);
		nine.setOnClickListener(dtmfListener);
		zero.setOnClickListener(dtmfListener);
		star.setOnClickListener(dtmfListener);
		jing.setOnClickListener(dtmfListener);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the remote address each time the screen comes back to the foreground.
		phone.setText(MidevelDevice.getCallsip());
	}

	private void replaceFragmentVideoByAudio() {
		if (audioFragment == null) {
			audioFragment = new MyAudioCallFragment();
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Both fragments share one container, so replace removes whichever one is showing.
		transaction.replace(R.id.audio_aideo_fragment, audioFragment);
		try {
			// commitAllowingStateLoss lets the swap go through even after the activity state has
			// been saved; any exception is swallowed, so the panel and label below are still
			// updated.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {

		}
		// The audio view brings the control panel back and labels video_end with the mode it would
		// switch to.
		visibleview();
		video_end.setText("视频");
	}

	private void replaceFragmentAudioByVideo() {
		if (videoFragment == null) {
			videoFragment = new MyVideoCallFragment();
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.audio_aideo_fragment, videoFragment);
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
		// Video takes the whole container area, so the control panel is hidden.
		goneview();
		video_end.setText("音频");
	}

	// 监听器
	private OnClickListener dtmfListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each key sends its tone into the call and appends the same character to sipnumber,
			// so the typed digits can then be used as a number; unknown ids do nothing.
			switch (v.getId()) {
			case R.id.one:
				MidevelDevice.sendDtmf('1');
				sipnumber.append("1");
				break;
			case R.id.tow:
				MidevelDevice.sendDtmf('2');
				sipnumber.append("2");
				break;
			case R.id.three:
				MidevelDevice.sendDtmf('3');
				sipnumber.append("3");
				break;
			case R.id.four:
				MidevelDevice.sendDtmf('4');
				sipnumber.append("4");
				break;
			case R.id.five:
				MidevelDevice.sendDtmf('5');
				sipnumber.append("5");
				break;
			case R.id.six:
				MidevelDevice.sendDtmf('6');
				sipnumber.append("6");
				break;
			case R.id.seven:
				MidevelDevice.sendDtmf('7');
				sipnumber.append("7");
				break;
			case R.id.eight:
				MidevelDevice.sendDtmf('8');
				sipnumber.append("8");
				break;
			case R.id.nine:
				MidevelDevice.sendDtmf('9');
				sipnumber.append("9");
				break;
			case R.id.star:
				MidevelDevice.sendDtmf('*');
				sipnumber.append("*");
				break;
			case R.id.zero:
				MidevelDevice.sendDtmf('0');
				sipnumber.append("0");
				break;
			case R.id.jing:
				MidevelDevice.sendDtmf('#');
				sipnumber.append("#");
				break;
			default:
				break;
			}

		}
	};
	private OnClickListener callActionListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.answer_call:
				// Answering does not hide callin here; state() does that when it sees
				// StreamsRunning.
				MidevelDevice.answer(CallActivity.this);
				break;
			case R.id.decline_call:
				MidevelDevice.decline();
				// Declining closes the screen at once instead of waiting for a CallEnd callback.
				finish();
				break;
			case R.id.jingyin:
				// Flips the microphone mute based on the device's current state; the button label
				// stays the same.
				if (MidevelDevice.isMuteMic()) {
					MidevelDevice.muteMic(false);
				} else {
					MidevelDevice.muteMic(true);
				}
				break;
			case R.id.mianti:
				// Reads the speaker state from the device rather than from a local flag, so each
				// tap switches from the actual current setting and sets the matching label.
				if (MidevelDevice.isOpenSpeaker(CallActivity.this)) {
					MidevelDevice.openOrCloseSpeaker(
							CallActivity.this, false);
					mianti.setText("免提");
				} else {
					MidevelDevice.openOrCloseSpeaker(
							CallActivity.this, true);
					mianti.setText("取消免提");
				}
				break;
			case R.id.video_end:
				// Sets an interim label; the final one comes from the fragment swap when state()
				// later handles StreamsRunning.
				video_end.setText("切换");
				MidevelDevice.enabledOrDisabledVideo();
				break;

			case R.id.video_hangup_call:
				MidevelDevice.hangUp();
				finish();
				break;
			case R.id.bohaopan:
				// Clears the collected digits and, when there is more than one call, reveals the
				// call list.
				sipnumber.setText("");
				if (MidevelDevice.getCallsNB() > 1) {
					lv_calls.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.addcall:

				String sip = sipnumber.getText().toString();
				// An empty number shows a toast and returns before anything is cleared or dialled.
				if("".equals(sip)){
					Uitls.tshow(CallActivity.this,"请输入号码");
					return;
				}
				sipnumber.setText("");
				MidevelDevice.addNewCallout(sip);
				break;
			case R.id.call_transfer:
				// With more than one call this button merges them all; with one call it transfers
				// that call to the typed number, which matches the label that state() sets at its
				// end.
				if (MidevelDevice.getCallsNB() > 1) {
					MidevelDevice.mergeAllCalls();
				} else {
					String sip1 = sipnumber.getText().toString();
					if("".equals(sip1)){
						Uitls.tshow(CallActivity.this,"请输入号码");
						return;
					}
					sipnumber.setText("");
					MidevelDevice.transferCall(sip1);
				}
				break;
			default:
				break;
			}
		}
	};

	// 通话计时
	private int times = 0;

	private void initData() {
		// A missing phone extra is taken as an incoming call, so the answer panel is shown with
		// the caller's address; an outgoing call passes the extra and the panel is hidden.
		if (getIntent().getStringExtra("phone") == null) {
			callin.setVisibility(View.VISIBLE);
			callinsip.setText(MidevelDevice.getCallInsip());
		} else {
			callin.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the seconds counted in times, using Uitls.formatTime.
			case 0x1:
				time.setText(Uitls.formatTime(times));
				break;
			}
		};
	};

	/**
	 * Adds one second to times and reschedules itself every 1000 ms until onDestroy.
	 */
	private Runnable timerTask = new Runnable() {
		public void run() {
			// times is incremented before the message is sent, so the first tick, posted with no
			// delay, already shows 1 second.
			times++;
			handler.sendEmptyMessage(0x1);
			handler.postDelayed(timerTask, 1000);
		}
	};

	@Override
	public void state(State state, String message, String sip,
			int duration) {
		Log.i("callactivity call state " + state);
		// Ringing out means the call is outgoing, so the incoming panel is hidden.
		if (state == State.OutgoingRinging) {
			callin.setVisibility(View.GONE);
		}
		if (state == State.Connected) {
			// 已建立通话连接
			Log.i("callactivity 已建立通话连接：" + state);
		}
		// Media changes are handled only with a single call; with several calls the list is shown
		// and the fragment is left as it is.
		if (state == State.StreamsRunning && MidevelDevice.getCallsNB() <= 1) {
			// switchVideo picks the fragment: 1 selects video and 2 selects audio. A result of 0
			// returns at once, which also skips the timer start, oneOrMore and the call_transfer
			// label below.
			int videoState = MidevelDevice.switchVideo();
			if (videoState == 0) {
				return;
			}
			if (videoState == 1) {
				// Video is swapped in only when it is not already visible, so a repeated
				// StreamsRunning does not replace it again.
				if (videoFragment == null || !videoFragment.isVisible()) {
					replaceFragmentAudioByVideo();
				}
			}
			if (videoState == 2) {
				replaceFragmentVideoByAudio();
			}
			// times leaves 0 on the first tick and is never reset, so this starts the timer chain
			// once for each activity instance.
			if (times == 0) {
				handler.postDelayed(timerTask, 0);
			}
			if (callin.getVisibility() == View.VISIBLE) {
				callin.setVisibility(View.GONE);
			}
		}
		if (state == State.CallEnd || state == State.CallReleased
				|| state == State.Error) {
			Log.i("callactivity 通话结束：" + state);
			// Other calls may still be live after one ends, so the screen closes only when the
			// count reaches zero.
			if (MidevelDevice.getCallsNB() == 0) {
				finish();
			}
		}
		if (state == State.CallUpdatedByRemote) {
			// Remote call updates are accepted automatically, without asking the user.
			MidevelDevice.acceptCallUpdate();
		}
		// Runs for every state that reaches here, so the layout and the call_transfer label follow
		// the current call count.
		oneOrMore();
		if(MidevelDevice.getCallsNB() > 1){
			call_transfer.setText("合并");
		}else{
			call_transfer.setText("转接");
		}
	}

	/**
	 * Toggles between the call list (more than one call) and the single-call view. The adapter is
	 * built once and only notified after that, because it rereads the calls from MidevelDevice.
	 */
	public void oneOrMore() {
		if (MidevelDevice.getCallsNB() > 1) {
			if (callAdapter == null) {
				callAdapter = new CallsAdapter(CallActivity.this,
						MidevelDevice.getCalls());
				lv_calls.setAdapter(callAdapter);
			} else {
				callAdapter.notifyDataSetChanged();
			}
			lv_calls.setVisibility(View.VISIBLE);
			phone.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
			// Video switching is disabled while several calls exist, which matches the single-call
			// check in state().
			video_end.setEnabled(false);
		} else {
			lv_calls.setVisibility(View.GONE);
			phone.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
			// With one call left, that call's address is shown again.
			phone.setText(MidevelDevice.getCallsip());
			video_end.setOnClickListener(callActionListener);
			video_end.setEnabled(true);
		}
	}

	private void goneview() {
		call_poera.setVisibility(View.GONE);
	}

	private void visibleview() {
		call_poera.setVisibility(View.VISIBLE);
	}

	// 为fragment赋值
	public void bindAudioFragment(MyAudioCallFragment fragment) {
		// Called from the fragment's onAttach, so the most recently attached instance is the one
		// that later swaps reuse.
		audioFragment = fragment;
	}

	// 为fragment赋值
	public void bindVideoFragment(MyVideoCallFragment fragment) {
		videoFragment = fragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MidevelDevice.setcallstate(null);
		// Stops the repost every second; without this the Runnable keeps rescheduling itself after
		// the activity is gone.
		handler.removeCallbacks(timerTask);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
	}

	private void enableProximitySensing(boolean enable) {
		if (enable) {
			if (!mProximitySensingEnabled) {
				mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
				mProximitySensingEnabled = true;
			}
		} else {
			if (mProximitySensingEnabled) {
				mSensorManager.unregisterListener(this);
				mProximitySensingEnabled = false;
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}
	}
}

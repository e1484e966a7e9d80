/*
 * Runs the dial-pad screen: keypad taps append to a read-only number field, and each change to
 * that field switches the list between T9 contact search and call history, and shows or hides a
 * popup bar with the send and add-contact controls. Numbers from the send button, the list or a
 * resumed area-code prompt go through callOut, which may prefix a stored code and look up a name,
 * and then through selectCall. selectCall picks a server callback request (backDial) or a direct
 * outgoing call (directDial) by network type and stored settings. Clipboard digits found by
 * isPaste turn the # key into a paste key until the next edit. onCreateView must finish before the
 * field changes, because the text watcher uses the popup and delete views it sets up.
 */
package com.belnovan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.activity.CallOutActivity;
import com.belnovan.activity.MainActivity;
import com.belnovan.adapter.HistoryAdapter;
import com.belnovan.bean.ContactBase;
import com.belnovan.bean.ContactBean;
import com.belnovan.bean.MatchPhoneType;
import com.belnovan.bean.Selfbean;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.uasActivity.LocalAraeCordActivity;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.NetUtil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;
import com.belnovan.yet.t9search.helper.ContactsHelper;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.List;

import org.midevel.MidevelDevice;

/**
 * Exposes the instance from the most recent onCreateView through instance(), so other code can
 * reach it statically.
 */
public class DialFragment extends Fragment {
	private View view;
	private ImageView iv_0, iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7, iv_8,
			iv_9, iv_c;
	/**
	 * Written by isPaste with the last digits-only clipboard text; shared across instances because
	 * it is static.
	 */
	private static String oldNumber = "";

	private TextView iv_x;
	private EditText et_num;
	private PopupWindow mPopupWindow;
	private ImageView mDel;
	private LinearLayout ll_dial, ll_title;
	private TextView add_contact;
	private Animation upanimation, downanimation;
	private ClipboardManager myClipboard;
	private PowerManager pm;

	/**
	 * "yes" while the number field is empty and "no" otherwise; passed to HistoryAdapter with
	 * every list update.
	 */
	private String show = "yes";

	/**
	 * The down animation hides ll_dial as soon as it starts, while the up animation shows it only
	 * when it ends; clearing the animation at the end drops the fill-after transform so visibility
	 * alone decides what is drawn.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			if (animation == downanimation) {
				ll_dial.setVisibility(View.GONE);
				Log.i("", "lldial gone");
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (animation == upanimation) {
				ll_dial.setVisibility(View.VISIBLE);
				Log.i("", "lldial visible");
			}
			ll_dial.clearAnimation();
		}
	};

	// listv变量
	List<Contacts> contacts;
	/**
	 * Replaced by the helper's result on every searchContact call, so it holds only the latest T9
	 * matches.
	 */
	private List<Contacts> mList;

	private ListView mListView;
	private HistoryAdapter historyAdapter;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 indexes the adapter's current temp list, which is whatever history or search
			// result is on screen.
			Contacts selectContact = historyAdapter.getTempConatcts().get(arg2);
			// 保存拨打前信息

			SettingInfo.setParams(PreferenceBean.CALLNAME, selectContact.getName());

			// 匹配到企业号时拨打企业号,否则拨打私人号
			String number = "";

			// A SIP-account match dials the company account, and any other match dials the
			// telephone number; both branches store name, number and label in SettingInfo before
			// dialing.
			if (selectContact.getMatchPhoneType() == MatchPhoneType.SIPACCOUNT_MATCH) {
				number = selectContact.getSipaccount();
				SettingInfo.setParams(PreferenceBean.CALLPHONE,
						selectContact.getSipaccount());
				SettingInfo.setParams(PreferenceBean.CALLPOSITION, "企业号");
			} else {
				number = selectContact.getTelephoneNumber();
				SettingInfo.setParams(PreferenceBean.CALLPHONE,
						selectContact.getTelephoneNumber());
				SettingInfo.setParams(PreferenceBean.CALLPOSITION, "私人号");
			}

			// An empty or null number skips dialing, though the SettingInfo values above are
			// already written.
			if (number != null && !"".equals(number)) {
				// 拨号方式选择
				selectCall(getActivity(), selectContact.getName(), number);
			}

		}

	};
	/**
	 * True when the first clipboard item is digits only after spaces are removed; the # key then
	 * pastes instead of typing #.
	 */
	private boolean paste = false;
	/**
	 * Clipboard text with spaces stripped, appended by the # key while paste is true.
	 */
	private String number;

	private static DialFragment instance;

	/**
	 * Returns null until some DialFragment has run onCreateView.
	 */
	public static DialFragment instance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dail_layout, container, false);
		instance = this;

		// Reads the clipboard before the views exist; the # key label is only switched to paste
		// text in onResume.
		isPaste();

		initView(view);
		initButton(view);
		// 初始化popuwindow
		initPopupWindow(inflater);

		getActivity().sendBroadcast(new Intent("com.belnovan.uas.update"));

		pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		// Fill-after keeps each animation's last frame until the listener clears it at the end.
		upanimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.downtoup_into);
		upanimation.setFillEnabled(true);
		upanimation.setFillAfter(true);
		downanimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.uptodown_leave);
		downanimation.setFillEnabled(true);
		downanimation.setFillAfter(true);
		ll_dial.setLayoutAnimationListener(animationListener);
		upanimation.setAnimationListener(animationListener);
		downanimation.setAnimationListener(animationListener);

		return view;
	}

	/**
	 * Builds the popup shown under ll_dial whenever the number field is non-empty; its send and
	 * add-contact views share onClickListener with the keypad.
	 */
	@SuppressLint("InflateParams")
	private void initPopupWindow(LayoutInflater inflater) {
		mPopupWindow = new PopupWindow(getActivity());
		View v = inflater.inflate(R.layout.dial_popupwindow_layout, null,
				false);
		mPopupWindow.setContentView(v);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		mPopupWindow.setBackgroundDrawable(null);
		ImageView iv_send_dial = (ImageView) v
				.findViewById(R.id.iv_dial_layout_num_send_dial);
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.ll_dial_layout_num_dial);
		LinearLayout ll_delete = (LinearLayout) v
				.findViewById(R.id.ll_dial_layout_num_delete);
		add_contact = (TextView) v.findViewById(R.id.iv_dial_layout_add_contact);
		// Tints the add-contact label while pressed and restores it on release; returning false
		// leaves the touch unconsumed, so the click listener still fires.
		ll_delete.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					add_contact.setTextColor(Color.parseColor("#27B0E3"));
					break;
				case MotionEvent.ACTION_UP:
					add_contact.setTextColor(Color.parseColor("#A9A9A9"));
					break;
				case MotionEvent.ACTION_MOVE:
					float x = event.getX();
					float y = event.getY();
					// Only leaving past the left or top edge gives negative coordinates, so only
					// those exits reset the colour before release.
					if (x < 0 || y < 0) {
						add_contact.setTextColor(Color.parseColor("#A9A9A9"));
					}
					break;
				}
				return false;
			}
		});
		iv_send_dial.setOnClickListener(onClickListener);
		ll_delete.setOnClickListener(onClickListener);
	}

	/**
	 * Every key shares one listener, which tells keys apart by view id.
	 */
	private void initButton(View v) {
		iv_0 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_0);
		iv_1 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_1);
		iv_2 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_2);
		iv_3 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_3);
		iv_4 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_4);
		iv_5 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_5);
		iv_6 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_6);
		iv_7 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_7);
		iv_8 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_8);
		iv_9 = (ImageView) v.findViewById(R.id.iv_dial_layout_num_9);
		iv_c = (ImageView) v.findViewById(R.id.iv_dial_layout_num_c);
		iv_x = (TextView) v.findViewById(R.id.iv_dial_layout_num_x);

		iv_0.setOnClickListener(onClickListener);
		iv_1.setOnClickListener(onClickListener);
		iv_2.setOnClickListener(onClickListener);
		iv_3.setOnClickListener(onClickListener);
		iv_4.setOnClickListener(onClickListener);
		iv_5.setOnClickListener(onClickListener);
		iv_6.setOnClickListener(onClickListener);
		iv_7.setOnClickListener(onClickListener);
		iv_8.setOnClickListener(onClickListener);
		iv_9.setOnClickListener(onClickListener);
		iv_x.setOnClickListener(onClickListener);
		iv_c.setOnClickListener(onClickListener);
	}

	private void initView(View v) {

		ll_dial = (LinearLayout) v.findViewById(R.id.ll_dial_fragment_dial);
		ll_title = (LinearLayout) v.findViewById(R.id.ll_dial_fragment_title);
		et_num = (EditText) v.findViewById(R.id.et_number_top_bar);
		mListView = (ListView) v.findViewById(R.id.lv_fragment_dail);
		// With no key listener the soft keyboard cannot edit the field; it changes only through
		// append, delete, clear and setText in this class.
		et_num.setKeyListener(null);
		mList = new ArrayList<>();

		// The first list shown is the application's call history converted to Contacts.
		List<ContactBean> thjl1 = BelnovanApplication.getInstance().getThjl();
		List<Contacts> thjl = contactBeansToContactBases(thjl1);
		historyAdapter = new HistoryAdapter(getActivity(), thjl, show);
		mListView.setAdapter(historyAdapter);

		// Registers an application-wide callback: true slides the keypad up and shows the title,
		// false slides it down and hides the title.
		BelnovanApplication.setmBack(new dialBack() {

			@Override
			public void showView(boolean flag) {
				if (flag == true) {
					ll_dial.startAnimation(upanimation);
					ll_title.setVisibility(View.VISIBLE);
				} else {
					ll_dial.startAnimation(downanimation);
					ll_title.setVisibility(View.GONE);
				}

			}
		});

		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() > 0) {
					show = "no";
				} else {
					show = "yes";
				}
				// Any edit cancels paste mode and restores the # key, so pasting is offered only
				// until the first change after onResume.
				paste = false;
				iv_x.setBackgroundResource(R.drawable.numpad_sharp);
				iv_x.setText("");
				// An empty field hides the delete icon and popup and puts the full call history
				// back in the list.
				if (s.length() == 0) {
					mDel.setVisibility(View.GONE);
					mPopupWindow.dismiss();
					changeTitleText();
					mList.clear();
					historyAdapter.updateListView(
							contactBeansToContactBases(BelnovanApplication
									.getInstance().getThjl()), show);
				} else {
					// A non-empty field searches on the whole text each time; typing 5 then 3
					// searches "5", then "53".
					mDel.setVisibility(View.VISIBLE);
					// 显示拨号弹窗
					if (!mPopupWindow.isShowing()) {
						mPopupWindow.showAsDropDown(ll_dial);
					}
					changeTitleText();
					searchContact(s.toString(), "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mListView.setOnItemClickListener(itemClickListener);

		// Assigned after the watcher is registered; the watcher reads it only when the text
		// changes, which cannot happen before this point.
		mDel = (ImageView) v.findViewById(R.id.iv_number_del);
		mDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteNum();
			}
		});

		// Clearing the whole field fires the watcher with empty text, which restores the history
		// view.
		mDel.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				et_num.getText().clear();
				return true;
			}
		});
	}

	/**
	 * For a number under 10 characters that is not a known SIP account, prefixes the stored
	 * CALLPROYX value; with "12345" and a stored "010" the call goes to "01012345". With no stored
	 * value it opens LocalAraeCordActivity under request code 16 and returns without clearing the
	 * field, so onActivityResult can finish the call.
	 */
	private void callOut(String phone) {
		if (SystemUtil.isConnected(getActivity())) {
			// 不足10位且不是企业号时，需加本地区号
			if (phone.length() < 10) {
				if (!SystemUtils.getAllSip().contains(phone)) {
					if (TextUtils.isEmpty(SettingInfo.getParams(PreferenceBean.CALLPROYX, ""))) {
						// 本地区号为空，弹界面设置
						getSysContacts();
						startActivityForResult(new Intent(getActivity(), LocalAraeCordActivity.class), 16);
						return;
					}
				}
				if (!SystemUtils.getAllSip().contains(phone)) {
					phone = SettingInfo.getParams(PreferenceBean.CALLPROYX, "")
							+ phone;
				}
			}

			// The name defaults to the number and is replaced by the first contact whose stored
			// number matches exactly; getSysContacts strips spaces, so a typed number needs no
			// spaces to match.
			String name = phone;
			// Contacts load lazily on the first call and are reused afterwards.
			if (contacts == null || contacts.size() == 0)
				getSysContacts();
			for (Contacts contact : contacts) {
				Log.i("TAG", contact.getName() + " : "
						+ contact.getPhoneNumber());
				if (contact.getPhoneNumber().equals(phone)) {
					name = contact.getName();
					break;
				}
			}
			// CallService reads this static holder for the party being called; only name and phone
			// are filled.
			CallService.detailSelfbean = new Selfbean();
			CallService.detailSelfbean.setName(name);
			CallService.detailSelfbean.setPhone(phone);
			CallService.detailSelfbean.setSipaccount("");
			CallService.detailSelfbean.setGroup("");
			CallService.detailSelfbean.setAvatar("");

			SettingInfo.setParams(PreferenceBean.CALLNAME, name);
			SettingInfo.setParams(PreferenceBean.CALLPHONE, phone);
			SettingInfo.setParams(PreferenceBean.CALLPOSITION, "企业号");
			// Clearing before selectCall fires the watcher's empty path, so the history list
			// returns.
			et_num.getText().clear();
			selectCall(getActivity(), name, phone);
		} else {
			// With no connection it only shows a toast and keeps the typed number.
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "requestCode;;" + requestCode);
		Log.i("TAG", "resultCode;;" + resultCode);
		// Only request code 16 with RESULT_OK resumes dialing; the field still holds the number
		// because callOut returned before clearing it.
		if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
			String phone = et_num.getText().toString();
			// Only lengths 7 and 8 get the stored prefix here, so "1234567" becomes prefix plus
			// "1234567"; callOut then applies its own under-10 rule to the result.
			if (phone.length() > 6 && phone.length() < 9) {
				phone = SettingInfo.getParams(PreferenceBean.CALLPROYX, "")
						+ phone;
			}
			// MainActivity.onResume runs after this and would decline the new call.
			getActivity().getIntent().putExtra("PreviousActivity", MainActivity.CALL_ACTIVITY);
			callOut(phone);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click, including non-digit ones, vibrates for 50 ms before the id dispatch.
			BelnovanApplication.mVibrator.vibrate(50);
			switch (v.getId()) {
			case R.id.ll_dial_layout_num_dial:
				// Toggles the keypad by its current visibility; the animation listener changes
				// that visibility.
				if (ll_dial.getVisibility() == View.VISIBLE) {
					ll_dial.startAnimation(downanimation);
				} else {
					ll_dial.startAnimation(upanimation);
				}
				break;
			case R.id.iv_dial_layout_num_send_dial:
				String phone = et_num.getText().toString();

				if ("".equals(phone)) {
					Toast.makeText(getActivity(), "号码不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				callOut(phone);
				break;
			// The view wired as ll_delete opens the system insert-contact screen pre-filled with
			// the typed number.
			case R.id.ll_dial_layout_num_delete:
				Intent i = new Intent(ContactsContract.Intents.Insert.ACTION);
				i.setType("vnd.android.cursor.dir/person");
				// Each setType replaces the type set before it, so the intent carries the
				// raw_contact type.
				i.setType("vnd.android.cursor.dir/contact");
				i.setType("vnd.android.cursor.dir/raw_contact");
				String inputNumber = et_num.getText().toString();
				i.putExtra(ContactsContract.Intents.Insert.PHONE, inputNumber);
				startActivity(i);
				break;
			case R.id.iv_dial_layout_num_1:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_1);

				et_num.append("1");
				break;
			case R.id.iv_dial_layout_num_2:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_2);

				et_num.append("2");
				break;
			case R.id.iv_dial_layout_num_3:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_3);
				et_num.append("3");
				break;
			case R.id.iv_dial_layout_num_4:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_4);
				et_num.append("4");
				break;
			case R.id.iv_dial_layout_num_5:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_5);
				et_num.append("5");
				break;
			case R.id.iv_dial_layout_num_6:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_6);
				et_num.append("6");
				break;
			case R.id.iv_dial_layout_num_7:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_7);
				et_num.append("7");
				break;
			case R.id.iv_dial_layout_num_8:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_8);
				et_num.append("8");
				break;
			case R.id.iv_dial_layout_num_9:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_9);
				et_num.append("9");
				break;
			case R.id.iv_dial_layout_num_c:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_S);
				et_num.append("*");
				break;
			case R.id.iv_dial_layout_num_0:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_0);
				et_num.append("0");
				break;
			case R.id.iv_dial_layout_num_x:
				SystemUtil.playTone(getActivity(), ToneGenerator.TONE_DTMF_P);
				// In paste mode one tap appends the whole clipboard number and turns the key back
				// into #.
				if (paste) {
					et_num.append(number);
					paste = false;
					iv_x.setBackgroundResource(R.drawable.numpad_sharp);
					iv_x.setText("");
				} else {
					et_num.append("#");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Removes the character before the cursor; with "123" and the cursor at 3 it deletes range 2
	 * to 3, leaving "12". At cursor 0 or on empty text nothing happens.
	 */
	private void deleteNum() {
		int len = et_num.getText().length();
		int index = et_num.getSelectionStart();
		if (len > 0 && index > 0) {
			et_num.getText().delete(index - 1, index);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a popup still showing so it is not left on the window after the fragment is
		// gone.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 查找联系人
	 * 
	 * @param str
	 *            拨号盘输入的号码（T9）
	 * @param t9Str
	 *            未使用
	 */
	public void searchContact(String str, String t9Str) {
		Log.i("TAG", "searchContact");
		// The T9 helper keeps the search state; this method only runs the parse and hands its
		// result list to the adapter.
		mList.clear();
		ContactsHelper.getInstance().parseT9InputSearchContacts(str);
		mList = ContactsHelper.getInstance().getSearchContacts();
		historyAdapter.updateListView(mList, show);
	}

	/**
	 * Chooses the hint from the title bar's visibility; if the title is INVISIBLE, the hint stays
	 * as it was.
	 */
	public void changeTitleText() {
		// 判断当前状态
		if (view.findViewById(R.id.ll_dial_fragment_title).getVisibility() == View.VISIBLE) {
			et_num.setHint(getString(R.string.dial_string));
		} else if (view.findViewById(R.id.ll_dial_fragment_title)
				.getVisibility() == View.GONE) {

			et_num.setHint(getString(R.string.diale_call_log));
		}
	}

	private void backDial(final String name, final String number) {
		// Only the exact stored string "false" turns callback off; then it dials directly and
		// tells the user callback was not enabled.
		if ("false".equals(SettingInfo.getParams("dial_back_flag",
				""))) {

			directDial(getActivity(), name, number);
			Toast.makeText(getActivity(), "没有开启回拨，已转为直播",
					Toast.LENGTH_SHORT).show();
		} else {// 发送回拨通知
			// Asks the server to call back the account with the number's spaces removed; the
			// response arrives later through the listener.
			new NetAction().callBack(SettingInfo.getAccount(),
					number.replaceAll(" ", ""),
					new NetBase.OnMyResponseListener() {

						@Override
						public void onResponse(String json) {
							// An empty reply shows the service-error string; a SUCCESS statuscode
							// shows the server msg and stores the three callback markers; any
							// other code shows msg only.
							if (!"".equals(BaseUntil.stringNoNull(json))) {
								JSONObject jsonObject = JSONObject
										.parseObject(json);
								if (CommReply.SUCCESS.equals(jsonObject
										.getString("statuscode"))) {

									com.belnovan.util.T
											.show(getActivity(),
													""
															+ jsonObject
																	.getString("msg"),
													Toast.LENGTH_LONG);

									SettingInfo.setParams(
											PreferenceBean.CALLBACKSTART,
											"callBackStart");
									SettingInfo.setParams(
											PreferenceBean.CALLBACKSELF,
											"callBackSelf");
									SettingInfo.setParams(
											PreferenceBean.CALLBACKNAME, name);
								} else {

									com.belnovan.util.T
											.show(getActivity(),
													""
															+ jsonObject
																	.getString("msg"),
													Toast.LENGTH_SHORT);
								}
							} else {

								com.belnovan.util.T
										.show(getActivity(),
												getString(R.string.service_error),
												Toast.LENGTH_SHORT);
							}

						}
					}).execm();

			// The record is saved right after the request is sent, without waiting for the reply,
			// and only when CallService is ready.
			if (CallService.isReady()) {
				SettingInfo.setParams(PreferenceBean.CALLSTATUS, "拨号");
				CallService.instance().saveRecord("", number, "");
			}
		}
	}

	/**
	 * Implemented in initView and registered with BelnovanApplication to show or hide the keypad.
	 */
	public interface dialBack {
		void showView(boolean flag);
	}

	/**
	 * 直接拨打
	 */
	private void directDial(final Context c, final String name,
			final String number) {

		// When MainActivity cannot start the media recorder, it shows a dialog whose button opens
		// system settings and places no call.
		if (!MainActivity.instance().startMediaRecorder()) {

			SystemUtil
					.initDialog(
							c,
							getString(R.string.warning_string),
							"拨打电话需要录音权限\n请在设置中打开录音权限",
							"",
							"设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									getActivity().startActivity(
											new Intent(Settings.ACTION_SETTINGS));
								}
							}, null).show();
			return;
		}

		// Fills the same static CallService holder as callOut, since this path can be reached from
		// the list without callOut.
		CallService.detailSelfbean = new Selfbean();
		CallService.detailSelfbean.setName(name);
		CallService.detailSelfbean.setPhone(number);
		CallService.detailSelfbean.setSipaccount("");
		CallService.detailSelfbean.setGroup("");
		CallService.detailSelfbean.setAvatar("");

		SettingInfo.setParams(PreferenceBean.CALLSTATUS, "拨号");
		Log.d("TAG", "Belnovan::directDial::" + name + "::" + number);
		// Starts the outgoing call through MidevelDevice first, then opens CallOutActivity with
		// video disabled and "callout" as its origin.
		MidevelDevice.createCallout(number, false);
		Intent mIntent = new Intent(getActivity(), CallOutActivity.class);
		mIntent.putExtra("VideoEnabled", false);
		mIntent.putExtra("from", "callout");

		startActivity(mIntent);
	}

	/**
	 * 选择拨号方式
	 */
	public void selectCall(Context c, final String name, final String number) {
		Log.d("TAG", "Belnovan::dial::" + name + "::" + number);

		// 判断有没有网络
		int networkState = NetUtil.getNetworkState(getActivity());

		String wifi = SettingInfo.getParams(PreferenceBean.WIFICHECK, "");// WiFi下是否回拨
		String g3g4 = SettingInfo.getParams(PreferenceBean.G3G4CHECK, "");// 移动网络下是否回拨
		// With no network it only shows a toast and leaves the field as it is.
		if (networkState == NetUtil.NETWORK_NONE) {// 无网络
			com.belnovan.util.T.show(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
		} else {
			if (networkState == NetUtil.NETWORK_WIFI) {
				if ("".equals(wifi)) {
					boolean wifi_result = getResources().getBoolean(
							R.bool.wifi_result);
					if (wifi_result) {
						backDial(name, number);
					} else {
						directDial(c, name, number);
					}
				} else {
					if (Boolean.parseBoolean(wifi)) {
						backDial(name, number);
					} else {
						directDial(c, name, number);
					}
				}
			} else if (networkState == NetUtil.NETWORK_MOBILE) {

				if ("".equals(g3g4)) {
					boolean g3g4_result = getResources().getBoolean(
							R.bool.g3g4_result);
					if (g3g4_result) {
						backDial(name, number);
					} else {
						directDial(c, name, number);
					}
				} else {
					if (Boolean.parseBoolean(g3g4)) {
						backDial(name, number);
					} else {
						directDial(c, name, number);
					}
				}

			}

			// Runs for every state except no network, including network types that match neither
			// branch and so place no call.
			et_num.setText("");
		}

	}

	/**
	 * Refreshes history only after getCallLogs may have reloaded the application's list.
	 */
	public void updateHistory() {
		getCallLogs();
		historyAdapter.updateListView(
				contactBeansToContactBases(BelnovanApplication.getInstance()
						.getThjl()), show);
	}

	/**
	 * Copies call-log fields into new Contacts objects; the number goes into telephoneNumber,
	 * which the list click handler reads.
	 */
	private List<Contacts> contactBeansToContactBases(
			List<ContactBean> contactBeans) {
		List<Contacts> contactBases = new ArrayList<Contacts>();
		for (ContactBean contactBean : contactBeans) {
			Contacts contactBase = new Contacts();
			contactBase.setBeginTime(contactBean.getStamp());
			contactBase.setCallDuration(contactBean.getDuration());
			contactBase.setCallType(contactBean.getType());
			contactBase.setId(String.valueOf(contactBean.getContactID()));
			contactBase.setName(contactBean.getContactName());
			contactBase.setSortLetters(contactBean.getSortLetters());
			contactBase.setTelephoneNumber(contactBean.getNumber());
			contactBase.setContactType(contactBean.getContactType());
			contactBases.add(contactBase);
		}
		return contactBases;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The clipboard is checked again on every resume, so text copied in another app turns the
		// # key into a paste key.
		isPaste();
		Log.i("TAG", "paste " + paste);
		if (paste) {
			iv_x.setBackgroundResource(R.color.white);
			iv_x.setText(getString(R.string.paste_string));
		}
	}

	/**
	 * Looks only at the first clipboard item; paste becomes true only when its text, after spaces
	 * are removed, passes isDigitsOnly.
	 */
	private void isPaste() {
		myClipboard = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		paste = false;

		// 判断剪贴板中是否有数据
		if (myClipboard.hasPrimaryClip()) {

			if (myClipboard.getPrimaryClip().getItemAt(0) == null) {
				paste = false;
			} else {
				CharSequence clipText = myClipboard.getPrimaryClip().getItemAt(0).getText();
				if (clipText != null) {
					number = clipText.toString().replaceAll(" ", "");
					if (TextUtils.isDigitsOnly(number)) {
						oldNumber = number;
						paste = true;
					}
				}
			}
		}
	}

	/**
	 * Starts from the company contact list and appends each device phone contact with a non-empty
	 * number, sorted by localized display name. Column 0 is the name and column 1 the number in
	 * this projection; any exception is logged and ignored, and the cursor is always closed.
	 */
	private void getSysContacts() {

		// 先取企业联系人
		contacts = SystemUtils.getCompanyContacts();

		// 获取手机联系人
		Cursor phoneCursor = null;
		try {
			ContentResolver resolver = getActivity().getContentResolver();
			phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
					"display_name", "data1", "photo_id",
					"contact_id" }, null, null,
					"display_name collate LOCALIZED ");

			if (phoneCursor.getCount() > 0) {
				if (phoneCursor != null) {
					while (phoneCursor.moveToNext()) {
						// 得到手机号码
						String phoneNumber = phoneCursor.getString(1);
						// 当手机号码为空的或者为空字段 跳过当前循环
						if (TextUtils.isEmpty(phoneNumber))
							continue;

						// 得到联系人名称
						String contactName = phoneCursor.getString(0);

						// 去掉号码中的空格
						if (phoneNumber != null) {
							phoneNumber = phoneNumber.replaceAll(" ", "");
						}
						Contacts cs = new Contacts();
						cs.setName(contactName);
						cs.setPhoneNumber(phoneNumber);
						contacts.add(cs);
					}
				}
				Log.d("TAG", "DialFragment::getSysContacts::" + contacts);
			}
		} catch (Exception e) {
			Log.w("", "卡一数据错误");
		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void getCallLogs() {
		try {
			List<ContactBean> clList = BelnovanApplication.getInstance().getThjl();
			// Reloads from the system call log only when the application's list has at most one
			// entry; otherwise the cached list is kept.
			if (clList.size() <= 1) {
				clList.clear();
				ContactBase cb = new ContactBase(getActivity()
						.getApplicationContext());
				List<ContactBean> allcontact = cb.getPhoneCallLists();
				BelnovanApplication.getInstance().setThjl(allcontact);
			}
		} catch (Exception e) {
			Log.e("", "DialFragment getCallLogs() ===>>>  " + e.getLocalizedMessage());
		}

	}
}

/*
 * Static helpers shared across the app. They format timestamps and durations, play DTMF key tones
 * through one lazily built ToneGenerator guarded by a lock, toggle the speakerphone, check the
 * network, hide the keyboard, build dialogs, and write a contact's numbers into the system
 * contacts provider. The static fields carry state between calls. getphonenumber fills the phones
 * list, which addCompanyTelephoneNumber clears first and then reads. currVolume is saved when the
 * speaker is turned on and restored when it is turned off. That contact sync ends by reloading the
 * application's cached contact list, so other screens see the provider's new state.
 */
package com.belnovan.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belnovan.bean.ContactBase;
import com.belnovan.bean.ContactBean;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class SystemUtil
{

	/**
	 * Written only on the branch that turns the speaker on, so it holds 0 until the first such
	 * call.
	 */
	private static int currVolume; // 当前默认的系统音量
	public static final int CAMERA_WITH_DATA = 3023; // 跳转相机的code
	public static final String action = "jason.broadcast.action"; // 广播识别码
	public static final String updateaction = "com.belnovan.uas.update"; // update广播识别码
	public static final String callendaction = "com.belnovan.uas.callend"; // callend广播识别码
	/**
	 * Re-read from the system setting on every playTone call, so a change to the setting applies
	 * at the next key press.
	 */
	private static boolean mDTMFToneEnabled; // re: DTMF tones for
												// touch-tones
	private static ToneGenerator mToneGenerator; // Our tone generator, used for DTMF tones

	/**
	 * Serialises creation of the tone generator and its use for playing tones.
	 */
	private static Object mToneGeneratorLock = new Object();
	
	/**
	 * Filled by getphonenumber and read by addCompanyTelephoneNumber; entries stay from one parse
	 * to the next unless cleared.
	 */
	private static List<String> phones = new ArrayList<String>();
	
	/**
	 * 格式化显示时间
	 * @param createTime 要格式化的时间（如："2014-05-16 15:03:32"）
	 * @return 返回格式化后的时间（如：下午15:03）
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTime(String createTime)
	{
		String reTime = "";
		// Null or empty input yields an empty string before any substring call can fail.
		if (createTime == null || "".equals(createTime))
		{
			return reTime;
		}

		// Only the first ten characters, "yyyy-MM-dd", of today and yesterday are compared, so the
		// minutes in this pattern never matter.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String today = df.format(new Date());
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		String yesterday = df.format(c.getTime());

		// 分离出日期
		today = today.substring(0, 10).trim();
		// The input must have at least ten characters, and at least sixteen when the date is
		// today, or substring throws.
		String createDate = createTime.substring(0, 10).trim();

		// Example: "2014-05-16 15:03:32" on that day gives the hour text "15", which is not below
		// "12", so the result is "下午15:03". The string compare works because the hour always has
		// two digits.
		if (createDate.equals(today))
		{
			// 分离出时间
			String time = createTime.substring(10).trim().substring(0, 2);
			// 设置时间 上午、下午
			if (time.compareTo("12") < 0)
			{
				reTime = "上午" + createTime.substring(10, 16).trim();
			}
			else
			{
				reTime = "下午" + createTime.substring(10, 16).trim();
			}
		}
		else if (createDate.equals(yesterday.substring(0, 10).trim()))
		{
			// Yesterday's entries show only the label, without the time.
			reTime = "昨天 ";
		}
		else
		{
			// Any other date, past or future, shows just its "yyyy-MM-dd" part.
			reTime = createTime.substring(0, 10);
		}

		return reTime;
	}

	/**
	 * 获取当前时间并将它返回，格式为"yyyy-MM-dd HH:mm:ss"
	 * @return 返回当前时间字符串
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime()
	{
		// A new formatter is built on each call, because SimpleDateFormat keeps mutable state and
		// is not safe to share across threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String times = sdf.format(new Date());
		return times;
	}

	/**
	 * Initialize the DTMF Dialer's parameters
	 */
	private static void initTone(Activity activity)
	{
		try
		{
			// A missing "dtmf_tone" setting counts as 1, so tones are on by default.
			mDTMFToneEnabled = Settings.System
					.getInt(activity.getContentResolver(), "dtmf_tone", 1) == 1;

			synchronized (mToneGeneratorLock)
			{
				// The generator is built once and then reused. Its volume argument is on
				// ToneGenerator's 0 to 100 scale.
				if (mDTMFToneEnabled && mToneGenerator == null)
				{
					/**
					 * We create the tone generator with 80% of the maximum volume
					 * setting.
					 */
					mToneGenerator = new ToneGenerator(
							AudioManager.STREAM_DTMF,
							80);
					// Makes the activity's volume keys adjust the DTMF stream, the one the tones
					// play on.
					activity.setVolumeControlStream(AudioManager.STREAM_DTMF);
				}
			}
		}
		catch (Exception e)
		{
			Log.d("aaa", e.getMessage());
			// Any failure turns tones off, so playTone returns early until a later initTone
			// succeeds.
			mDTMFToneEnabled = false;
			mToneGenerator = null;
		}
	}

	public static void playTone(Activity activity, int tone)
	{
		// initTone runs on every press, which is how setting changes and a failed earlier build
		// are picked up again.
		initTone(activity);
		if (!mDTMFToneEnabled)
		{
			return;
		}

		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		// No tone plays while the ringer is silent or set to vibrate.
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
				|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE))
		{
			return;
		}

		synchronized (mToneGeneratorLock)
		{
			// Checked again under the lock before startTone is used.
			if (mToneGenerator == null)
			{
				Log.w("aaa", "playTone: mToneGenerator == null, tone: "
						+ tone);
				return;
			}

			// Start the new tone (will stop any playing tone)
			int TONE_LENGTH_MS = 120;
			// Each tone lasts 120 ms, and startTone cuts off any tone still sounding, so fast key
			// presses do not overlap.
			mToneGenerator.startTone(tone,
					TONE_LENGTH_MS);
		}
	}

	/**
	 * 初始化弹窗
	 * @param context activity环境对象
	 * @param inittitle 弹窗标题
	 * @param message 弹窗消息内容
	 * @param submit 确认按钮要显示的内容
	 * @param negative 取消按钮要显示的内容
	 * @param negativeClick 取消按钮点击事件监听
	 * @param positiveClick 确认按钮点击事件监听
	 * @return 返回一个AlertDialog.Builder对象
	 */
	public static AlertDialog.Builder initDialog(Context context,
			String inittitle, String message, String submit, String negative,
			DialogInterface.OnClickListener negativeClick,
			DialogInterface.OnClickListener positiveClick)
	{
		// The builder is returned without being shown, so the caller can still adjust it before
		// calling show().
		AlertDialog.Builder dialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle(inittitle)
				.setMessage(message)
				.setNegativeButton(negative, negativeClick)
				.setPositiveButton(submit, positiveClick);

		return dialog;
	}

	/**
	 * 判断是否联网，只有手机与网络链接 或 WiFi连接 可用返回true
	 * @param context activity环境对象
	 * @return 返回true表示网络可用，否则返回false
	 */
	public static boolean isConnected(Context context)
	{
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// 判断当前网络是否已经连接
		if (info != null && info.isAvailable())
		{
			// An active network that reports itself available gives true. No active network gives
			// false.
			return true;
		}

		return false;
	}

	/**
	 * 打开或者关闭扬声器
	 * 
	 * @return 返回true表示已打开扬声器，返回false表示已关闭扬声器
	 */
	public static boolean openOrCloseSpeaker(Context mContext)
	{
		// 获取系统的音频设备
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// 开始使用扬声器的时候要将模式切换为MODE_IN_CALL
		audioManager.setMode(AudioManager.MODE_IN_CALL);

		// 判断扬声器是否在使用
		if (!audioManager.isSpeakerphoneOn())
		{
			// 记录当前通话音量
			currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			// 设置成为扬声器模式
			audioManager.setSpeakerphoneOn(true);
			// 播放模式设置为最大音量
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);

			// Example: a call volume of 5 out of a maximum of 7 is saved, raised to 7, and true is
			// returned. The next call sets it back to 5 and returns false.
			return true;
		}
		else
		{
			// 设置成正常通话
			audioManager.setSpeakerphoneOn(false);
			// 播放模式设置为默认音量
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume,
					0);
		}
		return false;
	}
	
	/**
	 * 将秒数转换成“时:分:秒”格式
	 * @param time 秒数
	 * @return 格式化后的时间
	 */
	public static String formatTime(int time)
	{
		String t = "";
		int sec = 0;
		int min = 0;
		int hour = 0;

		// Example: 3725 seconds gives sec 5, min 2 and hour 1, so the result is "01:02:05". Hours
		// are not capped, so 360000 seconds gives "100:00:00".
		sec = time % 60;
		min = time % 3600 / 60;
		hour = time / 3600;
		
		// The nested branches add a leading zero to each part below 10 and cover all eight mixes
		// of one and two digits.
		if (hour < 10)
		{
			if (min < 10)
			{
				if (sec < 10)
				{
					t = "0" + hour + ":0" + min + ":0" + sec;
				}
				else
				{
					t = "0" + hour + ":0" + min + ":" + sec;
				}
			}
			else
			{
				if (sec < 10)
				{
					t = "0" + hour + ":" + min + ":0" + sec;
				}
				else
				{
					t = "0" + hour + ":" + min + ":" + sec;
				}
			}
		}
		else
		{
			if (min < 10)
			{
				if (sec < 10)
				{
					t = hour + ":0" + min + ":0" + sec;
				}
				else
				{
					t = hour + ":0" + min + ":" + sec;
				}
			}
			else
			{
				if (sec < 10)
				{
					t = hour + ":" + min + ":0" + sec;
				}
				else
				{
					t = hour + ":" + min + ":" + sec;
				}
			}
		}
		return t;
	}

	/**
	 * 将秒数转换成“时分秒”格式
	 * @param time 秒数
	 * @return 格式化后的时间
	 */
	public static String formatTime1(int time)
	{
		String t = "";
		int sec = 0;
		int min = 0;
		int hour = 0;

		// Same split as formatTime(int), with unit characters in place of colons. For example,
		// 3725 seconds gives "01时02分05秒".
		sec = time % 60;
		min = time % 3600 / 60;
		hour = time / 3600;

		if (hour < 10)
		{
			if (min < 10)
			{
				if (sec < 10)
				{
					t = "0" + hour + "时0" + min + "分0" + sec + "秒";
				}
				else
				{
					t = "0" + hour + "时0" + min + "分" + sec + "秒";
				}
			}
			else
			{
				if (sec < 10)
				{
					t = "0" + hour + "时" + min + "分0" + sec + "秒";
				}
				else
				{
					t = "0" + hour + "时" + min + "分" + sec + "秒";
				}
			}
		}
		else
		{
			if (min < 10)
			{
				if (sec < 10)
				{
					t = hour + "时0" + min + "分0" + sec + "秒";
				}
				else
				{
					t = hour + "时0" + min + "分" + sec + "秒";
				}
			}
			else
			{
				if (sec < 10)
				{
					t = hour + "时" + min + "分0" + sec + "秒";
				}
				else
				{
					t = hour + "时" + min + "分" + sec + "秒";
				}
			}
		}
		return t;
	}

	/**
	 * 隐藏系统自带输入法
	 */
	public static void hideInputMethod(Context context){
		InputMethodManager manager = ((InputMethodManager) context
		.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// toggleSoftInput switches the keyboard's current state rather than only hiding it.
		// isActive only checks that an input method is in use.
		if (manager.isActive()) {
			manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 隐藏activity键盘
	 */
	public static void hideFocusSoftKeyboard(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		//隐藏软键盘  
		if(imm != null && activity.getCurrentFocus() != null){
			// Hides the keyboard through the focused view's window token. With no focused view,
			// nothing happens.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
		}
	}
	/**
	 * 隐藏某个view 键盘
	 */
	public static void hideViewSoftKeyboard(Context context,View view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		//隐藏软键盘  
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	
	/**
	 * 添加联系人信息
	 * @param contact 联系人名称
	 * @param phone 电话号码，多个号码以“;”分隔
	 */
	@SuppressLint("InlinedApi")
	public static void addCompanyTelephoneNumber(String contact, String phone)
	{
		int delete = 0;
		ContentValues values;
		long rawContactId = 0;
		List<ContactBean> contacts = null;
		boolean isContain = false;
		boolean isChanged = false;
		// The application's cached contact list. Each cached entry carries one number, so a name
		// may appear several times.
		contacts = BelnovanApplication.getInstance().getCltList();
		if (phones.size() > 0)
		{
			// Cleared so that only the numbers parsed from this call's phone argument are compared
			// and inserted.
			phones.clear();
		}
		getphonenumber(phone);
		// 判断是否通讯录里已经有该联系人 有则修改 （对方更换号码） 没有添加
		List<String> mPhones = new ArrayList<String>();
		// Collects every cached number stored under this exact name.
		for (int m = contacts.size() - 1; m >= 0; m--)
		{
			ContactBean item = contacts.get(m);
			// 判断有没有这个联系人
			if (contact.equals(item.getContactName()))
			{
				mPhones.add(item.getNumber());
			}
		}
		
		// Only the first cached entry with the name decides what happens, because the loop breaks
		// after it. Its contact ID is used for every deletion.
		for (int k = 0; k < contacts.size(); k++)
		{
			ContactBean item = contacts.get(k);
			// 判断有没有这个联系人
			if (contact.equals(item.getContactName()))
			{
				// 号码有变化时删除原有号码
				Collections.sort(phones);
				Collections.sort(mPhones);
				// Both lists are sorted, so the order of numbers does not matter. [B, A] against a
				// stored [A, B] counts as unchanged, and nothing is written.
				if (!phones.equals(mPhones))
				{
					for (int i = 0; i < mPhones.size(); i++)
					{
						// Only this contact's rows holding an old number are deleted.
						delete += BelnovanApplication.getContext()
								.getContentResolver()
								.delete(ContactsContract.Data.CONTENT_URI,
										"data1=? and " + ContactsContract.Data.CONTACT_ID + "=?",
										new String[] { mPhones.get(i), item.getContactID() + "" });
					}

					// The new numbers go to this contact's raw contact, or to a new one (0) when
					// none is found.
					Cursor raw = BelnovanApplication.getContext().getContentResolver().query(
							ContactsContract.RawContacts.CONTENT_URI,
							new String[] { ContactsContract.RawContacts._ID },
							ContactsContract.RawContacts.CONTACT_ID + "=?",
							new String[] { item.getContactID() + "" }, null);
					// If no raw contact row is found, rawContactId stays 0 and a new raw contact
					// is created below.
					if (raw != null)
					{
						if (raw.moveToFirst())
						{
							rawContactId = raw.getLong(0);
						}
						raw.close();
					}
				}
				else
				{
					isContain = true;
				}
				Log.i("TAG", "修改；；" + delete);
				isChanged = true;
				break;
			}
		}

		// Reached for a new name or for a known name whose numbers changed. In that second case,
		// the old number rows were deleted above.
		if (!isContain)
		{
			values = new ContentValues();
			// A raw contact is inserted with empty values, and then a structured-name row carries
			// the display name.
			if (rawContactId == 0)
			{
				Uri rawContactUri = BelnovanApplication.getContext()
						.getContentResolver()
						.insert(ContactsContract.RawContacts.CONTENT_URI, values);
				// If the provider refuses the raw contact, the method returns without adding
				// numbers or reloading the cache.
				if(rawContactUri == null)
					return;
				rawContactId = ContentUris.parseId(rawContactUri);
				// The new raw contact ID is saved in the app's settings under "rawContactId".
				SettingInfo.setParams("rawContactId", rawContactId + "");
				values.clear();

				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						contact);
				BelnovanApplication.getContext()
						.getContentResolver()
						.insert(ContactsContract.Data.CONTENT_URI,
								values);
			}

			// 往data表入系统通讯录手机号数据
			for (int u = 0; u < phones.size(); u++)
			{
				// Each parsed number becomes its own data row of type mobile, all linked to the
				// same raw contact.
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phones.get(u));

				// 号码类型：手机
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

				BelnovanApplication
						.getContext()
						.getContentResolver()
						.insert(ContactsContract.Data.CONTENT_URI,
								values);
			}
			isChanged = true;
		}
		// isChanged is true on every path that gets here, so the cache is reloaded from the
		// provider after each call that does not return early.
		if (isChanged)
		{
			BelnovanApplication.getInstance().setCltList(
					new ContactBase(BelnovanApplication.getContext())
							.getAllcontact());
		}
	}
	
	/**
	 * 获取“；”内的电话号码，存入phones
	 * @param oldphone 以“;”分隔的号码串
	 */
	public static void getphonenumber(String oldphone)
	{
		// matches() needs the whole segment to be digits, and empty segments are ruled out by the
		// length test of at least 7.
		Pattern pattern = Pattern.compile("[0-9]*");
		// 存在“；”进行分割
		if (oldphone.contains(";"))
		{
			// Example: "13800138000;12345" keeps "13800138000". The rest, "12345", is then parsed
			// by the recursive call and dropped for having fewer than 7 characters.
			String kong = oldphone.substring(0, oldphone.indexOf(";"));
			kong = kong.trim();
			
			Log.i("TAG", kong + ":pattern.matcher(phone).matches()=" +pattern.matcher(kong).matches());
			if (kong.length() >= 7 && pattern.matcher(kong).matches()){
				phones.add(kong);
			}
			// Recurses once for each ';'. A trailing ';' leaves an empty string, which adds
			// nothing.
			getphonenumber(oldphone.substring(oldphone.indexOf(";") + 1,
					oldphone.length()));
		}
		else
		{
			if (oldphone.length() >= 7 && pattern.matcher(oldphone).matches()){
				phones.add(oldphone);
			}
		}
	}

	/**
	 * 随机生成默认头像 通讯录和动态
	 */
	public static int defaultAvatar()
	{
		int drawableid = R.drawable.peopleone;
		int range = 6;
		int intRandom = 0;
		Random rand = new Random();
		// nextInt(6) yields 0 to 5, "% 6" leaves it unchanged, and "+ 1" maps it to 1 to 6. Each
		// of the six avatars is therefore equally likely, and the default set above is always
		// replaced.
		intRandom = rand.nextInt(range);
		intRandom = intRandom % 6 + 1;
		switch (intRandom)
		{
		case 1:
			drawableid = R.drawable.peopleone;
			break;
		case 2:
			drawableid = R.drawable.peopletwo;
			break;
		case 3:
			drawableid = R.drawable.peoplethree;
			break;
		case 4:
			drawableid = R.drawable.peoplefour;
			break;
		case 5:
			drawableid = R.drawable.peoplefive;
			break;
		case 6:
			drawableid = R.drawable.peoplesix;
			break;
		}
		return drawableid;
	}
	
	/**
	 * 获取当前语言环境
	 * @param c 环境对象
	 * @return 语言代码
	 */
	public static String getPreferredlanguage(Context c){
		// Returns only the language code of the current configuration, such as "zh" or "en",
		// without the country.
		Locale locale =  c.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}
}

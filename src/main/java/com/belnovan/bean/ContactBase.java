package com.belnovan.bean;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.belnovan.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone book and the system call log through the ContentResolver, and writes calls made
 * in the app into the call log. A provider that answers nothing gives an empty list.
 */
public class ContactBase {
	private Context mContext;

	public ContactBase(Context context) {
		mContext = context;
	}

	/**
	 * 获取手机联系人: one entry per phone number, sorted by name; spaces are taken out of the
	 * numbers and entries without a number are skipped.
	 */
	public List<ContactBean> getAllcontact() {
		List<ContactBean> list = new ArrayList<ContactBean>();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] {
						PhoneLookup.DISPLAY_NAME, Phone.NUMBER,
						Photo.PHOTO_ID, Phone.CONTACT_ID
				}, null, null,
				PhoneLookup.DISPLAY_NAME + " collate LOCALIZED ");
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				ContactBean bean = new ContactBean();
				bean.setContactName(cursor.getString(0));
				bean.setNumber(number.replaceAll(" ", ""));
				bean.setPhotoID(cursor.getLong(2));
				bean.setContactID(cursor.getInt(3));
				if (bean.getPhotoID() > 0) {
					bean.setContactPhoto(ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, bean.getContactID()).toString());
				}
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取通话记录: the system call log, newest first. The stamp is the call's epoch millis as text
	 * and the duration is "HH:mm:ss".
	 */
	public List<ContactBean> getPhoneCallLists() {
		List<ContactBean> list = new ArrayList<ContactBean>();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {
						CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
						CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION
				}, null, null, CallLog.Calls.DATE + " DESC");
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				ContactBean bean = new ContactBean();
				bean.setContactID(cursor.getInt(0));
				bean.setContactName(cursor.getString(1));
				String number = cursor.getString(2);
				bean.setNumber(number == null ? "" : number.replaceAll(" ", ""));
				bean.setType(cursor.getInt(3));
				bean.setStamp(String.valueOf(cursor.getLong(4)));
				bean.setDuration(SystemUtil.formatTime(cursor.getInt(5)));
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 写入通话记录
	 * @param duration "HH:mm:ss" (or "" for a call that was not answered)
	 */
	public static void insertCallLog(Context context, String name, String number, int type,
			String duration, long dateMillis) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, dateMillis);
		values.put(CallLog.Calls.DURATION, toSeconds(duration));
		values.put(CallLog.Calls.NEW, 0);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/** "HH:mm:ss" (or "mm:ss") to seconds; anything else counts as 0. */
	private static long toSeconds(String duration) {
		if (TextUtils.isEmpty(duration)) {
			return 0;
		}
		long seconds = 0;
		try {
			for (String part : duration.trim().split(":")) {
				seconds = seconds * 60 + Long.parseLong(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}
}

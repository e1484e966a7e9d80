/*
 * Keeps one shared SQLite handle in a static field and wraps inserts, queries, updates and deletes
 * on call records, frequent contacts and conference name, date and attendee tables. initDataBase
 * must run before any other method, since each of them uses mDatabase directly. Call records and
 * frequent contacts are tagged and filtered by the current account in the flag column, while
 * conference names are filtered by a saved phone number. Query methods return open cursors, which
 * the caller must close.
 */
package com.belnovan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belnovan.bean.CallRecordsBean;
import com.belnovan.bean.ConferenceNameBean;
import com.belnovan.bean.ConferencePersonnelBean;
import com.belnovan.bean.ConferenceRecordBean;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

public class DataBaseUtil {

	/**
	 * Shared by every method; it stays null until initDataBase succeeds in opening the helper.
	 */
	private static SQLiteDatabase mDatabase;

	/**
	 * 第一步调用
	 */
	public static void initDataBase(Context context) {
		// Only the first call opens the database; later calls, even with another context, reuse
		// the same handle.
		if (mDatabase == null) {
			CustomOpenHelper helper = new CustomOpenHelper(context, "yet.db");
			try {
				mDatabase = helper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				// If opening for writing throws, the handle falls back to a readable connection so
				// that queries can still run.
				mDatabase = helper.getReadableDatabase();
			}
		}
	}

	/**
	 * 插入通话记录护常用联系人
	 */
	public static void insertCallRecords(CallRecordsBean bean,
			String isInsertCommonContact) {
				// Contacts whose name equals this fixed name get no call record and no
				// frequent-contact entry.
				if (!BaseUntil.stringNoNull(bean.getmSelfbean().getName()).equals("会议室")) {
					ContentValues values = new ContentValues();
					values.put("avatar", bean.getmSelfbean().getAvatar());
					// The employee number is stored with a leading underscore, so "1024" is saved
					// as "_1024".
					values.put("empNo", "_" + BaseUntil.stringNoNull(bean.getmSelfbean().getEmpNo()));
					Log.e("","insertCallRecords.empNo="+ BaseUntil.stringNoNull(bean.getmSelfbean().getEmpNo()));
					values.put("name", bean.getmSelfbean().getName());
					values.put("sex", bean.getmSelfbean().getSex());
					values.put("phone", bean.getmSelfbean().getPhone());
					values.put("sipaccount", bean.getmSelfbean().getSipaccount());
					values.put("email", bean.getmSelfbean().getEmail());
					values.put("department", bean.getmSelfbean().getGroup());
					values.put("position", bean.getmSelfbean().getPosition());
					values.put("isAnswer", bean.getIsAnswer());
					values.put("callTime", bean.getCallTime());
			
					// 记录电话号码所属用户account,通话记录都是当前用户所有
					values.put("flag", SettingInfo.getAccount());
					mDatabase.insert("call_records", null, values);
					// 更新常用联系人
					if ("yes".equals(isInsertCommonContact)) {
						// Looks up the frequent-contact row for the same account and SIP account,
						// which is the key used to decide between insert and update.
						Cursor cursor = mDatabase.query("common_caotact",
								null, "flag=? and sipaccount=?", new String[] {
										SettingInfo.getAccount(),
										BaseUntil.stringNoNull(bean.getmSelfbean().getSipaccount()) }, null, null, null, null);
						// A count of -1 means no row was found; if several rows match, the loop
						// keeps the count and id of the last one.
						int count = -1;
						String id = "";
						while (cursor.moveToNext()) {
							count = cursor.getInt(cursor.getColumnIndex("count"));
							id = cursor.getInt(cursor.getColumnIndex("contact_id"))+"";
						}
						cursor.close();
						if (count == -1) {
							// The same values built for the call record are reused here, so the
							// contact row also gets isAnswer and callTime, plus the new count.
							values.put("count", 1);
							mDatabase.insert("common_caotact", null, values);
						} else {
							// Bumps the existing counter, for example a stored count of 3 becomes
							// 4, and refreshes the other columns of that contact_id row.
							values.put("count", count + 1);
							mDatabase.update("common_caotact", values, "contact_id=?",
									new String[] { id });
						}
					}
				}
		
	}

	/**
	 * 查询通话记录
	 */
	public static Cursor queryCallRecords() {
		// Only the current account's records are returned, newest call first.
		Cursor cursor = mDatabase.query("call_records", null, "flag=?",
				new String[] { SettingInfo.getAccount()}, null, null, "callTime desc",
				null);
		return cursor;
	}

	/**
	 * 查询常用联系人
	 */
	public static Cursor queryCommonContact() {
		// Ordered by count descending, so the most frequently called contacts come first.
		Cursor cursor = mDatabase.query("common_caotact", null,
				"flag=?", new String[] { SettingInfo.getAccount() }, null, null, "count desc",
				null);
		return cursor;
	}

	/**
	 * 插入会议记录时间表
	 */
	public static void insertContactRecords(ConferenceRecordBean bean) {
		ContentValues values = new ContentValues();
		values.put("conference_name_id", bean.getConference_name_id());
		values.put("date", bean.getDate());
		values.put("time", bean.getTime());
		values.put("ctime", bean.getCtime());
		mDatabase.insert("conference_record", null, values);
	}

	/**
	 * 插入会议记录与会人员表
	 */
	public static void insertContactPersonnel(ConferencePersonnelBean bean) {
		ContentValues values = new ContentValues();
		values.put("conference_record_id", bean.getConference_record_id());
		values.put("avatar", bean.getmSelfbean().getAvatar());
		values.put("empNo", "_" + BaseUntil.stringNoNull(bean.getmSelfbean().getEmpNo()));
		Log.e("","insertCallRecords.empNo="+ BaseUntil.stringNoNull(bean.getmSelfbean().getEmpNo()));
		values.put("name", bean.getmSelfbean().getName());
		values.put("sex", bean.getmSelfbean().getSex());
		values.put("phone", bean.getmSelfbean().getPhone());
		values.put("sipaccount", bean.getmSelfbean().getSipaccount());
		values.put("email", bean.getmSelfbean().getEmail());
		values.put("department", bean.getmSelfbean().getGroup());
		values.put("position", bean.getmSelfbean().getPosition());
		mDatabase.insert("conference_record_personnel", null, values);
	}

	/**
	 * 插入会话记录名称表
	 */
	public static void insertConferenceName(ConferenceNameBean bean) {
		ContentValues values = new ContentValues();
		values.put("name", bean.getName());
		values.put("newtime", bean.getNewtime());
		values.put("selfphone", bean.getSelfPhone());
		mDatabase.insert("conference_name", null, values);
	}

	/**
	 * 查询会杨记录名称表
	 */
	public static Cursor queryConferenceRecordsName() {
		// Matches names bound to the saved phone, or rows whose selfphone is a single space; if no
		// phone is saved the empty-string default is bound, and results are sorted by newtime with
		// the latest first.
		Cursor cursor = mDatabase.query("conference_name", null,
				"selfphone=? or selfphone=' '", new String[] { SettingInfo.getParams(PreferenceBean.PHONE, "") }, null, null, "newtime desc");
		return cursor;
	}

	/**
	 * 查询会议日期表
	 */
	public static Cursor queryConferenceRecordsDate(String conference_name_id) {
		// Dates of one conference name, highest record_id first.
		Cursor cursor = mDatabase.query("conference_record", null,
				"conference_name_id=?", new String[] { conference_name_id }, null, null, "record_id desc");
		return cursor;
	}

	/**
	 * 查询会议日期表
	 */
	public static Cursor queryConferenceRecordsDate() {
		// Returns every conference_record row for all conference names, in no set order.
		Cursor cursor = mDatabase.query("conference_record", null,
				null, null, null, null, null);
		return cursor;
	}

	/**
	 * 查询会议人员表
	 */
	public static Cursor queryConferenceRecordsPersonnel(
			String conference_record_id) {
		// Attendees of one conference record, highest records_id first.
		Cursor cursor = mDatabase.query("conference_record_personnel", null,
				"conference_record_id=?", new String[] { conference_record_id }, null, null, "records_id desc");
		return cursor;
	}

	/**
	 * 更新会话名称
	 */
	public static int updateconferenceName(String name, Integer name_id) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// Returns the number of rows changed, so 0 means no row had that name_id.
		int ok = mDatabase.update("conference_name", values, "name_id=" + name_id, null);
		return ok;
	}

	/**
	 * 删除会话名称
	 */
	public static int deleteconference(String name_id) {
		// Returns the number of conference_name rows deleted; date and attendee rows are not
		// touched here.
		return  mDatabase.delete("conference_name", "name_id=?", new String[] { name_id });
	}

	/**
	 * 更新会话最新日期，用于排序，同时更新账号绑定的手机号码
	 */
	public static int updateconferenceNewTimeAndSelfPhone(String newTime, String selfPhone, Integer name_id) {
		ContentValues values = new ContentValues();
		values.put("newtime", newTime);
		values.put("selfphone", selfPhone);
		// Setting newtime moves this conference up in the ordering of queryConferenceRecordsName.
		int ok = mDatabase.update("conference_name", values, "name_id=" + name_id, null);
		return ok;
	}
}

/*
 * Shows one saved conference and lets the user edit it: its name, its participants in a grid, its
 * past sessions in a list, and a contact picker for adding or removing participants. onCreate
 * reads the conference bean from the intent, initView builds the views and the participant list,
 * then getData2 builds the picker rows from organization members and the phone book. The
 * participant list canhuirenyuans is shared by the grid adapter, the picker, the search dialog
 * callback and the tap and long-press handlers, and changes to it are followed by
 * notifyDataSetChanged so the grid stays in step. A static instance is set in onResume and cleared
 * in onPause, so other code can reach this activity's participants only while it is in the
 * foreground.
 */
package com.belnovan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovan.action.CommReply;
import com.belnovan.adapter.ConferencePersonnelAsapter;
import com.belnovan.adapter.ConferenceTimeAdapter;
import com.belnovan.adapter.ContactSelectAdapter;
import com.belnovan.bean.CallRecordsBean;
import com.belnovan.bean.ConferenceNameBean;
import com.belnovan.bean.ConferencePersonnelBean;
import com.belnovan.bean.ConferenceRecordBean;
import com.belnovan.bean.Selfbean;
import com.belnovan.dao.DataBaseUtil;
import com.belnovan.fragment.PhoneConference;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;
import com.belnovan.util.T;
import com.belnovan.weight.CustomProgress;
import com.belnovan.weight.SearchSelectDialog;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.List;

import org.midevel.MidevelDevice;

public class ConferenceParticularsActivity extends BaseActivity {

	private GridView mgridView;
	private ListView mListView;
	private TextView name;
	private RelativeLayout hui_yi_name_text_rl;
	private List<ConferenceRecordBean> huiyiTime;
	private List<ConferencePersonnelBean> canhuirenyuans;
	private ConferenceTimeAdapter mtimeAdapter;
	private ConferencePersonnelAsapter mAdapter;
	private EditText et_title;
	private ConferenceNameBean cname;
	/**
	 * True while delete mode is on, in which a single tap on a participant removes it; assigned
	 * from the return values of delete() and noDelete().
	 */
	private boolean deletePeo = false;
	private LinearLayout starConference;
	private Dialog searchDialog;
	private ListView lvSelect;
	private ContactSelectAdapter mSelectAdapter;
	private List<Contacts> mListSelect1;
	/**
	 * Picker rows built by getData2: organization members first (up to one phone row and one SIP
	 * row each), then phone-book contacts.
	 */
	private List<Contacts> mListSelect;
	/**
	 * One-element scratch list, refilled on each pick so a single contact can be converted by
	 * addListHead1.
	 */
	private List<Contacts> mListSelect2;
	private Dialog mDialog;
	/**
	 * Phone-book contacts read by getSysContacts and appended to mListSelect.
	 */
	private List<Contacts> mphoneLink;
	private CommReply cReply;

	/**
	 * Non-null only between onResume and onPause.
	 */
	private static ConferenceParticularsActivity instance;

	public static boolean isInstance() {
		return instance != null;
	}

	public static ConferenceParticularsActivity getInstance() {
		return instance;
	}
	
	/**
	 * Returns the live list, not a copy, so callers see and can change exactly what the grid
	 * shows.
	 */
	public List<ConferencePersonnelBean> getCanhuirenyuans(){
		return canhuirenyuans;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_particulars);
		// The extra must be a ConferenceNameBean with at least one record, because initView reads
		// its name and its first record without a null check.
		cname = (ConferenceNameBean) getIntent().getSerializableExtra("cname");
		// Created here but shown only when the conference is started; requestInvite1 dismisses it.
		mDialog = CustomProgress.show(this, "加载数据");
		initView();
		// Must run after initView, which creates canhuirenyuans and mListSelect that getData2
		// reads and fills.
		getData2();
		// Registers a static callback, so toggles made in the search dialog land in this
		// activity's participant list.
		SearchSelectDialog.setmSearchBack(new SearchSelectDialog.SearchBack() {

			@Override
			public void doBack(Contacts bean) {
				List<Contacts> beans = new ArrayList<Contacts>();
				if (beans.size() != 0) {
					beans.clear();
				}
				
				// An unselected contact means removal: only the first participant whose call
				// number equals the contact's number is removed, and nothing happens if none
				// matches.
				if (!bean.isSelect()){
					for (int i = 0; i < canhuirenyuans.size(); i++) {
						if (canhuirenyuans.get(i).getCallnumber().equals(bean.getPhoneNumber())){
							canhuirenyuans.remove(i);
							mAdapter.notifyDataSetChanged();
							return;
						}
					}
					return;
				}
					
				// A selected contact is converted to a participant bean and appended at the end of
				// the grid.
				beans.add(bean);
				canhuirenyuans.addAll(addListHead1(beans));
				mAdapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * 初始化
	 */
	public void initView() {
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ImageView iv = (ImageView) findViewById(R.id.iv_back);
		iv.setImageResource(R.drawable.fanhui);
		iv.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConferenceParticularsActivity.this.finish();
			}
		});
		et_title = (EditText) findViewById(R.id.et_number_top_bar);
		et_title.setText(cname.getName());
		// Removing the key listener stops keyboard editing of the title; renaming goes through the
		// dialog opened from hui_yi_name_text_rl.
		et_title.setKeyListener(null);
		TextView can_hui_ren_yuan_text = (TextView) findViewById(R.id.can_hui_ren_yuan_text);
		TextView hui_yi_ming_cheng_text = (TextView) findViewById(R.id.hui_yi_ming_cheng_text);
		can_hui_ren_yuan_text.getPaint().setFakeBoldText(true);
		hui_yi_ming_cheng_text.getPaint().setFakeBoldText(true);
		starConference = (LinearLayout) findViewById(R.id.star_conference);
		starConference.setOnClickListener(clickListener);
		mgridView = (GridView) findViewById(R.id.gv_can_hui_ren_yuan_text);
		mListView = (ListView) findViewById(R.id.hui_yi_time);
		name = (TextView) findViewById(R.id.hui_yi_name_text);
		name.setText(cname.getName());
		hui_yi_name_text_rl = (RelativeLayout) findViewById(R.id.hui_yi_name_text_rl);
		hui_yi_name_text_rl.setOnClickListener(clickListener);
		lvSelect = (ListView) findViewById(R.id.add_huiyi_peo);
		//去掉自己
		canhuirenyuans = cname.getConferenceRecordBeans().get(0).getConferencePersonnelBeans();
		if (canhuirenyuans != null)
		for (int i=0 ; i<canhuirenyuans.size() ; i++ ){
			if (canhuirenyuans.get(i).getmSelfbean().getSipaccount().equals(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""))){
				canhuirenyuans.remove(i);
				// Stepping back after a removal keeps the next entry from being skipped: for
				// [self, A], removing index 0 sets i to -1, the loop raises it to 0 and then
				// checks A.
				i--;
			}
		}
		else
			canhuirenyuans = new ArrayList<ConferencePersonnelBean>();

		mAdapter = new ConferencePersonnelAsapter(this, canhuirenyuans);
		// Mode 0 is the normal grid; the tap handler switches to 1 for delete mode.
		mAdapter.setQuxiao(0);
		mgridView.setAdapter(mAdapter);
		mgridView.setOnItemLongClickListener(itemLongClickListener);
		mgridView.setOnItemClickListener(itemClickListener);
		// The session list shows every record of the conference, while the grid uses only the
		// first.
		mtimeAdapter = new ConferenceTimeAdapter(this,
				cname.getConferenceRecordBeans());
		mListView.setAdapter(mtimeAdapter);
		mListSelect1 = new ArrayList<Contacts>();
		mListSelect = new ArrayList<Contacts>();
	}

	/**
	 * 修改会议室名称
	 */
	private void updateConferenceName(String name) {
		// The row is found by the conference's name id; the title and the PhoneConference list are
		// refreshed only when at least one row was updated.
		int count = DataBaseUtil.updateconferenceName(name,
				cname.getName_id());
		if (count > 0) {
			et_title.setText(name);
			if (PhoneConference.isInstance()) {
				PhoneConference.getInstance()
						.setPhoneConferenceRecordAdapter();
			}
		}
	}

	/**
	 * 删除会议室人员
	 */
	private int updatePersonnel(final int position) {
		
		// The loop stops at the first entry sharing the tapped entry's record id; at the latest
		// that is i == position, so with a valid position the method removes that entry and
		// returns 1.
		for (int i = 0; i < canhuirenyuans.size(); i++) {
			if (canhuirenyuans.get(position).getConference_record_id() == canhuirenyuans
					.get(i).getConference_record_id()) {
				// The picker row with the same number is unchecked so picker and grid agree; the
				// picker adapter is made here if addpersonnel has not run yet.
				for (int j = 0; j < mListSelect.size(); j++) {

					if (canhuirenyuans
							.get(position)
							.getCallnumber()
							.equals(mListSelect.get(j).getPhoneNumber())) {
						mListSelect.get(j).setSelect(false);
						if (mSelectAdapter == null) {
							mSelectAdapter = new ContactSelectAdapter(
									this, mListSelect);
							lvSelect.setAdapter(mSelectAdapter);
						} else {
							mSelectAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
				// Removes the tapped entry, not the entry at i.
				canhuirenyuans.remove(position);
				mAdapter.notifyDataSetChanged();
				return 1;
				

			}
		}

		return 0;
	}

	/**
	 * 添加会议室人员
	 */
	private void addpersonnel() {
		// Opens the search dialog over the same picker rows, passing 8, the same number used as
		// the participant cap in itemClickListener1.
		searchDialog = SearchSelectDialog.show(this, mListSelect, 8);
		searchDialog.show();
		// Opening the picker leaves delete mode and clears every removal mark.
		deletePeo = noDelete();

		mSelectAdapter = new ContactSelectAdapter(this, mListSelect);
		lvSelect.setAdapter(mSelectAdapter);
		lvSelect.setOnItemClickListener(itemClickListener1);
	}

	/**
	 * items点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		/**
		 * 参数position索引值
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The grid has two cells after the participants: with 3 participants, position 4 opens
			// the picker, position 3 toggles delete mode, and positions 0 to 2 are people.
			if (position == canhuirenyuans.size() + 1) {

				addpersonnel();
				mAdapter.setQuxiao(0);
				mAdapter.notifyDataSetChanged();
			} else if (position == canhuirenyuans.size()) {

				if (mAdapter.getQuxiao() == 1) {
					deletePeo = noDelete();
					mAdapter.setQuxiao(0);
					mAdapter.notifyDataSetChanged();
				} else if (mAdapter.getQuxiao() == 0) {
					mAdapter.setQuxiao(1);
					mAdapter.notifyDataSetChanged();
					deletePeo = delete();
				}

			} else {
				// In delete mode any tap removes the person; otherwise a tap removes only someone
				// first marked by a long press.
				if (position < canhuirenyuans.size()) {
					if (deletePeo) {
						canhuirenyuans.get(position).setFlong(false);
						updatePersonnel(position);
						mAdapter.notifyDataSetChanged();
					} else {
						if (canhuirenyuans.get(position).isFlong()) {
							canhuirenyuans.get(position)
									.setFlong(false);
							updatePersonnel(position);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
									   int position, long id) {
			// Marks one participant as removable; returning true consumes the press so no tap
			// follows from it.
			if (position < canhuirenyuans.size()) {
				canhuirenyuans.get(position).setFlong(true);
				mAdapter.notifyDataSetChanged();
			}
			return true;
		}
	};

	/**
	 * 标记所有条目为可删除
	 */
	private boolean delete() {
		// Returns true so the caller can store the new mode in deletePeo in the same statement.
		for (int i = 0; i < canhuirenyuans.size(); i++) {
			canhuirenyuans.get(i).setFlong(true);
		}
		mAdapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * 消除选中条目
	 */
	private boolean noDelete() {
		// Returns false for the same reason, ending delete mode.
		for (int i = 0; i < canhuirenyuans.size(); i++) {
			canhuirenyuans.get(i).setFlong(false);
		}
		mAdapter.notifyDataSetChanged();
		return false;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.star_conference:

					// A conference is started only with at least one participant; the progress
					// dialog stays until requestInvite1 dismisses it.
					if (canhuirenyuans.size() > 0) {
						mDialog.show();
						requestInvite1();
					} else {
						T.show(
								ConferenceParticularsActivity.this, "请选择参会人员", Toast.LENGTH_LONG);
					}
					break;
				case R.id.hui_yi_name_text_rl:

					// On confirm, cname and the name label change before the database write, while
					// the top bar title changes only if updateConferenceName reports an updated
					// row.
					final EditText ccname = new EditText(
							ConferenceParticularsActivity.this);
					ccname.setBackgroundColor(Color.parseColor("#c0c0c0"));
					ccname.setText(cname.getName());
					AlertDialog.Builder adb = new AlertDialog.Builder(
							ConferenceParticularsActivity.this);
					adb.setTitle("修改会议名称");
					adb.setView(ccname);
					adb.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									String names = ccname.getText().toString();
									cname.setName(names);
									name.setText(names);
									updateConferenceName(names);

								}
							});
					adb.create().show();

					break;
				default:
					break;
			}

		}
	};
	
	/**
	 * 添加参会人员
	 */
	private AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			// Rows with isClick false, such as the current user's own rows from getData2, cannot
			// be toggled and only show a message.
			if (mListSelect.get(position).isClick()) {

				boolean flag = mListSelect.get(position).isSelect();

				// A checked row is unchecked and its participant removed; an unchecked row is
				// checked and added.
				if (flag) {
					Contacts bean = mListSelect.get(position);
					bean.setSelect(false);

					// Removal matches on the chosen number, so a person's phone and SIP
					// entries are told apart.
					for (int i = 0; i < canhuirenyuans.size(); i++) {
						if (mListSelect
								.get(position)
								.getPhoneNumber()
								.equals(canhuirenyuans.get(i)
										.getCallnumber())) {
							canhuirenyuans.remove(i);
							break;
						}
					}

				} else {
					// Adding a person leaves delete mode for later taps.
					deletePeo = false;
					// Adding is refused once the participant list already holds 8 entries.
					if (canhuirenyuans.size() < 8) {
						Contacts bean = mListSelect
												.get(position);
						bean.setSelect(true);
						// The scratch list holds just this contact so addListHead1 returns a
						// single new participant.
						mListSelect2.clear();
						mListSelect2.add(bean);
						canhuirenyuans
								.addAll(addListHead1(mListSelect2));
					} else {
						Toast.makeText(
								ConferenceParticularsActivity.this,
								"选择人数不能超过8个", Toast.LENGTH_SHORT).show();
					}
				}
				// Both adapters are refreshed, since the row's check mark and the grid have
				// changed.
				mSelectAdapter.notifyDataSetChanged();
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(ConferenceParticularsActivity.this, "不能取消",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 将参会人员转换为联系人列表
	 */
	private List<Contacts> addListHead(
			List<ConferencePersonnelBean> chrys) {
		// Each participant becomes a contact row that is selected, not clickable and has status 0;
		// a null list gives null.
		if (chrys != null) {
			List<Contacts> mListHead = new ArrayList<Contacts>();

			for (int i = 0; i < chrys.size(); i++) {
				Contacts bean2 = new Contacts();
				bean2.setClick(false);
				bean2.setSelect(true);
				bean2.setStatus(0);
				bean2.setSelfbean(chrys.get(i).getmSelfbean());
				bean2.setName(chrys.get(i).getmSelfbean().getName());
				bean2.setPhoneNumber(chrys.get(i).getCallnumber());
				mListHead.add(bean2);
			}

			return mListHead;
		}
		return null;
	}

	/**
	 * Reverse conversion that keeps only the person's bean and call number; other fields of the
	 * new participant are left unset.
	 */
	private List<ConferencePersonnelBean> addListHead1(
			List<Contacts> chrys) {
		if (chrys != null) {
			List<ConferencePersonnelBean> mListHead = new ArrayList<ConferencePersonnelBean>();

			for (int i = 0; i < chrys.size(); i++) {
				ConferencePersonnelBean bean3 = new ConferencePersonnelBean();
				bean3.setmSelfbean(chrys.get(i).getSelfbean());
				bean3.setCallnumber(chrys.get(i).getPhoneNumber());
				mListHead.add(bean3);
			}

			return mListHead;
		}
		return null;
	}

	/**
	 * 构造最终所要显示的List
	 */

	private void getData2() {
		// For each organization member from SystemUtils.getAllOrg, one row is made for the phone
		// and one for the SIP account, each only if that value is not empty.
		List<Selfbean> list = SystemUtils.getAllOrg();
		mListSelect2 = new ArrayList<Contacts>();
		if (mListSelect.size() > 0) {
			mListSelect.clear();
		}
		for (int i = 0; i < list.size(); i++) {

			boolean noCanhuiOrself = true;

			// A member who is a participant gets clickable rows, and only the row whose number
			// equals the participant's call number is selected: with phone P, account S and call
			// number S, the phone row is unchecked and the SIP row checked.
			for (int j = 0; j < canhuirenyuans.size(); j++) {
				if (list.get(i).getSipaccount()
						.equals(canhuirenyuans.get(j)
								.getmSelfbean().getSipaccount())) {
					
					noCanhuiOrself = false;

					if (!list.get(i).getPhone().isEmpty()) {
						Contacts cs = new Contacts();
						cs.setSelfbean(list.get(i));
						cs.setClick(true);
						if (canhuirenyuans.get(j).getCallnumber()
								.equals(list.get(i).getPhone())) {
							cs.setSelect(true);
						} else {
							cs.setSelect(false);
						}
						cs.setName(list.get(i).getName());
						cs.setPhoneNumber(list.get(i)
								.getPhone());
						mListSelect.add(cs);
					}
					if (!list.get(i).getSipaccount().isEmpty()) {
						Contacts cs = new Contacts();
						cs.setSelfbean(list.get(i));
						cs.setClick(true);
						if (canhuirenyuans.get(j).getCallnumber()
								.equals(list.get(i).getSipaccount())) {
							cs.setSelect(true);
						} else {
							cs.setSelect(false);
						}
						cs.setName(list.get(i).getName());
						cs.setPhoneNumber(list.get(i)
								.getSipaccount());
						mListSelect.add(cs);
					}
					
					// Only the first matching participant is used for each member.
					break;
				}
			}
			
			// The current user's rows are shown selected and not clickable, so they can be neither
			// added nor removed.
			if (list.get(i).getSipaccount().equals(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""))){
				noCanhuiOrself = false;
				if (!list.get(i).getPhone().isEmpty()) {
					Contacts cs = new Contacts();
					cs.setSelfbean(list.get(i));
					cs.setClick(false);
					cs.setSelect(true);
					cs.setName(list.get(i).getName());
					cs.setPhoneNumber(list.get(i).getPhone());
					mListSelect.add(cs);
				}
				if (!list.get(i).getSipaccount().isEmpty()) {
					Contacts cs = new Contacts();
					cs.setSelfbean(list.get(i));
					cs.setClick(false);
					cs.setSelect(true);
					cs.setName(list.get(i).getName());
					cs.setPhoneNumber(list
							.get(i).getSipaccount());
					mListSelect.add(cs);
				}
			}
			
			// Members who are neither participants nor the current user get clickable, unselected
			// rows.
			if (noCanhuiOrself){
				if (!list.get(i).getPhone().isEmpty()) {
					Contacts cs = new Contacts();
					cs.setSelfbean(list.get(i));
					cs.setClick(true);
					cs.setSelect(false);
					cs.setName(list.get(i).getName());
					cs.setPhoneNumber(list.get(i).getPhone());
					mListSelect.add(cs);
				}
				if (!list.get(i).getSipaccount().isEmpty()) {
					Contacts cs = new Contacts();
					cs.setSelfbean(list.get(i));
					cs.setClick(true);
					cs.setSelect(false);
					cs.setName(list.get(i).getName());
					cs.setPhoneNumber(list
							.get(i).getSipaccount());
					mListSelect.add(cs);
				}
			}

		}

		// Phone-book contacts are appended after all organization rows.
		getSysContacts();
		// The flag marks the first entry of each section so a heading is shown above it; an empty
		// phone book has no section.
		mListSelect.get(0).setTitleVisible(true);
		if (mphoneLink.size() > 0)
			mphoneLink.get(0).setTitleVisible(true);
		mListSelect.addAll(mphoneLink);

	}

	/**
	 * 获取手机联系人
	 */
	public void getSysContacts() {
		// Run query
		mphoneLink = new ArrayList<Contacts>();
		// Queries phone data rows sorted by display name with localized collation; only columns 0
		// (name) and 1 (number) are read, in projection order, giving one row per stored number.
		Cursor phoneCursor = null;
		try {
			ContentResolver resolver = this.getContentResolver();
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			phoneCursor = resolver
					.query(uri,
							new String[]{
									ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
							null,
							null,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
									+ " collate LOCALIZED ");
			if (phoneCursor != null && phoneCursor.getCount() > 0) {
				while (phoneCursor.moveToNext()) {
					String phoneNumber = phoneCursor.getString(1);
					// Rows without a number are skipped.
					if (TextUtils.isEmpty(phoneNumber)) {
						continue;
					}
					String contactName = phoneCursor.getString(0);
					Contacts contact = new Contacts();
					Selfbean self = new Selfbean();
					self.setName(contactName);
					// Spaces are stripped so numbers compare equal to participant call numbers:
					// "12 34" becomes "1234".
					self.setPhone((phoneNumber != null) ? phoneNumber
							.replaceAll(" ", "") : phoneNumber);
					contact.setStatus(0);
					contact.setClick(true);
					contact.setSelect(false);
					contact.setSelfbean(self);
					contact.setTitleVisible(false);
					contact.setName(contactName);
					contact.setPhoneNumber((phoneNumber != null) ? phoneNumber
							.replaceAll(" ", "") : phoneNumber);
					mphoneLink.add(contact);
				}
			}
		} catch (Exception e) {
			// A failing query is logged and mphoneLink keeps the rows read so far; the cursor is
			// closed in finally either way.
			Log.w("", "卡一数据错误");
		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}
	}


	private void requestInvite1() {
		// Builds a comma list that starts with the user's own phone and adds each participant
		// whose own phone differs: own phone A and participants B and C give "A,B,C".
		String renyuansips = SettingInfo.getParams(PreferenceBean.PHONE, "");
		List<Contacts> mListHead = addListHead(canhuirenyuans);
		for (int i = 0; i < mListHead.size(); i++) {
			if (!SettingInfo.getParams(PreferenceBean.PHONE, "").equals(mListHead.get(i).getSelfbean().getPhone()))
				renyuansips += "," + mListHead.get(i).getPhoneNumber();
		}
		// The list is only logged, and the progress dialog is dismissed only when the string is
		// not empty.
		if (!renyuansips.isEmpty()) {
			Log.i("TAG", "conferenceParticularActivity renyuansios == " + renyuansips);
			mDialog.dismiss();
		}
	}


	private void requestInvite() {
		// Builds a comma list of participants' SIP accounts, leaving out the user's own account.
		StringBuffer buffer = new StringBuffer();
		List<Contacts> mListHead = addListHead(canhuirenyuans);
		for (int i = 0; i < mListHead.size(); i++) {
			if (!SettingInfo.getParams(PreferenceBean.SIPACCOUNT, "").equals(
					mListHead.get(i).getSelfbean().getSipaccount())) {
				buffer.append(mListHead.get(i).getSelfbean().getSipaccount()
						+ ",");
			}
		}
		if (buffer.length() > 0) {
			// Drops the trailing comma: "S1,S2," becomes "S1,S2".
			buffer.delete(buffer.length() - 1, buffer.length());
		}

	}

	@SuppressLint("HandlerLeak")
	private void nextMethod(final CommReply reply) {

		// The conference number and access number from the reply are saved to settings, and the
		// participants are published as contact rows on BelnovanApplication.mList.
		SettingInfo.setParams(PreferenceBean.CONFNO, reply.getConfno());
		SettingInfo.setParams(PreferenceBean.ACCESSNUM, reply.getAccessnum());
		BelnovanApplication.mList = addListHead(canhuirenyuans);
		// When a message reaches this handler it dials the access number, saves an outgoing call
		// record named "会议室" with the current time, and closes the activity.
		Handler hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 呼叫会议室接入号
				MidevelDevice.createCallout(reply.getAccessnum(), false);
				
				CallRecordsBean bean = new CallRecordsBean();
				Selfbean mSelfbean = new Selfbean();
				mSelfbean.setName("会议室");
				mSelfbean.setPhone(reply.getAccessnum());
				mSelfbean.setSipaccount(reply.getAccessnum());
				mSelfbean.setGroup("");
				mSelfbean.setAvatar("");
				bean.setmSelfbean(mSelfbean);
				bean.setIsAnswer(PreferenceBean.CALL_STATE_CALL_OUT);
				bean.setCallTime(SystemUtil.getCurrentTime());
				DataBaseUtil.insertCallRecords(bean, "no");

				ConferenceParticularsActivity.this.finish();
			}

		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared here so isInstance is false while the activity is not in the foreground.
		instance = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so getInstance returns the activity currently shown.
		instance = this;
	}

}

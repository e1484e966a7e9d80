/*
 * A picker for people to start a conference with, or to invite into one that is running. It merges
 * organisation members and phone-book entries into one list of rows, mListSelect, and keeps the
 * people picked in a second list, mListHead. The main list, the head list and the search dialog
 * all change select flags on the rows and add or remove head entries, while count and the OK label
 * follow the head size against max_members. On OK without a "flag" extra it checks the room list
 * and then offers to join a busy room or sends the invite; with the flag it sends the invite
 * directly.
 */
package com.belnovan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.adapter.ContactHeadAdapter;
import com.belnovan.adapter.ContactSelectAdapter;
import com.belnovan.bean.ConfRoomList;
import com.belnovan.bean.Selfbean;
import com.belnovan.fragment.DialFragment;
import com.belnovan.request.InviteOrKickConfMemberRequest;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtils;
import com.belnovan.util.T;
import com.belnovan.weight.CustomProgress;
import com.belnovan.weight.HorizontalListView;
import com.belnovan.weight.SearchSelectDialog;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人打电话的类型
 */
public class SelectPeoCallActivity extends BaseActivity {

    private HorizontalListView lvSelecthead;
    private ListView lvSelect;
    private TextView tvOk;
    private ContactHeadAdapter mHeadAdapter;
    private ContactSelectAdapter mSelectAdapter;
    /**
     * Every row shown in the main list: organisation rows first, then phone-book rows. Rows picked
     * from this list are added to mListHead as the same objects, so a select flag set through
     * either list shows in both.
     */
    private List<Contacts> mListSelect;
    /**
     * The picked people shown in the horizontal head list. Its size is what count follows, and its
     * numbers become the invite list in getInviteConfMember.
     */
    private List<Contacts> mListHead;
    private Dialog searchDialog;
    /**
     * Static handle to the live screen, set in onResume and cleared in onDestroy, so getmInstance
     * returns null before the first resume and after destruction.
     */
    private static SelectPeoCallActivity mInstance = null;
    /**
     * Phone-book rows built by getSysContacts; each call replaces this list with a new one.
     */
    private List<Contacts> mphoneLink;

    public static SelectPeoCallActivity getmInstance() {
        return mInstance;
    }

    public static boolean isminstance() {
        return mInstance != null;
    }

    public List<Contacts> getmListSelect() {
        return mListSelect;
    }

    public List<Contacts> getmListHead() {
        return mListHead;
    }

    /**
     * Number of picked people. Most updates reset it from mListHead.size(), and it is checked
     * against max_members before a main-list row is added.
     */
    private int count = 0;
    private int max_members;
    private String conf_uuid;
    private String conf_num;
    private String conf_name;
    /**
     * Empty or missing means the start-a-conference flow; any value means the invite flow, which
     * changes the OK checks, the locking of the own row and what happens after a successful
     * invite.
     */
    private String intentFlag;//邀请入口的标识

    /**
     * Progress dialog shared by the initial load and by both network requests.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_people_call_layout);
        //注册butterknife
        ButterKnife.bind(this);
        mDialog = CustomProgress.show(this, getString(R.string.loading_data_string));
        intentFlag = getIntent().getStringExtra("flag");
        // Integer.parseInt throws if the "max_members" extra is missing or not a number, so
        // callers must pass it as a numeric string.
        max_members = Integer.parseInt(getIntent().getStringExtra("max_members"));
        conf_uuid = getIntent().getStringExtra("conf_uuid");
        conf_num = getIntent().getStringExtra("conf_num");
        conf_name = getIntent().getStringExtra("conf_name");
        Log.i("TAG", "max_members==" + max_members + "  conf_uuid" + conf_uuid);
        initView();
    }

    /**
     * Order matters here: both lists are created before getdata fills them, the adapters are built
     * on the filled lists, and tvOk is looked up before its label is set.
     */
    private void initView() {
        lvSelecthead = (HorizontalListView) findViewById(R.id.lv_select_head);
        lvSelect = (ListView) findViewById(R.id.lv_select_people_call);
        lvSelecthead.setOnItemClickListener(itemClickListener);
        // Static callback fired when the search dialog toggles a contact. Rows are matched by
        // phone number, and the first match is the only one changed.
        SearchSelectDialog.setmSearchBack(new SearchSelectDialog.SearchBack() {
            @Override
            public void doBack(Contacts bean) {
                // A selection from search adds the bean to the head and marks the first main-list
                // row with the same number; a deselection removes the first head entry with that
                // number and clears that row.
                if (bean.isSelect()) {
                    mListHead.add(bean);
                    for (int i = 0; i < mListSelect.size(); i++) {
                        if (mListSelect.get(i).getPhoneNumber().equals(bean.getPhoneNumber())) {
                            mListSelect.get(i).setSelect(true);
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < mListHead.size(); i++) {
                        if (mListHead.get(i).getPhoneNumber().equals(bean.getPhoneNumber())) {
                            mListHead.remove(i);
                            break;
                        }
                    }
                    for (int j = 0; j < mListSelect.size(); j++) {
                        if (mListSelect.get(j).getPhoneNumber().equals(bean.getPhoneNumber())) {
                            mListSelect.get(j).setSelect(false);
                            break;
                        }
                    }
                }
                // Recounted from the head size rather than adjusted by one, which keeps count in
                // step whichever branch ran.
                count = mListHead.size();
                mHeadAdapter.notifyDataSetChanged();
                mSelectAdapter.notifyDataSetChanged();
                tvOk.setText(getString(R.string.determine_stirng).replaceAll(" ", "") + count + "/" + max_members);
            }
        });
        mListHead = new ArrayList<>();
        mListSelect = new ArrayList<>();

        // getdata runs synchronously on this thread between this show and the dismiss below.
        mDialog.show();

        //获取所有的联系人,筛选出加入会议的人，剩余没有加入会议的也要写入队列中
        getdata();

        mDialog.dismiss();

        // The search dialog works on the same mListSelect object and the same limit as the main
        // list.
        searchDialog = SearchSelectDialog.show(this, mListSelect, max_members);
        mSelectAdapter = new ContactSelectAdapter(this, mListSelect);
        lvSelect.setAdapter(mSelectAdapter);
        lvSelect.setOnItemClickListener(itemClickListener);
        mHeadAdapter = new ContactHeadAdapter(this, mListHead);
        lvSelecthead.setAdapter(mHeadAdapter);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        count = mListHead.size();
        tvOk.setText(getString(R.string.determine_stirng).replaceAll(" ", "") + count + "/" + max_members);
    }

    @OnClick(R.id.rl_search_back)
    void clickBack() {
        // Result code 2 tells the caller the picker was left without acting; a successful invite
        // returns 1 instead.
        setResult(2);
        finish();
    }

    /**
     * 点击确定按钮，直接会跳转到会议界面
     */
    @OnClick(R.id.tv_ok)
    public void clickOK() {
        Log.d("", "clickOK::" + mListHead.size());
        //跳转状态
        if (TextUtils.isEmpty(intentFlag)) {
            // The own SIP account row is put into the head by getdata, so a size of 1 usually
            // means only the user is picked; starting a conference needs at least one other
            // person.
            if (mListHead.size() <= 1) {
                Toast.makeText(this, "请选择参会人员" + mListHead.size(), Toast.LENGTH_LONG).show();
            } else {
                mDialog.show();
                //从会议厅中启动会议的界面
                //查看有没有 conf_uuid 的会议
                initConfRoomData();
            }
        } else {//邀请状态
            //不为空的情况下进行相关的判断
            if (mListHead.size() > 0) {
                // The invite flow needs only one head entry, because the own row is excluded from
                // the invite list anyway.
                getInviteConfMember();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.show(SelectPeoCallActivity.this, "请选择参会人员", Toast.LENGTH_LONG);
                    }
                });
            }
        }
    }

    @OnClick(R.id.ll_seach_layout)
    void clickSearch() {
        searchDialog.show();
    }

    /**
     * 获取手机通讯录和组织机构的 人员信息
     * 这个list 就是展示用的
     */
    private void getdata() {
        //第一步 获取组织机构的人
        List<Selfbean> list = SystemUtils.getAllOrg();
        // Both lists are cleared first, so calling getdata again rebuilds the rows instead of
        // appending duplicates.
        mListSelect.clear();
        mListHead.clear();
        boolean flag = true;
        boolean flag1 = true;
        // One Selfbean can give up to two rows, one for its phone and one for its SIP account. A
        // match in BelnovanApplication.mList replaces only the row for the field it matched, and
        // that row is preselected and locked.
        for (Selfbean bean : list) {
            // Reset for each bean: flag turns false when the phone matched an mList entry, and
            // flag1 when the SIP account did. The inner loop stops at the first match, so at most
            // one of them turns false. For example, with phone "A", SIP account "B" and an mList
            // entry numbered "A", the existing entry is added locked and a fresh row is still
            // built for "B".
            flag = true;
            flag1 = true;
            for (Contacts contacts : BelnovanApplication.mList) {
                if (contacts.getPhoneNumber().equals(bean.getPhone())) {
                    flag = false;
                    contacts.setClick(false);
                    contacts.setSelect(true);
                    mListSelect.add(contacts);
                    break;
                } else if (contacts.getPhoneNumber().equals(bean.getSipaccount())) {
                    flag1 = false;
                    contacts.setClick(false);
                    contacts.setSelect(true);
                    mListSelect.add(contacts);
                    break;
                }
            }
            if (flag) {//处理网络联系人的数据
                // A phone row is added only when the member has a non-empty phone.
                if (!TextUtils.isEmpty(bean.getPhone())) {
                    Contacts contacts = new Contacts();
                    contacts.setClick(true);
                    contacts.setSelect(false);
                    contacts.setStatus(0);
                    contacts.setSelfbean(bean);
                    contacts.setPhoneNumber(bean.getPhone());
                    contacts.setName(bean.getName());
                    contacts.setMatchKeywords(new StringBuffer());
                    mListSelect.add(contacts);
                }

            }
            if (flag1) {
                // A SIP row is added only when the member has a non-empty SIP account.
                if (!bean.getSipaccount().isEmpty()) {
                    Contacts contacts = new Contacts();
                    contacts.setClick(true);//点击业务的控制
                    // The user's own SIP account row starts selected. It stays clickable in the
                    // start flow and is locked in the invite flow.
                    if (SettingInfo.getParams(PreferenceBean.SIPACCOUNT, "").equals(bean.getSipaccount())) {
                        contacts.setSelect(true); //选中业务的控制
                        //防止本人不能点击的问题
                        if (!TextUtils.isEmpty(intentFlag)) {
                            contacts.setClick(false);
                        }
                    } else {
                        contacts.setSelect(false);
                    }
                    contacts.setStatus(0);
                    contacts.setSelfbean(bean);
                    contacts.setPhoneNumber(bean.getSipaccount());
                    contacts.setName(bean.getName());
                    contacts.setMatchKeywords(new StringBuffer());
                    mListSelect.add(contacts);
                    // The own row also goes into the head, so count starts at 1 when the user's
                    // account is among the organisation members.
                    if (SettingInfo.getParams(PreferenceBean.SIPACCOUNT, "").equals(bean.getSipaccount())) {
                        mListHead.add(contacts);
                    }
                }
            }
        }
        //第二步 读取本地通讯录的人
        updateData();
    }

    /**
     * 设置标题的显示，并追加本地通讯录联系人
     */
    private void updateData() {
        // Only the first organisation row shows a section title; the phone-book section gets its
        // own title on its first row below.
        for (int i = 0; i < mListSelect.size(); i++) {
            if (i == 0) {
                mListSelect.get(i).setTitleVisible(true);
            } else {
                mListSelect.get(i).setTitleVisible(false);
            }
        }
        // getSysContacts always assigns mphoneLink before its try block, so the size check below
        // has a list to read even when the query fails.
        getSysContacts();
        if (mphoneLink.size() > 0) {
            mphoneLink.get(0).setTitleVisible(true);
            mListSelect.addAll(mphoneLink);
        }
    }

    // 获取本地通讯录联系人数据
    public void getSysContacts() {
        mphoneLink = new ArrayList<Contacts>();
        Cursor phoneCursor = null;
        try {
            ContentResolver resolver = getContentResolver();
            // 获取手机联系人
            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{"display_name", "data1", "photo_id", "contact_id"}, null,
                    null, "display_name collate LOCALIZED ");
            if (phoneCursor.getCount() > 0) {
                if (phoneCursor != null) {
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(1);
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // 取得联系人名字
                            String contactName = phoneCursor.getString(0);
                            Contacts contacts = new Contacts();
                            Selfbean bean = new Selfbean();
                            bean.setName(contactName);
                            if (phoneNumber != null) {
                                // Spaces are stripped so that phone-book numbers compare equal to
                                // the numbers in BelnovanApplication.mList, for example "12 34"
                                // becomes "1234".
                                phoneNumber = phoneNumber.replaceAll(" ", "");
                            }
                            Log.i("TAG", "selectCallSysContacts name == " + contactName +
                                    " phone == " + phoneNumber);
                            bean.setPhone(phoneNumber);
                            contacts.setStatus(0);
                            contacts.setClick(true);
                            contacts.setSelect(false);
                            // Phone-book numbers already in BelnovanApplication.mList are
                            // preselected and locked, the same as organisation rows.
                            for (Contacts contacts1 : BelnovanApplication.mList) {
                                if (contacts1.getPhoneNumber().equals(phoneNumber)) {
                                    contacts.setClick(false);
                                    contacts.setSelect(true);
                                    break;
                                }
                            }
                            contacts.setSelfbean(bean);

                            contacts.setTitleVisible(false);
                            contacts.setName(contactName);
                            contacts.setPhoneNumber(phoneNumber);
                            contacts.setMatchKeywords(new StringBuffer());
                            mphoneLink.add(contacts);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and mphoneLink keeps the rows read before the failure;
            // the finally block still closes the cursor.
            Log.w("", "卡一数据错误");
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
    }

    /**
     * One listener serves both lists, which are told apart by the id of the adapter view.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (adapterView.getId()) {
                case R.id.lv_select_head:
                    // A click on a head entry always removes it and lowers count. The matching
                    // main-list row is cleared only when the entry carries a Selfbean.
                    Contacts bean = mListHead.get(position);
                    if (bean.getSelfbean() != null) {
                        String phone = bean.getPhoneNumber();
                        for (int i = 0; i < mListSelect.size(); i++) {
                            if (mListSelect.get(i).getPhoneNumber().equals(phone)) {
                                mListSelect.get(i).setSelect(false);
                                break;
                            } else if (mListSelect.get(i).getPhoneNumber().equals(phone)) {
                                mListSelect.get(i).setSelect(false);
                                break;
                            }
                        }
                    }
                    count--;

                    tvOk.setText(getString(R.string.determine_stirng).replaceAll(" ", "") + count + "/" + max_members);
                    //删除list中的元素
                    mListHead.remove(position);
                    mSelectAdapter.notifyDataSetChanged();
                    mHeadAdapter.notifyDataSetChanged();
                    break;
                case R.id.lv_select_people_call:
                    // Locked rows (isClick false) only show a toast; these are people already in
                    // BelnovanApplication.mList and, in the invite flow, the user's own row.
                    if (mListSelect.get(position).isClick()) {
                        boolean isSelect = mListSelect.get(position).isSelect();
                        if (isSelect) {
                            mListSelect.get(position).setSelect(false);
                            //点击后的相关操作
                            for (int i = 0; i < mListHead.size(); i++) {
                                // Compared with the head entry's own number, so a person's phone
                                // and extension entries are told apart.
                                if (mListSelect.get(position).getPhoneNumber().equals(mListHead.get(i).getPhoneNumber())) {
                                    mListHead.remove(i);
                                    count--;
                                    break;
                                }
                            }
                        } else {//添加
                            // Adding is refused once count reaches the limit. For example, with
                            // max_members 5, a fifth pick brings count to 5, and a sixth shows the
                            // toast.
                            if (count < max_members) {
                                mListSelect.get(position).setSelect(true);
                                Contacts contacts = mListSelect.get(position);
                                mListHead.add(contacts);
                                count++;
                            } else {
                                Toast.makeText(SelectPeoCallActivity.this, "人数不能超过" + max_members + "个", Toast.LENGTH_SHORT).show();
                            }
                        }

                        tvOk.setText(getString(R.string.determine_stirng).replaceAll(" ", "") + count + "/" + max_members);
                        mSelectAdapter.notifyDataSetChanged();
                        mHeadAdapter.notifyDataSetChanged();

                    } else {//不能取消
                        Toast.makeText(SelectPeoCallActivity.this, "不能取消", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提交对会议室的相关操作
     */
    private void initConfRoomData() {
        // Fetches the room list to learn whether the room conf_uuid is already in use. A
        // successful body is also cached under CONFROOMLIST.
        new NetAction().getConfRoomList(new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String response) {
                // Runs on every path of this callback, before getInviteConfMember shows the dialog
                // again for its own request.
                mDialog.dismiss();
                if (!BaseUntil.stringNoNull(response).equals("")) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String statuscode = jsonObject.getString("statuscode");
                    if (statuscode.equals(CommReply.SUCCESS)) {
                        String body = jsonObject.getString("body");
                        Log.d("###", "initConfRoomData::" + body);
                        SettingInfo.setParams(PreferenceBean.CONFROOMLIST, body);
                        List<ConfRoomList> confRoomLists = JSONObject.parseArray(body, ConfRoomList.class);
                        for (ConfRoomList confRoomList : confRoomLists) {
                            // Every room whose uuid equals conf_uuid is handled. A room with
                            // members leads to the in-use dialog, and an empty one leads straight
                            // to the invite.
                            if (confRoomList.getConf_uuid().equals(conf_uuid)) {
                                //判断参会人员数据
                                if (Integer.parseInt(confRoomList.getCurr_members()) > 0) {
                                    addConfRoom(confRoomList);
                                } else {
                                    getInviteConfMember();
                                }
                            }
                        }
                    } else {
                        T.show(SelectPeoCallActivity.this, "系统异常", Toast.LENGTH_SHORT);
                    }
                } else {
                    T.show(SelectPeoCallActivity.this, "系统异常", Toast.LENGTH_SHORT);
                }
            }
        }).execm();
    }

    /**
     * Asks whether to join the busy room. Confirming calls the room's number through DialFragment
     * and closes the picker; cancelling leaves the picker open with the selection unchanged.
     */
    private void addConfRoom(final ConfRoomList room) {
        mDialog.dismiss();
        AlertDialog.Builder adb = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        adb.setTitle(getString(R.string.conf_room_string));
        adb.setMessage(getString(R.string.conf_room_is_in_use_string));
        adb.setPositiveButton(getString(R.string.determine_stirng).replaceAll(" ", ""),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DialFragment.instance().selectCall(SelectPeoCallActivity.this, room.getConf_name(), room.getConf_num());
                        finish();
                    }
                });
        adb.setNegativeButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adb.create();
        adb.show();
    }

    /**
     * 邀请和踢出的操作处理
     * 先判断一份，再往下走的流程
     */
    public void getInviteConfMember() {
        // Joins the head numbers with commas, leaving out the user's own SIP account. For example,
        // a head of the own account "100" plus "201" and "202" gives "201,202".
        mDialog.show();
        //人员数据  除开自己 （与会者 以,号分割）
        StringBuffer buffer = null;
        if (mListHead.size() > 0) {
            buffer = new StringBuffer();
            for (Contacts contacts : mListHead) {
                if (!SettingInfo.getParams(PreferenceBean.SIPACCOUNT, "").equals(contacts.getPhoneNumber())) {
                    if (buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(contacts.getPhoneNumber());
                }
            }
        }
        // Only an empty head ends here: the picker closes without a request.
        if (mListHead.size() == 0 && ((buffer == null) || (buffer != null && buffer.length() <= 0))) {
            mDialog.dismiss();
            finish();
            return;
        }
        //从会议中的邀请处理 这块要处理
        if (TextUtils.isEmpty(intentFlag)) {
            // In the start flow the selection joins BelnovanApplication.mList before the request,
            // whatever its result, so the next getdata locks those rows.
            BelnovanApplication.mList.addAll(mListHead);
        }
        // buffer is non-null at this point because the head is not empty.
        InviteOrKickConfMemberRequest request = new InviteOrKickConfMemberRequest(conf_uuid, buffer.toString(),
                SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""));
        new NetAction().getInviteConfMember(request, new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String response) {
                mDialog.dismiss();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String statuscode = jsonObject.getString("statuscode");
                    if (CommReply.SUCCESS.equals(statuscode)) {
                        T.show(SelectPeoCallActivity.this, jsonObject.getString("body"), Toast.LENGTH_SHORT);
                        // In the start flow a success opens CallManyPeoActivity with the same
                        // conference extras; max_members goes back as a string to match how
                        // onCreate parses it.
                        if (TextUtils.isEmpty(intentFlag)) {//从会议室进入的时候跳转到会议的界面
                            Intent intent = new Intent(SelectPeoCallActivity.this, CallManyPeoActivity.class);
                            intent.putExtra("conf_uuid", conf_uuid);
                            intent.putExtra("conf_num", conf_num);
                            intent.putExtra("max_members", max_members + "");
                            intent.putExtra("conf_name", conf_name);
                            startActivity(intent);
                        }
                        // Result code 1 tells the caller the invite succeeded.
                        setResult(1);
                        finish();
                    } else {
                        T.show(SelectPeoCallActivity.this, jsonObject.getString("body"), Toast.LENGTH_SHORT);
                    }
                } else {
                    T.show(SelectPeoCallActivity.this, "网络不给力请稍候再试", Toast.LENGTH_SHORT);
                }
                mDialog.dismiss();
            }
        }).execm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns result 2, like clickBack, and the key is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

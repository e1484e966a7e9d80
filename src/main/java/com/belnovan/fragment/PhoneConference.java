/*
 * Shows the server's list of conference rooms and routes a tapped room to one of several entry
 * flows. initData fetches the list and caches its JSON in preferences. A plain load then posts
 * message 1 so the handler fills the ListView. A tap instead finds that room again in the fresh
 * list and picks a flow: the creator goes through toCallManyPeoActivity, a room with members
 * through addConfRoom, and otherwise isInConfpass and, with a PIN, checkConfPswd. The flows share
 * one progress dialog in mDialog, shown before a request and dismissed by whichever step ends the
 * flow. A static field exposes the fragment that last built its view.
 */
package com.belnovan.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.activity.CallManyPeoActivity;
import com.belnovan.activity.SelectPeoCallActivity;
import com.belnovan.adapter.ConfRoomListAdapter;
import com.belnovan.adapter.PhoneConferenceRecordAdapter;
import com.belnovan.bean.ConfMembersState;
import com.belnovan.bean.ConfRoomList;
import com.belnovan.bean.ConferenceNameBean;
import com.belnovan.bean.Selfbean;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtils;
import com.belnovan.util.T;
import com.belnovan.weight.CustomProgress;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.List;

public class PhoneConference extends Fragment {
    private View view;
    private PhoneConferenceRecordAdapter record;
    private ListView recordListView;
    private LinearLayout ll_menu;
    private List<ConferenceNameBean> listnames;
    private List<ConfRoomList> confRoomList;
    private TextView tv_no_conf;
    private ConfRoomListAdapter confRoomListAdapter;
    private List<Selfbean> allOrg;
    private Dialog mDialog;
    private EditText et_title;
    /**
     * Set to this fragment each time onCreateView runs, so getInstance and isInstance report the
     * fragment whose view was built most recently, and null or false before any view has been
     * built.
     */
    private static PhoneConference instance;
    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * constructed the fragment. Message 1 is the only case; initData sends it after a successful
     * plain load, and it moves the list into the views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The first load creates the adapter and attaches it; later loads pass the new
                    // list to the same adapter, so the ListView keeps a single adapter.
                    if (confRoomListAdapter == null) {
                        confRoomListAdapter = new ConfRoomListAdapter(getContext(), confRoomList);
                        recordListView.setAdapter(confRoomListAdapter);
                    } else {
                        confRoomListAdapter.update(confRoomList);
                    }
                    break;
            }
        }
    };

    public static PhoneConference getInstance() {
        return instance;
    }

    public static boolean isInstance() {
        return instance != null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = this;
        allOrg = SystemUtils.getAllOrg();
        // The inflated view is kept in a field, so a rebuilt fragment view returns the same
        // hierarchy and initView runs only on the first pass.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_conference, null, false);
            initView(view);
        }
        // A new progress dialog is built on every onCreateView; one still showing from before is
        // dismissed first. The load, refresh and room-entry paths all dismiss this field's current
        // dialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = CustomProgress.show(getActivity(), getString(R.string.loading_data_string));
        // Conference features are on only when the stored OPEN_CONFERENCE value is exactly "1".
        // Any other value, including the empty default, is shown as text in tv_no_conf, and the
        // refresh menu is hidden and stops reacting to clicks.
        if ("1".equals(SettingInfo.getParams(PreferenceBean.OPEN_CONFERENCE, ""))) {
            mDialog.show();
            // The first load starts on a worker thread; the list reaches the views only through
            // handler message 1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initData(false, null);
                }
            }).start();
        } else {
            tv_no_conf.setVisibility(View.VISIBLE);
            tv_no_conf.setText(SettingInfo.getParams(PreferenceBean.OPEN_CONFERENCE, ""));
            // INVISIBLE keeps the menu's space in the layout while hiding it.
            ll_menu.setVisibility(View.INVISIBLE);
            ll_menu.setOnClickListener(null);
        }
        return view;
    }

    private void initView(View v) {
        et_title = (EditText) v.findViewById(R.id.et_number_top_bar);
        et_title.setText(getString(R.string.conf_room_list_string));
        et_title.setKeyListener(null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_ok);
        tv_title.setBackgroundResource(R.drawable.contacts_refresh);
        tv_title.setVisibility(View.VISIBLE);
        ll_menu = (LinearLayout) v.findViewById(R.id.ll_menu);
        ll_menu.setOnClickListener(clickListener);
        recordListView = (ListView) v.findViewById(R.id.confereceRecord);
        recordListView.setOnItemClickListener(itemClickListener);
        tv_no_conf = (TextView) v.findViewById(R.id.tv_no_conf);
    }

    public void setPhoneConferenceRecordAdapter() {

    }

    /**
     * 初始化会议室列表
     */
    private void initData(final boolean isStart, final Integer position) {
        new NetAction().getConfRoomList(new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String jsonObject) {
                // A reply that normalises to an empty string counts as a failed fetch and only
                // shows a toast.
                if (!BaseUntil.stringNoNull(jsonObject).equals("")) {
                    JSONObject data = JSONObject.parseObject(jsonObject);
                    String statuscode = data.getString("statuscode");
                    if (statuscode.equals(CommReply.SUCCESS)) {
                        String body = data.getString("body");
                        // The raw body JSON is saved under CONFROOMLIST on every successful fetch,
                        // before parsing.
                        SettingInfo.setParams(PreferenceBean.CONFROOMLIST, body);
                        confRoomList = JSONObject.parseArray(body, ConfRoomList.class);
                        if (isStart) {
                            // The room tapped on screen, taken from the fresh list by its uuid.
                            ConfRoomList room = (ConfRoomList) recordListView.getItemAtPosition(position.intValue());
                            // There is no break, so if several entries share the uuid the last one
                            // wins; if none matches, the row as displayed is used unchanged.
                            for (ConfRoomList fresh : confRoomList) {
                                if (fresh.getConf_uuid().equals(room.getConf_uuid())) {
                                    room = fresh;
                                }
                            }
                            // Picks the entry flow. A creator_num equal to the stored SIP account
                            // loads the members and opens CallManyPeoActivity. Otherwise
                            // curr_members "3" parses to 3 and asks whether to dial in, while "0"
                            // goes to the PIN check. curr_members must be a decimal integer string
                            // for parseInt.
                            if (room.getCreator_num().equals(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""))) {
                                toCallManyPeoActivity(room);
                            } else if (Integer.parseInt(room.getCurr_members()) > 0) {
                                addConfRoom(room);
                            } else {
                                isInConfpass(room);
                            }
                        } else {
                            Log.i("TAG", "body==" + body);
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        if (isStart) {
                            mDialog.dismiss();
                        }
                        T.show(getActivity(), data.getString("body"), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (isStart) {
                        mDialog.dismiss();
                    }
                    T.show(getActivity(), "会议室列表获取失败", Toast.LENGTH_SHORT);
                }
                // A plain reload closes the progress dialog here whatever the outcome. A
                // successful tap leaves it showing, because the chosen entry flow dismisses it.
                if (!isStart) {
                    mDialog.dismiss();
                }
            }
        }).execm();
    }

    /**
     * 创建一个会议
     *
     * @param room
     */
    private void toCallManyPeoActivity(final ConfRoomList room) {
        // Loads the room's current members into BelnovanApplication.mList before
        // CallManyPeoActivity starts, so that screen can show them.
        new NetAction().getConfMemberList(room.getConf_uuid(), new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String jsonObject) {
                // An empty reply shows a network toast, and a non-success status shows the
                // server's body text. The progress dialog is dismissed after every reply.
                if (!jsonObject.isEmpty()) {
                    JSONObject object = JSONObject.parseObject(jsonObject);
                    String statuscode = object.getString("statuscode");
                    if (CommReply.SUCCESS.equals(statuscode)) {
                        String members = object.getString("body");
                        List<ConfMembersState> list = JSONArray.parseArray(members, ConfMembersState.class);
                        confMembersStateToContacts(list);
                        Log.i("TAG", "jsonObject == " + jsonObject);
                        Intent i1 = new Intent(getActivity(), CallManyPeoActivity.class);
                        i1.putExtra("conf_uuid", room.getConf_uuid());
                        i1.putExtra("max_members", room.getMax_members());
                        i1.putExtra("conf_num", room.getConf_num());
                        i1.putExtra("conf_name", room.getConf_name());
                        // Only this entry path adds the no_first extra; the other four extras
                        // match those sent to SelectPeoCallActivity.
                        i1.putExtra("no_first", "no_first");
                        startActivity(i1);
                    } else {
                        T.show(getActivity(), object.getString("body"), Toast.LENGTH_SHORT);
                    }
                } else {
                    T.show(getActivity(), "网络不给力，请稍候再试", Toast.LENGTH_SHORT);
                }
                mDialog.dismiss();
            }
        }).execm();
    }

    /**
     * 通讯录联系人赋值到内存
     *
     * @param list
     */
    private void confMembersStateToContacts(List<ConfMembersState> list) {
        for (ConfMembersState confMembersState : list) {
            boolean b = true;
            // The organisation list is fetched again for each member.
            List<Selfbean> lists = SystemUtils.getAllOrg();
            for (Selfbean selfbean : lists) {
                if (selfbean.getSipaccount().equals(confMembersState.getCallNumber()) || selfbean.getPhone().equals(confMembersState.getCallNumber())) {
                    Contacts c = new Contacts();
                    c.setName(confMembersState.getEmpName());
                    c.setPhoneNumber(confMembersState.getCallNumber());
                    c.setSelfbean(selfbean);
                    BelnovanApplication.mList.add(c);
                    b = false;
                    break;
                }
            }
            if (b) {
                Contacts c = new Contacts();
                c.setName(confMembersState.getCallNumber());
                c.setPhoneNumber(confMembersState.getCallNumber());
                Selfbean sb = new Selfbean();
                sb.setName(confMembersState.getCallNumber());
                sb.setPhone(confMembersState.getCallNumber());
                sb.setSipaccount(confMembersState.getCallNumber());
                c.setSelfbean(sb);
                BelnovanApplication.mList.add(c);
            }
        }
    }

    /**
     * 是否有会议室密码
     *
     * @param room
     */
    private void isInConfpass(final ConfRoomList room) {
        if (!TextUtils.isEmpty(room.getPin())) {
            final EditText pass = new EditText(getActivity());
            pass.setHint(getString(R.string.please_enter_conf_password_string));
            pass.setTextColor(getResources().getColor(R.color.black_disabled));
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            adb.setTitle(getString(R.string.conf_room_string));
            adb.setView(pass);
            adb.setCancelable(false);
            adb.setPositiveButton(getString(R.string.determine_stirng), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String pswd = pass.getText().toString();
                    checkConfPswd(room, pswd);
                }
            });
            adb.setNegativeButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                }
            });
            adb.create().show();
        } else {
            mDialog.dismiss();
            Intent i = new Intent(getActivity(), SelectPeoCallActivity.class);
            i.putExtra("conf_uuid", room.getConf_uuid());
            i.putExtra("max_members", room.getMax_members());
            i.putExtra("conf_num", room.getConf_num());
            i.putExtra("conf_name", room.getConf_name());
            startActivity(i);
        }
    }

    /**
     * 会议室正在使用，提示是否呼入该会议
     *
     * @param room
     */
    private void addConfRoom(final ConfRoomList room) {
        mDialog.dismiss();
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        adb.setTitle(getString(R.string.conf_room_string));
        adb.setMessage(getString(R.string.conf_room_is_in_use_string));
        adb.setPositiveButton(getString(R.string.determine_stirng), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialFragment.instance().selectCall(getContext(), room.getConf_name(), room.getConf_num());
            }
        });
        adb.setNegativeButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.create();
        adb.show();
    }

    /**
     * 校验会议室密码，通过后进入会议室
     *
     * @param room
     * @param pswd 密码
     */
    private void checkConfPswd(final ConfRoomList room, String pswd) {
        new NetAction().checkConfPswd(room.getConf_uuid(), pswd, new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String jsonObject) {
                if (!jsonObject.isEmpty()) {
                    JSONObject object = JSONObject.parseObject(jsonObject);
                    String statuscode = object.getString("statuscode");
                    if (CommReply.SUCCESS.equals(statuscode)) {
                        Intent i = new Intent(getActivity(), SelectPeoCallActivity.class);
                        i.putExtra("conf_uuid", room.getConf_uuid());
                        i.putExtra("max_members", room.getMax_members());
                        i.putExtra("conf_num", room.getConf_num());
                        i.putExtra("conf_name", room.getConf_name());
                        startActivity(i);
                    } else {
                        T.show(getActivity(), object.getString("body"), Toast.LENGTH_SHORT);
                        isInConfpass(room);
                    }
                } else {
                    T.show(getActivity(), "网络不给力，请稍候再试", Toast.LENGTH_SHORT);
                }
                mDialog.dismiss();
            }
        }).execm();
    }

    /**
     * 点击进入会议室
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDialog.show();
            initData(true, Integer.valueOf(position));
        }
    };
    /**
     * 刷新
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.ll_menu:
                    Log.i("TAG", "R.id.ll_menu");
                    mDialog.show();
                    initData(false, null);
                    break;
            }
        }
    };
}

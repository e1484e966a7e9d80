/*
 * Runs the screen for a multi-party conference call: a grid of members, an elapsed-time counter
 * and a per-member panel for muting, removing or speaker, and re-inviting. onCreate reads the
 * conference details from the intent, copies the shared BelnovanApplication.mList into the grid's
 * list, may dial the conference number, and starts polling the member list two seconds later. Each
 * poll reply reaches updateData on the main thread through mHandler. updateData rebuilds
 * mapCallNumber and the shared list, ends the conference when no member is in state 0 or 1, and
 * otherwise copies state and mute flags onto the grid entries. Mute and kick requests turn the
 * grid's call number into the server's memnum through mapCallNumber, so they depend on a poll
 * having run first. The call-state callback starts the one-second timer, and the proximity sensor
 * turns the screen off near the face while the activity is resumed.
 */
package com.belnovan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.action.NetParam;
import com.belnovan.adapter.CallManyPeoAdapter;
import com.belnovan.bean.ConfMembersState;
import com.belnovan.bean.Selfbean;
import com.belnovan.request.InviteOrKickConfMemberRequest;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.ImageViewDownLoad;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;
import com.belnovan.util.T;
import com.belnovan.yet.t9search.model.Contacts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.linphone.core.LinphoneCall;
import org.midevel.MidevelDevice;
import org.midevel.MidevelManager;

/**
 * Registers itself with MidevelDevice.setcallstate to get call-state changes that start the timer,
 * and as a SensorEventListener for the proximity sensor.
 */
public class CallManyPeoActivity extends BaseActivity implements MidevelManager.MidevelCallStateChangedListener, SensorEventListener {

    private static final String TAG = "TAG";
    private GridView mGridView;
    private CallManyPeoAdapter mAdapter;
    /**
     * Backs the grid. It is refilled from BelnovanApplication.mList in initView, after every poll
     * and on return from the invite screen, so it is never the only copy of the members.
     */
    private List<Contacts> mList = new ArrayList<Contacts>();

    private TextView jieshu;
    /**
     * Read from the intent in onCreate. conf_uuid names the conference in every server request,
     * conf_num is the number that is dialled, and max_members, conf_num and conf_name are passed
     * on to the invite screen.
     */
    private String conf_uuid, max_members, conf_name, conf_num;
    private ImageView iv_head;
    private TextView tv_name, tv_time;
    /**
     * Seconds since the call connected. Only runnable increments it, and handler message 1 formats
     * it.
     */
    private int time = 0;
    private LinearLayout llGvBg;
    /**
     * drcz is the single-member panel. two is mute, three is remove or speaker, four is re-invite
     * and five closes the panel.
     */
    private LinearLayout drcz, two, three, four, five;
    private Selfbean mself = new Selfbean();
    /**
     * Empty here and never changed, so tv_time starts blank until the first timer message.
     */
    private String reason = "";

    private TextView dname;
    private TextView jingyin;
    private TextView yichu;
    private TextView cxjr;

    private static PowerManager powerManager;
    /**
     * Default flag for the proximity wake lock; initProximity tries to read it again by reflection
     * before creating the lock.
     */
    private static int wakeLockFlag = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    private static PowerManager.WakeLock wakeLock;
    private SensorManager mSensorManager;
    private Sensor mProximity;
    /**
     * Keeps the sensor listener from being registered twice or unregistered when it was never
     * registered.
     */
    private boolean mProximitySensingEnabled;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread. Message 1 refreshes the elapsed time, 2 switches the layout to
        // its connected look, and 3 carries a raw poll reply. Message 3 is dropped once polling is
        // false, so a reply that lands after the end button cannot rebuild the list or run the
        // empty-conference end a second time.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    tv_time.setText(getString(R.string.already_carried) + SystemUtil.formatTime(time));
                    break;
                case 2:
                    llGvBg.setBackgroundResource(R.drawable.center_bg);
                    tv_name.setTextSize(18);
                    tv_time.setTextSize(18);
                    break;
                case 3:
                    if (polling) {
                        updateData(msg.obj.toString());
                    }
                    break;
            }
        }

    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The close button hides the panel and gives focus back to the grid. Its id then falls
            // through to the switch default.
            if (v.getId() == R.id.five) {
                drcz.setVisibility(View.GONE);
                mGridView.setFocusable(true);
            }
            String sip = "";
            if (mList.size() > 0) {
                sip = mList.get(positions).getPhoneNumber();
            }
            switch (v.getId()) {
                case R.id.two://静音
                    // Passes the member's mute flag as the last poll saw it. setMute translates
                    // the call number into a memnum itself.
                    setMute(conf_uuid, sip, mList.get(positions).isMute());
                    break;
                case R.id.three://免提 / 移除
                    // On the user's own entry this button toggles the loudspeaker instead of
                    // removing, and its label follows the value openOrCloseSpeaker returns.
                    if (sip.equals(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""))) {
                        if (SystemUtil.openOrCloseSpeaker(CallManyPeoActivity.this)) {
                            yichu.setText("取消免提");
                        } else {
                            yichu.setText("免提");
                        }
                    } else {
                        drcz.setVisibility(View.GONE);


                        if (mList.get(positions).getSelfbean() != null) {
                            // A member still at status 0, which is also what re-inviting sets
                            // locally, cannot be removed yet.
                            if (mList.get(positions).getStatus() == 0) {
                                T.show(CallManyPeoActivity.this, getString(R.string.call_cannot_no_removed_please_wait), Toast.LENGTH_LONG);
                                return;
                            }
                            // The grid holds call numbers, but the server's kick call takes the
                            // memnum recorded in mapCallNumber during the last poll. A member no
                            // poll has listed yet cannot be removed either.
                            sip = mapCallNumber.get(sip);
                            if (sip == null) {
                                T.show(CallManyPeoActivity.this, getString(R.string.call_cannot_no_removed_please_wait), Toast.LENGTH_LONG);
                                return;
                            }
                            kickConfMember(sip);
                        }
                    }
                    break;
                case R.id.four://重新加入 邀请
                    // Marks the member as status 0 at once so the grid shows the pending invite.
                    // The next poll overwrites it with the server's state.
                    mList.get(positions).setStatus(0);
                    mAdapter.updateData(mList);
                    // For the user's own account this dials the conference again. For anyone else
                    // it sends an invite request to the server.
                    inviteContact(sip);
                    drcz.setVisibility(View.GONE);

                    break;
                case R.id.btn_close_call_many_peo://结束会议
                    Toast.makeText(CallManyPeoActivity.this, getString(R.string.is_over_please_wait), Toast.LENGTH_SHORT).show();

                    // Polling stops before the kick so that a poll reply in flight cannot reach
                    // updateData and send its own "all" kick or call finish.
                    stopPolling();
                    if (BelnovanApplication.mList != null) {
                        BelnovanApplication.mList.clear();
                    }
                    // The screen closes only when the response reports success. Otherwise isFinish
                    // asks the user.
                    kickConfMember("all");
                    break;

                default:
                    break;
            }

        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // A position equal to the member count is the cell after the last member. It opens the
            // invite screen, and the result comes back to onActivityResult with request code 1.
            if (position == mList.size()) {
                Intent mIntent = new Intent(CallManyPeoActivity.this, SelectPeoCallActivity.class);
                mIntent.putExtra("flag", "invite");
                mIntent.putExtra("conf_uuid", conf_uuid);
                mIntent.putExtra("max_members", max_members);
                mIntent.putExtra("conf_num", conf_num);
                mIntent.putExtra("conf_name", conf_name);
                startActivityForResult(mIntent, 1);
            } else {
                // Saved for clickListener, which has no position of its own.
                positions = position;
                String sip = "";
                if (mList.size() > 0) {
                    sip = mList.get(positions).getPhoneNumber();
                }
                if (sip.equals(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""))) {
                    yichu.setText("免提");
                } else {
                    yichu.setText("移除");
                }
                // The label offers the opposite of the current flag: a muted member shows the
                // unmute text.
                jingyin.setText(mList.get(position).isMute() ? getString(R.string.unmute_string) : getString(R.string.mute_string));
                // Relies on every entry carrying a Selfbean. confMembersStateToContacts sets one
                // on each contact it adds.
                String name = mList.get(position).getSelfbean().getName();
                dname.setText(name + "\n");
                dname.append(Html.fromHtml("<font color='#BBBBBB'><small>" + mList.get(position).getPhoneNumber() + "</small></font>"));
                drcz.setVisibility(View.VISIBLE);
                mGridView.setFocusable(false);
                // The listeners are set again on every tap because the member's status decides
                // which buttons work. Status 1 enables mute and remove and disables re-invite. Any
                // other status enables only re-invite, greys the rest and adds the not-in-meeting
                // prompt. Close always works.
                three.setOnClickListener(clickListener);
                five.setOnClickListener(clickListener);
                if (mList.get(position).getStatus() == 1) {
                    two.setOnClickListener(clickListener);

                    jingyin.setTextColor(Color.parseColor("#27ABDC"));
                    cxjr.setTextColor(Color.parseColor("#BBBBBB"));
                    four.setOnClickListener(null);
                    three.setOnClickListener(clickListener);
                    yichu.setTextColor(Color.parseColor("#27ABDC"));
                } else {
                    four.setOnClickListener(clickListener);
                    two.setOnClickListener(null);

                    jingyin.setTextColor(Color.parseColor("#BBBBBB"));
                    cxjr.setTextColor(Color.parseColor("#27ABDC"));
                    dname.append("\n");
                    dname.append(Html.fromHtml("<font color='#BBBBBB'><small><small><small>目前不在会议中，是否邀请加入？</small></small></small></font>"));
                    three.setOnClickListener(null);
                    yichu.setTextColor(Color.parseColor("#BBBBBB"));
                }
            }
        }
    };
    private int positions;
    /**
     * Ticks once a second by re-posting itself, so it runs until state() or stopPolling removes
     * it. After 65 ticks time is 65, and message 1 shows it through SystemUtil.formatTime.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            time++;
            mHandler.sendEmptyMessage(1);
            mHandler.postDelayed(runnable, 1000);
        }
    };


    /**
     * Polls the member list off the main thread and hands the raw reply to the handler as message
     * 3, because the views may only be touched on the main thread. Only a 200 reply schedules the
     * next poll, one second later. Any other status ends the loop, and an exception re-posts the
     * poll at once. Once polling is stopped, the reply of a poll still under way is dropped and a
     * poll it re-posts does nothing.
     */
    private Runnable getStatusRun = new Runnable() {

        @Override
        public void run() {
            if (!polling) {
                return;
            }
            // Each poll runs on a fresh thread because Android forbids network I/O on the main
            // thread. All results go back through mHandler.
            new Thread() {
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        // 创建url对象
                        URL url = new URL(NetParam.INSTANCE.getCONF_MEMBER_LIST());
                        //2.建立请求的连接
                        conn = (HttpURLConnection) url.openConnection();


                        //3.设置参数 请求方式 请求时间 请求内容的类型（请求头）
                        conn.setConnectTimeout(2000);
                        // With both timeouts at 2 s, a stalled server raises
                        // SocketTimeoutException, an IOException, which takes the immediate
                        // re-post path.
                        conn.setReadTimeout(2000);


                        //POST请求
                        conn.setRequestMethod("POST");
                        //允许输出
                        conn.setDoOutput(true);
                        //允许输入
                        conn.setDoInput(true);

                        conn.setRequestProperty("Connection", NetParam.INSTANCE.getHTTP_CONN_CLOSE());
                        conn.setRequestProperty("Accept", NetParam.INSTANCE.getACCEPT());
                        conn.setRequestProperty("Content-Type", NetParam.INSTANCE.getCONTENT_TYPE());
                        conn.setRequestProperty("Authorization", NetParam.INSTANCE.getAuthorization());

                        //4.写出数据 之前必须要把连接打开
                        String data = "{\"conf_uuid\":\"" + conf_uuid + "\"}";
                        OutputStream os = conn.getOutputStream();
                        os.write(data.getBytes());
                        os.flush();

                        os.close();

                        // getResponseCode completes the request and reads the status line. Only
                        // 200 goes on to read the body.
                        int code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            //请求成功 输出内容
                            InputStream is = conn.getInputStream();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int len = -1;
                            while ((len = is.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }
                            is.close();
                            baos.close();

                            // Decoded with the platform's default charset.
                            String result = new String(baos.toByteArray());
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                            // The reply message is queued before the next poll is posted, and both
                            // go through the same handler, so each reply is handled before the
                            // next poll starts.
                            mHandler.postDelayed(getStatusRun, 1000);
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        mHandler.post(getStatusRun);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.post(getStatusRun);
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }

                }

                ;
            }.start();
        }
    };

    /**
     * The value "all" ends the whole conference. On success that closes the activity, and on a
     * refusal or an empty reply it asks the user through isFinish instead of closing.
     */
    private void kickConfMember(final String sip) {

        // The response listener decides what happens next. A single kick only shows the server's
        // text, and the grid changes at the next poll.
        NetAction action = new NetAction().getKickConfMember(conf_uuid, sip, new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String jsonObject) {
                if (!BaseUntil.stringNoNull(jsonObject).equals("")) {
                    JSONObject jsondata = JSON.parseObject(jsonObject);
                    if (CommReply.SUCCESS.equals(jsondata.getString("statuscode"))) {

                        T.show(CallManyPeoActivity.this, jsondata.getString("body"), Toast.LENGTH_SHORT);
                        if (sip.equals("all")) {
                            finish();
                        }
                    } else {
                        if (sip.equals("all")) {
                            isFinish(jsondata.getString("body"));
                        } else {
                            T.show(CallManyPeoActivity.this, jsondata.getString("body"), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    if (sip.equals("all")) {
                        isFinish(getString(R.string.service_error));
                    } else {
                        T.show(CallManyPeoActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        action.execm();

    }

    /**
     * Shows the server's reason or the service-error text in a dialog. Confirm declines the
     * current call through MidevelDevice.decline and closes the screen, and Cancel leaves it open.
     */
    private void isFinish(String reason) {
        TextView tvReason = new TextView(this);
        tvReason.setText(reason);
        tvReason.setTextSize(20);
        tvReason.setPadding(10, 20, 0, 20);
        AlertDialog.Builder adb = new AlertDialog.Builder(CallManyPeoActivity.this);
        adb.setTitle(getString(R.string.forced_to_leave));
        adb.setView(tvReason);
        adb.setPositiveButton(getString(R.string.determine_stirng), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MidevelDevice.decline();
                finish();
            }
        });
        adb.setNegativeButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // No dialog is shown on a finishing activity. This covers a kick response that arrives
        // after updateData has already called finish.
        if (!CallManyPeoActivity.this.isFinishing()) {
            adb.create().show();
        }
    }


    /**
     * An empty avatar setting shows the default image. Otherwise the downloader's return value is
     * shown when it is not null, or the picture once it arrives.
     */
    private void getHead() {
        if ("".equals(SettingInfo.getParams(PreferenceBean.AVATAR, ""))) {
            iv_head.setImageResource(SystemUtil.defaultAvatar());
        } else {
            if (!"".equals(SettingInfo.getParams(PreferenceBean.AVATAR, ""))) {

            Bitmap bitmap = ImageViewDownLoad.downImageView(this, SettingInfo.getParams(PreferenceBean.AVATAR, ""), iv_head, BelnovanApplication.width, new ImageViewDownLoad.imageBack() {

                @Override
                public void backBitmap(ImageView imageView, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });
            if (bitmap != null) {
                iv_head.setImageBitmap(bitmap);
            }
            } else {
                iv_head.setImageResource(SystemUtil.defaultAvatar());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 锁屏、息屏时也能显示并点亮屏幕
        int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        // Lets the call screen appear over the lock screen and turns the display on.
        this.getWindow().addFlags(flags);

        setContentView(R.layout.activity_call_many_peo_layout);
        initProximity();
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Registered here and switched to LISTEN_NONE in onDestroy.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The highest priority for this receiver, which is unregistered in onDestroy.
        filter.setPriority(Integer.MAX_VALUE);
        phoneStatReceiver = new PhoneStatReceiver();
        registerReceiver(phoneStatReceiver, filter);
        mself.setName(SettingInfo.getParams(PreferenceBean.NAME, ""));
        mself.setPosition(SettingInfo.getParams(PreferenceBean.POSITION, ""));
        mself.setPhone(SettingInfo.getParams(PreferenceBean.PHONE, ""));
        mself.setCompNo(SettingInfo.getParams(PreferenceBean.COMPNO, ""));
        mself.setCompName(SettingInfo.getParams(PreferenceBean.COMPNAME, ""));
        mself.setAvatar(SettingInfo.getParams(PreferenceBean.AVATAR, ""));
        mself.setSipaccount(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""));

        // Missing extras leave these fields null. conf_uuid is sent to the server as it is.
        conf_uuid = getIntent().getStringExtra("conf_uuid");
        max_members = getIntent().getStringExtra("max_members");
        conf_name = getIntent().getStringExtra("conf_name");
        conf_num = getIntent().getStringExtra("conf_num");
        Log.i(TAG, "callmanyPeo max == " + max_members);
        initView();

        // The conference is dialled here only when the user's own SIP account is among the invited
        // contacts; reopening one's own room dials it unless that has already happened here.
        for (Contacts c : BelnovanApplication.mList) {
            Log.i("TAG", "callmany oncreat PhoneNumber== " + c.getPhoneNumber());
            if (SettingInfo.getParams(PreferenceBean.SIPACCOUNT, "").equals(c.getPhoneNumber())) {
                Log.i(TAG, "呼叫会议室 ：： 分机号  " + conf_num + "   主叫号  " + c.getPhoneNumber());
                MidevelDevice.createCallout(conf_num, false);
                break;
            }
        }
        if ("no_first".equals(getIntent().getStringExtra("no_first")) && MidevelDevice.getCallsNB() == 0) {
            //再次呼叫会议室 主动呼叫使用 
            MidevelDevice.createCallout(conf_num, false);
        }

        // The first poll starts two seconds after creation. After that each successful poll
        // schedules the next one.
        mHandler.postDelayed(getStatusRun, 2000);
        // Sends notification taps back to this screen while it exists. onDestroy points them at
        // MainActivity again.
        CallService.instance().setNotificationIntent(CallManyPeoActivity.class);
        // Replaces the on-call text that initView put in tv_name.
        tv_name.setText(conf_name);
    }

    /**
     * Looks up every view, fills mList from the shared list so the invited contacts show before
     * the first poll, and registers for call-state callbacks. onDestroy removes that registration.
     */
    private void initView() {
        jieshu = (TextView) findViewById(R.id.btn_close_call_many_peo);
        jieshu.setOnClickListener(clickListener);
        jieshu.setTextColor(Color.parseColor("#FFFFFF"));

        jieshu.getPaint().setFakeBoldText(true);
        iv_head = (ImageView) findViewById(R.id.iv_head_call_many_peo_layout);
        tv_name = (TextView) findViewById(R.id.tv_name_call_many_peo_layout);
        tv_time = (TextView) findViewById(R.id.tv_time_call_many_peo_layout);
        tv_time.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setText(getString(R.string.on_call_string));
        tv_name.setTextSize(25);
        tv_time.setTextSize(15);
        tv_time.setText(reason);
        mGridView = (GridView) findViewById(R.id.gv_call_many_peo);
        llGvBg = (LinearLayout) findViewById(R.id.ll_gv_bg);
        //单人操作面板
        drcz = (LinearLayout) findViewById(R.id.dan_ren_cao_zuo);
        dname = (TextView) findViewById(R.id.name);
        jingyin = (TextView) findViewById(R.id.jingyin);
        yichu = (TextView) findViewById(R.id.yichu);
        cxjr = (TextView) findViewById(R.id.chongxingjiaru);
        two = (LinearLayout) findViewById(R.id.two);
        three = (LinearLayout) findViewById(R.id.three);
        four = (LinearLayout) findViewById(R.id.four);
        five = (LinearLayout) findViewById(R.id.five);

        mList.clear();
        mList.addAll(BelnovanApplication.mList);
        getHead();

        mAdapter = new CallManyPeoAdapter(this);
        mGridView.setAdapter(mAdapter);
        mAdapter.updateData(mList);
        mGridView.setOnItemClickListener(itemClickListener);

        MidevelDevice.setcallstate(this);
    }

    private void inviteContact(String calleenum) {

        Log.i(TAG, "邀请联系人  " + calleenum);
        // Inviting yourself means dialling the conference number directly, because the server
        // invite is only sent for other numbers.
        if (SettingInfo.getParams(PreferenceBean.SIPACCOUNT, "").equals(calleenum)) {
            Log.i(TAG, "邀请自己 呼叫会议室 ：： 分机号  " + conf_num + "   主叫号  " + calleenum);
            MidevelDevice.createCallout(conf_num, false);
        } else {
            Log.i(TAG, "邀请联系人 = " + calleenum);
            //网络请求相关参数
            InviteOrKickConfMemberRequest request = new InviteOrKickConfMemberRequest(conf_uuid, calleenum, SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""));

            NetAction action = new NetAction().getInviteConfMember(request, new NetBase.OnMyResponseListener() {
                @Override
                public void onResponse(String jsonObject) {
                    if (!BaseUntil.stringNoNull(jsonObject).equals("")) {
                        JSONObject jsondata = JSON.parseObject(jsonObject);
                        // Both branches show the server's body text, and the grid is not touched
                        // here.
                        if (CommReply.SUCCESS.equals(jsondata.getString("statuscode"))) {

                            T.show(CallManyPeoActivity.this, jsondata.getString("body"), Toast.LENGTH_SHORT);
                        } else {
                            T.show(CallManyPeoActivity.this, jsondata.getString("body"), Toast.LENGTH_SHORT);
                        }
                    } else {
                        T.show(CallManyPeoActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT);
                    }
                }
            });

            action.execm();
        }

    }

    /**
     * Maps call number to the server's memnum. Only confMembersStateToContacts fills it, so
     * lookups return null until a poll has succeeded.
     */
    private Map<String, String> mapCallNumber = new HashMap<>();

    /** Cleared when the member polls stop: at the end button, the empty-conference check and destroy. */
    private boolean polling = true;

    /** Stops the member polls and the call timer. */
    private void stopPolling() {
        polling = false;
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(getStatusRun);
    }

    /**
     * The memnum comes from mapCallNumber, and memnum1 is null when the last poll did not list
     * this number. On success the label becomes the opposite of what the tap showed: a member
     * shown as muted gets the mute text. mList's flag itself waits for the next poll.
     */
    private void setMute(String confno, final String memnum, final boolean isMute) {

        Log.d(TAG, "Belnovan::setMute::" + memnum);
        final String memnum1 = mapCallNumber.get(memnum);
        Log.d(TAG, "Belnovan::setMute::" + memnum1 + "::" + JSON.toJSONString(mapCallNumber));
        NetAction action = new NetAction().getMuteConfMember(conf_uuid, memnum1, isMute, new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String jsonObject) {
                if (!BaseUntil.stringNoNull(jsonObject).equals("")) {
                    JSONObject jsondata = JSON.parseObject(jsonObject);
                    if (CommReply.SUCCESS.equals(jsondata.getString("statuscode"))) {

                        T.show(CallManyPeoActivity.this, jsondata.getString("body"), Toast.LENGTH_SHORT);
                        jingyin.setText(isMute ? getString(R.string.mute_string) : getString(R.string.unmute_string));
                    } else {
                        T.show(CallManyPeoActivity.this, jsondata.getString("body"), Toast.LENGTH_SHORT);
                    }
                } else {
                    T.show(CallManyPeoActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT);
                }
            }
        });

        action.execm();

    }

    /**
     * Handles one poll reply on the main thread. It parses the reply, rebuilds the member lists,
     * decides whether the conference is over, and otherwise applies each member's state and mute
     * flag.
     */
    private void updateData(String result) {
        // A reply that does not parse to a CommReply shows the service-error toast, and nothing
        // else changes.
        CommReply reply = JSON.parseObject(result, CommReply.class);
        if (reply != null) {
            if (CommReply.SUCCESS.equals(reply.getStatusCode())) {

                String body = reply.getBody();
                Log.i(TAG, "info==" + body);
                List<ConfMembersState> list = JSON.parseArray(body, ConfMembersState.class);
                // The helper clears mList and appends members seen for the first time to
                // BelnovanApplication.mList. This line then copies that shared list back, so mList
                // always mirrors the shared list after each poll.
                confMembersStateToContacts(list);
                mList.addAll(BelnovanApplication.mList);
                boolean isConfOpen = true;

                // The conference counts as open only if some member is in state 0 or 1. If every
                // state is 2 or 3, or the list is empty, isConfOpen stays true and the screen ends
                // the conference.
                for (ConfMembersState confMembersState : list) {
                    if (confMembersState.getState().equals("0") ||
                            confMembersState.getState().equals("1")) {
                        isConfOpen = false;
                        break;

                    }
                }
                if (isConfOpen) {
                    // The end path kicks everyone, stops polling, clears the shared list and
                    // closes. isFinish ignores the kick response because the activity is already
                    // finishing.
                    kickConfMember("all");
                    stopPolling();
                    if (BelnovanApplication.mList != null) {
                        BelnovanApplication.mList.clear();
                    }
                    finish();
                    return;
                }
                // Matches poll entries to grid entries by call number, and only the first match is
                // updated. Integer.parseInt throws on a state that is not a number.
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < mList.size(); j++) {
                        if (list.get(i).getCallNumber().equals(mList.get(j).getPhoneNumber())) {
                            mList.get(j).setStatus(Integer.parseInt(list.get(i).getState()));
                            // Boolean.parseBoolean returns true only for "true" in any letter
                            // case. Any other value, null included, reads as not muted.
                            mList.get(j).setMute(Boolean.parseBoolean(list.get(i).getMuted()));
                            break;
                        }
                    }
                }
                mAdapter.updateData(mList);
            } else {
                if (reply != null) {
                    Toast.makeText(this, reply.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds mapCallNumber from call number to memnum on every poll. Members already in the
     * shared list keep their entry and are not re-added. New members in state 2 or 3 are skipped
     * entirely and get no map entry.
     */
    private void confMembersStateToContacts(List<ConfMembersState> list) {

        mapCallNumber.clear();
        mList.clear();
        // The organisation directory is fetched once per poll and searched for each new member.
        List<Selfbean> listself = SystemUtils.getAllOrg();
        for (ConfMembersState confMembersState : list) {
            boolean b = true;
            // A member already in the shared list only gets its map entry. Its state is applied
            // later in updateData.
            for (Contacts contacts : BelnovanApplication.mList) {
                if (contacts.getPhoneNumber().equals(confMembersState.getCallNumber())) {
                    b = false;
                    mapCallNumber.put(confMembersState.getCallNumber(), confMembersState.getMemnum());
                    break;

                }
            }
            Log.i(TAG, "list 长度 = " + list.size() + " b = " + b + " State = " + confMembersState.getState() + " getCallNumber = " + confMembersState.getCallNumber() + " getMemnum = " + confMembersState.getMemnum());
            if (b && !confMembersState.getState().equals("2") && !confMembersState.getState().equals("3")) {
                mapCallNumber.put(confMembersState.getCallNumber(), confMembersState.getMemnum());
                for (Selfbean selfbean : listself) {
                    // A new member matches an organisation entry by SIP account or by phone. The
                    // first match supplies the Selfbean and the employee name.
                    if (selfbean.getSipaccount().equals(confMembersState.getCallNumber()) || selfbean.getPhone().equals(confMembersState.getCallNumber())) {
                        Contacts c = new Contacts();
                        c.setName(confMembersState.getEmpName());
                        c.setPhoneNumber(confMembersState.getCallNumber());
                        c.setSelfbean(selfbean);
                        c.setStatus(Integer.parseInt(confMembersState.getState()));
                        c.setMute(Boolean.parseBoolean(confMembersState.getMuted()));
                        BelnovanApplication.mList.add(c);
                        b = false;
                        break;
                    }
                }
                // A member found in neither place is named by its call number, or by the phone
                // contacts' name when that number exists there. For example, an unknown 8001 in
                // state 1 is shown as 8001.
                if (b) {
                    Contacts c = new Contacts();
                    c.setName(confMembersState.getCallNumber());
                    c.setPhoneNumber(confMembersState.getCallNumber());
                    c.setStatus(Integer.parseInt(confMembersState.getState()));
                    c.setMute(Boolean.parseBoolean(confMembersState.getMuted()));
                    Selfbean sb = new Selfbean();
                    sb.setName(confMembersState.getCallNumber());
                    // The system contacts are read again for every unknown member on every poll.
                    Map<String, String> map = SystemUtils.getSysContacts(this);
                    if (map.containsKey(confMembersState.getCallNumber())) {
                        String name = map.get(confMembersState.getCallNumber());
                        c.setName(name);
                        sb.setName(name);
                    }
                    sb.setPhone(confMembersState.getCallNumber());
                    sb.setSipaccount(confMembersState.getCallNumber());
                    c.setSelfbean(sb);

                    BelnovanApplication.mList.add(c);
                }
            }
        }

    }


    @Override
    public void state(final LinphoneCall.State callState, String callerId,
                      String calleeId, int statusCode) {
        Log.i("aaa", "call_many_" + callState);
        if (callState == LinphoneCall.State.Connected) {
            mHandler.sendEmptyMessage(1);
            mHandler.sendEmptyMessage(2);
            // A second Connected (rejoining) keeps the one timer.
            mHandler.removeCallbacks(runnable);
            mHandler.post(runnable);
        } else if (callState == LinphoneCall.State.CallEnd
                || callState == LinphoneCall.State.Error
                || callState == LinphoneCall.State.CallReleased) {
            CallService.instance().setActivityToLaunchOnIncomingReceived(MainActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            mList.clear();
            mList.addAll(BelnovanApplication.mList);
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getSelfbean().getSipaccount().equals(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""))) {
                    mList.remove(i);
                    break;
                }
            }
            mAdapter.updateData(mList);
        } else if (requestCode == 1 && resultCode == 2) {
            mList.clear();
            mList.addAll(BelnovanApplication.mList);
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getSelfbean().getSipaccount().equals(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""))) {
                    mList.remove(i);
                    break;
                }
            }
            mAdapter.updateData(mList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (phones.size() > 0) {
            phones.clear();
        }
        getphonenumber(SettingInfo.getParams(PreferenceBean.PHONENUMBER, ""));
        enableProximitySensing(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping sensing also releases the wake lock, so the screen is not left off after a
        // pause.
        enableProximitySensing(false);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Clears the shared member list, so the next conference screen starts empty, and stops the
     * member polls, the timer and the phone state listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPolling();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        isAutu = true;
        if (BelnovanApplication.mList != null) {
            BelnovanApplication.mList.clear();
        }
        // Stops call-state callbacks to a destroyed activity.
        MidevelDevice.setcallstate(null);
        CallService.instance().setNotificationIntent(MainActivity.class);
        endcall();
        // The receiver is unregistered only if onCreate got as far as creating it.
        if (phoneStatReceiver!=null){
            unregisterReceiver(phoneStatReceiver);
        }
    }

    /**
     * Splits on semicolons by recursion, trimming every piece except the last one. 111;222 ; 333
     * adds 111, 222 and " 333". A null or empty input adds that value as it is.
     */
    public void getphonenumber(String oldphone) {

        if (oldphone != null && oldphone.contains(";")) {
            String phone = oldphone.substring(0, oldphone.indexOf(";")).trim();
            phones.add(phone);
            getphonenumber(oldphone.substring(oldphone.indexOf(";") + 1, oldphone.length()));
        } else {
            phones.add(oldphone);
        }
    }

    /**
     * Shown when the reflective lookup in endcall throws.
     */
    private void noEndCall() {
        T.show(this, "自动挂断失败，手动挂断电话", Toast.LENGTH_LONG);
    }

    private void endcall() {

        try {
            Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            IBinder binder = (IBinder) method.invoke(null, new Object[]{Context.TELEPHONY_SERVICE});

        } catch (Exception e) {
            noEndCall();
        }
    }

    /**
     * Creates the wake lock once, tagged with the local class name, and looks up the default
     * proximity sensor.
     */
    private void initProximity() {
        try {
            wakeLockFlag = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable t) {
            // Silent
        }
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(wakeLockFlag, getLocalClassName());

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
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

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with a zero timestamp are ignored.
        if (event.timestamp == 0) return;
        // Near holds the wake lock, which turns the screen off, and far releases it. The isHeld
        // checks keep acquire and release paired.
        if (isProximitySensorNearby(event)) {
            if (!wakeLock.isHeld())
                wakeLock.acquire();
        } else {
            if (wakeLock.isHeld())
                wakeLock.release();
        }
        return;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * For a sensor with a 5 cm range the threshold stays 4.001, so a 3 cm reading is near and 5 cm
     * is far. A binary sensor with a 1.0 range uses 1.0 as the threshold, so 0 is near and 1 is
     * far.
     */
    private Boolean isProximitySensorNearby(final SensorEvent event) {
        float threshold = 4.001f; // <= 4 cm is near
        final float distanceInCm = event.values[0];
        final float maxDistance = event.sensor.getMaximumRange();
        Log.i(TAG, "Proximity sensor report [" + distanceInCm + "] , for max range [" + maxDistance + "]");
        if (maxDistance <= threshold) {
            // Case binary 0/1 and short sensors
            threshold = maxDistance;
        }
        return distanceInCm < threshold;
    }

    /**
     * Logs phone-state broadcasts. The filter in onCreate registers only
     * ACTION_PHONE_STATE_CHANGED, so its other branch reads the state from TelephonyManager.
     */
    private class PhoneStatReceiver extends BroadcastReceiver {
        private boolean incomingFlag = false;
        private String incoming_number = "";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "RINGING :；；；；；；；；；；；；；；；");
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                incomingFlag = false;
                String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Log.i(TAG, "call OUT:" + phoneNumber);
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.i(TAG, "RINGING :" + incoming_number);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.i(TAG, " 电话被挂起了 :" + incoming_number);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (incomingFlag) {
                            Log.i(TAG, "incoming IDLE");
                        }
                        break;
                }
            }
        }

        private void autuCall(String incoming_number) {

            Log.i(TAG, "MyPhoneStateListener；；incoming_number;;;" + incoming_number);


            try {
                Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
                IBinder binder = (IBinder) method.invoke(null, new Object[]{Context.TELEPHONY_SERVICE});
            } catch (NoSuchMethodException e) {
                Log.d(TAG, "", e);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "", e);
            } catch (Exception e) {
                Log.d(TAG, "", e);
                try {
                    Log.e(TAG, "for version 4.1 or larger");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    KeyEvent k = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, k);
                    sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
                } catch (Exception e2) {
                    Log.d(TAG, "", e2);
                    Intent meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                    meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                    sendOrderedBroadcast(meidaButtonIntent, null);
                }
            }
        }
    }

    //电话状态监听
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incoming_number) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, " 来电状态 :" + incoming_number);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, " 电话被挂起了 :" + callInPhoneNumber);

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, " 手机空闲起来了  ");
                    break;

            }
            super.onCallStateChanged(state, incoming_number);
        }

        private void autuCall(String incoming_number) {

            Log.i(TAG, "MyPhoneStateListener；；incoming_number;;;" + incoming_number);

            try {
                //Java 反射
                Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
                IBinder binder = (IBinder) method.invoke(null, new Object[]{Context.TELEPHONY_SERVICE});
            } catch (NoSuchMethodException e) {
                Log.d(TAG, "", e);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "", e);
            } catch (Exception e) {
                Log.d(TAG, "", e);
                try {
                    Log.e(TAG, "for version 4.1 or larger");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    KeyEvent k = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, k);
                    sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
                } catch (Exception e2) {
                    Log.d(TAG, "", e2);
                    Intent meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                    meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                    sendOrderedBroadcast(meidaButtonIntent, null);
                }
            }
        }

    }

    private boolean isAutu = true;
    private final MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
    private String callInPhoneNumber = "";
    /**
     * Filled by getphonenumber in onResume and cleared first, so repeated resumes do not pile up
     * entries.
     */
    private List<String> phones = new ArrayList<>();
    private PhoneStatReceiver phoneStatReceiver;
}

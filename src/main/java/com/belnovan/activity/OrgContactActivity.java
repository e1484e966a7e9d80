/*
 * Shows one organization member's details, reached either from the organization tree or from a
 * call record, and offers phone, SIP call, SMS and chat actions. initData reads the intent and
 * splits the "orgInfo" extra into a name and a JSON list of contact entries. It then fills the im,
 * SIP and phone fields and looks up position and avatar. initWindow fills the views and, when a
 * SIP account exists, starts an asynchronous online check. That check sets isCanCall, which gates
 * the SIP call; both call actions pass the contact to CallService and hand dialling to
 * DialFragment.
 */
package com.belnovan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.bean.EmployeeDetailBase;
import com.belnovan.bean.Selfbean;
import com.belnovan.fragment.DialFragment;
import com.belnovan.request.SipAccountRequest;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.util.ImageUtil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class OrgContactActivity extends BaseActivity {

    @BindView(R.id.tv_details_phone_number)
    TextView mPhone;
    @BindView(R.id.tv_details_sip_number)
    TextView mSipText;
    @BindView(R.id.iv_person_details_avatar)
    ImageView mAvatar;//头像
    @BindView(R.id.iv_person_details_name)
    TextView mName;//姓名
    @BindView(R.id.tv_person_details_position)
    TextView mPosition;//职位
    @BindView(R.id.rl_details_call_phone_root)
    RelativeLayout mPhoneRoot;//电话号码根目录
    @BindView(R.id.rl_person_details_call_sip)
    RelativeLayout mSipCall;
    @BindView(R.id.rl_person_details_log)
    RelativeLayout mLog;//通话记录
    @BindView(R.id.iv_person_details_log_state)
    ImageView mLogState;//通话状态
    @BindView(R.id.tv_person_details_log_duration)
    TextView mLogDuration;//通话时长
    @BindView(R.id.tv_person_details_log_phone)
    TextView mLogPhone;//通话成员
    @BindView(R.id.tv_person_details_log_time)
    TextView mLogTime;//通话时间
    @BindView(R.id.uas_header_text)
    TextView mTitle;
    /**
     * Contact entries parsed from "orgInfo"; each has a type of im, sip or phone plus the matching
     * account or number.
     */
    private List<EmployeeDetailBase> arrayList = new ArrayList<EmployeeDetailBase>();

    /**
     * from is 1 when the screen is opened from a call record; any other value, including the -1
     * default, means the organization view. imageId is -1 when no call-state icon was passed.
     */
    private int from, imageId;
    private String name, duration, show, imAccount, phone, sipAccount, callTime, position, avatar;
    /**
     * Holds the sip entry's account field, used as the key for the employee lookups and the online
     * check. sipAccount holds its sipaccount field, which is the number shown and dialled.
     */
    private String mSipAccount = "";
    /**
     * Stays false until the online check reports "1", so SIP calls are refused while the check is
     * pending or has failed.
     */
    private boolean isCanCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uas_person_details);
        ButterKnife.bind(this);
        initData();
        initWindow();
    }

    /**
     * 返回
     */
    @OnClick(R.id.uas_header_back)
    void back() {
        finish();
    }

    /**
     * 初始数据
     */
    private void initData() {
        // Preferences must be initialised before the im domain is read below.
        SettingInfo.init(getApplicationContext());
        from = getIntent().getIntExtra("From", -1);//判断从哪里跳转的
        callTime = getIntent().getStringExtra("callTime");//通话记录时间
        imageId = getIntent().getIntExtra("imageId", -1);//图片状态
        duration = getIntent().getStringExtra("duration");//通话时长
        show = getIntent().getStringExtra("isShow");//是否展示通讯记录

        // orgInfo has the form name=jsonArray, e.g. "Ann=[{...}]" gives the name "Ann" and the
        // list. An '=' inside either part would shift or cut the pieces.
        String[] arr = getIntent().getStringExtra("orgInfo").split("=");

        name = arr[0];//姓名
        arrayList = JSON.parseArray(arr[1], EmployeeDetailBase.class);
        // If several entries share a type, the last one wins.
        for (EmployeeDetailBase em : arrayList) {
            if ("im".equals(em.getType())) {
                // The im address is account@domain, with the domain taken from preferences and
                // empty when unset.
                this.imAccount = em.getAccount() + "@" + SettingInfo.getParams(PreferenceBean.USERIMDOMAIN, "");
            } else if ("sip".equals(em.getType())) {
                sipAccount = em.getSipaccount();
                mSipAccount = em.getAccount();
            } else if ("phone".equals(em.getType())) {
                phone = em.getPhone();
            }
        }

        // Position and avatar come from the local employee data, matched on the SIP account.
        // Without one they stay null and their views keep their defaults.
        if (!TextUtils.isEmpty(mSipAccount)) {
            position = SystemUtils.getEmpInfoByKey("sipaccount", "position", mSipAccount);
            avatar = SystemUtils.getEmpInfoByKey("sipaccount", "avatar", mSipAccount);
        }

        // Runs after ButterKnife.bind in onCreate, so the view is already bound; with no phone
        // number the whole phone row is hidden.
        if (TextUtils.isEmpty(phone)) {
            mPhoneRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 窗口初始化
     */
    private void initWindow() {
        // Call-record mode shows a fixed title and the record's number, time, state icon and
        // duration. The record row is hidden only when isShow is "no".
        if (from == 1) {//通话记录
            mTitle.setText(getString(R.string.call_details_string));
            mName.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                mName.setText(name);
            }
            if ("no".equals(show)) {
                mLog.setVisibility(View.GONE);
            } else {
                mLog.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(sipAccount)) {
                mLogPhone.setText(sipAccount);
            }

            if (!TextUtils.isEmpty(callTime)) {
                mLogTime.setText(callTime);
            }

            if (imageId != -1) {
                mLogState.setBackgroundResource(imageId);
            }

            if (!TextUtils.isEmpty(duration)) {
                mLogDuration.setText(duration);
            }
        } else {//组织结构
            // Organization mode uses the name as the title; the online check may append a status
            // to it.
            if (!TextUtils.isEmpty(name)) {
                mTitle.setText(name);
            }
        }

        if (!TextUtils.isEmpty(mSipAccount)) {
            checkAccountIsOnline(mSipAccount);
        }


        // Falls back to the app's default avatar when no avatar was found.
        if (!TextUtils.isEmpty(avatar)) {
            ImageUtil.INSTANCE.showGlideAvatar(this, mAvatar, avatar);
        } else {
            mAvatar.setImageResource(SystemUtil.defaultAvatar());
        }

        if (!TextUtils.isEmpty(position)) {
            mPosition.setText(position);
        }

        if (!TextUtils.isEmpty(phone)) {
            mPhone.setText(phone);
        }

        if (!TextUtils.isEmpty(sipAccount)) {
            mSipText.setText(sipAccount);
        }

    }

    private void checkAccountIsOnline(String account) {

        SipAccountRequest getOnline = new SipAccountRequest();
        getOnline.setAccount(account);
        // The reply arrives later and only updates the views; online values other than "1" and "0"
        // change nothing.
        new NetAction().getSipAccountOnlineState(getOnline, new NetBase.OnMyResponseListener() {

            @Override
            public void onResponse(final String jsonObject) {
                if (!TextUtils.isEmpty(jsonObject)) {
                    JSONObject object = JSONObject.parseObject(jsonObject);
                    if (CommReply.SUCCESS.equals(object.getString("statuscode"))) {
                        if ("1".equals(object.getString("online"))) {
                            // In call-record mode the title stays fixed, so the status is added to
                            // it only in organization mode.
                            if (from != 1) {
                                mTitle.setText(name + "(" + getString(R.string.status_online) + ")");
                            }
                            // Full opacity marks the SIP row as usable; the offline branch dims it
                            // to 0.3.
                            mSipCall.setAlpha(1f);
                            isCanCall = true;
                        }
                        if ("0".equals(object.getString("online"))) {
                            if (from != 1) {
                                mTitle.setText(name + "(" + getString(R.string.status_offline) + ")");
                            }
                            mSipCall.setAlpha(0.3f);
                            isCanCall = false;
                        }
                    }
                }
            }
        }).execm();
    }

    /**
     * 跳转拨号
     */
    @OnClick(R.id.rl_details_call_phone)
    void callPhone() {
        // Reads the number from the view, not the field, so an empty view means no phone entry was
        // found.
        String str = mPhone.getText().toString();

        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, getString(R.string.the_user_is_not_active), Toast.LENGTH_SHORT).show();
        } else {
            // The callee's name, number and a fixed label for the number kind are stored in
            // preferences. The Selfbean is placed in the static CallService.detailSelfbean before
            // dialling starts.
            SettingInfo.setParams(PreferenceBean.CALLNAME, name);
            SettingInfo.setParams(PreferenceBean.CALLPHONE, str);
            SettingInfo.setParams(PreferenceBean.CALLPOSITION, "私人号码");

            Selfbean selfbean = new Selfbean();
            if (!TextUtils.isEmpty(avatar)) {
                selfbean.setAvatar(avatar);
            }
            if (!TextUtils.isEmpty(name)) {
                selfbean.setName(name);
            }
            if (!TextUtils.isEmpty(position)) {
                selfbean.setGroup(position);
            }
            if (!TextUtils.isEmpty(phone)) {
                selfbean.setPhone(phone);
            }
            if (!TextUtils.isEmpty(sipAccount)) {
                selfbean.setSipaccount(sipAccount);
            }

            CallService.detailSelfbean = selfbean;
            // Dialling needs a live DialFragment; when none exists, no call is placed and an error
            // toast is shown.
            if (DialFragment.instance() != null) {
                DialFragment.instance().selectCall(this, name, str);
            } else {
                Toast.makeText(this, getString(R.string.call_exception_string), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * 跳转网络电话
     */
    @OnClick(R.id.rl_person_details_call_sip)
    void callSip() {
        // Checked first, so an offline or unknown state blocks the call before the number is read.
        if (!isCanCall) {
            Toast.makeText(this, getString(R.string.user_enterprise_extension_offline), Toast.LENGTH_LONG).show();
            return;
        }
        String str = mSipText.getText().toString();
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, getString(R.string.the_user_is_not_active), Toast.LENGTH_SHORT).show();
        } else {
            SettingInfo.setParams(PreferenceBean.CALLNAME, name);
            SettingInfo.setParams(PreferenceBean.CALLPHONE, str);
            SettingInfo.setParams(PreferenceBean.CALLPOSITION, "企业号");
            Selfbean selfbean = new Selfbean();
            if (!TextUtils.isEmpty(avatar)) {
                selfbean.setAvatar(avatar);
            }
            if (!TextUtils.isEmpty(name)) {
                selfbean.setName(name);
            }
            if (!TextUtils.isEmpty(position)) {
                selfbean.setGroup(position);
            }
            // The SIP number fills both the phone and sipaccount fields, whereas callPhone uses
            // the plain phone.
            if (!TextUtils.isEmpty(str)) {
                selfbean.setPhone(str);
            }
            if (!TextUtils.isEmpty(str)) {
                selfbean.setSipaccount(str);
            }

            CallService.detailSelfbean = selfbean;
            if (DialFragment.instance() != null) {
                DialFragment.instance().selectCall(this, name, str);
            } else {
                Toast.makeText(this, getString(R.string.call_exception_string), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发送短信
     */
    @OnClick(R.id.rl_details_call_sms)
    void callSms() {
        String str = mPhone.getText().toString();

        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, getString(R.string.the_user_is_not_active), Toast.LENGTH_SHORT).show();
        } else {
            // An smsto: URI with ACTION_VIEW opens a messaging app addressed to the number.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + str));
            startActivity(intent);
        }
    }

    /**
     * 跳转消息
     */
    @OnClick(R.id.rl_details_call_info)
    void callInfo() {
        // The SIP number only guards this action; the chat opens with the im address built in
        // initData.
        String str = mSipText.getText().toString();
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, getString(R.string.the_user_is_not_active), Toast.LENGTH_SHORT).show();
        } else {
            Intent chatIntent = new Intent(getApplicationContext(),
                    ChatActivity.class);
            chatIntent.putExtra("jid", imAccount);
            chatIntent.putExtra("nickName", name);
            startActivity(chatIntent);
        }
    }


}

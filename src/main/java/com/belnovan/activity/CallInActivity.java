package com.belnovan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovan.bean.Selfbean;
import com.belnovan.service.CallService;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.uas.R;
import com.belnovan.util.ImageViewDownLoad;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

import org.linphone.core.LinphoneCall;
import org.midevel.MidevelDevice;
import org.midevel.MidevelManager;
import org.midevel.MidevelManager.MidevelCallStateChangedListener;

/**
 * 来电: the incoming-call screen. It shows the caller (the account MidevelDevice reports, named
 * from the company and phone-book contacts), answers into CallOutActivity (from=callin) or
 * declines, and closes when the call ends first.
 */
public class CallInActivity extends BaseActivity implements MidevelCallStateChangedListener,
        View.OnClickListener {

    private String sip;
    private String name;
    private String head = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Like the other call screens: over the keyguard, turning the display on.
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().addFlags(flags);
        setContentView(R.layout.activity_call_in);
        findViewById(R.id.btn_call_in_answer).setOnClickListener(this);
        findViewById(R.id.btn_call_in_decline).setOnClickListener(this);
        MidevelDevice.setcallstate(this);
        showCaller();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showCaller();
    }

    private void showCaller() {
        sip = MidevelDevice.getCallInsip();
        name = CallService.instance().getPhoneOrSipNameMap().get(sip);
        if (name == null && MainActivity.isInstanciated()) {
            name = MainActivity.instance().getSipNameMap().get(sip);
        }
        if (name == null) {
            name = sip;
        }
        if (MainActivity.isInstanciated()) {
            if (MainActivity.instance().getSipAvatarMap().containsKey(sip)) {
                head = MainActivity.instance().getSipAvatarMap().get(sip);
            } else if (MainActivity.instance().getPhoneAvatarMap().containsKey(sip)) {
                head = MainActivity.instance().getPhoneAvatarMap().get(sip);
            }
        }
        ((TextView) findViewById(R.id.tv_call_in_name)).setText(name);
        ((TextView) findViewById(R.id.tv_call_in_number)).setText(sip);
        if (head != null && !head.isEmpty()) {
            ImageViewDownLoad.downImageView(this, head, (ImageView) findViewById(R.id.iv_call_in_head),
                    BelnovanApplication.width, new ImageViewDownLoad.imageBack() {
                        @Override
                        public void backBitmap(ImageView iv, Bitmap bitmap) {
                            iv.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call_in_answer:
                MidevelDevice.answer(this);
                // CallOutActivity reads the caller from here.
                CallService.detailSelfbean = new Selfbean();
                CallService.detailSelfbean.setName(name);
                CallService.detailSelfbean.setPhone(sip);
                CallService.detailSelfbean.setSipaccount(sip);
                CallService.detailSelfbean.setGroup("");
                CallService.detailSelfbean.setAvatar(head);
                Intent intent = new Intent(this, CallOutActivity.class);
                intent.putExtra("VideoEnabled", false);
                intent.putExtra("from", "callin");
                startActivity(intent);
                finish();
                break;
            case R.id.btn_call_in_decline:
                MidevelDevice.decline();
                finish();
                break;
        }
    }

    @Override
    public void state(LinphoneCall.State state, String message, String sip, int duration) {
        // Ended before it was answered (declined, or the caller gave up): a missed call, written as
        // CallOutActivity writes an incoming call that never connected (the record reads the main
        // screen's name map and refreshes its dial tab).
        if ((state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error)
                && MainActivity.isInstanciated()) {
            SettingInfo.setParams(PreferenceBean.CALLSTATUS, "呼入未接");
            CallService.instance().saveRecord("", sip, "未接通");
        }
        if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error
                || state == LinphoneCall.State.CallReleased) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The next screen (CallOutActivity, or MainActivity on resume) takes the listener over.
        if (MidevelManager.callState == this) {
            MidevelDevice.setcallstate(null);
        }
    }
}

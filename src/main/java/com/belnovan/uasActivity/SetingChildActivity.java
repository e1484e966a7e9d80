/*
 * Shows one of three settings pages in a single layout, picked by the "type" extra: new-message
 * reminder, call-out callback reminders or call-in forwarding. The news and callout pages read
 * their toggles from SettingInfo preferences and write each toggle change straight back. The
 * callin page fetches forwarding settings from the server through NetAction, fills its toggles and
 * number fields, and caches those server values in SettingInfo. When that page pauses, onPause
 * compares the current state with the cache and sends a CallInRequest only if something differs,
 * refreshing the cache on a SUCCESS reply. The loaded field blocks that upload until the fetch has
 * succeeded.
 */
package com.belnovan.uasActivity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.bean.CallInResponse;
import com.belnovan.request.CallInParams;
import com.belnovan.request.CallInRequest;
import com.belnovan.uas.R;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.T;
import com.belnovan.weight.CustomProgress;

public class SetingChildActivity extends Activity {
    /**
     * 用来判断如何填充内容
     */
    private String flag;
    private LinearLayout set1_ll, set2_ll;
    private TextView tv_set1, tv_set2;
    /**
     * On the callin page these are the all-transfer and custom-transfer switches; the news and
     * callout pages reach the same view ids through local variables and give them other meanings.
     */
    private ToggleButton tb_set_callin_dnd1, tb_set_callin_dnd2;
    /**
     * These five number fields are assigned only in callin(), so on the news and callout pages
     * they stay null.
     */
    private EditText et_callin_allTransfer,et_callin_gprsTransfer
            ,et_callin_noPersonTransfer,et_callin_busyTransfer,et_callin_unconnectTransfer ,title;
    private LinearLayout ll_callin_custom_contain;
    /**
     * Loading dialog shown while the callin fetch is running; the reply handler dismisses it on
     * every path.
     */
    private Dialog mDialog;

    //呼入设置所需要用的数据
    private boolean isEnabledAllTransfer =false;
    /**
     * Current custom-transfer state, kept the same way through toggle 2 and compared with the
     * cached CALLINCUSTOM.
     */
    private boolean isEnabledCustomTransfer = false;
    /** Whether the server's call-in settings were loaded; until then onPause uploads nothing. */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting_child);
        // The launching intent must carry extras with a "type" string, because getExtras() is
        // dereferenced directly.
        flag = getIntent().getExtras().getString("type");
        initview();
    }

    private void initview() {
        //title行
        title=(EditText)findViewById(R.id.et_number_top_bar);
        // Removing the key listener stops typing into the EditText, so the top bar shows the page
        // name as a read-only title.
        title.setKeyListener(null);
        ImageView houtui = (ImageView) findViewById(R.id.iv_back);
        houtui.setVisibility(View.VISIBLE);
        houtui.setImageResource(R.drawable.fanhui);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_set1 = (TextView)findViewById(R.id.tv_set1);
        // Looked up here for every page; callin() looks it up again along with the second toggle.
        tb_set_callin_dnd1=(ToggleButton)findViewById(R.id.tb_set_callin_dnd1);
        /*根据类型填充内容*/
        flag();
    }

    private void flag() {
        // A null type passes this check, but like any type other than the three listed it matches
        // no branch, so the layout stays unfilled.
        if(!"".equals(flag)){
            if("news".equals(flag)) {
                news();
            } else if ("callout".equals(flag)){
                callout();
            } else if ("callin".equals(flag)){
                callin();
            }
        }
    }

    private void callin() {
        // The loading dialog is dismissed when the reply comes; only a SUCCESS reply fills the page.
        mDialog= CustomProgress.show(this, getString(R.string.loading_data_string));
        mDialog.show();
        title.setText(getString(R.string.call_in_setting));
        tv_set1.setText(getString(R.string.all_call_transfer));
        set2_ll = (LinearLayout) findViewById(R.id.set2_ll);
        set2_ll.setVisibility(View.VISIBLE);
        tv_set2=(TextView)findViewById(R.id.tv_set2);
        tv_set2.setText(getString(R.string.custom_call_transfer));
        ll_callin_custom_contain = (LinearLayout)findViewById(R.id.ll_callin_custom_contain);
        tb_set_callin_dnd1=(ToggleButton)findViewById(R.id.tb_set_callin_dnd1);
        tb_set_callin_dnd2=(ToggleButton)findViewById(R.id.tb_set_callin_dnd2);

        et_callin_allTransfer=(EditText)findViewById(R.id.et_callin_allTransfer);
        et_callin_gprsTransfer=(EditText)findViewById(R.id.et_callin_gprsTransfer);
        et_callin_noPersonTransfer=(EditText)findViewById(R.id.et_callin_noPersonTransfer);
        et_callin_busyTransfer=(EditText)findViewById(R.id.et_callin_busyTransfer);
        et_callin_unconnectTransfer=(EditText)findViewById(R.id.et_callin_unconnectTransfer);

        // The request has no parameters. The reply is handled in the listener, while the toggle
        // listeners below are attached right after execm() is called.
        CallInParams getCallIn=new CallInParams();
        new NetAction().getCallInInfo(getCallIn, new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String jsonObject) {
                // An empty or null reply, or one without SUCCESS, shows a service error and closes
                // the screen.
                if(!"".equals(jsonObject)&& jsonObject!=null){
                    CallInResponse callInResponse = JSONObject.parseObject(jsonObject, CallInResponse.class);
                    if(CommReply.SUCCESS.equals(callInResponse.getStatusCode())){
                        // Only the exact string "YES" enables a mode; any other value, including
                        // null, gives false.
                        isEnabledAllTransfer="YES".equals(callInResponse.getXfersetting());
                        isEnabledCustomTransfer="YES".equals(callInResponse.getCustomSetting());
                        tb_set_callin_dnd1.setChecked(isEnabledAllTransfer);
                        tb_set_callin_dnd2.setChecked(isEnabledCustomTransfer);
                        et_callin_allTransfer.setText(callInResponse.getXferTo());
                        et_callin_gprsTransfer.setText(callInResponse.getWlanTo());
                        et_callin_noPersonTransfer.setText(callInResponse.getNoAnswerTo());
                        et_callin_busyTransfer.setText(callInResponse.getBusyTo());
                        et_callin_unconnectTransfer.setText(callInResponse.getNoResponseTo());
                        // If the server reports both modes on, the second block runs last and the
                        // all-transfer field is what stays visible. If neither is on, both views
                        // keep their layout state.
                        if(tb_set_callin_dnd2.isChecked()){
                            ll_callin_custom_contain.setVisibility(View.VISIBLE);
                            et_callin_allTransfer.setVisibility(View.GONE);
                        }
                        if(tb_set_callin_dnd1.isChecked()){
                            ll_callin_custom_contain.setVisibility(View.GONE);
                            et_callin_allTransfer.setVisibility(View.VISIBLE);
                        }
                        // Caching the server values is what makes onPause upload nothing when the
                        // user changes nothing, since every comparison there is against these
                        // keys.
                        SettingInfo.setParams(PreferenceBean.CALLINALLTRANSFER,isEnabledAllTransfer+"");
                        SettingInfo.setParams(PreferenceBean.CALLINCUSTOM,isEnabledCustomTransfer+"");
                        SettingInfo.setParams(PreferenceBean.CALLINALLTRANSFERNUMBER, callInResponse.getXferTo());
                        SettingInfo.setParams(PreferenceBean.CALLINGPRSTRANSFER, callInResponse.getWlanTo());
                        SettingInfo.setParams(PreferenceBean.CALLINNOPERSONTRANSFER, callInResponse.getNoAnswerTo());
                        SettingInfo.setParams(PreferenceBean.CALLINBUSYTRANSFER, callInResponse.getBusyTo());
                        SettingInfo.setParams(PreferenceBean.CALLINUNCONNECTTRANSFER,callInResponse.getNoResponseTo());
                        // Set before the check below, so a successful reply skips the error path.
                        loaded = true;
                        mDialog.dismiss();
                    }
                }
                // Reached with loaded still false for a null or empty reply or a non-SUCCESS
                // status. The screen then closes, so nothing half-filled stays open.
                if(!loaded){
                    mDialog.dismiss();
                    T.show(SetingChildActivity.this, getString(R.string.service_error), Toast.LENGTH_LONG);
                    finish();
                }
            }
        }).execm();

       // The two forwarding modes exclude each other. If the reply arrives after these listeners
       // are attached, the setChecked calls in the reply handler also run them.
       tb_set_callin_dnd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 isEnabledAllTransfer=isChecked;
                 if(isChecked){
                     et_callin_allTransfer.setVisibility(View.VISIBLE);
                     ll_callin_custom_contain.setVisibility(View.GONE);
                     // Always false here. Unchecking toggle 2 runs its listener, which clears
                     // isEnabledCustomTransfer and hides the custom block.
                     tb_set_callin_dnd2.setChecked(!isChecked);
                 }else {
                     et_callin_allTransfer.setVisibility(View.GONE);
                 }
           }
       });
        tb_set_callin_dnd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                isEnabledCustomTransfer=isChecked;
                if(isChecked){
                    ll_callin_custom_contain.setVisibility(View.VISIBLE);
                    // Example: with all-transfer on, turning custom on unchecks toggle 1. Its
                    // listener then sets isEnabledAllTransfer to false and hides the all-transfer
                    // field, so onPause sees XFER "NO" and CUSTOM "YES".
                    tb_set_callin_dnd1.setChecked(!isChecked);
                    et_callin_allTransfer.setVisibility(View.GONE);
                }else {
                    ll_callin_custom_contain.setVisibility(View.GONE);
                }
            }
        });
    }

    private void callout() {
        title.setText(getString(R.string.call_out_setting));
        tv_set1.setText(getString(R.string.g_network_callback_reminder));
        set2_ll = (LinearLayout) findViewById(R.id.set2_ll);
        set2_ll.setVisibility(View.VISIBLE);
        tv_set2=(TextView)findViewById(R.id.tv_set2);
        tv_set2.setText(getString(R.string.w_network_callback_reminder));
        // The same two toggle ids as the callin page, used here for the 3G/4G and the Wi-Fi
        // callback reminders.
        ToggleButton tb_set_callout_gprs =(ToggleButton)findViewById(R.id.tb_set_callin_dnd1);
        ToggleButton tb_set_callout_wifi = (ToggleButton)findViewById(R.id.tb_set_callin_dnd2);
        /**
         * 获得用户的默认值
         */
        String g3g4 = SettingInfo.getParams(PreferenceBean.G3G4CHECK, "");
        // On the first visit the key is empty, so the resource default is applied and stored as
        // "true" or "false"; later visits parse the stored value.
        if("".equals(g3g4)){
            tb_set_callout_gprs.setChecked(getResources().getBoolean(R.bool.g3g4_result));
            SettingInfo.setParams(PreferenceBean.G3G4CHECK,getResources().getBoolean(R.bool.g3g4_result)+"");
        }else{
            tb_set_callout_gprs.setChecked(Boolean.parseBoolean(g3g4));
        }
        String wifi = SettingInfo.getParams(PreferenceBean.WIFICHECK, "");
        if("".equals(wifi)){
            tb_set_callout_wifi.setChecked(getResources().getBoolean(R.bool.wifi_result));
            SettingInfo.setParams(PreferenceBean.WIFICHECK,getResources().getBoolean(R.bool.wifi_result)+"");
        }else{
            tb_set_callout_wifi.setChecked(Boolean.parseBoolean(wifi));
        }
         // Attached after the initial setChecked calls, so loading the saved state does not write
         // the preferences again.
         tb_set_callout_gprs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 /**
                  * 重新设置参数
                  */
                 SettingInfo.setParams(PreferenceBean.G3G4CHECK,isChecked+"");
             }
         });

        tb_set_callout_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingInfo.setParams(PreferenceBean.WIFICHECK,isChecked+"");
            }
        });
    }

    private void news() {
        title.setText(getString(R.string.new_message_reminder));
        tv_set1.setText(getString(R.string.new_message_reminder));
        // Reuses the first toggle id for the message reminder.
        ToggleButton tb_set_news =(ToggleButton)findViewById(R.id.tb_set_callin_dnd1);
        String ring = SettingInfo.getParams(PreferenceBean.PLAYVOICE, "");
        // An empty or "false" PLAYVOICE value leads to the branches below; any other stored value
        // shows the toggle on.
        if("".equals(ring)||"false".equals(ring)){
            if ("".equals(ring)){
                tb_set_news.setChecked(false);
            } else {
                Boolean myRing=Boolean.getBoolean(SettingInfo.getParams(PreferenceBean.PLAYVOICE, ""));
                tb_set_news.setChecked(myRing);
            }

        }else{
            tb_set_news.setChecked(true);
        }
        tb_set_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle on stores "true" for both voice and vibrate. Turning it off
                // stores "" for both, which the read path above treats as off.
                if(isChecked){
                    SettingInfo.setParams(PreferenceBean.PLAYVOICE, isChecked + "");
                        SettingInfo.setParams(PreferenceBean.PLAYVIBRATE, isChecked + "");
                }else{
                    SettingInfo.setParams(PreferenceBean.PLAYVOICE, "");
                    SettingInfo.setParams(PreferenceBean.PLAYVIBRATE, "");
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the callin page has data to send. Its fields are assigned only in callin(), which
        // ran because flag is "callin", and they hold the server's settings only once loaded.
        if("callin".equals(flag) && loaded){
            boolean upload = false;
            //上传修改
            CallInRequest setCallIn=new CallInRequest();
            // Both mode flags are always filled in, whether or not they changed, so the request
            // always carries the full mode state.
            setCallIn.setXfersetting(isEnabledAllTransfer?"YES":"NO");
            setCallIn.setCustomSetting(isEnabledCustomTransfer?"YES":"NO");
            // Boolean.parseBoolean gives false for an empty or missing cache value. Example: the
            // cache holds "true" and the toggle is now off, so true != false and the change is
            // uploaded.
            boolean allTransferState = isEnabledAllTransfer!=Boolean.parseBoolean(SettingInfo.getParams(PreferenceBean.CALLINALLTRANSFER, ""));
            boolean customState = isEnabledCustomTransfer!=Boolean.parseBoolean(SettingInfo.getParams(PreferenceBean.CALLINCUSTOM, ""));
            if(allTransferState){
                upload = true;
            }
            if(customState){
                upload = true;
            }
            // The all-transfer number is taken from the field only when that mode is on and the
            // trimmed text differs from the cache. Otherwise the cached number is sent, so turning
            // the mode off keeps the number the server had.
            if(isEnabledAllTransfer&&!et_callin_allTransfer.getText().toString().trim().equals(SettingInfo.getParams(PreferenceBean.CALLINALLTRANSFERNUMBER, ""))){
                setCallIn.setXferTo(et_callin_allTransfer.getText().toString().trim());
                upload = true;
            }else {
                setCallIn.setXferTo(SettingInfo.getParams(PreferenceBean.CALLINALLTRANSFERNUMBER,""));
            }
            // A change in any of the four custom numbers sends all of them.
            if(isEnabledCustomTransfer
                    &&(!et_callin_noPersonTransfer.getText().toString().trim().equals(SettingInfo.getParams(PreferenceBean.CALLINNOPERSONTRANSFER, ""))
                    ||!et_callin_unconnectTransfer.getText().toString().trim().equals(SettingInfo.getParams(PreferenceBean.CALLINUNCONNECTTRANSFER, ""))
                    ||!et_callin_gprsTransfer.getText().toString().trim().equals(SettingInfo.getParams(PreferenceBean.CALLINGPRSTRANSFER, ""))
                    ||!et_callin_busyTransfer.getText().toString().trim().equals(SettingInfo.getParams(PreferenceBean.CALLINBUSYTRANSFER, "")))){
                setCallIn.setNoAnswerTo(et_callin_noPersonTransfer.getText().toString().trim());
                setCallIn.setNoResponseTo(et_callin_unconnectTransfer.getText().toString().trim());
                setCallIn.setWlanTo(et_callin_gprsTransfer.getText().toString().trim());
                setCallIn.setBusyTo(et_callin_busyTransfer.getText().toString().trim());

                upload = true;

            }else{
                // With no custom change, or custom mode off, the cached numbers are sent so the
                // server values stay as they were.
                setCallIn.setNoAnswerTo(SettingInfo.getParams(PreferenceBean.CALLINNOPERSONTRANSFER,""));
                setCallIn.setNoResponseTo(SettingInfo.getParams(PreferenceBean.CALLINUNCONNECTTRANSFER,""));
                setCallIn.setWlanTo(SettingInfo.getParams(PreferenceBean.CALLINGPRSTRANSFER,""));
                setCallIn.setBusyTo(SettingInfo.getParams(PreferenceBean.CALLINBUSYTRANSFER,""));
            }
            // Nothing is sent when neither mode flag nor any relevant number changed.
            if(upload){
                new NetAction().setCallInInfo(setCallIn, new NetBase.OnResponseListener() {
                    @Override
                    public void onResponse(String statusCode, CommReply reply) {
                        if(CommReply.SUCCESS.equals(statusCode)){
                            //向偏好设置中刷新对应的信息
                            SettingInfo.setParams(PreferenceBean.CALLINALLTRANSFER, ""+isEnabledAllTransfer);
                            SettingInfo.setParams(PreferenceBean.CALLINCUSTOM, "" + isEnabledCustomTransfer);
                            if(et_callin_allTransfer!=null){
                                SettingInfo.setParams(PreferenceBean.CALLINALLTRANSFERNUMBER, et_callin_allTransfer.getText().toString().trim());
                            }
                            if(et_callin_gprsTransfer!=null){
                                SettingInfo.setParams(PreferenceBean.CALLINGPRSTRANSFER, et_callin_gprsTransfer.getText().toString().trim());
                            }
                            if(et_callin_noPersonTransfer!=null){
                                SettingInfo.setParams(PreferenceBean.CALLINNOPERSONTRANSFER, et_callin_noPersonTransfer.getText().toString().trim());
                            }
                            if(et_callin_busyTransfer!=null){
                                SettingInfo.setParams(PreferenceBean.CALLINBUSYTRANSFER, et_callin_busyTransfer.getText().toString().trim());
                            }
                            if(et_callin_unconnectTransfer!=null){
                                SettingInfo.setParams(PreferenceBean.CALLINUNCONNECTTRANSFER, et_callin_unconnectTransfer.getText().toString().trim());
                            }
                            // Both outcomes show the server's message; only SUCCESS updates the
                            // cache, so after a failure the next pause sees the same differences
                            // and tries again.
                            T.show(getApplicationContext(), reply.getMsg(), Toast.LENGTH_SHORT);
                        }else{
                            T.show(getApplicationContext(), reply.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                }).exec();
                // Logged right after exec(), before the reply arrives.
                Log.i("TAG", "上传完成");
            }
            Log.i("TAG", "没有上传");
        }
    }
}

/*
 * Lets the signed-in user change the login password. Back and confirm clicks reach back and doing
 * through ButterKnife bindings set up in onCreate. doing checks the three fields in order and only
 * then calls upNewPassword. That method sends the new password and, on a success status, stores it
 * locally and closes the screen.
 */
package com.belnovan.uasActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.activity.BaseActivity;
import com.belnovan.request.ChangePwdRequest;
import com.belnovan.uas.R;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.T;

/**
 * 修改登陆密码
 */
public class AlterPass extends BaseActivity {

    private EditText et_changepwd_newpwd, et_changepwd_confirmNewpwd, et_changepwd_oldpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_pass);
        // Binding must come after setContentView, because it looks up ll_back and bt_changepwd_ok
        // in the inflated layout.
        ButterKnife.bind(this);
        ImageView houtui = (ImageView) findViewById(R.id.iv_back);
        houtui.setVisibility(View.VISIBLE);
        houtui.setImageResource(R.drawable.fanhui);
        //头部信息框
        EditText my = (EditText) findViewById(R.id.et_number_top_bar);
        my.setText(getString(R.string.password_reset_string));
        my.setKeyListener(null);
        //新密码
        et_changepwd_newpwd = (EditText) findViewById(R.id.et_changepwd_newpwd);
        et_changepwd_confirmNewpwd = (EditText) findViewById(R.id.et_changepwd_confirmNewpwd);
        et_changepwd_oldpwd = (EditText) findViewById(R.id.et_changepwd_oldpwd);
        et_changepwd_oldpwd.setCursorVisible(true);

    }

    @OnClick(R.id.ll_back)
    void back(){
        finish();
    }

    @OnClick(R.id.bt_changepwd_ok)
    void doing(){
        // Checks stop at the first failure: the old password must equal the stored one exactly;
        // the new one must be non-empty and at least 6 characters after trimming; and it must
        // match the confirmation untrimmed. For example "  abc  " passes the empty check but trims
        // to 3 characters and is rejected.
        if (!SettingInfo.getPassword().equals(et_changepwd_oldpwd.getText().toString())) {
            T.show(getApplicationContext(), getString(R.string.original_password_no_string), 1000);
            et_changepwd_oldpwd.setText("");
        } else if (et_changepwd_newpwd.getText().toString().length() <= 0) {
            T.show(getApplicationContext(), getString(R.string.please_enter_new_password), 1000);
        } else if (et_changepwd_newpwd.getText().toString().trim().length() < 6) {
            T.show(getApplicationContext(), getString(R.string.password_at_least), 1000);
            et_changepwd_newpwd.setText("");
            et_changepwd_confirmNewpwd.setText("");
        } else if (!et_changepwd_newpwd.getText().toString().equals(et_changepwd_confirmNewpwd.getText().toString())) {
            T.show(getApplicationContext(), getString(R.string.passwords_inconsistent), 1000);
            et_changepwd_confirmNewpwd.setText("");
        } else {
            //修改密码
            upNewPassword();
        }
    }

    /**
     * 修改新密码
     */
    private void upNewPassword() {
        ChangePwdRequest changePwd = new ChangePwdRequest();
        // The confirmation field is sent trimmed; it equals the new field because doing compared
        // the two before calling here.
        changePwd.setPwd(et_changepwd_confirmNewpwd.getText().toString().trim());
        NetAction netAction = new NetAction();
        netAction.changePassWord(changePwd, new NetBase.OnMyResponseListener() {

            @Override
            public void onResponse(String jsonObject) {
                // A reply that stringNoNull turns into an empty string shows the service error;
                // otherwise only a statuscode equal to CommReply.SUCCESS counts as success.
                if (!"".equals(BaseUntil.stringNoNull(jsonObject))) {
                    JSONObject parseObject = JSONObject.parseObject(jsonObject);
                    if (CommReply.SUCCESS.equals(parseObject.getString("statuscode"))) {
                        T.show(getApplicationContext(), getString(R.string.modify_success_string), Toast.LENGTH_LONG);
                        // Saving locally only after the server accepts keeps the old-password
                        // check in doing in step with the server.
                        SettingInfo.setPassword(et_changepwd_confirmNewpwd.getText().toString().trim());
                        finish();
                    } else {
                        // Appending an empty string makes a missing body show as "null" instead of
                        // failing.
                        T.show(getApplicationContext(), parseObject.getString("body") + "", Toast.LENGTH_LONG);
                    }

                } else {
                    T.show(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_LONG);
                }

            }
        }).execm();
    }

}

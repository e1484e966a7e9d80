/*
 * Second step of password reset and company registration. It reads the verified phone number, the
 * verification code and the mode ("password" or "reg") from the launching intent, and adapts one
 * shared layout to that mode. In reset mode the second field becomes a password confirmation; in
 * registration mode it holds an optional discount code beside the company and admin names. doing()
 * validates the password, then accomplish() or registerCompany() sends the request through
 * NetAction. On success, the open LoginActivity is asked to sign in with the phone number and the
 * new password.
 */
package com.belnovan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.request.ForgetPassWord;
import com.belnovan.request.RegisterCompanyRequest;
import com.belnovan.uas.R;
import com.belnovan.util.T;

import java.util.regex.Pattern;

public class LoginResetPwdActivity extends BaseActivity {


    /**
     * Verification code and phone number passed in by the previous screen. Both are sent with
     * either request, and phones becomes the login username afterwards.
     */
    private String authCold;
    private String phones;
    /**
     * Either "password" or "reg". It decides which init method runs and which branch doing()
     * takes.
     */
    private String type;

    /**
     * Only the fields the current mode uses are looked up, so in reset mode regCname and regRname
     * stay null.
     */
    private EditText regCname, regRname, regPwd, regCodes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uas_reg_bis_details);
        ButterKnife.bind(this);
        authCold = getIntent().getExtras().getString("authCold");
        phones = getIntent().getExtras().getString("phones");
        type = getIntent().getExtras().getString("type");
        TextView title = (TextView) findViewById(R.id.uas_header_text);
        if (type.equals("password")) {
            title.setText(getString(R.string.enter_new_password_string));
            initView();
        } else if (type.equals("reg")) {
            title.setText(getString(R.string.register_string));
            initView1();
        }
    }

    @OnClick(R.id.uas_header_back)
    void back() {
        finish();
    }


    private void initView() {
        // Reset mode hides the registration-only block and the code tip, and reuses reg_codes as
        // the confirm-password field.
        LinearLayout ll_btwo_layout = (LinearLayout) findViewById(R.id.ll_btwo_layout);
        ll_btwo_layout.setVisibility(View.GONE);
        TextView reg_code_tip = (TextView) findViewById(R.id.reg_code_tip);
        reg_code_tip.setVisibility(View.GONE);
        regPwd = (EditText) findViewById(R.id.reg_pwd);
        regPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        regCodes = (EditText) findViewById(R.id.reg_codes);
        regCodes.setHint(getString(R.string.password_again_string));//再次输入密码
        regCodes.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The 20-character warning is attached only in reset mode.
        regPwd.addTextChangedListener(watcher);
        regCodes.addTextChangedListener(watcher);

    }


    private void initView1() {
        regCname = (EditText) findViewById(R.id.reg_cname);
        regRname = (EditText) findViewById(R.id.reg_rname);
        regPwd = (EditText) findViewById(R.id.reg_pwd);
        regPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        regCodes = (EditText) findViewById(R.id.reg_codes);
    }


    /**
     * 密码输入框实时字数操作
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Warns when the text reaches exactly 20 characters, the maximum doing() accepts. It
            // does not block further input.
            if (s.toString().length() == 20) {
                T.show(LoginResetPwdActivity.this, "密码最大长度为20位", Toast.LENGTH_LONG);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @OnClick(R.id.accomplish)
    void doing() {
        // The password must contain at least one Latin letter. For example, "123456" is all digits
        // and "!!!!!!" has no letter, so both are rejected before any length check.
        if (TextUtils.isDigitsOnly(regPwd.getText().toString()) ||
                !Pattern.compile("(?i)[a-z]").matcher(regPwd.getText().toString()).find()) {
            Toast.makeText(LoginResetPwdActivity.this, getString(R.string.login_digits_only), Toast.LENGTH_LONG).show();
        } else {
            if (type.equals("password")) {
                // Length must be 6–20. On failure both fields are cleared, so the user enters and
                // confirms the password again from scratch.
                if (regPwd.getText().toString().length() > 20 || regPwd.getText().toString().length() < 6) {
                    T.show(LoginResetPwdActivity.this, "请输入6-20位的密码", Toast.LENGTH_LONG);
                    regPwd.setText("");
                    regCodes.setText("");
                } else if (regPwd.getText().toString().equals(regCodes.getText().toString())) {
                    accomplish();
                } else {
                    T.show(LoginResetPwdActivity.this, getString(R.string.two_input_inconsistency), Toast.LENGTH_LONG);
                }
            } else if (type.equals("reg")) {
                // Registration clears only the password, because reg_codes holds the optional
                // discount code here.
                if (regPwd.getText().toString().length() > 20 || regPwd.getText().toString().length() < 6) {
                    T.show(LoginResetPwdActivity.this, "请输入6-20位的密码", Toast.LENGTH_LONG);
                    regPwd.setText("");
                } else {
                    registerCompany(); //企业注册
                }
            }
        }
    }


    /**
     * Sends the reset request. The listener receives the raw response text, and an empty string is
     * treated as a network failure.
     */
    private void accomplish() {

        ForgetPassWord forgetPassWord = new ForgetPassWord();
        forgetPassWord.setPhone(phones);
        forgetPassWord.setVerCode(authCold);
        forgetPassWord.setPwd(regPwd.getText().toString());
        NetAction netAction = new NetAction();
        netAction.forgetPassWord(forgetPassWord, new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String jsonObject) {
                JSONObject json = (JSONObject) JSONObject.parse(jsonObject);
                if ("".equals(jsonObject)) {
                    T.show(LoginResetPwdActivity.this, "网络不给力，请稍候再试", Toast.LENGTH_LONG);
                } else {
                    if (CommReply.SUCCESS.equals(json.getString("statuscode"))) {
                        T.show(LoginResetPwdActivity.this, getString(R.string.modify_success_string), Toast.LENGTH_LONG);
                        // Signs in through the existing login screen, using the phone number as
                        // username. If that screen is gone, only the success message is shown.
                        if (LoginActivity.isInstance()) {
                            LoginActivity.getInstance().login(phones, regPwd.getText().toString());
                        }
                    } else {
                        T.show(LoginResetPwdActivity.this, json.getString("body"), Toast.LENGTH_LONG);
                    }
                }
            }
        }).execm();

    }


    /**
     * Company name, admin name and password are required. The discount code may be empty and is
     * sent as is.
     */
    private void registerCompany() {
        final String cname = regCname.getText().toString();
        final String rname = regRname.getText().toString();
        final String rPwd = regPwd.getText().toString();
        final String rCodes = regCodes.getText().toString();

        if ("".equals(cname)) {
            T.show(LoginResetPwdActivity.this, "公司名称不能为空", Toast.LENGTH_LONG);
        } else if ("".equals(rname)) {
            T.show(LoginResetPwdActivity.this, "管理员名称不能为空", Toast.LENGTH_LONG);
        } else if ("".equals(rPwd)) {
            T.show(LoginResetPwdActivity.this, "密码不能为空", Toast.LENGTH_LONG);
        } else {
            RegisterCompanyRequest registerCompanyRequest = new RegisterCompanyRequest();
            registerCompanyRequest.setAdminName(rname);
            registerCompanyRequest.setCompanyName(cname);
            registerCompanyRequest.setDiscountCode(rCodes);
            registerCompanyRequest.setPwd(rPwd);
            registerCompanyRequest.setPhone(phones);
            registerCompanyRequest.setVerCode(authCold);
            NetAction netAction = new NetAction();
            netAction.setRegisterCompany(registerCompanyRequest, new NetBase.OnMyResponseListener() {
                @Override
                public void onResponse(String jsonObject) {
                    JSONObject json = (JSONObject) JSONObject.parse(jsonObject);
                    if ("".equals(jsonObject)) {
                        T.show(LoginResetPwdActivity.this, "网络不给力，请稍候再试", Toast.LENGTH_LONG);
                    } else {
                        if (CommReply.SUCCESS.equals(json.getString("statuscode"))) {
                            T.show(LoginResetPwdActivity.this, getString(R.string.register_success_string), Toast.LENGTH_LONG);
                            if (LoginActivity.isInstance()) {
                                // Same hand-off to LoginActivity as the reset flow, using the
                                // password captured when the request was built.
                                LoginActivity.getInstance().login(phones, rPwd);
                            }
                        } else {
                            T.show(LoginResetPwdActivity.this, json.getString("body"), Toast.LENGTH_LONG);
                        }
                    }

                }
            }).execm();
        }

    }
}

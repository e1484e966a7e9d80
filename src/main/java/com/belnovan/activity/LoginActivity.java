/*
 * Shows the sign-in screen, checks the typed account and password, and sends them to the server
 * through NetAction. On a success reply it stores the returned profile, SIP and IM account details
 * and OEM settings in SettingInfo, starts the call service if it is not ready, reloads contacts
 * and the device call log, and opens MainActivity. A static instance reference lets other screens,
 * such as the reset and registration screen, call login(...) on this activity while it is alive.
 * The call service is stopped before each login request and started again only after a success
 * reply.
 */
package com.belnovan.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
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
import com.belnovan.action.NetParam;
import com.belnovan.bean.ContactBase;
import com.belnovan.bean.ContactBean;
import com.belnovan.bean.EmployeeDetailBase;
import com.belnovan.receiver.FileUtils;
import com.belnovan.receiver.NativeRuntime;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.weight.CustomProgress;
import com.belnovan.yet.t9search.helper.ContactsHelper;

import java.util.List;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_login_name)
    EditText et_name;
    @BindView(R.id.et_login_pwd)
    EditText et_password;
    @BindView(R.id.login_website)
    TextView login_website;
    @BindView(R.id.login_slogan)
    TextView login_slogan;

    /**
     * Set in onCreate and cleared in onDestroy. Other activities read it through getInstance and
     * isInstance to sign in again after a password reset or a registration, so it is null whenever
     * no login screen is alive.
     */
    private static LoginActivity instance;
    /**
     * Progress dialog shown while a login request is in flight and cancelled in both branches of
     * the response handler.
     */
    private Dialog mDialog;

    public static LoginActivity getInstance() {
        return instance;
    }

    /**
     * Callers check this before getInstance(), since the reference is null once the screen has
     * been destroyed.
     */
    public static boolean isInstance() {
        return instance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uas_login);
        ButterKnife.bind(this);
        instance = this;
        // Created once here and reused by every login attempt, so login(...) relies on onCreate
        // having run first.
        mDialog = CustomProgress.show(LoginActivity.this, getString(R.string.login_in));
        // Prefills both fields from the account and password saved in SettingInfo.
        et_name.setText(BaseUntil.stringNoNull(SettingInfo.getAccount()));
        et_password.setText(BaseUntil.stringNoNull(SettingInfo.getPassword()));
        login_website.setText(NetParam.INSTANCE.getWEBSITE_URL());
        login_slogan.setText(getString(R.string.login_slogan));

        Log.i("aaa","auto-->" + SettingInfo.getAutoAnswerEnable());
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this screen, so destroying an
        // older instance does not wipe a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.forgetpwd_tv)
    void find() {
        // Both links open the same verification screen, and the "type" extra ("password" or "reg")
        // selects the flow there.
        startActivity(new Intent(LoginActivity.this, LoginResetPwdAuthActivity.class).putExtra("type", "password"));
    }

    @OnClick(R.id.reg_tv)
    void register() {
        startActivity(new Intent(LoginActivity.this, LoginResetPwdAuthActivity.class).putExtra("type", "reg"));
    }

    @OnClick(R.id.loginTv)
    void login() {
        // Both fields are trimmed, so leading or trailing spaces never count toward the length
        // limits in login(...).
        String username = et_name.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        login(username, password);
    }

    /**
     * Validates, stores and submits credentials. It is also called from LoginResetPwdActivity with
     * the phone number as username after a reset or registration succeeds.
     */
    public void login(final String username, final String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Username must be 6–20 characters and password 3–20. For example, a 5-character
            // username fails here: the saved password is cleared and no request is sent.
            if (username.length() < 6 || username.length() > 20 || password.length() < 3 || password.length() > 20) {
                SettingInfo.setPassword("");
                Toast.makeText(LoginActivity.this, getString(R.string.incorrect_account_or_password_length), Toast.LENGTH_SHORT).show(); //账号或密码长度不正确
            } else {
                // Credentials are saved before the request: once as "user:password" under AUTHOR
                // and once as separate keys. A failure later clears only SettingInfo's password,
                // not these keys.
                SettingInfo.setParams(PreferenceBean.AUTHOR, username + ":" + password);
                SettingInfo.setParams(PreferenceBean.USERACCOUNT, username);
                SettingInfo.setParams(PreferenceBean.USERPWD, password);
                SettingInfo.setPassword(password);
                mDialog.show();
                // The running call service is stopped before signing in and restarted only after a
                // success reply, so a failed attempt leaves it stopped.
                if (isServiceWork(LoginActivity.this, CallService.class.getName())) {
                    stopService(new Intent(LoginActivity.this, CallService.class));
                }
                new NetAction().setLoginParam(username, password, new NetBase.OnResponseListener() {
                    @Override
                    public void onResponse(String statusCode, CommReply reply) {
                        // A success status runs the whole post-login sequence. Any other status
                        // clears the saved password and shows the reply body, or a generic service
                        // error when reply is null.
                        if (CommReply.SUCCESS.equals(statusCode)) {
                            // Starts the service only when it reports it is not ready, so a
                            // service that is already running is not started twice.
                            if (!CallService.isReady()) {
                                final Intent intent = new Intent(Intent.ACTION_MAIN)
                                        .setClass(LoginActivity.this, CallService.class);
                                startService(intent);
                            }
                            Log.e("", "login reply received");
                            // The raw body is stored here, and saveData writes the same key again
                            // before parsing it.
                            SettingInfo.setParams(PreferenceBean.ORG_SELF, reply.getBody());
                            SettingInfo.setParams(PreferenceBean.CLIENT, "android");

                            //加载通讯录
                            ContactsHelper.getInstance().startLoadContacts();
                            // Refreshes the cached call log alongside the contacts before the main
                            // screen opens.
                            getCallLogs();

                            //将账户添加到系统通讯录中
                            SystemUtil.addCompanyTelephoneNumber(reply.getDisplayName(), reply.getPhoneNumber());

                            // saveData starts MainActivity and calls finish(), but control still
                            // returns here, so the OEM data is stored and the dialog cancelled
                            // afterwards.
                            saveData(reply);

                            oemreAndRechargeAmountData(reply);

                            mDialog.cancel();
                        } else {
                            SettingInfo.setPassword("");
                            mDialog.cancel();
                            if (reply != null) {
                                Log.i("TAG", "repley: " + reply.getReason());
                                Toast.makeText(LoginActivity.this, reply.getBody(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).exec();
            }
        } else {
            Toast.makeText(LoginActivity.this, getString(R.string.account_or_password_cannot_be_empty), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies the recharge amount, then each listed field of the OEM JSON string, into SettingInfo
     * under the same key name. fastjson's getString yields null for any key absent from the JSON.
     */
    private void oemreAndRechargeAmountData(CommReply reply) {
        SettingInfo.setParams("rechargeAmount", reply.getRechargeAmount());
        String soem = reply.getOemInfo();
        Log.i("TAG", "oem info received");
        JSONObject oem = JSON.parseObject(soem);
        SettingInfo.setParams("ali_key", oem.getString("ali_key"));
        SettingInfo.setParams("seller_email", oem.getString("seller_email"));
        SettingInfo.setParams("ali_public_key", oem.getString("ali_public_key"));
        SettingInfo.setParams("private_key", oem.getString("private_key"));
        SettingInfo.setParams("partner", oem.getString("partner"));
        SettingInfo.setParams("app_id", oem.getString("app_id"));
        SettingInfo.setParams("app_key", oem.getString("app_key"));
        SettingInfo.setParams("company_name", oem.getString("company_name"));
        SettingInfo.setParams("product_name", oem.getString("product_name"));
        SettingInfo.setParams("copyright_text", oem.getString("copyright_text"));
        SettingInfo.setParams("dial_back_flag", oem.getString("dial_back_flag"));
        SettingInfo.setParams("share_title", oem.getString("share_title"));
        SettingInfo.setParams("share_content", oem.getString("share_content"));
        SettingInfo.setParams("share_qq_id", oem.getString("share_qq_id"));


    }

    @OnClick(R.id.login_website)
    void gotoWebsite() {
        startActivity(new Intent().setAction("android.intent.action.VIEW").setData(Uri.parse("http://" + NetParam.INSTANCE.getWEBSITE_URL())));  //指定要打开的网站
    }

    /**
     * Reloads the application's shared call-log list from the device. The list is emptied first,
     * so the size check passes and a fresh list from ContactBase replaces it. Any exception is
     * only logged.
     */
    public void getCallLogs() {
        try {
            List<ContactBean> clList = BelnovanApplication.getInstance().getThjl();
            clList.clear();
            if (clList.size() <= 0) {
                ContactBase cb = new ContactBase(getApplicationContext());
                List<ContactBean> allcontact = cb.getPhoneCallLists();
                BelnovanApplication.getInstance().setThjl(allcontact);
            }
        } catch (Exception e) {
            Log.e("", "loginAppActivity  line 380 ===>>>  " + e.getLocalizedMessage());
        }
    }

    /**
     * Unpacks the login reply into SettingInfo, then opens MainActivity and finishes this screen,
     * even when reply is null.
     */
    private void saveData(CommReply reply) {
        if (reply != null) {
            SettingInfo.setParams(PreferenceBean.OPEN_CONFERENCE, reply.getOpen_conference());
            SettingInfo.setParams(PreferenceBean.SVRPHONE, reply.getSvrphone());
            SettingInfo.setParams(PreferenceBean.SVRQQ,reply.getSvrqq());
            SettingInfo.setParams(PreferenceBean.CONFLIST,reply.getConflist());      //共享群信息

            /**
             * 解析数据并保存
             */
            String orgSelf = BaseUntil.stringNoNull(reply.getBody());
            SettingInfo.setParams(PreferenceBean.ORG_SELF, orgSelf);

            // The body is JSON holding "org" and "self" objects. "self" is stored whole and then
            // parsed again for its individual fields.
            JSONObject jsonObject = JSON.parseObject(orgSelf);
            String org = BaseUntil.stringNoNull(jsonObject.getJSONObject("org"));
            String self = BaseUntil.stringNoNull(jsonObject.getJSONObject("self"));
            SettingInfo.setOrg(org);
            SettingInfo.setSelf(self);
            JSONObject selfObject = JSON.parseObject(self);
            SettingInfo.setParams(PreferenceBean.NAME, BaseUntil.stringNoNull(selfObject.getString("name")));
            SettingInfo.setParams(PreferenceBean.POSITION, BaseUntil.stringNoNull(selfObject.getString("position")));
            SettingInfo.setParams(PreferenceBean.PHONE, BaseUntil.stringNoNull(selfObject.getString("phone")));
            SettingInfo.setParams(PreferenceBean.COMPNO, BaseUntil.stringNoNull(selfObject.getString("compNo")));
            SettingInfo.setParams(PreferenceBean.COMPNAME, BaseUntil.stringNoNull(selfObject.getString("compName")));
            SettingInfo.setParams(PreferenceBean.AVATAR, BaseUntil.stringNoNull(selfObject.getString("avatar")));
            SettingInfo.setParams(PreferenceBean.ISADMIN, BaseUntil.stringNoNull(selfObject.getString("isAdmin")));
            SettingInfo.setParams(PreferenceBean.DISPLAYNAME, BaseUntil.stringNoNull(selfObject.getString("displayName")));
            SettingInfo.setParams(PreferenceBean.PHONENUMBER, BaseUntil.stringNoNull(selfObject.getString("phoneNumber")));
            // objects is a JSON array of account entries. A "sip" entry fills the SIP keys and an
            // "im" entry fills the IM keys; other types are ignored, and if a type repeats, the
            // last entry wins.
            String objects = BaseUntil.stringNoNull(selfObject.getString("objects"));
            if (!objects.equals("")) {
                List<EmployeeDetailBase> details = JSON.parseArray(objects, EmployeeDetailBase.class);
                for (EmployeeDetailBase node : details) {
                    if ("sip".equals(node.getType())) {
                        SettingInfo.setParams(PreferenceBean.USERLINPHONEACCOUNT, BaseUntil.stringNoNull(node.getAccount()));
                        SettingInfo.setParams(PreferenceBean.USERLINPHONEEXTEN, BaseUntil.stringNoNull(node.getSipaccount()));
                        SettingInfo.setParams(PreferenceBean.USERLINPHONEPWD, BaseUntil.stringNoNull(node.getPswd()));
                        SettingInfo.setParams(PreferenceBean.USERLINPHONEIP, BaseUntil.stringNoNull(node.getIp()));
                        SettingInfo.setParams(PreferenceBean.USERLINPHONEPORT, BaseUntil.stringNoNull(node.getPort()));
                        SettingInfo.setParams(PreferenceBean.USERLINPHONEDOMAIN, BaseUntil.stringNoNull(node.getDomain()));
                    } else if ("im".equals(node.getType())) {
                        SettingInfo.setParams(PreferenceBean.USERIMACCOUNT, BaseUntil.stringNoNull(node.getAccount()));
                        SettingInfo.setParams(PreferenceBean.USERIMPWD, BaseUntil.stringNoNull(node.getPswd()));
                        SettingInfo.setParams(PreferenceBean.USERIMIP, BaseUntil.stringNoNull(node.getIp()));
                        SettingInfo.setParams(PreferenceBean.USERIMPORT, BaseUntil.stringNoNull(node.getPort()));
                        SettingInfo.setParams(PreferenceBean.USERIMDOMAIN, BaseUntil.stringNoNull(node.getDomain()));
                    }
                }
            }
        }
        //相关数据获取完之后,启动MainActivity
        startActivity(new Intent(Intent.ACTION_MAIN).setClass(this, MainActivity.class));
        // Finishing removes the login screen, and through onDestroy it clears the static instance.
        this.finish();
    }

    private void loginOk(String username, String password) {
        SettingInfo.setAccount(username);
        SettingInfo.setPassword(password);
    }

    /***
     * 通过本地辅助程序启动Service，失败时直接启动CallService
     */
    private void initService() {
        String executable = "libhelper.so";
        String aliasfile = "helper";
        NativeRuntime.getInstance().RunExecutable(getPackageName(), executable, aliasfile, getPackageName() + "/" + "org.linphone.LinphoneService");
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    NativeRuntime.getInstance().startService(getPackageName() + "/" + "org.linphone.LinphoneService", FileUtils.createRootPath());
                } catch (Exception e) {
                    startService(new Intent(LoginActivity.this, CallService.class));
                }

            }
        }).start();

    }

    /**
     * 判断service组件是否启动
     **/
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services returned are checked. Each component's class name is
        // compared with serviceName, a fully qualified name such as CallService.class.getName().
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}

/*
 * Shows a portrait splash screen that prepares settings, the database, a folder on external
 * storage and the shared contact list. After three seconds it either opens LoginActivity or logs
 * in with the saved account and password. onCreate does the setup and schedules the delayed step
 * on the handler, and onDestroy removes that step. A successful login reply goes first to
 * saveData, which stores the profile, SIP and IM settings and opens MainActivity, and then to
 * oemreAndRechargeAmountData, which stores the recharge and OEM values. Failed logins, including
 * credentials of the wrong length, end in onServiceReady.
 */
package com.belnovan.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.bean.ContactBase;
import com.belnovan.bean.ContactBean;
import com.belnovan.bean.EmployeeDetailBase;
import com.belnovan.dao.DataBaseUtil;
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

import java.io.File;
import java.util.List;

public class LoadingActivity extends Activity {
    /**
     * Created by the delayed step just before login is called. The response listener cancels it on
     * both success and failure, so it has to be assigned before login sends its request.
     */
    private Dialog mDialog;
    /** Holds the splash's delayed start, which is dropped when the screen is destroyed. */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_loading_layout);
        BelnovanApplication.instanceVibrator();
        // Settings and the database are set up before initCallRecord, because that method reads
        // the saved account and password through SettingInfo.
        SettingInfo.init(getApplicationContext());
        DataBaseUtil.initDataBase(getApplicationContext());
        initCallRecord();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message, so the three-second step cannot
        // start a login or open a screen after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void initCallRecord(){

        // The folder path is a string resource appended to the external storage root. mkdir
        // creates only the last level of that path, and its result is not checked.
        File file = new File(Environment.getExternalStorageDirectory()+ BelnovanApplication.getContext().getString(R.string.chat_pathimg));
        if( !file.exists()){
            file.mkdir();
        }
        List<ContactBean> cltList = BelnovanApplication.getInstance().getCltList();
        // Contacts are read from the device only when the application-wide list is empty, so a
        // list that is already filled is reused as it is.
        if (cltList.size() <= 0) {
            // 读取联系人
            ContactBase cb = new ContactBase(getApplicationContext());
            List<ContactBean> allcontact = cb.getAllcontact();
            BelnovanApplication.getInstance().setCltList(allcontact);
        }
        // Both values are final so the anonymous runnable below can capture them.
        final String account= BaseUntil.stringNoNull(SettingInfo.getAccount());//登录的账号
        final String password=BaseUntil.stringNoNull(SettingInfo.getPassword());//登录的密码
        // Runs on the main thread after 3000 ms. An empty account or password skips the network
        // and goes to LoginActivity; otherwise a progress dialog is created and login starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    if(account.equals("")||password.equals("")){
                        onServiceReady();
                    }else{
                        mDialog = CustomProgress.show(LoadingActivity.this, getString(R.string.login_in));
                        login(account, password);
                    }
            }
        },3000);
    }
    /**
     * Opens LoginActivity and finishes the splash, so Back does not return here. Used when there
     * are no saved credentials and on every login failure.
     */
    protected void onServiceReady() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
    /**
     * Called right after saveData on a successful login. Stores the recharge amount, parses the
     * OEM info string as a JSON object and copies fourteen of its fields into settings, each under
     * its own JSON key name.
     */
    private void oemreAndRechargeAmountData(CommReply reply){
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

    /**
     * Stores the login reply and then opens MainActivity and finishes, whether or not reply is
     * null. The reply body is JSON with an "org" object and a "self" object. "self" supplies the
     * profile fields and an "objects" array of typed credential entries.
     */
    private void saveData(CommReply reply){
        if(reply!=null){
            SettingInfo.setParams(PreferenceBean.OPEN_CONFERENCE, reply.getOpen_conference());
            SettingInfo.setParams(PreferenceBean.SVRPHONE, reply.getSvrphone());
            SettingInfo.setParams(PreferenceBean.SVRQQ, reply.getSvrqq());//企业的QQ联系方式
            SettingInfo.setParams(PreferenceBean.CONFLIST, reply.getConflist());
            String orgSelf= BaseUntil.stringNoNull(reply.getBody());
            SettingInfo.setParams(PreferenceBean.ORG_SELF, orgSelf);
            // The whole body is kept under ORG_SELF and then split. org and self are stored as
            // strings, and self is parsed again so its fields can be read.
            JSONObject jsonObject = JSON.parseObject(orgSelf);
            String org= BaseUntil.stringNoNull(jsonObject.getJSONObject("org"));
            String self=BaseUntil.stringNoNull(jsonObject.getJSONObject("self"));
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
            SettingInfo.setParams(PreferenceBean.PHONENUMBER,BaseUntil.stringNoNull(reply.getPhoneNumber()));
            SettingInfo.setParams(PreferenceBean.DISPLAYNAME, BaseUntil.stringNoNull(reply.getDisplayName()));
            String objects = BaseUntil.stringNoNull(selfObject.getString("objects"));
            // An empty or missing objects string skips the loop, so any SIP and IM settings saved
            // earlier stay as they were.
            if(!objects.equals("")){
                List<EmployeeDetailBase> details = JSON.parseArray(objects, EmployeeDetailBase.class);
                // Entries of type "sip" fill the SIP settings and entries of type "im" fill the IM
                // settings; any other type is ignored. If two entries share a type, the later one
                // wins because both write the same keys.
                for (EmployeeDetailBase node:details) {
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
        startActivity(new Intent(Intent.ACTION_MAIN).setClass(this, MainActivity.class));
        finish();
    }

    /**
     * Checks lengths before any network work: the account must be 6 to 20 characters and the
     * password 3 to 20. For example, a 5-character account shows a toast and falls back to
     * LoginActivity. With valid input it saves the credentials, stops a running CallService and
     * sends the login request, whose reply arrives in the listener below.
     */
    public void login(String account, String pwd) {
        String username = account;
        String password = pwd;
        if (username.length() < 6 || username.length() > 20||password.length() < 3 || password.length() > 20) {
            Toast.makeText(this, "帐号或者密码长度不正确!", Toast.LENGTH_SHORT).show();
            onServiceReady();
            return;
        }
        // AUTHOR holds the account and password joined by a colon. For example, account "abcdef"
        // and password "123" give "abcdef:123".
        SettingInfo.setParams(PreferenceBean.AUTHOR, username + ":" + password);
        // The dialog is shown only while this activity is not finishing, so it is never attached
        // to a closing window.
        if( mDialog != null && !isFinishing()){
            mDialog.show();//弹出对话框
        }
        SettingInfo.setParams(PreferenceBean.USERACCOUNT, username);
        SettingInfo.setParams(PreferenceBean.USERPWD, password);
        // A running CallService is stopped before the request. On success it is started again only
        // if CallService.isReady returns false.
        if(isServiceWork(LoadingActivity.this, CallService.class.getName())){
            stopService(new Intent(this, CallService.class));
        }
        new NetAction().setLoginParam(username, password, new NetBase.OnResponseListener() {
            @Override
            public void onResponse(String statusCode, CommReply reply) {
                // Contacts and call logs are loaded and the company number is added before
                // saveData, which starts MainActivity and finishes this screen. The OEM data is
                // stored after that.
                if (CommReply.SUCCESS.equals(statusCode)) {//登录成功
                    if(!CallService.isReady()){
                        startService(new Intent(Intent.ACTION_MAIN).setClass(LoadingActivity.this, CallService.class));
                    }
                    Log.e("", "login body received");
                    SettingInfo.setParams(PreferenceBean.ORG_SELF, reply.getBody());
                    SettingInfo.setParams(PreferenceBean.CLIENT, "android");//这个参数标识手机端登录
                    //读取电话本
                    ContactsHelper.getInstance().startLoadContacts();
                    //获取通讯记录
                    getCallLogs();
                    //添加企业的电话号码
                    SystemUtil.addCompanyTelephoneNumber(reply.getDisplayName(), reply.getPhoneNumber());
                    //保存登录信息
                    saveData(reply);
                    oemreAndRechargeAmountData(reply);
                    mDialog.cancel();//登录成功，隐藏对话框
                } else {
                    // Picks the failure message. An ERROR status shows a fixed system-error toast,
                    // and any other status with a reply shows the reply body as the toast text. A
                    // null reply shows the service_error string. Every failure then returns to
                    // LoginActivity.
                    mDialog.cancel();//登录失败，隐藏对话框
                    if(reply!=null){
                        if (CommReply.ERROR.equals(statusCode)) {//系统异常
                            Toast.makeText(LoadingActivity.this, "系统异常", Toast.LENGTH_SHORT).show();;
                        } else {
                            Log.i("TAG","repley: "+reply.getReason());
                            Toast.makeText(LoadingActivity.this, reply.getBody(), Toast.LENGTH_SHORT).show();;
                        }
                    }else{
                        Toast.makeText(LoadingActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();;
                    }
                    onServiceReady();
                }


            }
        }).exec();
    }

    /**
     * Replaces the application-wide call log list. The cached list is cleared first, so the size
     * check always passes and the device call log is read again on each call.
     */
    public void getCallLogs() {
        List<ContactBean> clList = BelnovanApplication.getInstance().getThjl();
        clList.clear();
        if (clList.size() <= 0) {
            // 读取通话记录
            ContactBase cb = new ContactBase(getApplicationContext());
            List<ContactBean> allcontact = cb.getPhoneCallLists();
            BelnovanApplication.getInstance().setThjl(allcontact);
        }
    }
    /**
     * Launches a helper executable from the bundled library, giving it the package name and a
     * service component name built from that package. A background thread then asks NativeRuntime
     * to start that component with the root path from FileUtils. Exceptions from that start are
     * only printed.
     */
    private void initService() {
        String executable = "libhelper.so";
        String aliasfile = "helper";
        NativeRuntime.getInstance().RunExecutable(getPackageName(), executable , aliasfile,(getPackageName() + "/" +"org.linphone.LinphoneService"));
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    NativeRuntime.getInstance().startService(getPackageName() + "/org.linphone.LinphoneService",FileUtils.createRootPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        // Asks for at most 40 running services and compares each class name with serviceName. A
        // match sets isWork and stops the scan, and an empty list returns false at once. A service
        // that is not among the 40 returned reads as not running.
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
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

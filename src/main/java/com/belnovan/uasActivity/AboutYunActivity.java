package com.belnovan.uasActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.UpdateManager;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.activity.BaseActivity;
import com.belnovan.uas.R;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.T;

/**
 * 关于条款
 */
public class AboutYunActivity extends BaseActivity {

    private TextView qq, phone, about_opyright_ch, about_opyright_eg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_yun);
        ImageView houtui = (ImageView) findViewById(R.id.iv_back);
        houtui.setVisibility(View.VISIBLE);
        houtui.setImageResource(R.drawable.fanhui);
        //返回
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //头部信息框
        EditText my = (EditText) findViewById(R.id.et_number_top_bar);
        my.setText(getString(R.string.about));
        // Clearing the key listener makes the title bar field read-only while keeping the EditText
        // look.
        my.setKeyListener(null);

        //当前版本号
        PackageManager packageManager = this.getPackageManager();
        // Stays null if the package lookup fails, and then the version label below reads the
        // prefix followed by "null".
        String version = null;
        try {
            version = packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        qq = (TextView) findViewById(R.id.about_qq);
        // An empty stored QQ value hides the line entirely. The phone line below has no such check
        // and shows its label even when the number is empty.
        if (SettingInfo.getParams(PreferenceBean.SVRQQ, "").length() == 0) {
            qq.setVisibility(View.GONE);
        } else {
            qq.setText(getString(R.string.service_qq) + SettingInfo.getParams(PreferenceBean.SVRQQ, ""));
        }

        phone = (TextView) findViewById(R.id.about_phone);
        phone.setText(getString(R.string.service_call) + SettingInfo.getParams(PreferenceBean.SVRPHONE, ""));//联系电话

        TextView bbh = (TextView) findViewById(R.id.tv_aboutyet_version);
        bbh.setText(getString(R.string.version_number) + version);

        TextView jcbbh = (TextView) findViewById(R.id.tv_aboutyet_checkUpdate);
        jcbbh.setOnClickListener(clickListener);

        TextView ykxy = (TextView) findViewById(R.id.tv_aboutyet_serverPolicy);
        ykxy.setOnClickListener(clickListener);

        about_opyright_ch = (TextView) findViewById(R.id.about_opyright_ch);
        about_opyright_ch.setText(SettingInfo.getParams("company_name", "") + " 版权所有");

        about_opyright_eg = (TextView) findViewById(R.id.about_opyright_eg);
        about_opyright_eg.setText(SettingInfo.getParams("copyright_text", ""));

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Reused across clicks; each policy tap assigns a fresh intent to it.
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_aboutyet_checkUpdate:
                    //检查版本更新
                    checkVersion();

                    break;
                case R.id.tv_aboutyet_serverPolicy:
                    //服务条款
                    intent = new Intent(AboutYunActivity.this, ServiceTermsActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reads the installed version name again rather than reusing the one from onCreate, then sends
     * a check request with "YET" and this app's class string. The listener compares the reply
     * against the current version and picks between updating and reporting.
     */
    private void checkVersion() {
        //确定版本号是否需要升级。
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            final String currversion = packageInfo.versionName;
            NetAction action = new NetAction();
            action.checkVersion("YET", getString(R.string.app_class), new NetBase.OnMyResponseListener() {
                @Override
                public void onResponse(String jsonObject) {
                    // A null reply is treated as a server error, while a reply that parses to a
                    // null object shows nothing at all.
                    if (jsonObject != null) {
                        JSONObject obj = JSON.parseObject(jsonObject);
                        if (obj != null) {
                            String version = obj.getString("newversion");
                            // Versions compare part by part as numbers. A missing newversion
                            // counts as "already latest".
                            if (version != null && BaseUntil.compareVersion(currversion, version) < 0) {
                                String url = obj.getString("appurl");
                                UpdateManager um = new UpdateManager(AboutYunActivity.this);
                                um.checkUpdateInfo(url);
                            } else {
                                T.show(AboutYunActivity.this, getString(R.string.currently_the_latest_version), Toast.LENGTH_LONG);
                            }
                        }
                    } else {
                        Toast.makeText(AboutYunActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }).execm();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // A message whose what is 1 must carry a Uri in obj, which is opened with an
            // ACTION_VIEW intent; other codes are ignored.
            switch (msg.what) {
                case 1:
                    Uri uri = (Uri) msg.obj;
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                    break;
            }
        }
    };


}

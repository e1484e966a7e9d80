/*
 * Shows one screen in one of three modes, chosen by the "type" Intent extra: personal information,
 * company information or settings. initview binds the views, and flag() then relabels the same
 * five rows for the chosen mode and wires their clicks. Personal and company modes show a progress
 * dialog and fill the rows from a network reply. In personal mode the avatar can be replaced. The
 * flow runs from the picker dialog to the camera or gallery, then onActivityResult, Luban
 * compression on an io thread, Base64 upload, a handler message, and a fresh employee fetch.
 */
package com.belnovan.uasActivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.activity.BaseActivity;
import com.belnovan.fragment.MoreFragment;
import com.belnovan.request.BalanceRequest;
import com.belnovan.request.CompanyRequest;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.ImageViewDownLoad;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.T;
import com.belnovan.weight.CustomDialog2;
import com.belnovan.weight.CustomProgress;
import com.belnovan.zhifubao.Base64;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.shaohui.advancedluban.Luban;

/**
 * Each row pairs a label TextView (the *_a fields) with a value TextView. The mode methods rewrite
 * the labels, hide or fill the values, and decide which rows respond to clicks.
 */
public class PersonActivity extends BaseActivity {
    private EditText my;
    /**
     * Holds "preson", "Company" or "setting". It is read once by flag() to build the screen, and
     * again on every click to decide what a row opens.
     */
    private String flag;
    private ImageView head;
    private TextView name;// 姓名
    private TextView name_a;
    private TextView sex;// 性别
    private TextView sex_a;

    private TextView extension_phone;// 分机号
    private TextView extension_phone_a;

    private TextView phone;// 手机号
    private TextView phone_a;

    private RelativeLayout phone_ll;

    /**
     * The avatar URL last passed to getImageData. The upload handler uses its last path segment to
     * find the old image file to delete.
     */
    private String imageUrl;
    private TextView password;// 密码
    private TextView password_a;
    private LinearLayout upHead;
    /**
     * Created only in personal and company modes. The network callbacks dismiss it, so settings
     * mode never touches it.
     */
    private Dialog mDialog;
    private RelativeLayout name_ll;
    private RelativeLayout sex_ll;
    private RelativeLayout extension_phone_ll;
    private RelativeLayout pass_ll;
    private LinearLayout tuichu;
    /**
     * Built only by initDialog in personal mode, which is also the only mode that makes the avatar
     * area clickable. This means show() is never reached while it is null.
     */
    private CustomDialog2 mCustomDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        // The launching Intent must carry a "type" string extra, because every mode decision below
        // depends on it.
        flag = getIntent().getExtras().getString("type");
        // initview must run before flag(), since the mode methods write into the views it looks
        // up.
        initview();
        flag();
    }


    /**
     * 初始化控件
     */
    private void initview() {
        ImageView houtui = (ImageView) findViewById(R.id.iv_back);
        houtui.setVisibility(View.VISIBLE);
        houtui.setImageResource(R.drawable.fanhui);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(clickListener);
        my = (EditText) findViewById(R.id.et_number_top_bar);
        // Removing the key listener makes the top bar field read-only, so it serves as the screen
        // title set by each mode.
        my.setKeyListener(null);
        head = (ImageView) findViewById(R.id.head);
        upHead = (LinearLayout) findViewById(R.id.up_image);
        name = (TextView) findViewById(R.id.name);
        name_a = (TextView) findViewById(R.id.name_a);
        sex = (TextView) findViewById(R.id.sex);
        sex_a = (TextView) findViewById(R.id.sex_a);
        extension_phone = (TextView) findViewById(R.id.extension_phone);
        extension_phone_a = (TextView) findViewById(R.id.extension_phone_a);
        phone = (TextView) findViewById(R.id.phone);
        phone_a = (TextView) findViewById(R.id.phone_a);
        password = (TextView) findViewById(R.id.pass);
        password_a = (TextView) findViewById(R.id.pass_a);
        pass_ll = (RelativeLayout) findViewById(R.id.pass_ll);
        tuichu = (LinearLayout) findViewById(R.id.tuichu);
    }

    /**
     * A value matching none of the three modes leaves the layout unlabelled, with only the back
     * button wired.
     */
    private void flag() {
        if (!"".equals(flag)) {
            if (flag.equals("preson")) {// 设置个人信息
                person();
            } else if (flag.equals("Company")) {// 设置企业信息
                company();
            } else if (flag.equals("setting")) {// 设置设置
                setting();
            }
        }
    }

    /**
     * 设置
     */
    private void setting() {
        my.setText(getString(R.string.setting));
        upHead.setVisibility(View.GONE);
        name_a.setText(getString(R.string.new_message_reminder));
        name.setVisibility(View.GONE);
        sex_a.setText(getString(R.string.call_out_setting));
        sex.setVisibility(View.GONE);
        extension_phone_a.setText(getString(R.string.call_in_setting));
        extension_phone.setVisibility(View.GONE);
        phone_a.setText(getString(R.string.local_area_code_setting));
        phone.setVisibility(View.GONE);
        password_a.setText(getString(R.string.no_disturb_setting_string));
        password.setVisibility(View.GONE);
        tuichu.setVisibility(View.GONE);
        // The row containers are looked up only here, because settings mode is the only one that
        // attaches listeners to these four rows.
        name_ll = (RelativeLayout) findViewById(R.id.name_ll);
        sex_ll = (RelativeLayout) findViewById(R.id.sex_ll);
        extension_phone_ll = (RelativeLayout) findViewById(R.id.extension_phone_ll);
        phone_ll = (RelativeLayout) findViewById(R.id.phone_ll);
        pass_ll.setOnClickListener(clickListener);
        name_ll.setOnClickListener(clickListener);
        sex_ll.setOnClickListener(clickListener);
        extension_phone_ll.setOnClickListener(clickListener);
        phone_ll.setOnClickListener(clickListener);
        // The call-out row is hidden only when the stored "dial_back_flag" is exactly "false". A
        // missing key reads as "" and keeps the row visible.
        if ("false".equals(SettingInfo.getParams("dial_back_flag", ""))) {
            sex_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 公司信息
     */
    private void company() {
        // Only the labels are set here. The value views stay as laid out until the company reply
        // fills them.
        my.setText(getString(R.string.company_information));
        upHead.setVisibility(View.GONE);
        name_a.setText(getString(R.string.company_name));
        sex_a.setText(getString(R.string.company_address));
        extension_phone_a.setText(getString(R.string.enterprise_real_name_authentication));
        phone_a.setText(getString(R.string.phone_number_string));
        password_a.setText(getString(R.string.cloud_switchboard));
        tuichu.setVisibility(View.GONE);
        // The dialog is shown before the request starts. The response callback dismisses it on
        // success, on a failed status and on an empty reply.
        mDialog = CustomProgress.show(this, getString(R.string.loading_data_string));
        mDialog.show();
        getCompanyInformation();
    }

    /**
     * 获得个人信息
     */
    private void person() {
        // Only personal mode makes the avatar area clickable. The cached values are shown first
        // and then refreshed by getEmployeeInfo.
        upHead.setOnClickListener(clickListener);
        pass_ll.setOnClickListener(clickListener);
        tuichu.setOnClickListener(clickListener);
        my.setText(getString(R.string.personal_information_string));
        name_a.setText(getString(R.string.name_string));
        name.setText(SettingInfo.getParams(PreferenceBean.NAME, ""));
        sex_a.setText(getString(R.string.sex_string));
        sex.setText("");
        extension_phone_a.setText(getString(R.string.contact_detail_extension));
        if ("".equals(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""))) {
            extension_phone.setText("");
        } else {
            extension_phone.setText(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""));
        }
        phone_a.setText(getString(R.string.phone_number_string));
        if ("".equals(SettingInfo.getParams(PreferenceBean.PHONE, ""))) {
            phone.setText("");
        } else {
            phone.setText(SettingInfo.getParams(PreferenceBean.PHONE, ""));
        }
        password_a.setText(getString(R.string.revise_password_string));
        password.setVisibility(View.GONE);

        // getEmployeeInfo's response closes this dialog on success, on failure and on an empty
        // reply.
        mDialog = CustomProgress.show(this, getString(R.string.loading_data_string));
        mDialog.show();
        getEmployeeInfo();
        initDialog();
        getImageData(SettingInfo.getParams(PreferenceBean.AVATAR, ""));
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Intent is built on every click but started only for the three settings rows.
            // They pass "type" as "news", "callout" or "callin" so SetingChildActivity knows which
            // page to show.
            Intent intent = new Intent(PersonActivity.this, SetingChildActivity.class);
            switch (v.getId()) {
                case R.id.up_image:
                    mCustomDialog.show();
                    break;
                case R.id.name_ll:

                    if (flag.equals("setting")) {
                        intent.putExtra("type", "news");
                        startActivity(intent);
                    }
                    break;
                case R.id.sex_ll:
                    if (flag.equals("setting")) {
                        intent.putExtra("type", "callout");
                        startActivity(intent);
                    }
                    break;

                case R.id.extension_phone_ll:
                    if (flag.equals("setting")) {
                        intent.putExtra("type", "callin");
                        startActivity(intent);
                    }
                    break;
                case R.id.phone_ll:
                    if (flag.equals("setting")) {
                        startActivity(new Intent(PersonActivity.this, LocalAraeCordActivity.class));
                    }
                    break;
                case R.id.pass_ll:
                    if (flag.equals("preson")) {
                        startActivity(new Intent(PersonActivity.this, AlterPass.class));
                    } else if (flag.equals("setting")) {
                        startActivity(new Intent(PersonActivity.this, NoDisturbSettingActivuty.class));
                    }
                    break;

                case R.id.tuichu:
                    if (flag.equals("preson")) {
                        // Logging out is reachable only in personal mode, where the tuichu row is
                        // visible and wired.
                        exitApplication();
                    }
                    break;
                case R.id.ll_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Kept in a field so the button callbacks can dismiss it. It is assigned from create() before
     * show(), so it is set by the time any button can be pressed.
     */
    private Dialog dialog = null;

    /**
     * 退出帐号
     */
    private void exitApplication() {

        // The first button listener only dismisses the dialog. The second also clears the stored
        // password and stops CallService, while this activity stays open.
        dialog = SystemUtil.initDialog(this, getString(R.string.system_notification_string),
                getString(R.string.is_exit_account_string), getString(R.string.determine_stirng),
                getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        SettingInfo.setPassword("");
                        stopService(new Intent(PersonActivity.this, CallService.class));
                    }
                }).create();
        dialog.show();
    }

    /**
     * 图片的路径
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belnovan";

    /**
     * Created during activity construction, so it runs on the main thread. The upload reply posts
     * message 1 here so that the file cleanup and re-fetch happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 头像上传成功，删除旧缓存并刷新信息
                    if (!imageUrl.equals("")) {
                        // For an imageUrl ending in /img/abc.jpg, lastIndexOf finds the slash
                        // before abc.jpg. The file path + "/abc.jpg" is then deleted before the
                        // avatar is reloaded.
                        int index = imageUrl.lastIndexOf("/");
                        String imgName = imageUrl.substring(index + 1);
                        File file = new File(path + "/" + imgName);
                        file.delete();
                    }
                    // The re-fetch stores the new headimg URL and calls getImageData again, which
                    // is how the uploaded picture reaches the screen.
                    getEmployeeInfo();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Records the URL in imageUrl for later cleanup. An empty URL shows the default avatar.
     * Otherwise downImageView may return a bitmap at once, which is set here, or deliver it later
     * through backBitmap.
     */
    private void getImageData(final String url) {
        imageUrl = url;
        if ("".equals(imageUrl)) {
            head.setImageResource(SystemUtil.defaultAvatar());
        } else if (!"".equals(imageUrl)) {
            Bitmap bitmap = ImageViewDownLoad.downImageView(this, imageUrl, head, BelnovanApplication.width,
                    new ImageViewDownLoad.imageBack() {
                        @Override
                        public void backBitmap(ImageView imageView, Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
            if (bitmap != null) {
                head.setImageBitmap(bitmap);
            }

        } else {
            head.setImageResource(SystemUtil.defaultAvatar());
        }

    }

    /***************************** 上传头像 ***************************************************/
    // 弹出基本信息选择
    private void initDialog() {
        // Position 1 in the picker starts the camera. Any other position opens the gallery with
        // request code 2, which onActivityResult matches.
        mCustomDialog = new CustomDialog2(this, R.style.dialogStyle, new CustomDialog2.dialogBack() {
            @Override
            public void doBack(int position) {
                if (position == 1) {
                    dispatchTakePictureIntent();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    private String mCurrentPhotoPath;
    /**
     * Request code for the camera, distinguished from the gallery's code 2 in onActivityResult.
     */
    static final int REQUEST_TAKE_PHOTO = 3023;

    public void dispatchTakePictureIntent() {
        // This local path shadows the field and points to a separate photo cache directory,
        // created on first use.
        String path = Environment.getExternalStorageDirectory().toString() + "/yet/picCache";
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The timestamp gives one name per second. A second capture within the same second deletes
        // and recreates the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = timeStamp + ".jpg";
        File outputImage = new File(appDir, fileName);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            // Without the file the camera has nowhere to put the photo.
            e.printStackTrace();
            // If the file cannot be created, the method returns without launching the camera or
            // setting mCurrentPhotoPath.
            return;
        }
        // The camera writes to the EXTRA_OUTPUT file and does not hand the path back, so it is
        // saved here for onActivityResult.
        mCurrentPhotoPath = outputImage.getAbsolutePath();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
        // When no camera app can handle the Intent, nothing launches and the empty file stays in
        // the cache.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled capture or pick, are ignored.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            decodeImage(mCurrentPhotoPath);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // A gallery pick arrives as a content Uri, which getPath turns into a file path before
            // compression.
            Uri uri = data.getData(); // 通过相册选择的
            String path = getPath(uri);
            decodeImage(path);
        }
    }


    public String getPath(Uri uri) {
        String path = "";
        // A Uri with an authority is resolved through the MediaStore DATA column, and one without
        // is taken as a plain file path. If the query returns no cursor, no row or no such column,
        // path stays "" and decodeImage only logs.
        if (TextUtils.isEmpty(uri.getAuthority()) == false) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                    null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && column >= 0) {
                    path = cursor.getString(column);
                }
                // The cursor is closed whether or not a row and the DATA column were found.
                cursor.close();
            }

        } else {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * 压缩图片
     */
    private void decodeImage(String path) {
        // An empty path, for example from a failed getPath, stops the flow here with only a log
        // line.
        if (TextUtils.isEmpty(path)) {
            Log.i("ssss", "path == null");
        } else {
            // Luban limits the output to 1080x1920 pixels and setMaxSize(100), encoded as JPEG
            // with the custom gear. Because both subscribeOn and observeOn use Schedulers.io,
            // accept runs on a background thread rather than the main thread.
            Luban.compress(this, new File(path)).setMaxSize(100).setMaxHeight(1920).setMaxWidth(1080)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG).putGear(Luban.CUSTOM_GEAR).asObservable()
                    .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(@NonNull File file) throws Exception {
                            // 返回压缩后的图片文件
                            Log.i("ssss", "图片路径 " + file.getPath());
                            // The compressed file is decoded back into a bitmap, re-encoded to
                            // JPEG bytes and Base64-encoded into the upload body.
                            Bitmap imageBitmap = BitmapFactory.decodeFile(file.getPath());
                            byte[] byteImage = compressImage(imageBitmap);
                            String baseImage = Base64.encode(byteImage);
                            uploadExec(baseImage, imageBitmap);
                            // The bitmap is recycled right after uploadExec returns, once the
                            // Base64 string has already been built.
                            imageBitmap.recycle();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // 出现错误处理
                            Log.i("ssss", "lubna err " + throwable.getMessage());
                        }
                    });

        }
    }

    /**
     * 压缩图片
     */
    private byte[] compressImage(Bitmap image) {
        // Quality 100 keeps the size reduction to what Luban already did. This only turns the
        // bitmap into JPEG bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法(0-100)
        return baos.toByteArray();
    }

    /**
     * Returns a new filtered bitmap at half width and half height, so 1080x1920 becomes 540x960.
     * The input bitmap is left as it is.
     */
    private Bitmap bitmapScale(Bitmap bitmap) {
        Bitmap mBitmap;
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return mBitmap;
    }

    /**
     * 上传头像
     */
    private void uploadExec(String baseImage, final Bitmap bitmap) {
        // Uploads the Base64 image together with the stored SIP account. A SUCCESS status posts
        // message 1 to mHandler, another status shows the reply's "body" as a toast, and an empty
        // reply shows the service error.
        new NetAction().uploadImageHead(baseImage,
                SettingInfo.getParams(PreferenceBean.SIPACCOUNT, ""),
                new NetBase.OnMyResponseListener() {
                    @Override
                    public void onResponse(String jsonObject) {
                        if (!"".equals(BaseUntil.stringNoNull(jsonObject))) {
                            Log.i("aaa", jsonObject);
                            JSONObject parseObject = JSONObject.parseObject(jsonObject);
                            if (CommReply.SUCCESS.equals(parseObject.getString("statuscode"))) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = bitmap;
                                mHandler.sendMessage(msg);
                            } else {
                                T.show(getApplicationContext(), "" + parseObject.getString("body"), 1000);
                            }
                        } else {
                            T.show(getApplicationContext(), getString(R.string.service_error),
                                    1000);
                        }
                    }
                }).execm();
    }

    /**
     * 获取公司信息
     */
    private String getCompanyInformation() {
        // Looks the company up by the COMPANYNUMBER preference. The request runs asynchronously,
        // the return value is always null, and company() ignores it.
        CompanyRequest getCompany = new CompanyRequest();
        getCompany.setCompanyNo(SettingInfo.getParams(PreferenceBean.COMPANYNUMBER, ""));

        new NetAction().getCompanyInformation(getCompany, new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String jsonObject) {
                if (!"".equals(BaseUntil.stringNoNull(jsonObject))) {
                    Log.i("TAG", "公司信息 ---" + jsonObject);

                    JSONObject parseObject = JSONObject.parseObject(jsonObject);
                    if (CommReply.SUCCESS.equals(parseObject.getString("statuscode"))) {// 查询成功
                        name.setText(parseObject.getString("companyName"));
                        sex.setText(parseObject.getString("address"));
                        // The audit state is always shown, but it turns blue only when it equals
                        // the approved text. Otherwise it keeps the layout's colour.
                        if ("审核已通过".equals(parseObject.getString("auditState"))) {
                            extension_phone.setText(parseObject.getString("auditState"));
                            extension_phone.setTextColor(Color.parseColor("#18B4ED"));
                        } else {
                            extension_phone.setText(parseObject.getString("auditState"));
                        }
                        phone.setText(parseObject.getString("pstnNumber"));
                        // The company phone number is always shown in blue, whatever its value.
                        phone.setTextColor(Color.parseColor("#18B4ED"));
                        // Same rule as the audit state: the switchboard status turns blue only
                        // when it reads as activated.
                        if ("已开通".equals(parseObject.getString("isSwitchboard"))) {
                            password.setText(parseObject.getString("isSwitchboard"));
                            password.setTextColor(Color.parseColor("#18B4ED"));
                        } else {
                            password.setText(parseObject.getString("isSwitchboard"));
                        }
                    } else {// 查询失败
                        T.show(getApplicationContext(), "" + parseObject.getString("msg"), Toast.LENGTH_SHORT);
                    }

                } else {
                    T.show(getApplicationContext(), getString(R.string.service_error), Toast.LENGTH_SHORT);
                }
                // Reached after every branch, so the progress dialog from company() closes even
                // when the query fails.
                mDialog.dismiss();
            }
        }).execm();
        return null;
    }

    /**
     * 获取员工信息
     */
    private void getEmployeeInfo() {
        // Called by person() and again after a successful upload. The request uses the COMPNO
        // preference, a different key from the COMPANYNUMBER used for company information.
        BalanceRequest getBalance = new BalanceRequest();
        getBalance.setCompanyNo(SettingInfo.getParams(PreferenceBean.COMPNO, ""));
        new NetAction().getemployeeinfo(getBalance, new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String jsonObject) {
                if (!"".equals(BaseUntil.stringNoNull(jsonObject))) {
                    JSONObject parseObject = JSONObject.parseObject(jsonObject);
                    if (CommReply.SUCCESS.equals(parseObject.getString("statuscode"))) {// 查询成功
                        name.setText(parseObject.getString("name"));
                        sex.setText(parseObject.getString("sex"));
                        extension_phone.setText(parseObject.getString("extension"));
                        phone.setText(parseObject.getString("mobile"));
                        // The new headimg URL is saved before getImageData reads it back.
                        // MoreFragment, if it has an instance, is then asked to reload its own
                        // avatar from the same stored value.
                        SettingInfo.setParams(PreferenceBean.AVATAR, parseObject.getString("headimg"));
                        getImageData(SettingInfo.getParams(PreferenceBean.AVATAR, ""));
                        if (MoreFragment.isInstance()) {
                            MoreFragment.getInstance().getImageData();
                        }
                    } else {// 查询失败
                        T.show(PersonActivity.this, "" + parseObject.getString("msg"), Toast.LENGTH_SHORT);
                    }

                } else {
                    T.show(PersonActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT);
                }
                // Closes the dialog opened in person(). This is reached on every reply branch.
                mDialog.dismiss();
            }
        }).execm();
    }
}

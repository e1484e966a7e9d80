/*
 * Builds the "more" tab: it shows the user's name, account, company, avatar and balance, and turns
 * a set of menu rows into navigation to other activities or into a share dialog. Most displayed
 * values come from SettingInfo, and the balance is fetched from the server on every resume. A
 * static reference to the fragment is held while its view exists, so other code can reach it
 * through getInstance or isInstance. The recommend row opens CustomRecommendDialog, whose numeric
 * choice is sent to an SMS, QQ or WeChat share; all three build their text from the same title,
 * content and download-URL helpers.
 */
package com.belnovan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.action.NetParam;
import com.belnovan.request.BalanceRequest;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.uasActivity.AboutYunActivity;
import com.belnovan.uasActivity.FeedBackActivity;
import com.belnovan.uasActivity.PersonActivity;
import com.belnovan.uasActivity.RechargeActivity;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.ImageViewDownLoad;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.T;
import com.belnovan.weight.CustomRecommendDialog;
import com.belnovan.wxpay.Util;
import com.belnovan.zhifubao.Keys;

/***
 * 更多fragment
 *
 */
public class MoreFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while this
     * fragment's view is alive.
     */
    private static MoreFragment instance;
    private LinearLayout ll_more_recharge;
    private LinearLayout ll_more_userName;
    private LinearLayout ll_more_company;
    private LinearLayout ll_more_set;
    private LinearLayout ll_more_idea;
    private LinearLayout ll_more_recommend;
    private LinearLayout ll_more_about;
    private TextView tv_more_recharge;
    private TextView tv_more_userAccount;
    private TextView tv_more_userName;
    private TextView tv_more_companyName;
    private ImageView image_head;
    private TextView tv_more_balance;
    private String imageUrl;
    private CustomRecommendDialog mCustomDialog;

    /**
     * Replaced with a freshly created and registered handle on every wechatShare call.
     */
    private IWXAPI api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The static reference is set each time the view is created and cleared when that view is
        // destroyed.
        instance = this;
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.more_layout, null);
        initview(v);

        // Order matters: initview must run first because getImageData writes to image_head, which
        // initview looks up. initDialog must run before the first click on the recommend row,
        // which calls mCustomDialog.show().
        initDialog();

        getImageData();

        return v;
    }

    @Override
    public void onDestroyView() {
        // The identity check stops an older fragment's destroyed view from clearing the reference
        // a newer fragment has already taken.
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns null while no view of this fragment exists.
     */
    public static MoreFragment getInstance() {
        return instance;
    }

    /**
     * True exactly when getInstance would return a non-null fragment.
     */
    public static boolean isInstance() {
        return instance != null;
    }

    private void initview(View v) {
        EditText et_title = (EditText) v.findViewById(R.id.et_number_top_bar);
        et_title.setText(getString(R.string.app_name));
        // A null key listener makes the title field read-only while it stays an EditText.
        et_title.setKeyListener(null);

        TextView recommend_app = (TextView) v.findViewById(R.id.recommend_app);
        recommend_app.setText(getString(R.string.recommend_string));

        //关于
        TextView tv_more_about = (TextView) v.findViewById(R.id.tv_more_about);
        tv_more_about.setText(getString(R.string.about));

        //用户信息
        ll_more_userName = (LinearLayout) v.findViewById(R.id.ll_more_userInfo);
        //企业信息
        ll_more_company = (LinearLayout) v.findViewById(R.id.ll_more_company);
        //设置
        ll_more_set = (LinearLayout) v.findViewById(R.id.ll_more_setting);
        //意见反馈
        ll_more_idea = (LinearLayout) v.findViewById(R.id.ll_more_feedback);
        //推荐给朋友
        ll_more_recommend = (LinearLayout) v.findViewById(R.id.ll_more_recommend);
        // 关于云办公
        ll_more_about = (LinearLayout) v.findViewById(R.id.ll_more_about);


        // All six rows share one listener, which dispatches on the clicked view's id.
        ll_more_userName.setOnClickListener(clickListener);
        ll_more_company.setOnClickListener(clickListener);
        ll_more_set.setOnClickListener(clickListener);
        ll_more_idea.setOnClickListener(clickListener);
        ll_more_recommend.setOnClickListener(clickListener);
        ll_more_about.setOnClickListener(clickListener);

        // 充值功能
        ll_more_recharge = (LinearLayout) v.findViewById(R.id.ll_more_recharge);
        // 用户头像
        image_head = (ImageView) v.findViewById(R.id.iv_more_userIcon);
        // 用户姓名、账号和企业名称
        tv_more_userName = (TextView) v.findViewById(R.id.tv_more_userName);
        tv_more_userAccount = (TextView) v.findViewById(R.id.tv_more_userAccount);
        tv_more_companyName = (TextView) v.findViewById(R.id.tv_more_companyName);
        tv_more_userName.setText(SettingInfo.getParams(PreferenceBean.NAME, ""));
        tv_more_userAccount.setText(getString(R.string.more_account) + "：" + SettingInfo.getAccount());
        tv_more_companyName.setText(SettingInfo.getParams(PreferenceBean.COMPANYNAME, ""));
        tv_more_balance = (TextView) v.findViewById(R.id.tv_more_balance);

        tv_more_recharge = (TextView) v.findViewById(R.id.tv_more_recharge);
        // The recharge row works if either payment setup is complete: all four Keys strings are
        // non-empty, or both stored app_id and app_key are non-empty. For example, an empty
        // Keys.PRIVATE with both stored values set makes the second group false, so the else
        // branch attaches the listener. Only when both groups have a gap is the row inert and its
        // label hidden.
        if ((Keys.DEFAULT_PARTNER.isEmpty() || Keys.DEFAULT_SELLER.isEmpty()
                || Keys.PRIVATE.isEmpty() || Keys.PUBLIC.isEmpty()) &&
                (SettingInfo.getParams("app_id", "").isEmpty() || SettingInfo.getParams("app_key", "").isEmpty())) {
            // Setting the listener to null explicitly leaves the row with no click action.
            ll_more_recharge.setOnClickListener(null);
            tv_more_recharge.setVisibility(View.GONE);
        } else {
            ll_more_recharge.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is fetched on every resume, not once in onCreateView, so returning to this
        // tab from another activity shows a new value.
        getBalance();
    }

    /**
     * 调用接口查询余额
     */
    private void getBalance() {
        String companyNo = SettingInfo.getParams(
                PreferenceBean.COMPNO, "");
        BalanceRequest balanceRequest = new BalanceRequest();
        balanceRequest.setCompanyNo(companyNo);
        balanceRequest.setCompanyNo(SettingInfo.getParams(PreferenceBean.COMPANYNUMBER, ""));
        Log.i("TAG", "企业账号" + SettingInfo.getParams(PreferenceBean.COMPANYNUMBER, ""));
        // The request is started by execm; its result is handled in onResponse below.
        new NetAction().getBalance(balanceRequest, new NetBase.OnMyResponseListener() {

            @Override
            public void onResponse(String result) {
                // A reply for a fragment no longer attached has nowhere to show.
                if (!isAdded()) {
                    return;
                }
                // An empty reply shows the generic service error. Otherwise the JSON statuscode
                // chooses between showing the balance and showing the server's msg text.
                if (!"".equals(BaseUntil.stringNoNull(result))) {
                    JSONObject resultJSON = JSONObject.parseObject(result);
                    if (CommReply.SUCCESS
                            .equals(resultJSON.getString("statuscode"))) {
                        // 余额
                        tv_more_balance.setText(resultJSON.getString("balance"));
                    } else {
                        // Prefixing with "" means a missing msg is shown as the text "null"
                        // instead of null being passed on.
                        T.show(getActivity(),
                                "" + resultJSON.getString("msg"), Toast.LENGTH_SHORT);
                    }
                } else {
                    T.show(getActivity(),
                            getString(R.string.service_error), Toast.LENGTH_SHORT);
                }

            }
        }).execm();
    }

    /**
     * 获取头像
     */
    public void getImageData() {
        imageUrl = SettingInfo.getParams(PreferenceBean.AVATAR, "");

        // With no stored avatar URL, the bundled head drawable is shown and no download is tried.
        if ("".equals(imageUrl)) {
            image_head.setImageResource(R.drawable.head);
        } else {
            if (!"".equals(imageUrl)) {
                // The download helper gets the target view and a callback. A bitmap it returns at
                // once is set directly below, and a bitmap it delivers later through backBitmap is
                // set on the view it passes back.
                Bitmap bitmap = ImageViewDownLoad.downImageView(
                        getActivity(), imageUrl, image_head,
                        BelnovanApplication.width,
                        new ImageViewDownLoad.imageBack() {

                            @Override
                            public void backBitmap(ImageView im, Bitmap bmp) {

                                im.setImageBitmap(bmp);
                            }
                        });
                if (bitmap != null) {
                    image_head.setImageBitmap(bitmap);
                }
            } else {
                image_head.setImageResource(SystemUtil.defaultAvatar());
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The intent for PersonActivity is built first. Three rows reuse it and differ only in
            // the type extra, and the other rows replace it with their own activity.
            Intent intent = new Intent(getActivity(), PersonActivity.class);
            switch (v.getId()) {
                case R.id.ll_more_userInfo:
                    intent.putExtra("type", "preson");
                    startActivity(intent);
                    break;
                case R.id.ll_more_company:
                    intent.putExtra("type", "Company");
                    startActivity(intent);
                    break;
                case R.id.ll_more_recharge:
                    intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_more_setting:
                    intent.putExtra("type", "setting");
                    startActivity(intent);
                    break;
                case R.id.ll_more_recommend:
                    // Only this row opens the dialog; the share target picked there is handled by
                    // the callback set up in initDialog.
                    mCustomDialog.show();
                    break;
                case R.id.ll_more_feedback:
                    intent = new Intent(getActivity(), FeedBackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_more_about:
                    intent = new Intent(getActivity(), AboutYunActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void initDialog() {
        // The dialog reports its choice as an int: 1 shares to the WeChat timeline, 2 to SMS, 3 to
        // a QQ friend and 4 to a WeChat friend, and any other value does nothing. Choices 1 and 4
        // map to wechatShare flags 1 and 0.
        mCustomDialog = new CustomRecommendDialog(getActivity(), R.style.dialogStyle, new CustomRecommendDialog.recommendBack() {
            @Override
            public void rdoBack(int selP) {
                switch (selP) {
                    case 1:
                        // 微信朋友圈
                        wechatShare(1);
                        break;
                    case 2:
                        // 短信
                        sendMessageToSMS();
                        break;
                    case 3:
                        // qq 好友
                        sendMessageToQQ();
                        break;
                    case 4:
                        // 微信朋友
                        wechatShare(0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 短信分享
     */
    private void sendMessageToSMS() {
        // An smsto URI with no number opens an SMS composer with no recipient and the body filled
        // in. For content "X" the body is "X下载APP：" followed by the server URL ending in
        // /download.jsp.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", getShareContent() + "下载APP：" + getShareURL());
        startActivity(intent);
    }

    private QQShare mQQShare = null;

    private void sendMessageToQQ() {
        // A new Tencent instance is created for each share, using the stored share_qq_id.
        Tencent mTencent = Tencent.createInstance(SettingInfo.getParams("share_qq_id", ""), getActivity());
        mQQShare = new QQShare(getActivity(), mTencent.getQQToken());

        // With the type fixed at SHARE_TO_QQ_TYPE_DEFAULT, the checks below take the text-and-link
        // path. Title, target URL and summary are set, the image URL key gets an empty string, and
        // no audio URL is added.
        int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;

        final Bundle params = new Bundle();

        if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, getShareTitle());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareURL());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, getShareContent());
        }
        if (shareType == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, "");
        } else {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "");
        }
        params.putString(shareType == QQShare.SHARE_TO_QQ_TYPE_IMAGE ? QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL : QQShare.SHARE_TO_QQ_IMAGE_URL, "");

        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
        // mExtarFlag is 0, so the extra-int field is sent as zero.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
        if (shareType == QQShare.SHARE_TO_QQ_TYPE_AUDIO) {
            params.putString(QQShare.SHARE_TO_QQ_AUDIO_URL, getShareURL());
        }
        doShareToQQ(params);
    }

    private int mExtarFlag = 0x00;

    private void doShareToQQ(final Bundle params) {
        // shareToQQ runs on a new thread, and getActivity is read inside that thread when it runs.
        // The listener only logs completion or errors, and cancel does nothing.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mQQShare.shareToQQ(getActivity(), params, new IUiListener() {

                            @Override
                            public void onError(UiError e) {
                                Log.i("TAG", "qqqqonError: code:" + e.errorCode + ", msg:"
                                        + e.errorMessage + ", detail:" + e.errorDetail);
                            }

                            @Override
                            public void onComplete(Object response) {
                                Log.i("TAG", "qqqqq;;;" + response.toString());
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );

            }
        }).start();
    }

    /**
     * 微信分享
     *
     * @param flag 0 分享给微信朋友，其他值分享到朋友圈
     */
    private void wechatShare(int flag) {
        // The same stored app_id used by the recharge check is used here to create and register
        // the WeChat API.
        api = WXAPIFactory.createWXAPI(getActivity(), SettingInfo.getParams("app_id", ""));
        api.registerApp(SettingInfo.getParams("app_id", ""));
        WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = getShareURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getShareTitle();
        msg.description = getShareContent();
        // The thumbnail is decoded from a bundled drawable and turned into bytes for the message.
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.wx_log);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Flag 0 sends to a chat session; any other value, such as 1 from the dialog, posts to the
        // timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Builds the type followed by the current millisecond clock value, such as "webpage" plus
        // digits. A null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 返回分享的URL
     */
    private String getShareURL() {
        // One download link, the NetParam server base plus "/download.jsp", is shared by the SMS
        // body, the QQ target URL and the WeChat webpage.
        String shareURL = NetParam.INSTANCE.getSERVER() + "/download.jsp";
        return shareURL;
    }

    /**
     * 返回标题
     */
    private String getShareTitle() {
        // Title and content default to "", so a share made before they are stored carries empty
        // text.
        String shareTitle = SettingInfo.getParams("share_title", "");
        return shareTitle;
    }

    /**
     * 返回内容
     */
    private String getShareContent() {
        String shareContent = SettingInfo.getParams("share_content", "");
        return shareContent;
    }
}

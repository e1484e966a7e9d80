/*
 * Collects free-text feedback and posts it with type "1" and a fixed title. The send button is
 * made unclickable once a request goes out. The response listener makes it clickable again
 * whatever the outcome, so it cannot be tapped again until a reply arrives.
 */
package com.belnovan.uasActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.activity.BaseActivity;
import com.belnovan.request.FeedBackRequest;
import com.belnovan.uas.R;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.T;

/**
 * 问题反馈
 */
public class FeedBackActivity extends BaseActivity {

    private EditText contentEdit;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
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
        my.setText(getString(R.string.problem_feedback));
        my.setKeyListener(null);

        contentEdit = (EditText) findViewById(R.id.editTextContent);
        // button and the view found again on the next line come from the same id, so disabling
        // button also blocks the listener set here.
        button = (Button) findViewById(R.id.buttonSend);
        findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only completely empty text is refused; whitespace alone is sent as-is.
                if (contentEdit.getText().toString().length() == 0) {
                    T.show(FeedBackActivity.this, getString(R.string.please_fill_in_your_valuable_advice), Toast.LENGTH_SHORT);
                } else {
                    button.setClickable(false);
                    String content = contentEdit.getText().toString();
                    Log.d("", "suggest content:" + content);

                    FeedBackRequest feed = new FeedBackRequest();
                    // Type "1" and the fixed title are sent with every submission; only the
                    // content comes from the user.
                    feed.setFeedbackType("1");
                    feed.setFeedbackTitle("反馈");
                    feed.setFeedbackContent(contentEdit.getText().toString());
                    NetAction action = new NetAction();
                    action.feedBack(feed, new NetBase.OnMyResponseListener() {
                        @Override
                        public void onResponse(String jsonObject) {
                            // A null or empty reply shows a service error. A non-empty reply shows
                            // the server's msg field for both success and failure, and the two
                            // cases differ only in the duration argument passed.
                            if (!"".equals(BaseUntil.stringNoNull(jsonObject))) {
                                JSONObject parseObject = JSONObject.parseObject(jsonObject);
                                if (CommReply.SUCCESS.equals(parseObject.get("statuscode"))) {
                                    T.show(FeedBackActivity.this, parseObject.get("msg") + "", Toast.LENGTH_SHORT);
                                } else {
                                    T.show(FeedBackActivity.this, parseObject.get("msg") + "", 1000);
                                }

                            } else {
                                T.show(FeedBackActivity.this, getString(R.string.service_error), 1000);
                            }
                            // Runs after both the error branch and the reply branch, so a failed
                            // send still unlocks the button; the label is also reset to the submit
                            // text.
                            button.setClickable(true);
                            button.setText(getString(R.string.submit_string));
                        }
                    }).execm();

                }
            }
        });
    }


}

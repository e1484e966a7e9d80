/*
 * Shows the service terms page: it sets up the layout, makes the back arrow visible and has it
 * close the screen, and writes the title into the top bar's text field.
 */
package com.belnovan.uasActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnovan.activity.BaseActivity;
import com.belnovan.uas.R;

/**
 * 服务条款
 */
public class ServiceTermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_terms);
        ImageView houtui = (ImageView) findViewById(R.id.iv_back);
        houtui.setVisibility(View.VISIBLE);
        houtui.setImageResource(R.drawable.fanhui);
        //返回
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing pops this screen, so the user returns to whichever screen opened it.
                finish();
            }
        });
        //头部信息框
        EditText my = (EditText) findViewById(R.id.et_number_top_bar);
        my.setText(getString(R.string.service_terms_title));
        // With no key listener the top bar's field can't be edited, so it serves only as a label
        // for the title.
        my.setKeyListener(null);
    }
}

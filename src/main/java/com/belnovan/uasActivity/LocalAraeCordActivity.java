/*
 * Lets the user view and save a local area code kept under PreferenceBean.CALLPROYX. The saved
 * value prefills the field. Confirming stores the trimmed text, sets RESULT_OK for the caller and
 * closes. Back closes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.belnovan.uasActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnovan.activity.BaseActivity;
import com.belnovan.uas.R;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.T;

/**
 * 本地区号设置
 */
public class LocalAraeCordActivity extends BaseActivity {

    private EditText ediphonenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_arae_cord);
        ImageView houtui = (ImageView) findViewById(R.id.iv_back);
        houtui.setVisibility(View.VISIBLE);
        houtui.setImageResource(R.drawable.fanhui);
        //返回
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // The back row and the confirm button share clickListener, which tells them apart by view
        // id.
        ll_back.setOnClickListener(clickListener);
        //头部信息框
        EditText my = (EditText) findViewById(R.id.et_number_top_bar);
        my.setText(getString(R.string.local_area_code_setting));
        my.setKeyListener(null);

        this.ediphonenum = (EditText) this.findViewById(R.id.ediphonenum);
        this.ediphonenum.setVisibility(View.VISIBLE);

        String params = SettingInfo.getParams(PreferenceBean.CALLPROYX, "");
        // An empty stored value leaves the field at its layout default instead of setting blank
        // text.
        if (!"".equals(params)) {
            ediphonenum.setText(params);
        }

        Button ok = (Button) this.findViewById(R.id.charge);
        ok.setOnClickListener(clickListener);
    }


    /**
     * Set as a field initializer, so it already exists when onCreate attaches it to the views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.charge:
                    // Nothing checks the text here, so a blank entry is saved like any other
                    // value.
                    SettingInfo.setParams(PreferenceBean.CALLPROYX, BaseUntil.stringNoNull(ediphonenum.getText().toString()).trim());
                    setResult(Activity.RESULT_OK);
                    T.show(LocalAraeCordActivity.this, getString(R.string.set_success_string), 1000);
                    finish();
                    break;
            }
        }
    };


}

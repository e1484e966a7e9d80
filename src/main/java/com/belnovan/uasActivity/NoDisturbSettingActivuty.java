/*
 * Shows and edits the quiet-hours settings: a main switch, a weekend switch, and a start and stop
 * time. onCreate reads each one from SettingInfo under a PreferenceBean key, and every user change
 * is written back as a string. Turning the main switch off hides the time row and also forces the
 * weekend switch off and stores that. One TimePickerDialog serves both times: onClick records in
 * flag which time is being edited, and the shared listener uses flag to pick the TextView, key and
 * hour/minute fields to update.
 */
package com.belnovan.uasActivity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnovan.activity.BaseActivity;
import com.belnovan.uas.R;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

/**
 * 免打扰设置界面
 */
public class NoDisturbSettingActivuty extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.disturb_tv_start_time)
    TextView startTimeTV;                // 开始时间TextView
    @BindView(R.id.disturb_tv_stop_time)
    TextView stopTimeTV;                 // 结束时间TextView
    @BindView(R.id.tb_no_disturb)
    ToggleButton disturbOffOn;           // 免打扰是否使能控件
    @BindView(R.id.tb_no_disturb_weekend)
    ToggleButton weekOffOn;              // 周末是否免打扰控件
    @BindView(R.id.et_number_top_bar)
    EditText my;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.iv_back)
    ImageView houtui;
    @BindView(R.id.ll_setting_time)
    LinearLayout ll_set_time;

    /**
     * Created once in onCreate and reused for both start and stop; onClick repositions it before
     * each show.
     */
    private TimePickerDialog timeSelectDialog;               // 系统时间选择弹出框
    /**
     * Holds "start" or "stop", set by onClick just before the dialog is shown; the time listener
     * reads it to choose its target.
     */
    private String flag;                                     // 标志位
    /**
     * Kept equal to the stored times, so the picker reopens at the last chosen value; 0 when
     * nothing is stored.
     */
    private int startTimeH, startTimeM, stopTimeH, stopTimeM; // 开始时间结束时间变量

    /**
     * 免打扰时间设置侦听器
     */
    private TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Pads each part to two digits, e.g. 9 and 5 become "09:05"; onCreate later splits
            // this same form at the colon.
            String time = (hourOfDay >= 10 ? "" + hourOfDay : "0" + hourOfDay) + ":" + (minute >= 10 ? "" + minute : "0" + minute);
            if (flag.equals("start")) {
                startTimeTV.setText(time);
                SettingInfo.setParams(PreferenceBean.DISTURBSTARTTIME, time);
                startTimeH = hourOfDay;
                startTimeM = minute;
            } else if (flag.equals("stop")) {
                stopTimeTV.setText(time);
                SettingInfo.setParams(PreferenceBean.DISTURBSTOPTIME, time);
                stopTimeH = hourOfDay;
                stopTimeM = minute;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_disturb_setting);
        ButterKnife.bind(this);
        disturbOffOn.setOnClickListener(this);
        weekOffOn.setOnClickListener(this);
        startTimeTV.setOnClickListener(this);
        stopTimeTV.setOnClickListener(this);
        houtui.setVisibility(View.VISIBLE);
        houtui.setImageResource(R.drawable.fanhui);
        ll_back.setOnClickListener(this);
        // A null key listener stops typing, so the EditText only shows the title text set next.
        my.setKeyListener(null);
        my.setText(getString(R.string.no_disturb_setting_string));
        String disturbOpen = SettingInfo.getParams(PreferenceBean.DISTURBOPEN, "");//读取免打扰是否使能
        // Only a stored value that Boolean.parseBoolean reads as true enables the switch; empty or
        // any other text leaves it off and hides the time row.
        if (TextUtils.isEmpty(disturbOpen) || !Boolean.parseBoolean(disturbOpen)) {
            disturbOffOn.setChecked(false);
            disturbOffOn.setBackgroundResource(R.drawable.toggle_close);
            ll_set_time.setVisibility(View.GONE);
        } else {
            disturbOffOn.setChecked(true);
            disturbOffOn.setBackgroundResource(R.drawable.toggle_open);
            ll_set_time.setVisibility(View.VISIBLE);
        }
        // Registered after the initial setChecked, so restoring the saved state does not write it
        // back.
        disturbOffOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingInfo.setParams(PreferenceBean.DISTURBOPEN, isChecked + "");
                if (isChecked) {
                    disturbOffOn.setBackgroundResource(R.drawable.toggle_open);
                    ll_set_time.setVisibility(View.VISIBLE);
                } else {
                    disturbOffOn.setBackgroundResource(R.drawable.toggle_close);
                    // Disabling quiet hours also clears the weekend option;
                    // weekOffOn.setChecked(false) then fires weekOffOn's own listener if it was
                    // on, which stores false again.
                    SettingInfo.setParams(PreferenceBean.DISTURBWEEKENDOPEN, isChecked + "");
                    weekOffOn.setBackgroundResource(R.drawable.toggle_close);
                    weekOffOn.setChecked(false);
                    ll_set_time.setVisibility(View.GONE);
                }
            }
        });
        String disturbWeekendOpen = SettingInfo.getParams(PreferenceBean.DISTURBWEEKENDOPEN, "");//读取周末是否免打扰是否使能
        if (TextUtils.isEmpty(disturbWeekendOpen) || !Boolean.parseBoolean(disturbWeekendOpen)) {
            weekOffOn.setChecked(false);
            weekOffOn.setBackgroundResource(R.drawable.toggle_close);
        } else {
            weekOffOn.setChecked(true);
            weekOffOn.setBackgroundResource(R.drawable.toggle_open);
        }
        // Attached after the checked state is restored, so only user changes are stored.
        weekOffOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingInfo.setParams(PreferenceBean.DISTURBWEEKENDOPEN, isChecked + "");
                if (isChecked) {
                    weekOffOn.setBackgroundResource(R.drawable.toggle_open);
                } else {
                    weekOffOn.setBackgroundResource(R.drawable.toggle_close);
                }
            }
        });

        String startTime = SettingInfo.getParams(PreferenceBean.DISTURBSTARTTIME, "");//读取存储的开始时间
        String stopTime = SettingInfo.getParams(PreferenceBean.DISTURBSTOPTIME, "");//读取存储的结束时间
        // Splits "HH:mm" at the first colon, e.g. "08:30" gives hour 8 and minute 30; an empty
        // value yields 0, and stored text must contain a colon.
        startTimeH = TextUtils.isEmpty(startTime) ? 0 : Integer.parseInt(startTime.substring(0, startTime.indexOf(":")));
        startTimeM = TextUtils.isEmpty(startTime) ? 0 : Integer.parseInt(startTime.substring(startTime.indexOf(":") + 1, startTime.length()));
        stopTimeH = TextUtils.isEmpty(stopTime) ? 0 : Integer.parseInt(stopTime.substring(0, stopTime.indexOf(":")));
        stopTimeM = TextUtils.isEmpty(stopTime) ? 0 : Integer.parseInt(stopTime.substring(stopTime.indexOf(":") + 1, stopTime.length()));
        // Shows "00:00" when nothing is stored, matching the 0 defaults above.
        startTimeTV.setText(TextUtils.isEmpty(startTime.trim()) ? "00:00" : startTime);
        stopTimeTV.setText(TextUtils.isEmpty(stopTime.trim()) ? "00:00" : stopTime);
        // The initial 0:0 is overwritten by updateTime in onClick before every show; the last
        // argument selects 24-hour mode.
        timeSelectDialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, listener, 0, 0, true);

    }

    @Override
    public void onClick(View v) {
        // Clicks on the two toggle buttons match no case here; their state changes are handled by
        // the checked-change listeners set in onCreate.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.disturb_tv_start_time://更新开始时间
                // flag must be set before show() so the shared listener writes to the start fields
                // and key.
                flag = "start";
                timeSelectDialog.updateTime(startTimeH, startTimeM);
                timeSelectDialog.show();
                break;
            case R.id.disturb_tv_stop_time://更新结束时间
                flag = "stop";
                timeSelectDialog.updateTime(stopTimeH, stopTimeM);
                timeSelectDialog.show();
                break;
        }
    }
}

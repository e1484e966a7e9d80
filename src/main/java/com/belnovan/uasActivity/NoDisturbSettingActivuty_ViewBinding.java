/*
 * Connects each annotated view field of NoDisturbSettingActivuty to its view in a layout by id,
 * and clears those fields again on unbind. The one-argument constructor searches the activity's
 * window decor view, so it works after setContentView, which onCreate calls before
 * ButterKnife.bind.
 */
package com.belnovan.uasActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnovan.uas.R;

public class NoDisturbSettingActivuty_ViewBinding implements Unbinder {
  private NoDisturbSettingActivuty target;

  @UiThread
  public NoDisturbSettingActivuty_ViewBinding(NoDisturbSettingActivuty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoDisturbSettingActivuty_ViewBinding(NoDisturbSettingActivuty target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout must contain all eight views.
    target.startTimeTV = Utils.findRequiredViewAsType(source, R.id.disturb_tv_start_time, "field 'startTimeTV'", TextView.class);
    target.stopTimeTV = Utils.findRequiredViewAsType(source, R.id.disturb_tv_stop_time, "field 'stopTimeTV'", TextView.class);
    target.disturbOffOn = Utils.findRequiredViewAsType(source, R.id.tb_no_disturb, "field 'disturbOffOn'", ToggleButton.class);
    target.weekOffOn = Utils.findRequiredViewAsType(source, R.id.tb_no_disturb_weekend, "field 'weekOffOn'", ToggleButton.class);
    target.my = Utils.findRequiredViewAsType(source, R.id.et_number_top_bar, "field 'my'", EditText.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.houtui = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'houtui'", ImageView.class);
    target.ll_set_time = Utils.findRequiredViewAsType(source, R.id.ll_setting_time, "field 'll_set_time'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoDisturbSettingActivuty target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.startTimeTV = null;
    target.stopTimeTV = null;
    target.disturbOffOn = null;
    target.weekOffOn = null;
    target.my = null;
    target.ll_back = null;
    target.houtui = null;
    target.ll_set_time = null;
  }
}

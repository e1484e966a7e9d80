/*
 * Connects an OrgContactActivity to the views of its window through the Butter Knife library and
 * takes that link apart again. The constructor looks up each required view by id, stores it in a
 * field of the activity, and gives five views click listeners that call the activity's handlers.
 * It also keeps those five views in its own fields. unbind() then clears every activity field,
 * removes the listeners and marks the binding as used, so it can run only once.
 */
package com.belnovan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnovan.uas.R;

public class OrgContactActivity_ViewBinding implements Unbinder {
  /**
   * Set only by the constructor; unbind() sets it to null and uses that null to refuse a second
   * call.
   */
  private OrgContactActivity target;

  /**
   * Kept only so unbind() can detach the listeners; the activity has no field for the back, phone,
   * sms or info views.
   */
  private View sipCallView;
  private View backView;
  private View callPhoneView;
  private View smsView;
  private View sipInfoView;

  @UiThread
  public OrgContactActivity_ViewBinding(OrgContactActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrgContactActivity_ViewBinding(final OrgContactActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not the given type; the quoted text names the
    // member in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.uas_header_text, "field 'mTitle'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_person_details_avatar, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.iv_person_details_name, "field 'mName'", TextView.class);
    target.mPosition = Utils.findRequiredViewAsType(source, R.id.tv_person_details_position, "field 'mPosition'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.tv_details_phone_number, "field 'mPhone'", TextView.class);
    target.mSipText = Utils.findRequiredViewAsType(source, R.id.tv_details_sip_number, "field 'mSipText'", TextView.class);
    target.mPhoneRoot = Utils.findRequiredViewAsType(source, R.id.rl_details_call_phone_root, "field 'mPhoneRoot'", RelativeLayout.class);
    // A single lookup serves both the mSipCall field and the callSip handler, so the description
    // names both.
    View view = Utils.findRequiredView(source, R.id.rl_person_details_call_sip, "field 'mSipCall' and method 'callSip'");
    target.mSipCall = Utils.castView(view, R.id.rl_person_details_call_sip, "field 'mSipCall'", RelativeLayout.class);
    sipCallView = view;
    // Each handler calls the activity method through the final target parameter, not the field
    // that unbind() clears.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callSip();
      }
    });
    target.mLog = Utils.findRequiredViewAsType(source, R.id.rl_person_details_log, "field 'mLog'", RelativeLayout.class);
    target.mLogTime = Utils.findRequiredViewAsType(source, R.id.tv_person_details_log_time, "field 'mLogTime'", TextView.class);
    target.mLogPhone = Utils.findRequiredViewAsType(source, R.id.tv_person_details_log_phone, "field 'mLogPhone'", TextView.class);
    target.mLogState = Utils.findRequiredViewAsType(source, R.id.iv_person_details_log_state, "field 'mLogState'", ImageView.class);
    target.mLogDuration = Utils.findRequiredViewAsType(source, R.id.tv_person_details_log_duration, "field 'mLogDuration'", TextView.class);
    // This view has no activity field and is reachable only through backView.
    view = Utils.findRequiredView(source, R.id.uas_header_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_details_call_phone, "method 'callPhone'");
    callPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_person_details_sms, "method 'callSms'");
    smsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callSms();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_person_details_sipcall, "method 'callInfo'");
    sipInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgContactActivity target = this.target;
    // Fails on a second unbind instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references once it is unbound.
    target.mTitle = null;
    target.mAvatar = null;
    target.mName = null;
    target.mPosition = null;
    target.mPhone = null;
    target.mSipText = null;
    target.mPhoneRoot = null;
    target.mSipCall = null;
    target.mLog = null;
    target.mLogTime = null;
    target.mLogPhone = null;
    target.mLogState = null;
    target.mLogDuration = null;

    // The anonymous listeners hold the activity, so removing them ends the views' references to
    // it.
    sipCallView.setOnClickListener(null);
    sipCallView = null;
    backView.setOnClickListener(null);
    backView = null;
    callPhoneView.setOnClickListener(null);
    callPhoneView = null;
    smsView.setOnClickListener(null);
    smsView = null;
    sipInfoView.setOnClickListener(null);
    sipInfoView = null;
  }
}

/*
 * Connects LoginResetPwdAuthActivity's annotated fields and click handlers to the views of its
 * layout, and undoes that in unbind. The constructor looks each view up by id under a root view,
 * assigns it to the activity, and wires the three clickable views to auth, back and next. unbind
 * clears the same fields and listeners, and it can run only once per binding.
 */
package com.belnovan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnovan.uas.R;

public class LoginResetPwdAuthActivity_ViewBinding implements Unbinder {
  private LoginResetPwdAuthActivity target;

  private View view2131624610;
  private View view2131624562;
  private View view2131624611;

  @UiThread
  public LoginResetPwdAuthActivity_ViewBinding(LoginResetPwdAuthActivity target) {
    // Without an explicit root, the activity's decor view is searched, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginResetPwdAuthActivity_ViewBinding(final LoginResetPwdAuthActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id or a wrong view type fails here with the description string
    // instead of leaving the field null.
    target.reg_phone = Utils.findRequiredViewAsType(source, R.id.reg_phone, "field 'reg_phone'", EditText.class);
    target.uas_auth_cold = Utils.findRequiredViewAsType(source, R.id.uas_auth_cold, "field 'uas_auth_cold'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_auth_cold, "field 'get_auth_cold' and method 'auth'");
    target.get_auth_cold = Utils.castView(view, R.id.get_auth_cold, "field 'get_auth_cold'", TextView.class);
    // The clickable views are kept so unbind can detach their listeners after the activity fields
    // are cleared.
    view2131624610 = view;
    // Debounced, so a rapid second tap is dropped instead of calling auth again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
    target.mTips = Utils.findRequiredViewAsType(source, R.id.reg_tips, "field 'mTips'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.uas_header_text, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.uas_header_back, "method 'back'");
    view2131624562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_submit, "method 'next'");
    view2131624611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginResetPwdAuthActivity target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reg_phone = null;
    target.uas_auth_cold = null;
    target.get_auth_cold = null;
    target.mTips = null;
    target.title = null;

    view2131624610.setOnClickListener(null);
    view2131624610 = null;
    view2131624562.setOnClickListener(null);
    view2131624562 = null;
    view2131624611.setOnClickListener(null);
    view2131624611 = null;
  }
}

/*
 * Binds LoginActivity's views. The constructor looks each view up under source (the window's decor
 * view by default), assigns four fields and attaches click listeners that call gotoWebsite, find,
 * register and login on the target. unbind reverses this, clearing the fields and detaching the
 * listeners.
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

/**
 * Connects the annotated fields and click methods of LoginActivity. The target fields are
 * assigned directly here, so they cannot be private.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The clicked views are held so unbind can detach their listeners.
   */
  private View view2131231185;
  private View view2131231183;
  private View view2131231184;
  private View view2131231182;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'et_name'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'et_password'", EditText.class);
    // login_website is both a bound field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.login_website, "field 'login_website' and method 'gotoWebsite'");
    target.login_website = Utils.castView(view, R.id.login_website, "field 'login_website'", TextView.class);
    view2131231185 = view;
    // DebouncingOnClickListener lets one click through and ignores others until a re-enable it
    // posts has run, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoWebsite();
      }
    });
    target.login_slogan = Utils.findRequiredViewAsType(source, R.id.login_slogan, "field 'login_slogan'", TextView.class);
    // These three views are only click targets, so they are kept here for unbind and not stored in
    // the activity.
    view = Utils.findRequiredView(source, R.id.forgetpwd_tv, "method 'find'");
    view2131231183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.find();
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_tv, "method 'register'");
    view2131231184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginTv, "method 'login'");
    view2131231182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity release its views, and detaching the listeners below
    // stops them from calling into the released target.
    target.et_name = null;
    target.et_password = null;
    target.login_website = null;
    target.login_slogan = null;

    view2131231185.setOnClickListener(null);
    view2131231185 = null;
    view2131231183.setOnClickListener(null);
    view2131231183 = null;
    view2131231184.setOnClickListener(null);
    view2131231184 = null;
    view2131231182.setOnClickListener(null);
    view2131231182 = null;
  }
}

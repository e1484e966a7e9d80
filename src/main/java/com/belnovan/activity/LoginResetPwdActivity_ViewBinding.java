/*
 * Connects LoginResetPwdActivity's back and finish buttons to its back() and doing() methods
 * through ButterKnife debouncing click listeners, and detaches them again in unbind().
 */
package com.belnovan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnovan.uas.R;

public class LoginResetPwdActivity_ViewBinding implements Unbinder {
  private LoginResetPwdActivity target;

  private View backView;
  private View doingView;

  @UiThread
  public LoginResetPwdActivity_ViewBinding(LoginResetPwdActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginResetPwdActivity_ViewBinding(final LoginResetPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the bound method in the
    // message.
    view = Utils.findRequiredView(source, R.id.uas_header_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.accomplish, "method 'doing'");
    doingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doing();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    doingView.setOnClickListener(null);
    doingView = null;
  }
}

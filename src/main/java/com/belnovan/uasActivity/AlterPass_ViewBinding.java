/*
 * Connects AlterPass to its layout. The constructor finds ll_back and bt_changepwd_ok, which must
 * exist, and routes their clicks through debouncing listeners to back and doing. It keeps both
 * views so that unbind can detach them.
 */
package com.belnovan.uasActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnovan.uas.R;

public class AlterPass_ViewBinding implements Unbinder {
  private AlterPass target;

  private View view2131624539;

  private View view2131624066;

  @UiThread
  public AlterPass_ViewBinding(AlterPass target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlterPass_ViewBinding(final AlterPass target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'back'");
    view2131624539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_changepwd_ok, "method 'doing'");
    view2131624066 = view;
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
    // Calling unbind twice throws, since target is cleared on the first call; the listeners are
    // then removed so the views no longer reach the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131624539.setOnClickListener(null);
    view2131624539 = null;
    view2131624066.setOnClickListener(null);
    view2131624066 = null;
  }
}

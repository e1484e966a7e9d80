package com.belnovan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnovan.uas.R;

/**
 * Connects the annotated fields and click method of InfoAddFragment inside its inflated view.
 * The target fields are assigned directly here, so they cannot be private.
 */
public class InfoAddFragment_ViewBinding implements Unbinder {
  private InfoAddFragment target;

  /**
   * The clicked view is held so unbind can detach its listener.
   */
  private View view2131230915;

  @UiThread
  public InfoAddFragment_ViewBinding(final InfoAddFragment target, View source) {
    this.target = target;

    View view;
    target.newTitle = Utils.findRequiredViewAsType(source, R.id.rl_info_title_new, "field 'newTitle'", RelativeLayout.class);
    target.oldTitle = Utils.findRequiredViewAsType(source, R.id.ll_info_title_old, "field 'oldTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131230915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoAddFragment target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newTitle = null;
    target.oldTitle = null;

    view2131230915.setOnClickListener(null);
    view2131230915 = null;
  }
}

/*
 * Connects the activity's three click handlers to its views: the search-back area, the OK label
 * and the search layout each get a debouncing listener that calls clickBack, clickOK or
 * clickSearch. unbind detaches all three listeners and drops the target, and a second call throws.
 */
package com.belnovan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnovan.uas.R;

public class SelectPeoCallActivity_ViewBinding implements Unbinder {
  private SelectPeoCallActivity target;

  private View view2131624235;

  private View view2131624236;

  private View view2131624238;

  @UiThread
  public SelectPeoCallActivity_ViewBinding(SelectPeoCallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPeoCallActivity_ViewBinding(final SelectPeoCallActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_search_back, "method 'clickBack'");
    view2131624235 = view;
    // A debouncing listener ignores further clicks until the main thread resets it, so a quick
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'clickOK'");
    view2131624236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOK();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_seach_layout, "method 'clickSearch'");
    view2131624238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131624235.setOnClickListener(null);
    view2131624235 = null;
    view2131624236.setOnClickListener(null);
    view2131624236 = null;
    view2131624238.setOnClickListener(null);
    view2131624238 = null;
  }
}

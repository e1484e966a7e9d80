/*
 * Binds TransferActivity's empty-state text, input box and list to its fields and wires the back
 * view to clickBack. unbind clears the three fields and the listener, and throws if it is called a
 * second time.
 */
package com.belnovan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnovan.uas.R;

public class TransferActivity_ViewBinding implements Unbinder {
  private TransferActivity target;

  private View view2131624283;

  @UiThread
  public TransferActivity_ViewBinding(TransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferActivity_ViewBinding(final TransferActivity target, View source) {
    this.target = target;

    View view;
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_callout_transfer_notfind, "field 'mEmptyView'", TextView.class);
    target.mInputBox = Utils.findRequiredViewAsType(source, R.id.btn_callout_zj_input, "field 'mInputBox'", EditText.class);
    // Each lookup throws if the id is absent or the view has another type, so the layout must hold
    // all three.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_callout_transfer, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_base_back, "method 'clickBack'");
    view2131624283 = view;
    // Debounced, so taps close together call clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mInputBox = null;
    target.mListView = null;

    // Detaching the listener drops its reference to the activity.
    view2131624283.setOnClickListener(null);
    view2131624283 = null;
  }
}

/*
 * Connects ForgotSecondActivity's two password fields and its finish button to views in the given
 * layout, and unbind undoes it. The finish view is kept in a field so that unbind can detach its
 * listener.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welmedex.costs.app.R;

public class ForgotSecondActivity_ViewBinding<T extends ForgotSecondActivity> implements Unbinder {
  protected T target;

  private View ivFinishView;

  @UiThread
  public ForgotSecondActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.etPsw1 = Utils.findRequiredViewAsType(source, R.id.et_psw1, "field 'etPsw1'", EditText.class);
    target.etPsw2 = Utils.findRequiredViewAsType(source, R.id.et_psw2, "field 'etPsw2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onFinishClick'");
    ivFinishView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still pending,
    // so rapid taps cannot send two reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPsw1 = null;
    target.etPsw2 = null;

    // Detaching the listener stops the view from keeping a reference to the activity through the
    // anonymous listener.
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;

    this.target = null;
  }
}

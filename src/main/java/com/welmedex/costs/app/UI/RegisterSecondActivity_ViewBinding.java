/*
 * Connects RegisterSecondActivity to its layout. The constructor fills etPsw and puts a debounced
 * click listener on the finish view that calls onFinishClick, and unbind clears both.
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

public class RegisterSecondActivity_ViewBinding<T extends RegisterSecondActivity> implements Unbinder {
  protected T target;

  private View ivFinishView;

  @UiThread
  public RegisterSecondActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails if the layout lacks the id; the quoted text names the field in that error.
    target.etPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'etPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onFinishClick'");
    ivFinishView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap sends one registration
    // request.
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
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPsw = null;

    // Removing the listener stops clicks from reaching the activity after unbinding.
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;

    this.target = null;
  }
}

/*
 * Connects PswChangeActivity's old password field and its two new password fields, and sends the
 * back and save clicks to its handlers. The constructor finds each required view by id; a missing
 * id throws at bind time. unbind nulls the three fields, detaches both listeners through the kept
 * references and then clears target. Calling it again throws IllegalStateException.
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

/**
 * Binds the three password fields and the ib_back and tv_save clicks.
 */
public class PswChangeActivity_ViewBinding<T extends PswChangeActivity> implements Unbinder {
  protected T target;

  private View ibBackView;

  private View tvSaveView;

  @UiThread
  public PswChangeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // These three views are only read and written by the activity. They get no listener, so unbind
    // only nulls them.
    target.etPswOld = Utils.findRequiredViewAsType(source, R.id.et_psw_old, "field 'etPswOld'", EditText.class);
    target.etPswNew1 = Utils.findRequiredViewAsType(source, R.id.et_psw_new1, "field 'etPswNew1'", EditText.class);
    target.etPswNew2 = Utils.findRequiredViewAsType(source, R.id.et_psw_new2, "field 'etPswNew2'", EditText.class);
    // Both clickable views are held only as plain View references, since no activity field needs
    // them.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBackClick'");
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onSaveClick'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a completed unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPswOld = null;
    target.etPswNew1 = null;
    target.etPswNew2 = null;

    // Removing the listeners drops their captured reference to the activity.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;

    this.target = null;
  }
}

/*
 * Connects NameActivity's etName field and routes the back and save clicks to its handlers through
 * debouncing listeners. The constructor keeps references to both clickable views. unbind nulls
 * etName, detaches the two listeners and then clears target. A second unbind throws.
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
 * Binds etName and the ib_back and tv_save clicks.
 */
public class NameActivity_ViewBinding<T extends NameActivity> implements Unbinder {
  protected T target;

  private View ibBackView;

  private View tvSaveView;

  @UiThread
  public NameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    // ib_back has no field on the activity. It is looked up only to attach onBackClick.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBackClick'");
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onSaveClick'");
    // Kept so unbind can detach the save listener.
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
    // This guard makes a repeated unbind fail loudly instead of dereferencing the nulled view
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;

    // Detaching the listeners first matters because each one captures the activity.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;

    this.target = null;
  }
}

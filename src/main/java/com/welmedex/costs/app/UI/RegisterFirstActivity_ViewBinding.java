/*
 * Connects RegisterFirstActivity's mobile, code and tvCode fields and routes two clicks to its
 * handlers through debouncing listeners. tv_code calls onCodeClick, and btn_confirm calls
 * onNextClick. unbind nulls the fields, detaches both listeners through the kept references and
 * then clears target. A second unbind throws.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welmedex.costs.app.R;

/**
 * Binds the mobile and code fields, the tv_code send-code click and the btn_confirm next click.
 */
public class RegisterFirstActivity_ViewBinding<T extends RegisterFirstActivity> implements Unbinder {
  protected T target;

  private View tvCodeView;

  private View btnConfirmView;

  @UiThread
  public RegisterFirstActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onCodeClick'");
    // The view found once above is cast into the field. The same instance also gets the listener
    // below.
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    tvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCodeClick();
      }
    });
    // The confirm button has no field on the activity. Its click goes to onNextClick, the same
    // handler name that iv_next uses on the forgot-password screen.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onNextClick'");
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of a successful unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.etCode = null;
    target.tvCode = null;

    // Each listener captures the activity. Detaching them lets it be released after unbind.
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;

    this.target = null;
  }
}

/*
 * Connects LoginActivity's mobile and password fields, and its five click targets (QQ, WeChat,
 * create account, forgot password and login), to views in the given layout. Each click target gets
 * a debouncing listener that calls the matching handler method on the activity. Each target view
 * is kept in its own field, so unbind can detach every listener, clear the two field references
 * and then mark the binding as cleared.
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

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for the four view
   * fields below.
   */
  private View ivQqView;

  private View ivWxView;

  private View tvCreateView;

  private View tvForgotView;

  private View ivLoginView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each click target in turn before being stored in that target's own field.
    View view;
    // Throws if the id is missing from the layout or is not an EditText. The quoted text names the
    // field in the error.
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'onQQClick'");
    ivQqView = view;
    // Debouncing drops a click that arrives while an earlier click is pending, so a double tap
    // cannot start two QQ logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQQClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wx, "method 'onWXClick'");
    ivWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWXClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create, "method 'onCreateClick'");
    tvCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot, "method 'onForgotClick'");
    tvForgotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotClick();
      }
    });
    // A debounced login tap sends only one login request even when the button is tapped twice
    // quickly.
    view = Utils.findRequiredView(source, R.id.iv_login, "method 'onLoginClick'");
    ivLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.etPwd = null;

    // Listeners are removed before the references are dropped, so no view keeps the activity
    // reachable through an anonymous listener.
    ivQqView.setOnClickListener(null);
    ivQqView = null;
    ivWxView.setOnClickListener(null);
    ivWxView = null;
    tvCreateView.setOnClickListener(null);
    tvCreateView = null;
    tvForgotView.setOnClickListener(null);
    tvForgotView = null;
    ivLoginView.setOnClickListener(null);
    ivLoginView = null;

    // A null target is the marker that the bindings are cleared.
    this.target = null;
  }
}

/*
 * Connects UserInfoActivity to its layout. The constructor fills tvName, ivIcon and layoutAccount,
 * and puts debounced click listeners on the account, icon and name rows that call onAccountClick,
 * onIconClick and onNameClick. The clicked views are kept in fields so that unbind can detach
 * their listeners and clear the target's fields. Unbind works once; a second call throws because
 * target is then null.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welmedex.costs.app.R;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  private View layoutAccountView;

  private View layoutIconView;

  private View layoutNameView;

  @UiThread
  public UserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    // The account row is both a bound field and a click source, so one lookup serves both: the
    // view is cast to LinearLayout for the field and also kept for its listener.
    view = Utils.findRequiredView(source, R.id.layout_account, "field 'layoutAccount' and method 'onAccountClick'");
    target.layoutAccount = Utils.castView(view, R.id.layout_account, "field 'layoutAccount'", LinearLayout.class);
    layoutAccountView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountClick();
      }
    });
    // The icon and name rows only take clicks, so no fields are set for them.
    view = Utils.findRequiredView(source, R.id.layout_icon, "method 'onIconClick'");
    layoutIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_name, "method 'onNameClick'");
    layoutNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields drops the activity's references to the views once it is unbound.
    target.tvName = null;
    target.ivIcon = null;
    target.layoutAccount = null;

    layoutAccountView.setOnClickListener(null);
    layoutAccountView = null;
    layoutIconView.setOnClickListener(null);
    layoutIconView = null;
    layoutNameView.setOnClickListener(null);
    layoutNameView = null;

    this.target = null;
  }
}

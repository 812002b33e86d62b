/*
 * Assigns MainActivity's two bottom-bar ImageView fields from the layout. unbind nulls them again
 * and throws if it is called a second time.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmedex.costs.app.R;

/**
 * Binds MainActivity's two bottom-bar images. Their clicks go through android:onClick, not here.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // No listener is attached here, so unbind only needs to clear fields. There is no view
    // reference to detach.
    target.ivExpenditure = Utils.findRequiredViewAsType(source, R.id.iv_expenditure, "field 'ivExpenditure'", ImageView.class);
    target.ivMy = Utils.findRequiredViewAsType(source, R.id.iv_my, "field 'ivMy'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivExpenditure = null;
    target.ivMy = null;

    this.target = null;
  }
}

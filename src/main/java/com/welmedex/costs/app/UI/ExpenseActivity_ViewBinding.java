/*
 * Assigns the activity's listView from the root view on construction and clears it on unbind.
 * unbind can run only once, because target is nulled at its end.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmedex.costs.app.R;

/**
 * Binds ExpenseActivity's details list.
 */
public class ExpenseActivity_ViewBinding<T extends ExpenseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExpenseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException when listView is absent or is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}

/*
 * Made with the activity and its root view: the constructor finds both include roots and stores
 * them in the activity's fields. unbind clears those fields and the target, so the binding no
 * longer refers to the activity.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmedex.costs.app.R;

/**
 * Binds the two included about blocks, whose roots are RelativeLayouts.
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // a RelativeLayout.
    target.layoutAbout2 = Utils.findRequiredViewAsType(source, R.id.include_about2, "field 'layoutAbout2'", RelativeLayout.class);
    target.layoutAbout3 = Utils.findRequiredViewAsType(source, R.id.include_about3, "field 'layoutAbout3'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutAbout2 = null;
    target.layoutAbout3 = null;

    this.target = null;
  }
}

/*
 * Connects MyFragment to its layout. The constructor finds each view by id in the source view and
 * stores it in the fragment's field. It also attaches listeners that pass list-item taps, the
 * logout link and the login button to the fragment's handlers. unbind reverses this by clearing
 * the fields and listeners, and it may be called only once.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welmedex.costs.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  protected T target;

  /**
   * The three views that have listeners are kept so unbind can remove those listeners after the
   * fragment's fields are cleared.
   */
  private View listViewView;

  private View tvCancelView;

  private View ivLoginView;

  @UiThread
  public MyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view throws, and the message includes this description naming the field and method
    // that need the view.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'OnItemSelected'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the tapped position is passed on; the other arguments are dropped.
        target.OnItemSelected(p2);
      }
    });
    target.layoutNoLogin = Utils.findRequiredViewAsType(source, R.id.layout_no_login, "field 'layoutNoLogin'", LinearLayout.class);
    target.layoutLoginAfter = Utils.findRequiredViewAsType(source, R.id.layout_login_after, "field 'layoutLoginAfter'", LinearLayout.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", CircleImageView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancelClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // The debouncing listener keeps rapid repeated taps from each reaching the handler, so a fast
    // double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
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
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.layoutNoLogin = null;
    target.layoutLoginAfter = null;
    target.ivUser = null;
    target.tvUser = null;
    target.tvCancel = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ivLoginView.setOnClickListener(null);
    ivLoginView = null;

    this.target = null;
  }
}

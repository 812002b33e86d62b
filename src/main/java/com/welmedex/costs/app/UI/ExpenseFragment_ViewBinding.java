/*
 * Connects ExpenseFragment's view fields to the views in its layout and sends three clicks to its
 * handler methods. The constructor finds each required view by id, casts it and assigns it to the
 * fragment. For each clickable view it keeps a private reference and attaches a debouncing
 * listener that calls the fragment. unbind undoes this: it nulls the fragment's fields, removes
 * the listeners through the kept references, then drops the target. A second unbind throws.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welmedex.costs.app.R;
import com.welmedex.costs.app.UI.View.MonthDateView;
import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * Binds ExpenseFragment's calendar, labels and list, and the tv_date, iv_after and iv_before
 * clicks.
 */
public class ExpenseFragment_ViewBinding<T extends ExpenseFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind. A null value means the binding is
   * already cleared, and that is the state the guard in unbind tests for.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener. The fragment's own tvDate field is cleared
   * separately.
   */
  private View tvDateView;

  private View ivBeforeView;

  private View ivAfterView;

  @UiThread
  public ExpenseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails here at bind time instead of later in the fragment.
    target.monthDateView = Utils.findRequiredViewAsType(source, R.id.monthDateView, "field 'monthDateView'", MonthDateView.class);
    // This one view both fills tvDate and receives the click, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onDateClick'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    tvDateView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a quick double tap calls onDateClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick();
      }
    });
    target.tvCostDate = Utils.findRequiredViewAsType(source, R.id.tv_cost_date, "field 'tvCostDate'", TextView.class);
    target.tvCostMoney = Utils.findRequiredViewAsType(source, R.id.tv_cost_money, "field 'tvCostMoney'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SlideAndDragListView.class);
    view = Utils.findRequiredView(source, R.id.iv_before, "field 'ivBefore' and method 'onBeforeClick'");
    target.ivBefore = Utils.castView(view, R.id.iv_before, "field 'ivBefore'", ImageView.class);
    ivBeforeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBeforeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_after, "field 'ivAfter' and method 'onAfterClick'");
    target.ivAfter = Utils.castView(view, R.id.iv_after, "field 'ivAfter'", ImageView.class);
    ivAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAfterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind ends by setting this.target to null, so any later call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.monthDateView = null;
    target.tvDate = null;
    target.tvCostDate = null;
    target.tvCostMoney = null;
    target.listView = null;
    target.ivBefore = null;
    target.ivAfter = null;

    // Each anonymous listener captures target. Removing the listeners before dropping the view
    // references stops the views from keeping the fragment reachable.
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    ivBeforeView.setOnClickListener(null);
    ivBeforeView = null;
    ivAfterView.setOnClickListener(null);
    ivAfterView = null;

    this.target = null;
  }
}

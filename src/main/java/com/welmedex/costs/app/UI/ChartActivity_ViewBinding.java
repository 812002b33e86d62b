/*
 * Connects ChartActivity's fields and click handlers to views found under a source view. tv_after
 * and tv_before become TextView fields, while chartView and listView are looked up by type. Clicks
 * on tv_after, tv_before and tv_center all call onYearClick, and the two arrow images call
 * onAfterClick and onBeforeClick. Each clickable view is also kept in a private field so unbind
 * can detach its listener later. DebouncingOnClickListener drops a click that arrives before the
 * previous one has been handled.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welmedex.costs.app.Custom.CostsChartView;
import com.welmedex.costs.app.R;

public class ChartActivity_ViewBinding<T extends ChartActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  protected T target;

  private View tvAfterView;

  private View tvBeforeView;

  private View ivChartAfterView;

  private View ivChartBeforeView;

  private View tvCenterView;

  @UiThread
  public ChartActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method involved and appears in the error raised
    // when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_after, "field 'tvAfter' and method 'onYearClick'");
    target.tvAfter = Utils.castView(view, R.id.tv_after, "field 'tvAfter'", TextView.class);
    tvAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_before, "field 'tvBefore' and method 'onYearClick'");
    target.tvBefore = Utils.castView(view, R.id.tv_before, "field 'tvBefore'", TextView.class);
    tvBeforeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearClick();
      }
    });
    target.chartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", CostsChartView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.iv_chart_after, "method 'onAfterClick'");
    ivChartAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAfterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chart_before, "method 'onBeforeClick'");
    ivChartBeforeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBeforeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_center, "method 'onYearClick'");
    tvCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAfter = null;
    target.tvBefore = null;
    target.chartView = null;
    target.listView = null;

    // Listeners are removed before the views are dropped, so the views no longer reference the
    // activity through their click handlers.
    tvAfterView.setOnClickListener(null);
    tvAfterView = null;
    tvBeforeView.setOnClickListener(null);
    tvBeforeView = null;
    ivChartAfterView.setOnClickListener(null);
    ivChartAfterView = null;
    ivChartBeforeView.setOnClickListener(null);
    ivChartBeforeView = null;
    tvCenterView.setOnClickListener(null);
    tvCenterView = null;

    // Clearing target makes any later unbind call fail at the check above.
    this.target = null;
  }
}

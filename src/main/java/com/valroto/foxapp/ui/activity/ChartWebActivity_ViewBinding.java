/*
 * Binds ChartWebActivity's chart view and title text view from the root view and sets both back to
 * null in unbind. It drops its reference to the activity on the first unbind, so a second call
 * throws instead of clearing again.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.ChartWebview;

public class ChartWebActivity_ViewBinding implements Unbinder {
  private ChartWebActivity target;

  @UiThread
  public ChartWebActivity_ViewBinding(ChartWebActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view is not of the
    // stated type. The R.id.AAChartView view must therefore be a ChartWebview.
    target.mAAChartView = Utils.findRequiredViewAsType(source, R.id.AAChartView, "field 'mAAChartView'", ChartWebview.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_chart_title, "field 'tvTitle'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChartWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAAChartView = null;
    target.tvTitle = null;
  }
}

/*
 * Connects PowerDetailFragment to its inflated layout for ButterKnife. The constructor looks up
 * each id in the source view, checks its type, assigns it to the matching fragment field, and
 * attaches click listeners for six ids that all call onViewClicked. unbind reverses all of this
 * and may be called only once; ButterKnife.bind returns this object, and onDestroyView calls
 * unbind on it.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.ChartWebview;
import com.valroto.foxapp.wideget.ScrollviewForWeb;
import com.valroto.foxapp.wideget.TextRoundProgress;

public class PowerDetailFragment_ViewBinding implements Unbinder {
  private PowerDetailFragment fragment;

  /**
   * The clickable views are kept here only so that unbind can detach their listeners.
   */
  private View timeView;

  private View powerRadio;

  private View totalRadio;

  private View monthlyRadio;

  private View annualRadio;

  private View groupRadio;

  @UiThread
  public PowerDetailFragment_ViewBinding(final PowerDetailFragment target, View source) {
    this.fragment = target;

    View view;
    target.mTrpProgress = Utils.findRequiredViewAsType(source, R.id.trp_progress, "field 'mTrpProgress'", TextRoundProgress.class);
    target.mTvTodayNumber = Utils.findRequiredViewAsType(source, R.id.tv_today_number, "field 'mTvTodayNumber'", AppCompatTextView.class);
    target.mTvTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'mTvTotalNumber'", AppCompatTextView.class);
    target.mTvTodayIncome = Utils.findRequiredViewAsType(source, R.id.tv_today_income, "field 'mTvTodayIncome'", AppCompatTextView.class);
    target.mTvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'mTvTotalIncome'", AppCompatTextView.class);
    // tv_time is both a field and a click target, so it is looked up once, cast for the field, and
    // kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'mTvTime' and method 'onViewClicked'");
    target.mTvTime = Utils.castView(view, R.id.tv_time, "field 'mTvTime'", AppCompatTextView.class);
    timeView = view;
    // The debouncing listener ignores a click that follows another too quickly, then forwards the
    // clicked view so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAAChartView = Utils.findRequiredViewAsType(source, R.id.AAChartView, "field 'mAAChartView'", ChartWebview.class);
    target.mTvToday = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'mTvToday'", AppCompatTextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", AppCompatTextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollviewForWeb.class);
    target.mTvTodayIncomeNum = Utils.findRequiredViewAsType(source, R.id.tv_today_income_num, "field 'mTvTodayIncomeNum'", AppCompatTextView.class);
    target.mTvTotalIncomeNum = Utils.findRequiredViewAsType(source, R.id.tv_total_income_num, "field 'mTvTotalIncomeNum'", AppCompatTextView.class);
    target.ivChartScreen = Utils.findRequiredViewAsType(source, R.id.iv_chart_screen, "field 'ivChartScreen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rb_Power, "method 'onViewClicked'");
    powerRadio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_Total, "method 'onViewClicked'");
    totalRadio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_Monthly, "method 'onViewClicked'");
    monthlyRadio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_Annual, "method 'onViewClicked'");
    annualRadio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The radio group itself is also routed to onViewClicked, but that method's switch has no case
    // for it.
    view = Utils.findRequiredView(source, R.id.rg_group, "method 'onViewClicked'");
    groupRadio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the fragment's view fields and removes all six click listeners. It can run only once
   * per binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    PowerDetailFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is cleared before anything else, so a second unbind call reaches the
    // IllegalStateException above.
    this.fragment = null;

    target.mTrpProgress = null;
    target.mTvTodayNumber = null;
    target.mTvTotalNumber = null;
    target.mTvTodayIncome = null;
    target.mTvTotalIncome = null;
    target.mTvTime = null;
    target.mAAChartView = null;
    target.mTvToday = null;
    target.mTvTotal = null;
    target.mSwipeRefreshLayout = null;
    target.mScrollView = null;
    target.mTvTodayIncomeNum = null;
    target.mTvTotalIncomeNum = null;
    target.ivChartScreen = null;

    // Each listener is detached before its reference is dropped, so the views no longer call back
    // into the fragment.
    timeView.setOnClickListener(null);
    timeView = null;
    powerRadio.setOnClickListener(null);
    powerRadio = null;
    totalRadio.setOnClickListener(null);
    totalRadio = null;
    monthlyRadio.setOnClickListener(null);
    monthlyRadio = null;
    annualRadio.setOnClickListener(null);
    annualRadio = null;
    groupRadio.setOnClickListener(null);
    groupRadio = null;
  }
}

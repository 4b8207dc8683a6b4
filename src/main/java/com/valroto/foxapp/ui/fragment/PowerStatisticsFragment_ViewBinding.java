/*
 * Connects PowerStatisticsFragment to its layout. The constructor looks up each view by id,
 * assigns the fragment's fields and routes clicks on the time label and the four period buttons to
 * onViewClicked. unbind reverses this by clearing the fields and listeners, and it may run only
 * once per binding. The fragment creates the binding through ButterKnife.bind in onCreateView and
 * calls unbind from onDestroyView.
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

public class PowerStatisticsFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a null target means the bindings were already cleared.
     */
    private PowerStatisticsFragment target;

    /**
     * The five clickable views are kept only so that unbind can remove their listeners.
     */
    private View viewTime;

    private View viewPower;

    private View viewTotal;

    private View viewMonthly;

    private View viewAnnual;

    @UiThread
    public PowerStatisticsFragment_ViewBinding(PowerStatisticsFragment target, View source) {
        this.target = target;
        target.mTvTodayNumber = Utils.findRequiredViewAsType(source, R.id.tv_today_number, "field 'mTvTodayNumber'", AppCompatTextView.class);
        target.mTvMonthNumber = Utils.findRequiredViewAsType(source, R.id.tv_month_number, "field 'mTvMonthNumber'", AppCompatTextView.class);
        target.mTvYearNumber = Utils.findRequiredViewAsType(source, R.id.tv_year_number, "field 'mTvYearNumber'", AppCompatTextView.class);
        target.mTvTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'mTvTotalNumber'", AppCompatTextView.class);
        target.mTvTodayIncome = Utils.findRequiredViewAsType(source, R.id.tv_today_income, "field 'mTvTodayIncome'", AppCompatTextView.class);
        target.mTvMonthIncome = Utils.findRequiredViewAsType(source, R.id.tv_month_income, "field 'mTvMonthIncome'", AppCompatTextView.class);
        target.mTvYearIncome = Utils.findRequiredViewAsType(source, R.id.tv_year_income, "field 'mTvYearIncome'", AppCompatTextView.class);
        target.mTvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'mTvTotalIncome'", AppCompatTextView.class);
        // tv_time is both a field and a click source, so it is looked up once as a plain View,
        // cast for the field and given a listener.
        View view = Utils.findRequiredView(source, R.id.tv_time, "field 'mTvTime' and method 'onViewClicked'");
        target.mTvTime = Utils.castView(view, R.id.tv_time, "field 'mTvTime'", AppCompatTextView.class);
        this.viewTime = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before passing the view to
        // onViewClicked, which branches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mAAChartView = Utils.findRequiredViewAsType(source, R.id.AAChartView, "field 'mAAChartView'", ChartWebview.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.ivChartScreen = Utils.findRequiredViewAsType(source, R.id.iv_chart_screen, "field 'ivChartScreen'", ImageView.class);
        // The period buttons have no field and are bound only for their clicks.
        view = Utils.findRequiredView(source, R.id.rb_Power, "method 'onViewClicked'");
        this.viewPower = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_Total, "method 'onViewClicked'");
        this.viewTotal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_Monthly, "method 'onViewClicked'");
        this.viewMonthly = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_Annual, "method 'onViewClicked'");
        this.viewAnnual = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }


    @Override
    @CallSuper
    public void unbind() {
        // Copying target and then setting it to null first makes a second call throw instead of
        // clearing twice.
        PowerStatisticsFragment boundTarget = this.target;
        if (boundTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            boundTarget.mTvTodayNumber = null;
            boundTarget.mTvMonthNumber = null;
            boundTarget.mTvYearNumber = null;
            boundTarget.mTvTotalNumber = null;
            boundTarget.mTvTodayIncome = null;
            boundTarget.mTvMonthIncome = null;
            boundTarget.mTvYearIncome = null;
            boundTarget.mTvTotalIncome = null;
            boundTarget.mTvTime = null;
            boundTarget.mAAChartView = null;
            boundTarget.mSwipeRefreshLayout = null;
            boundTarget.ivChartScreen = null;
            // Removing the listeners drops the references that lead from these views back to the
            // fragment.
            this.viewTime.setOnClickListener(null);
            this.viewTime = null;
            this.viewPower.setOnClickListener(null);
            this.viewPower = null;
            this.viewTotal.setOnClickListener(null);
            this.viewTotal = null;
            this.viewMonthly.setOnClickListener(null);
            this.viewMonthly = null;
            this.viewAnnual.setOnClickListener(null);
            this.viewAnnual = null;
        }
    }
}

/*
 * Binds TcpCheckTwoActivity's views and click handlers. The constructor looks up each required
 * view in the given root, casts it, stores it in the activity's field, and routes taps on the
 * start and report views to startCheck and startReport. unbind reverses this by clearing the
 * fields and listeners, and it may be called only once.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class TcpCheckTwoActivity_ViewBinding implements Unbinder {
    private TcpCheckTwoActivity target;

    /**
     * Kept so unbind can detach the click listeners from these two views.
     */
    private View viewStartCheck;

    private View viewReport;

    @UiThread
    public TcpCheckTwoActivity_ViewBinding(final TcpCheckTwoActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTcpWifi = Utils.findRequiredViewAsType(source, R.id.tv_tcp_wifi, "field 'mTvTcpWifi'", TextView.class);
        target.mIvTcpConnect = Utils.findRequiredViewAsType(source, R.id.iv_tcp_connect, "field 'mIvTcpConnect'", ImageView.class);
        target.mTvCheckInfo = Utils.findRequiredViewAsType(source, R.id.tv_check_info, "field 'mTvCheckInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_tcp_start_check, "field 'mTvTcpStartCheck' and method 'startCheck'");
        target.mTvTcpStartCheck = Utils.castView(view, R.id.tv_tcp_start_check, "field 'mTvTcpStartCheck'", TextView.class);
        viewStartCheck = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startCheck();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tcp_report, "field 'mTvTcpReport' and method 'startReport'");
        target.mTvTcpReport = Utils.castView(view, R.id.tv_tcp_report, "field 'mTvTcpReport'", ShapeRoundTextView.class);
        viewReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startReport();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TcpCheckTwoActivity target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTcpWifi = null;
        target.mIvTcpConnect = null;
        target.mTvCheckInfo = null;
        target.mTvTcpStartCheck = null;
        target.mTvTcpReport = null;

        viewStartCheck.setOnClickListener(null);
        viewStartCheck = null;
        viewReport.setOnClickListener(null);
        viewReport = null;
    }
}

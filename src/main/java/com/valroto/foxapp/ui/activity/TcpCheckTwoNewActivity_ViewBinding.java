/*
 * Connects the activity's annotated fields and click handlers to its layout, and undoes that
 * wiring on request. The constructor finds each view by id, casts it to the field type, keeps the
 * two clickable views, and sends their clicks through debouncing listeners to startCheck and
 * startReport. unbind clears the fields and detaches those listeners.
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

public class TcpCheckTwoNewActivity_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind, which makes a second unbind throw.
   */
  private TcpCheckTwoNewActivity target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View startCheckView;

  private View reportView;

  @UiThread
  public TcpCheckTwoNewActivity_ViewBinding(final TcpCheckTwoNewActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, if the id is missing from the layout.
    target.mTvTcpWifi = Utils.findRequiredViewAsType(source, R.id.tv_tcp_wifi, "field 'mTvTcpWifi'", TextView.class);
    target.mIvTcpConnect = Utils.findRequiredViewAsType(source, R.id.iv_tcp_connect, "field 'mIvTcpConnect'", ImageView.class);
    target.mTvCheckInfo = Utils.findRequiredViewAsType(source, R.id.tv_check_info, "field 'mTvCheckInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tcp_start_check, "field 'mTvTcpStartCheck' and method 'startCheck'");
    target.mTvTcpStartCheck = Utils.castView(view, R.id.tv_tcp_start_check, "field 'mTvTcpStartCheck'", TextView.class);
    startCheckView = view;
    // The debouncing listener drops a click that arrives right after the previous one, so a fast
    // double tap does not start two runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tcp_report, "field 'mTvTcpReport' and method 'startReport'");
    target.mTvTcpReport = Utils.castView(view, R.id.tv_tcp_report, "field 'mTvTcpReport'", ShapeRoundTextView.class);
    reportView = view;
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
    TcpCheckTwoNewActivity target = this.target;
    // A second unbind call fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTcpWifi = null;
    target.mIvTcpConnect = null;
    target.mTvCheckInfo = null;
    target.mTvTcpStartCheck = null;
    target.mTvTcpReport = null;

    startCheckView.setOnClickListener(null);
    startCheckView = null;
    reportView.setOnClickListener(null);
    reportView = null;
  }
}

/*
 * Binds BecomeEndUserActivity's two text fields and join button. It attaches click listeners to
 * the join and scan views that both forward to onViewClicked. It keeps the two clickable views so
 * unbind can remove their listeners after clearing the activity's fields.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class BecomeEndUserActivity_ViewBinding implements Unbinder {
  private BecomeEndUserActivity target;

  /**
   * Kept only so unbind can remove its listener; the activity has no field for the scan view.
   */
  private View sweepView;

  private View joinView;

  @UiThread
  public BecomeEndUserActivity_ViewBinding(BecomeEndUserActivity target, View source) {
    this.target = target;

    target.mEtSn = Utils.findRequiredViewAsType(source, R.id.et_sn, "field 'mEtSn'", AppCompatEditText.class);
    target.mAgentInstallerCode = Utils.findRequiredViewAsType(source, R.id.et_agent_installer_code, "field 'mAgentInstallerCode'", AppCompatEditText.class);
    // One view serves as both the mTvJoin field and a click target, so it is found once and then
    // cast.
    View view = Utils.findRequiredView(source, R.id.tv_join, "field 'mTvJoin' and method 'onViewClicked'");
    target.mTvJoin = Utils.castView(view, R.id.tv_join, "field 'mTvJoin'", ShapeRoundTextView.class);
    joinView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so a quick double tap on join triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The scan view has no field, so it is only found and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_sweep, "method 'onViewClicked'");
    sweepView = view;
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
    BecomeEndUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSn = null;
    target.mAgentInstallerCode = null;
    target.mTvJoin = null;

    // Removing the listeners means the views no longer hold the listeners that reference the
    // target.
    joinView.setOnClickListener(null);
    joinView = null;
    sweepView.setOnClickListener(null);
    sweepView = null;
  }
}

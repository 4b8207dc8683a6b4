/*
 * Connects DeviceListChildFragment to its layout for ButterKnife. The constructor fills the
 * RecyclerView and SwipeRefreshLayout fields from the inflated view. unbind, called from
 * onDestroyView, sets them to null so the fragment keeps no views after its view is gone.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class DeviceListChildFragment_ViewBinding implements Unbinder {
  private DeviceListChildFragment target;

  @UiThread
  public DeviceListChildFragment_ViewBinding(DeviceListChildFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if rv_list is missing or is not a RecyclerView, so a layout
    // without it fails when binding.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListChildFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mSwipeRefreshLayout = null;
  }
}

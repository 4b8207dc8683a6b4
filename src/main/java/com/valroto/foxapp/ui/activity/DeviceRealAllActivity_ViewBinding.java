/*
 * Binds the activity's RecyclerView field to the rv_list view, throwing if that view is missing or
 * is not a RecyclerView, and nulls the field on unbind. A second unbind throws, because the first
 * one clears the target reference.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class DeviceRealAllActivity_ViewBinding implements Unbinder{
  private DeviceRealAllActivity target;

  @UiThread
  public DeviceRealAllActivity_ViewBinding(DeviceRealAllActivity target, View source) {
    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceRealAllActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
  }
}

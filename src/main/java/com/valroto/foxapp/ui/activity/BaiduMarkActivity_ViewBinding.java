/*
 * Binds the bmapView view into BaiduMarkActivity.mMapView. findRequiredViewAsType throws if the
 * view is missing or of the wrong type, and unbind clears the field but throws when called a
 * second time.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.baidu.mapapi.map.MapView;

public class BaiduMarkActivity_ViewBinding implements Unbinder {
  private BaiduMarkActivity target;

  @UiThread
  public BaiduMarkActivity_ViewBinding(BaiduMarkActivity target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiduMarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
  }
}

/*
 * Binds the search EditText of DeviceListChildFragment.HeadViewHolder for ButterKnife. The
 * constructor looks up et_search in the header view and stores it in etSearch, and unbind later
 * clears it.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class DeviceListChildFragment$HeadViewHolder_ViewBinding implements Unbinder {
  private DeviceListChildFragment.HeadViewHolder target;

  @UiThread
  public DeviceListChildFragment$HeadViewHolder_ViewBinding(
      DeviceListChildFragment.HeadViewHolder target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListChildFragment.HeadViewHolder target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
  }
}

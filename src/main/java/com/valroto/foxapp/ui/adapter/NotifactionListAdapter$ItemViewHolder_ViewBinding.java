/*
 * Connects the five view fields of a notification row holder to views in its inflated layout, and
 * later clears them. The constructor must run before the holder's fields are read, and unbind may
 * be called once.
 */
package com.valroto.foxapp.ui.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import cn.fox.foxapp.R;

public class NotifactionListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private NotifactionListAdapter.ItemViewHolder target;

  @UiThread
  public NotifactionListAdapter$ItemViewHolder_ViewBinding(NotifactionListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type. A missing view fails here
    // with the quoted field name in the error, rather than later as a null field.
    target.ivDown = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivDown'", AppCompatImageView.class);
    target.tvType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", AppCompatTextView.class);
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", AppCompatTextView.class);
    target.tvContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifactionListAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDown = null;
    target.tvType = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvContent = null;
  }
}

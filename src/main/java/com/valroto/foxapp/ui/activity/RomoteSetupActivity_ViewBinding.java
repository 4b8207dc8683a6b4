/*
 * Attaches the RecyclerView with id rv_list in the source view to RomoteSetupActivity's mRvList
 * field and clears it again on unbind, which may be called only once.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class RomoteSetupActivity_ViewBinding implements Unbinder {
  private RomoteSetupActivity target;

  @UiThread
  public RomoteSetupActivity_ViewBinding(RomoteSetupActivity target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout or the view found is not a RecyclerView.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RomoteSetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
  }
}

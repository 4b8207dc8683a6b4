/*
 * Generated ButterKnife binding. When constructed, it looks up R.id.rv_list in the given view and
 * assigns it to the fragment's mRvList. On unbind it clears that field and its own target
 * reference, so the binding cannot be used again.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class VersionInformationFragment_ViewBinding implements Unbinder {
  private VersionInformationFragment target;

  @UiThread
  public VersionInformationFragment_ViewBinding(VersionInformationFragment target, View source) {
    this.target = target;

    // Throws if no view with this id exists or the view is not a RecyclerView.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionInformationFragment target = this.target;
    // A second unbind on the same binding lands here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
  }
}

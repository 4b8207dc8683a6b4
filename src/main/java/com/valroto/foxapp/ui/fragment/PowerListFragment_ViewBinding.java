/*
 * Binds the four views that PowerListFragment marks with @BindView. The constructor looks up each
 * one by id in the inflated view and assigns it to the fragment field; ButterKnife's required
 * lookup throws if a view is missing or has the wrong type. unbind sets the fields back to null.
 * ButterKnife.bind in onCreateView creates this binding, and onDestroyView calls unbind.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class PowerListFragment_ViewBinding implements Unbinder {
  private PowerListFragment target;

  @UiThread
  public PowerListFragment_ViewBinding(PowerListFragment target, View source) {
    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AppCompatEditText.class);
    target.searchType = Utils.findRequiredViewAsType(source, R.id.SearchType, "field 'searchType'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerListFragment target = this.target;
    // Clearing target on the first unbind makes a second call throw instead of silently running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mSwipeRefreshLayout = null;
    target.etSearch = null;
    target.searchType = null;
  }
}

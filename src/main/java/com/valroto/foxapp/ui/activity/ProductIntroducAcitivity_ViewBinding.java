/*
 * Connects the three role rows of ProductIntroducAcitivity's layout to its onViewClicked method,
 * and undoes that on unbind. The constructor finds each row in the given root view, keeps a
 * reference to it and installs a debouncing click listener that calls the activity. unbind removes
 * those listeners, drops the references and may run only once.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class ProductIntroducAcitivity_ViewBinding implements Unbinder {
  private ProductIntroducAcitivity target;

  private View endUserView;

  private View installerView;

  private View agentView;

  @UiThread
  public ProductIntroducAcitivity_ViewBinding(final ProductIntroducAcitivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and its message names the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.ll_end_user, "method 'onViewClicked'");
    endUserView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_installer, "method 'onViewClicked'");
    installerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_agent, "method 'onViewClicked'");
    agentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductIntroducAcitivity target = this.target;
    // A second unbind throws instead of running on views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops the rows from keeping the activity reachable through the
    // anonymous callbacks.
    endUserView.setOnClickListener(null);
    endUserView = null;
    installerView.setOnClickListener(null);
    installerView = null;
    agentView.setOnClickListener(null);
    agentView = null;
  }
}

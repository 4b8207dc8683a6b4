/*
 * Connects the three role buttons of RoleLevelSelectActivity to its onViewClicked handler and
 * detaches them again. The constructor looks up each required button in the given source view,
 * keeps a reference to it and installs a debouncing listener. unbind must then be called once to
 * clear those listeners and references.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class RoleLevelSelectActivity_ViewBinding implements Unbinder {
  private RoleLevelSelectActivity target;

  private View viewEndUser;

  private View viewInstaller;

  private View viewAgent;

  @UiThread
  public RoleLevelSelectActivity_ViewBinding(final RoleLevelSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the method that
    // needed the view.
    view = Utils.findRequiredView(source, R.id.btn_end_user, "method 'onViewClicked'");
    viewEndUser = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so one quick double tap cannot start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_installer, "method 'onViewClicked'");
    viewInstaller = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_agent, "method 'onViewClicked'");
    viewAgent = view;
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
    // A second unbind call fails at once instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their references to the activity so it can be garbage
    // collected.
    viewEndUser.setOnClickListener(null);
    viewEndUser = null;
    viewInstaller.setOnClickListener(null);
    viewInstaller = null;
    viewAgent.setOnClickListener(null);
    viewAgent = null;
  }
}

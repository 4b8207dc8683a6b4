/*
 * Connects JoinInstallerActivity's fields and click handler to views in its layout. The
 * constructor looks up each required view by id and casts it into the matching field. It attaches
 * a debouncing click listener that calls onViewClicked to both the name field and the join button,
 * and keeps those two views so unbind can detach their listeners. unbind clears the fields and
 * listeners and throws IllegalStateException if called a second time.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class JoinInstallerActivity_ViewBinding implements Unbinder {
  private JoinInstallerActivity target;

  private View installerNameView;

  private View joinView;

  @UiThread
  public JoinInstallerActivity_ViewBinding(final JoinInstallerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error; castView throws if the view isn't an
    // AppCompatEditText.
    view = Utils.findRequiredView(source, R.id.installer_name, "field 'mInstallerName' and method 'onViewClicked'");
    target.mInstallerName = Utils.castView(view, R.id.installer_name, "field 'mInstallerName'", AppCompatEditText.class);
    installerNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mAgentCode = Utils.findRequiredViewAsType(source, R.id.et_agent_code, "field 'mAgentCode'", AppCompatEditText.class);
    target.mInstallerPhone = Utils.findRequiredViewAsType(source, R.id.et_installer_phone, "field 'mInstallerPhone'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_join, "method 'onViewClicked'");
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinInstallerActivity target = this.target;
    // Nulling target first means a second unbind fails here instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInstallerName = null;
    target.mAgentCode = null;
    target.mInstallerPhone = null;

    installerNameView.setOnClickListener(null);
    installerNameView = null;
    joinView.setOnClickListener(null);
    joinView = null;
  }
}

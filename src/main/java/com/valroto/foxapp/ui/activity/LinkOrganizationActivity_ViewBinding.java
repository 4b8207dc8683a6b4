/*
 * Binds LinkOrganizationActivity's code field and join button, and sends join clicks through a
 * debouncing listener to onViewClicked. The join view is kept so unbind can remove its listener.
 * unbind nulls both fields and throws IllegalStateException if the bindings were already cleared.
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

import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class LinkOrganizationActivity_ViewBinding implements Unbinder {
  private LinkOrganizationActivity target;

  private View joinView;

  @UiThread
  public LinkOrganizationActivity_ViewBinding(final LinkOrganizationActivity target, View source) {
    this.target = target;

    View view;
    target.mLaAgentCode = Utils.findRequiredViewAsType(source, R.id.la_agent_code, "field 'mLaAgentCode'", AppCompatEditText.class);
    // The join button is looked up once and used both for the mJoin field and as the click target.
    // ButterKnife throws if the id is missing or the view isn't a ShapeRoundTextView.
    view = Utils.findRequiredView(source, R.id.la_join, "field 'mJoin' and method 'onViewClicked'");
    target.mJoin = Utils.castView(view, R.id.la_join, "field 'mJoin'", ShapeRoundTextView.class);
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
    LinkOrganizationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLaAgentCode = null;
    target.mJoin = null;

    joinView.setOnClickListener(null);
    joinView = null;
  }
}

/*
 * Binds LauncherActivity's five view fields and attaches click handling to the register, login and
 * notification views. The constructor finds each required view by id and casts it into its field.
 * The three clickable views each get a debouncing listener that calls onViewClicked, and they are
 * kept in fields so unbind can remove those listeners. unbind nulls every field and listener and
 * throws IllegalStateException on a second call.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  private View registerView;

  private View loginView;

  private View notificationView;

  @UiThread
  public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
    this.target = target;

    View view;
    // Register and login are both fields and click targets, so one lookup serves both the field
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onViewClicked'");
    target.mTvRegister = Utils.castView(view, R.id.tv_register, "field 'mTvRegister'", AppCompatTextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onViewClicked'");
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", AppCompatTextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mWebVew = Utils.findRequiredViewAsType(source, R.id.id_wv_ua, "field 'mWebVew'", WebView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    // The notification icon has no field on the activity and only its click is bound, so this view
    // is kept here just so unbind can clear it.
    view = Utils.findRequiredView(source, R.id.iv_notification, "method 'onViewClicked'");
    notificationView = view;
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
    LauncherActivity target = this.target;
    // target is cleared before anything else, so a repeated unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRegister = null;
    target.mTvLogin = null;
    target.mSwipeRefreshLayout = null;
    target.mWebVew = null;
    target.mTvVersion = null;

    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
  }
}

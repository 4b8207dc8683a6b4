/*
 * Connects the views of LocalDistributionNetworkActivity's layout to its fields and sends clicks
 * on the Wi-Fi field, the sweep icon and the confirm button to the activity's onViewClicked. The
 * constructor finds each view by id in the given source view and fails at once if a view is
 * missing or has the wrong type. It also keeps the three clickable views, because unbind needs
 * them to detach their listeners. unbind may run only once, and after it the activity's view
 * fields are null.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class LocalDistributionNetworkActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. It stays non-null until unbind, which sets it to null,
   * so a second unbind call throws.
   */
  private LocalDistributionNetworkActivity target;

  /**
   * Kept separately from the activity field because unbind nulls the activity field before it
   * removes this view's listener.
   */
  private View viewEtWifi;

  private View viewTvSweep;

  private View viewTvSure;

  @UiThread
  public LocalDistributionNetworkActivity_ViewBinding(final LocalDistributionNetworkActivity target,
      View source) {
    this.target = target;

    View view;
    target.mEtPassLayout = Utils.findRequiredViewAsType(source, R.id.et_pass_layout, "field 'mEtPassLayout'", LinearLayout.class);
    target.mEtWifiLayout = Utils.findRequiredViewAsType(source, R.id.et_wifi_layout, "field 'mEtWifiLayout'", LinearLayout.class);
    // The description text goes into the exception that is thrown when R.id.et_wifi is absent, so
    // the error names both the field and the click method that need it.
    view = Utils.findRequiredView(source, R.id.et_wifi, "field 'mEtWifi' and method 'onViewClicked'");
    target.mEtWifi = Utils.castView(view, R.id.et_wifi, "field 'mEtWifi'", AppCompatEditText.class);
    viewEtWifi = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's posted
    // reset has run, so a fast double tap on any of the three bound views reaches onViewClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMdWifi = Utils.findRequiredViewAsType(source, R.id.md_wifi, "field 'mMdWifi'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sweep, "field 'mTvSweep' and method 'onViewClicked'");
    target.mTvSweep = Utils.castView(view, R.id.tv_sweep, "field 'mTvSweep'", IconTextView.class);
    viewTvSweep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPsw'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
    target.mTvSure = Utils.castView(view, R.id.tv_sure, "field 'mTvSure'", ShapeRoundTextView.class);
    viewTvSure = view;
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
    LocalDistributionNetworkActivity target = this.target;
    // Null target means unbind already ran, so repeated calls fail loudly instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPassLayout = null;
    target.mEtWifiLayout = null;
    target.mEtWifi = null;
    target.mMdWifi = null;
    target.mTvSweep = null;
    target.mEtPsw = null;
    target.mTvSure = null;

    // The listeners capture the activity, so they are removed here as well as the field
    // references.
    viewEtWifi.setOnClickListener(null);
    viewEtWifi = null;
    viewTvSweep.setOnClickListener(null);
    viewTvSweep = null;
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
  }
}

/*
 * Binds the one WebView field of BattreyTipWebActivity from the root view and clears it again in
 * unbind. A second unbind throws, because the target reference is set to null on the first call.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class BattreyTipWebActivity_ViewBinding implements Unbinder {
  private BattreyTipWebActivity target;

  @UiThread
  public BattreyTipWebActivity_ViewBinding(BattreyTipWebActivity target, View source) {
    this.target = target;

    // Throws if R.id.webView is not in the layout or is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BattreyTipWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

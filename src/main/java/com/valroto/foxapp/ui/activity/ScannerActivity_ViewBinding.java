/*
 * Binds the scanner view and flashlight button of ScannerActivity from a root view and routes
 * flashlight taps to onViewClicked. The debouncing listener ignores taps that come in quick
 * succession. unbind clears the fields and the listener, and throws if it is called twice.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;

public class ScannerActivity_ViewBinding implements Unbinder {
  private ScannerActivity target;

  private View sourceView;

  @UiThread
  public ScannerActivity_ViewBinding(ScannerActivity target, View source) {
    this.target = target;

    target.mZBarView = Utils.findRequiredViewAsType(source, R.id.zbarview, "field 'mZBarView'", ZBarView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_flashlight, "field 'mTvFlashlight' and method 'onViewClicked'");
    target.mTvFlashlight = Utils.castView(view, R.id.tv_flashlight, "field 'mTvFlashlight'", IconTextView.class);
    // The button is kept so that unbind can remove its click listener.
    sourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener () {
      @Override
      public void doClick (View clickedView){
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZBarView = null;
    target.mTvFlashlight = null;

    sourceView.setOnClickListener(null);
    sourceView = null;
  }
}

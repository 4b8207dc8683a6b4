/*
 * Binds the activity's message text view to av_errMessage, throwing if it is missing or is not an
 * AppCompatTextView, and nulls it on unbind. unbind may run only once; after the target is cleared
 * a second call throws.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class ErrExceptionActivity_ViewBinding implements Unbinder{
  private ErrExceptionActivity target;

  @UiThread
  public ErrExceptionActivity_ViewBinding(ErrExceptionActivity target, View source) {
    this.target = target;

    target.mErrMessage = Utils.findRequiredViewAsType(source, R.id.av_errMessage, "field 'mErrMessage'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrExceptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrMessage = null;
  }
}

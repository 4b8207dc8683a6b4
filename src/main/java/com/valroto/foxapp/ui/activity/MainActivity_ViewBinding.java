/*
 * Connects MainActivity's annotated fields and click handler to the views of its layout. The
 * constructor finds each view by id in the given source view, stores it in the activity's field
 * and routes clicks from the three tab buttons to onViewClicked. The button views are kept here so
 * unbind can detach their listeners; unbind then clears every field and may run only once.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconRadioButton;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View powerButtonView;
  private View selfButtonView;
  private View overViewButtonView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing or the view has another type.
    target.mFlLayout = Utils.findRequiredViewAsType(source, R.id.fl_layout, "field 'mFlLayout'", FrameLayout.class);
    View view;
    // One lookup serves both the field cast and the click listener, so each button is found once.
    view = Utils.findRequiredView(source, R.id.rb_power, "field 'mRbPower' and method 'onViewClicked'");
    target.mRbPower = Utils.castView(view, R.id.rb_power, "field 'mRbPower'", IconRadioButton.class);
    powerButtonView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_self, "field 'mRbSelf' and method 'onViewClicked'");
    target.mRbSelf = Utils.castView(view, R.id.rb_self, "field 'mRbSelf'", IconRadioButton.class);
    selfButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRgList = Utils.findRequiredViewAsType(source, R.id.rg_list, "field 'mRgList'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rb_over_view, "field 'mRbOverView' and method 'onViewClicked'");
    target.mRbOverView = Utils.castView(view, R.id.rb_over_view, "field 'mRbOverView'", IconRadioButton.class);
    overViewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Nulling target first makes a second unbind fail here instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlLayout = null;
    target.mRbPower = null;
    target.mRbSelf = null;
    target.mRgList = null;
    target.mRbOverView = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners that captured it.
    powerButtonView.setOnClickListener(null);
    powerButtonView = null;
    selfButtonView.setOnClickListener(null);
    selfButtonView = null;
    overViewButtonView.setOnClickListener(null);
    overViewButtonView = null;
  }
}

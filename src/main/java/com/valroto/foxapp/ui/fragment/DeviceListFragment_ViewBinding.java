/*
 * Wires the device list fragment's views from its layout. It looks up a content frame, four filter
 * buttons, a line container and four indicator views by id, and stores each one in a field of the
 * fragment. Each button's click goes to the fragment's onViewClicked through a debouncing
 * listener. unbind reverses this by nulling every field and detaching the listeners, and it can
 * run only once per binding.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

public class DeviceListFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterward; unbind uses that null to reject a second call.
   */
  private DeviceListFragment target;

  /**
   * The four button views are kept here as well as in the fragment, so unbind can still reach them
   * to remove their listeners after it has nulled the fragment's fields.
   */
  private View viewBtnAll;

  private View viewBtnNormal;

  private View viewBtnAbnormal;

  private View viewBtnOffline;

  @UiThread
  public DeviceListFragment_ViewBinding(final DeviceListFragment target, View source) {
    this.target = target;

    // The findRequiredView variants throw if source has no view with that id, and the message
    // names the field. A layout missing any of these views therefore fails here, not later with a
    // null field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'mBtnAll' and method 'onViewClicked'");
    target.mBtnAll = Utils.castView(view,
        R.id.btn_all, "field 'mBtnAll'", AppCompatTextView.class);
    viewBtnAll = view;
    // The debouncing listener drops clicks that follow another handled click in quick succession.
    // All four buttons share one handler, which receives the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_normal, "field 'mBtnNormal' and method 'onViewClicked'");
    target.mBtnNormal = Utils.castView(view,
        R.id.btn_normal, "field 'mBtnNormal'", AppCompatTextView.class);
    viewBtnNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_abnormal, "field 'mBtnAbnormal' and method 'onViewClicked'");
    target.mBtnAbnormal = Utils.castView(view,
        R.id.btn_abnormal, "field 'mBtnAbnormal'", AppCompatTextView.class);
    viewBtnAbnormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_offline, "field 'mBtnOffline' and method 'onViewClicked'");
    target.mBtnOffline = Utils.castView(view,
        R.id.btn_offline, "field 'mBtnOffline'", AppCompatTextView.class);
    viewBtnOffline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mllLine = Utils.findRequiredViewAsType(source, R.id.ll_line, "field 'mllLine'", LinearLayout.class);
    target.mVAll = Utils.findRequiredView(source, R.id.v_all, "field 'mVAll'");
    target.mVNormal = Utils.findRequiredView(source, R.id.v_normal, "field 'mVNormal'");
    target.mVAbnormal = Utils.findRequiredView(source, R.id.v_abnormal, "field 'mVAbnormal'");
    target.mVOffline = Utils.findRequiredView(source, R.id.v_offline, "field 'mVOffline'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListFragment target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBtnAll = null;
    target.mBtnNormal = null;
    target.mBtnAbnormal = null;
    target.mBtnOffline = null;
    target.mllLine = null;
    target.mVAll = null;
    target.mVNormal = null;
    target.mVAbnormal = null;
    target.mVOffline = null;

    // Listeners are removed through the kept view references, because the matching fragment fields
    // were nulled above.
    viewBtnAll.setOnClickListener(null);
    viewBtnAll = null;
    viewBtnNormal.setOnClickListener(null);
    viewBtnNormal = null;
    viewBtnAbnormal.setOnClickListener(null);
    viewBtnAbnormal = null;
    viewBtnOffline.setOnClickListener(null);
    viewBtnOffline = null;
  }
}

/*
 * Binds the overview fragment's header, summary, panel and refresh views. The constructor looks up
 * each view by id in source, casts it to the field's type and stores it in the fragment. unbind
 * nulls all of those fields. No listeners are attached here; the fragment sets its own click and
 * refresh handlers after binding. A binding can be unbound only once.
 */
package com.valroto.foxapp.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;

public class OverViewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null afterward is how a repeated unbind is
   * detected.
   */
  private OverViewFragment target;

  @UiThread
  public OverViewFragment_ViewBinding(OverViewFragment target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with the id or the view is not of the given class,
    // and the message names the field. Because the fragment binds whichever of its two layouts it
    // inflated, both layouts need every id listed here.
    target.mItvBack = Utils.findRequiredViewAsType(source, R.id.itv_back, "field 'mItvBack'", IconTextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlUser = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'mLlUser'", LinearLayout.class);
    target.mLlOther = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'mLlOther'", LinearLayout.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", AppCompatTextView.class);
    target.mTvToday = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'mTvToday'", AppCompatTextView.class);
    target.mTvTodayNumber = Utils.findRequiredViewAsType(source, R.id.tv_today_number, "field 'mTvTodayNumber'", AppCompatTextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", AppCompatTextView.class);
    target.mTvTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'mTvTotalNumber'", AppCompatTextView.class);
    target.mTvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'mTvTotalIncome'", AppCompatTextView.class);
    target.mTvTotalIncomeNumber = Utils.findRequiredViewAsType(source, R.id.tv_total_income_number, "field 'mTvTotalIncomeNumber'", AppCompatTextView.class);
    // The field named mTextView is bound to the PV number view. The fragment fills it with current
    // power or with system capacity, depending on the user's access level.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_pv_number, "field 'mTextView'", AppCompatTextView.class);
    target.mTvPlantNumber = Utils.findRequiredViewAsType(source, R.id.tv_plant_number, "field 'mTvPlantNumber'", AppCompatTextView.class);
    target.mTvCapacityNumber = Utils.findRequiredViewAsType(source, R.id.tv_capacity_number, "field 'mTvCapacityNumber'", AppCompatTextView.class);
    target.mTvOtherTotalNumber = Utils.findRequiredViewAsType(source, R.id.tv_other_total_number, "field 'mTvOtherTotalNumber'", AppCompatTextView.class);
    target.mTvNormalNumber = Utils.findRequiredViewAsType(source, R.id.tv_normal_number, "field 'mTvNormalNumber'", AppCompatTextView.class);
    target.mTvAbnormalNumber = Utils.findRequiredViewAsType(source, R.id.tv_abnormal_number, "field 'mTvAbnormalNumber'", AppCompatTextView.class);
    target.mTvOfflineNumber = Utils.findRequiredViewAsType(source, R.id.tv_offline_number, "field 'mTvOfflineNumber'", AppCompatTextView.class);
    // The fragment later sets colours and a refresh listener on this layout, and starts and stops
    // its spinner.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTvPv = Utils.findRequiredViewAsType(source, R.id.tv_pv, "field 'mTvPv'", AppCompatTextView.class);
    target.mLlTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'mLlTotal'", LinearLayout.class);
    target.mItvRight = Utils.findRequiredViewAsType(source, R.id.itv_right, "field 'mItvRight'", IconTextView.class);
    target.ivRightMore = Utils.findRequiredViewAsType(source, R.id.iv_right_more, "field 'ivRightMore'", ImageView.class);
    // Required like every other view here, even though the fragment makes it visible and clickable
    // only from setupQuickPlant.
    target.ivQuickPlant = Utils.findRequiredViewAsType(source, R.id.iv_quick_plant, "field 'ivQuickPlant'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverViewFragment target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the destroyed view tree. Any
    // fragment code that reads them after onDestroyView sees null.
    target.mItvBack = null;
    target.mTvTitle = null;
    target.mLlUser = null;
    target.mLlOther = null;
    target.mTvNumber = null;
    target.mTvToday = null;
    target.mTvTodayNumber = null;
    target.mTvTotal = null;
    target.mTvTotalNumber = null;
    target.mTvTotalIncome = null;
    target.mTvTotalIncomeNumber = null;
    target.mTextView = null;
    target.mTvPlantNumber = null;
    target.mTvCapacityNumber = null;
    target.mTvOtherTotalNumber = null;
    target.mTvNormalNumber = null;
    target.mTvAbnormalNumber = null;
    target.mTvOfflineNumber = null;
    target.mSwipeRefreshLayout = null;
    target.mTvPv = null;
    target.mLlTotal = null;
    target.mItvRight = null;
    target.ivRightMore = null;
    target.ivQuickPlant = null;
  }
}

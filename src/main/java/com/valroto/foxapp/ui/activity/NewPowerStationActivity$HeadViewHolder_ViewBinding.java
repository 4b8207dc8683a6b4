/*
 * Connects each view field of the station form's header holder to its view in an inflated layout,
 * and later lets those references go. The constructor looks up every field by resource id with
 * findRequiredViewAsType, which fails at once if a view is missing or has another type, and puts
 * the field name in the message. unbind may run at most once after construction. It drops the
 * holder reference and sets every bound field to null, so a second call finds no holder and
 * throws.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.IconTextView;

public class NewPowerStationActivity$HeadViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields the constructor fills; it becomes null in unbind, and that null is how a
   * repeated unbind is detected.
   */
  private NewPowerStationActivity.HeadViewHolder headViewHolder;

  @UiThread
  public NewPowerStationActivity$HeadViewHolder_ViewBinding(NewPowerStationActivity.HeadViewHolder headViewHolder,
      View view) {
    // Stored before any lookup so that unbind can reach the same holder; the lookups below only
    // write into the holder's fields and keep no other state.
    this.headViewHolder = headViewHolder;
    // Each lookup passes the layout root, the view id, a field description used only in the
    // failure message, and the expected class, so a layout lacking et_name stops construction here
    // rather than leaving mEtName null.
    headViewHolder.mEtName = Utils.findRequiredViewAsType(view, R.id.et_name, "field 'mEtName'", AppCompatEditText.class);
    headViewHolder.mEtType = Utils.findRequiredViewAsType(view, R.id.et_type, "field 'mEtType'", AppCompatEditText.class);
    headViewHolder.mEtCountry = Utils.findRequiredViewAsType(view, R.id.et_country, "field 'mEtCountry'", AppCompatEditText.class);
    headViewHolder.mEtCity = Utils.findRequiredViewAsType(view, R.id.et_city, "field 'mEtCity'", AppCompatEditText.class);
    headViewHolder.mEtAddress = Utils.findRequiredViewAsType(view, R.id.et_address, "field 'mEtAddress'", AppCompatEditText.class);
    headViewHolder.mEtPrice = Utils.findRequiredViewAsType(view, R.id.et_price, "field 'mEtPrice'", AppCompatEditText.class);
    // The currency target is bound as a plain text view, not an edit field; the activity fills it
    // from a picker list instead of typed input.
    headViewHolder.mEtCurrency = Utils.findRequiredViewAsType(view, R.id.et_currency, "field 'mEtCurrency'", AppCompatTextView.class);
    // Icon view whose click in the activity loads the currency list; it is bound like the others,
    // so the layout must contain itv_select_currency.
    headViewHolder.mItvSelectCurrency = Utils.findRequiredViewAsType(view, R.id.itv_select_currency, "field 'mItvSelectCurrency'", IconTextView.class);
    headViewHolder.mEtCapacity = Utils.findRequiredViewAsType(view, R.id.et_capacity, "field 'mEtCapacity'", AppCompatEditText.class);
    headViewHolder.mEtSystemCapacity = Utils.findRequiredViewAsType(view, R.id.et_systemCapacity, "field 'mEtSystemCapacity'", AppCompatEditText.class);
    headViewHolder.mEtPostcode = Utils.findRequiredViewAsType(view, R.id.et_postcode, "field 'mEtPostcode'", AppCompatEditText.class);
    headViewHolder.mEtAgent = Utils.findRequiredViewAsType(view, R.id.et_agent, "field 'mEtAgent'", AppCompatEditText.class);
    headViewHolder.mEtTimeZone = Utils.findRequiredViewAsType(view, R.id.et_time_zone, "field 'mEtTimeZone'", AppCompatEditText.class);
    headViewHolder.mEtetDaylightSavingTime = Utils.findRequiredViewAsType(view, R.id.et_daylight_saving_time, "field 'mEtetDaylightSavingTime'", AppCompatEditText.class);
    headViewHolder.mTvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'mTvName'", AppCompatTextView.class);
    headViewHolder.mTvType = Utils.findRequiredViewAsType(view, R.id.tv_type, "field 'mTvType'", AppCompatTextView.class);
    headViewHolder.mTvCountry = Utils.findRequiredViewAsType(view, R.id.tv_country, "field 'mTvCountry'", AppCompatTextView.class);
    headViewHolder.mTvCity = Utils.findRequiredViewAsType(view, R.id.tv_city, "field 'mTvCity'", AppCompatTextView.class);
    headViewHolder.mTvAddress = Utils.findRequiredViewAsType(view, R.id.tv_address, "field 'mTvAddress'", AppCompatTextView.class);
    headViewHolder.mTvPrice = Utils.findRequiredViewAsType(view, R.id.tv_price, "field 'mTvPrice'", AppCompatTextView.class);
    headViewHolder.mTvSystemCapacity = Utils.findRequiredViewAsType(view, R.id.tv_systemCapacity, "field 'mTvSystemCapacity'", AppCompatTextView.class);
    headViewHolder.mTvCapacity = Utils.findRequiredViewAsType(view, R.id.tv_capacity, "field 'mTvCapacity'", AppCompatTextView.class);
    headViewHolder.mTvPostcode = Utils.findRequiredViewAsType(view, R.id.tv_postcode, "field 'mTvPostcode'", AppCompatTextView.class);
    headViewHolder.mTvAgent = Utils.findRequiredViewAsType(view, R.id.tv_agent, "field 'mTvAgent'", AppCompatTextView.class);
    // The label fields bound here receive their text in the holder's constructor, which runs right
    // after this binding.
    headViewHolder.mTvTimeZone = Utils.findRequiredViewAsType(view, R.id.tv_time_zone, "field 'mTvTimeZone'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the field can be cleared before the views are released, while the
    // local still reaches the holder.
    NewPowerStationActivity.HeadViewHolder headViewHolder = this.headViewHolder;
    // A null reference means unbind already ran once; throwing here keeps the clearing from
    // running twice.
    if (headViewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.headViewHolder = null;
    // Every field set in the constructor is set to null in the same set, so afterwards any read of
    // these fields through the holder gets null.
    headViewHolder.mEtName = null;
    headViewHolder.mEtType = null;
    headViewHolder.mEtCountry = null;
    headViewHolder.mEtCity = null;
    headViewHolder.mEtAddress = null;
    headViewHolder.mEtPrice = null;
    headViewHolder.mEtCurrency = null;
    headViewHolder.mItvSelectCurrency = null;
    headViewHolder.mEtCapacity = null;
    headViewHolder.mEtSystemCapacity = null;
    headViewHolder.mEtPostcode = null;
    headViewHolder.mEtAgent = null;
    headViewHolder.mEtTimeZone = null;
    headViewHolder.mEtetDaylightSavingTime = null;
    headViewHolder.mTvName = null;
    headViewHolder.mTvType = null;
    headViewHolder.mTvCountry = null;
    headViewHolder.mTvCity = null;
    headViewHolder.mTvAddress = null;
    headViewHolder.mTvPrice = null;
    headViewHolder.mTvSystemCapacity = null;
    headViewHolder.mTvCapacity = null;
    headViewHolder.mTvPostcode = null;
    headViewHolder.mTvAgent = null;
    headViewHolder.mTvTimeZone = null;
  }
}

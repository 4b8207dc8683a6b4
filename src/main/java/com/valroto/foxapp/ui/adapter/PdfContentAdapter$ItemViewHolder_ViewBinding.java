/*
 * Connects the four view fields of a table-row holder to views in the inflated row layout, and
 * clears them on unbind. The four fields are the two left text cells, the horizontal cell list and
 * its scroll container.
 */
package com.valroto.foxapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.CustomHorizontalScrollView;

public class PdfContentAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private PdfContentAdapter.ItemViewHolder target;

  @UiThread
  public PdfContentAdapter$ItemViewHolder_ViewBinding(PdfContentAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // A missing view, or one of the wrong type, fails during this lookup and names the field in
    // the error.
    target.tvLeftOne = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_left_one, "field 'tvLeftOne'", TextView.class);
    target.tvLeftTwo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_left_two, "field 'tvLeftTwo'", TextView.class);
    target.rvChild = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'rvChild'", RecyclerView.class);
    target.chsv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.chsv_right, "field 'chsv'", CustomHorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfContentAdapter.ItemViewHolder target = this.target;
    // Calling unbind twice throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLeftOne = null;
    target.tvLeftTwo = null;
    target.rvChild = null;
    target.chsv = null;
  }
}

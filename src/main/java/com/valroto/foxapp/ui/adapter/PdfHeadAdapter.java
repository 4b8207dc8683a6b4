/*
 * Fills the horizontal header strip of a table group, one text cell per column title in the list
 * passed in.
 */
package com.valroto.foxapp.ui.adapter;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PdfHeadAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PdfHeadAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_head, item);
    }

}

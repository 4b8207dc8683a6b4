/*
 * Lists nearby place names and marks at most one row as selected with a check image. Rows whose
 * position differs from the stored selection have their image cleared, so recycled views lose an
 * old mark.
 */
package com.valroto.foxapp.ui.adapter;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.GoogleNearModel;

import java.util.List;

public class GoogleAdapter extends BaseQuickAdapter<GoogleNearModel.ResultsBean, BaseViewHolder> {
    /**
     * -1 matches no adapter position, so nothing is marked until a selection is set.
     */
    private int selectedPosition = -1;

    public GoogleAdapter(List<GoogleNearModel.ResultsBean> data) {
        super(R.layout.location_item_google, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoogleNearModel.ResultsBean item) {
        helper.setText(R.id.tv_poi_name, item.getName());
        if (selectedPosition == helper.getAdapterPosition())
            helper.setImageResource(R.id.img_cur_point, R.drawable.position_is_select);
        else
            helper.setImageDrawable(R.id.img_cur_point, null);
    }

    /**
     * Only stores the index; rows show the new mark after the caller notifies the adapter.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}

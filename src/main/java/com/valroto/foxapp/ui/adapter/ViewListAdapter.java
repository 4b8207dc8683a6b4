/*
 * Lists a device's real-time values, one row per variable, taken from the list passed to the
 * constructor.
 */
package com.valroto.foxapp.ui.adapter;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.DeviceRealAllModel;

import java.util.List;

public class ViewListAdapter extends BaseQuickAdapter<DeviceRealAllModel.DataBean.BlockBean.ValueBean, BaseViewHolder> {

    public ViewListAdapter(List<DeviceRealAllModel.DataBean.BlockBean.ValueBean> modelList) {
        super(R.layout.item_view_detail,modelList);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceRealAllModel.DataBean.BlockBean.ValueBean item) {
        // The variable name gets " :" appended, so "Voltage" shows as "Voltage :"; the value and
        // the unit go into their own views.
        helper.setText(R.id.tv_left, item.getVariable() + " :");
        helper.setText(R.id.tv_right, item.getValue());
        helper.setText(R.id.tv_unit, item.getUnit());
    }
}

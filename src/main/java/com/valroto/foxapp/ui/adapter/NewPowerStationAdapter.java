/*
 * Shows the devices queued for a new plant, one row each. Each row reads as the localized
 * device-SN label, a colon and the device's serial, e.g. label + ":" + "ABC123".
 */
package com.valroto.foxapp.ui.adapter;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.request.CreatePlantResquest;

import java.util.List;

public class NewPowerStationAdapter extends BaseQuickAdapter<CreatePlantResquest.DevicesBean, BaseViewHolder> {

    public NewPowerStationAdapter(List<CreatePlantResquest.DevicesBean> list) {
        super(R.layout.item_new_power_station, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, CreatePlantResquest.DevicesBean item) {
        holder.setText(R.id.tv_sn,getContext().getString(R.string.Device_SN)+":"+item.getSn());
    }
}

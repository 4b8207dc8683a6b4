/*
 * Binds one alarm row of a paged list: device serial, alarm code, alarm text, and its time
 * formatted by Utils.getVacateTime. Under one particular application package id, it also shows a
 * battery or no-battery device icon chosen by isHasBattery. Under any other id, the image view is
 * left untouched here.
 */
package com.valroto.foxapp.ui.adapter;

import androidx.appcompat.widget.AppCompatImageView;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.PlantAlarmModel;
import com.valroto.foxapp.utils.Utils;

public class PlantAlarmAdapter extends BaseQuickAdapter<PlantAlarmModel.DataBean, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {
    public PlantAlarmAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, PlantAlarmModel.DataBean item) {
        holder.setText(R.id.tv_name, item.getDeviceSN());
        holder.setText(R.id.tv_current_number, item.getCode());
        holder.setText(R.id.tv_total_number, item.getContent());
        holder.setText(R.id.tv_time, Utils.getVacateTime(item.getTime()));
        if (getContext().getPackageName().equals("com.valroto.engelsolar")) {
            if (item.isHasBattery()) {
                ((AppCompatImageView) holder.getView(R.id.iv_pic)).setImageDrawable(getContext().getDrawable(R.drawable.icon_device_have_battery));
            } else {
                ((AppCompatImageView) holder.getView(R.id.iv_pic)).setImageDrawable(getContext().getDrawable(R.drawable.icon_device_no_battery));
            }
        }

    }
}

package com.valroto.foxapp.ui.adapter;

import androidx.appcompat.widget.AppCompatImageView;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.PlantAlarmModel;
import com.valroto.foxapp.utils.Utils;

/**
 * Alarm rows: device SN, code, content and formatted time.
 */
public class PlantAlarmAdapter extends BaseQuickAdapter<PlantAlarmModel.DataBean, BaseViewHolder> implements com.chad.library.adapter.base.h.d_2 {
    public PlantAlarmAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void p(BaseViewHolder holder, PlantAlarmModel.DataBean item) {
        holder.g(R.id.tv_name, item.getDeviceSN());
        holder.g(R.id.tv_current_number, item.getCode());
        holder.g(R.id.tv_total_number, item.getContent());
        holder.g(R.id.tv_time, Utils.getVacateTime(item.getTime()));
        // Only builds with this package name pick the icon by battery presence. Other builds leave
        // the layout's image unchanged.
        if (w().getPackageName().equals("com.valroto.engelsolar")) {
            if (item.isHasBattery()) {
                ((AppCompatImageView) holder.a(R.id.iv_pic)).setImageDrawable(w().getDrawable(R.drawable.icon_device_have_battery));
            } else {
                ((AppCompatImageView) holder.a(R.id.iv_pic)).setImageDrawable(w().getDrawable(R.drawable.icon_device_no_battery));
            }
        }

    }
}

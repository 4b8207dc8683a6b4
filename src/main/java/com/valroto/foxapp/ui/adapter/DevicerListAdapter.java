/*
 * Binds one device row of a paged list (LoadMoreModule lets the base adapter append pages). The
 * row shows the serial number, today's generation in kWh, power in kW, the module serial, a status
 * marker and a "more" button. Under one particular application package id, the row also shows a
 * battery or no-battery icon and picks a status drawable. Under any other id, the status color
 * comes from Utils.getStatusColor. Whether the button shows depends on the stored "user" login
 * object and the device status.
 */
package com.valroto.foxapp.ui.adapter;

import androidx.appcompat.widget.AppCompatImageView;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.PlantDeviceListModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.Utils;

public class DevicerListAdapter extends BaseQuickAdapter<PlantDeviceListModel.DevicesBean, BaseViewHolder> implements LoadMoreModule {
    public DevicerListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, PlantDeviceListModel.DevicesBean item) {
        holder.setText(R.id.tv_name, item.getDeviceSN());
        holder.setText(R.id.tv_current_number, Utils.getDoubleToString(item.getGenerationToday()) + "kWh");
        holder.setText(R.id.tv_power_number, Utils.getDoubleToString(item.getPower()) + "kW");
        holder.setText(R.id.tv_Module_SN_number, item.getModuleSN());
        if (getContext().getPackageName().equals("com.valroto.engelsolar")) {
            if (item.isHasBattery()) {
                ((AppCompatImageView) holder.getView(R.id.iv_pic)).setImageDrawable(getContext().getDrawable(R.drawable.icon_device_have_battery));
            } else {
                ((AppCompatImageView) holder.getView(R.id.iv_pic)).setImageDrawable(getContext().getDrawable(R.drawable.icon_device_no_battery));
            }
            int status = item.getStatus();
            // Status codes map to drawables: 2 gives red, 3 gives grey, and every other value,
            // such as 0 or 1, falls through to green.
            if (2 == status) {
                holder.setBackgroundResource(R.id.view_status, R.drawable.shape_status_red);
            } else if (3 == status) {
                holder.setBackgroundResource(R.id.view_status, R.drawable.shape_status_grey);
            } else {
                holder.setBackgroundResource(R.id.view_status, R.drawable.shape_status_green);
            }
        } else {
            holder.setBackgroundColor(R.id.view_status, Utils.getStatusColor(item.getStatus(), getContext()));
        }

        LoginModel loginModel = (LoginModel) SharePrefUtil.getObj(getContext(), "user");
        // Recycled rows may come with the button hidden, so each bind starts from visible.
        holder.setVisible(R.id.btn_more, true);
        // Access level 1 hides the button, and status 3 hides it too. It stays visible only when
        // both checks pass, e.g. access 2 with status 1.
        if (loginModel.getAccess() == 1) {
            holder.setVisible(R.id.btn_more, false);
        }
        if (item.getStatus() == 3) {
            holder.setVisible(R.id.btn_more, false);
        }

    }
}

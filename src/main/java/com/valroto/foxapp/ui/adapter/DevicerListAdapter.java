package com.valroto.foxapp.ui.adapter;

import androidx.appcompat.widget.AppCompatImageView;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.PlantDeviceListModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.Utils;

/**
 * Binds device rows into the layout id given at construction.
 */
public class DevicerListAdapter extends BaseQuickAdapter<PlantDeviceListModel.DevicesBean, BaseViewHolder> implements com.chad.library.adapter.base.h.d_2 {
    public DevicerListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void p(BaseViewHolder holder, PlantDeviceListModel.DevicesBean item) {
        holder.g(R.id.tv_name, item.getDeviceSN());
        holder.g(R.id.tv_current_number, Utils.getDoubleToString(item.getGenerationToday()) + "kWh");
        holder.g(R.id.tv_power_number, Utils.getDoubleToString(item.getPower()) + "kW");
        holder.g(R.id.tv_Module_SN_number, item.getModuleSN());
        // Only builds with this package name pick the icon by battery presence and use fixed
        // status drawables. Any other build colours the status view through Utils.getStatusColor.
        if (w().getPackageName().equals("com.valroto.engelsolar")) {
            if (item.isHasBattery()) {
                ((AppCompatImageView) holder.a(R.id.iv_pic)).setImageDrawable(w().getDrawable(R.drawable.icon_device_have_battery));
            } else {
                ((AppCompatImageView) holder.a(R.id.iv_pic)).setImageDrawable(w().getDrawable(R.drawable.icon_device_no_battery));
            }
            int status = item.getStatus();
            // Status 2 shows red and 3 grey. Every other value, including unknown ones, shows
            // green.
            if (2 == status) {
                holder.d(R.id.view_status, R.drawable.shape_status_red);
            } else if (3 == status) {
                holder.d(R.id.view_status, R.drawable.shape_status_grey);
            } else {
                holder.d(R.id.view_status, R.drawable.shape_status_green);
            }
        } else {
            holder.c(R.id.view_status, Utils.getStatusColor(item.getStatus(), w()));
        }

        // The stored "user" object decides whether the more button shows; access level 1 hides it.
        LoginModel loginModel = (LoginModel) SharePrefUtil.getObj(w(), "user");
        if (loginModel.getAccess() == 1) {
            holder.h(R.id.btn_more, false);
        }
        // Status 3 rows hide the more button too, whatever the access level.
        if (item.getStatus() == 3) {
            holder.h(R.id.btn_more, false);
        }

    }
}

/*
 * Binds one plant per row for a BaseQuickAdapter list with the library's load-more support. Each
 * row shows the name, today's generation in kWh, installed power in kW, a time text from the
 * creation date and a status marker. The caller passes the layout id, and that layout must contain
 * every view id set here.
 */
package com.valroto.foxapp.ui.adapter;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.PlantListModel;
import com.valroto.foxapp.utils.Utils;

public class PowerListAdapter extends BaseQuickAdapter<PlantListModel.PlantsBean, BaseViewHolder> implements LoadMoreModule {

    public PowerListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlantListModel.PlantsBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_current_number, Utils
                .getDoubleToStringNormal(item.getGenerationToday()) + "kWh");
        //装机功率
        helper.setText(R.id.tv_total_number, Utils
                .getDoubleToStringNormal(item.getPower()) + "kW");
        helper.setText(R.id.tv_time, Utils.getVacateTime(item.getCreatedDate()));

        // Under one specific application id the status is a drawable shape: 2 is red, 1 is green,
        // 3 is grey and any other value is green as well. Under any other id the color comes from
        // Utils.getStatusColor instead.
        if (getContext().getPackageName().equals("com.valroto.engelsolar")) {
            switch (item.getStatus()) {
                case 2:
                    helper.setBackgroundResource(R.id.view_status, R.drawable.shape_status_red);
                    break;
                case 1:
                    helper.setBackgroundResource(R.id.view_status, R.drawable.shape_status_green);
                    break;
                case 3:
                    helper.setBackgroundResource(R.id.view_status, R.drawable.shape_status_grey);
                    break;
                default:
                    helper.setBackgroundResource(R.id.view_status, R.drawable.shape_status_green);
                    break;
            }
        } else {
            helper.setBackgroundColor(R.id.view_status, Utils.getStatusColor(item.getStatus(), getContext()));
        }

    }
}

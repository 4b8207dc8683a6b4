/*
 * Lists remote setup parameter groups in item_romote_setup rows, showing only each group's name;
 * the list given to the constructor becomes the adapter's data.
 */
package com.valroto.foxapp.ui.adapter;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.SetUiModel;

import java.util.List;

public class RomoteSetupAdapter extends BaseQuickAdapter<SetUiModel.ParametersBean, BaseViewHolder> {

    public RomoteSetupAdapter(List<SetUiModel.ParametersBean> modelList) {
        super(R.layout.item_romote_setup, modelList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SetUiModel.ParametersBean item) {
        helper.setText(R.id.tv_title, item.getName());
    }
}

/*
 * Lists key and value pairs from device details in item_version_information rows, with the key on
 * the left and the value on the right. The constructor supplies no data, so the items come from
 * the library's data setters.
 */
package com.valroto.foxapp.ui.adapter;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.DeviceAddressBookModel;

public class VersionInformationAdapter extends BaseQuickAdapter<DeviceAddressBookModel.Detail, BaseViewHolder> {

    public VersionInformationAdapter() {
        super(R.layout.item_version_information);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceAddressBookModel.Detail item) {
        helper.setText(R.id.tv_left, item.getKey());
        helper.setText(R.id.tv_right, item.getValue());

    }
}

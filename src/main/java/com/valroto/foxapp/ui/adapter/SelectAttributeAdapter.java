/*
 * Shows each string as a checkbox labelled with it, checked when the string is in the list given
 * to setCheckedItems.
 */
package com.valroto.foxapp.ui.adapter;

import android.widget.CheckBox;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelectAttributeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private List<String> checkedItems;

    public SelectAttributeAdapter(int layoutResId, List<String> listModel) {
        super(layoutResId, listModel);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.tv_select, item);
        CheckBox cbx = helper.getView(R.id.tv_select);
        // With no checked list, or an empty one, the checkbox keeps whatever state the recycled
        // view had. setCheckedItems does not rebind rows by itself.
        if (checkedItems != null && checkedItems.size() > 0) {
            cbx.setChecked(checkedItems.contains(item));
        }
    }


    public void setCheckedItems(List<String> checkedItems) {
        this.checkedItems = checkedItems;
    }
}

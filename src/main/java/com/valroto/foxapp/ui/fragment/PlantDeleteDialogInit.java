/*
 * Fills the first dialog shown for a plant row. It puts the plant's name in tv_delete_name, turns
 * the cancel text blue under the engelsolar package, and sends both button clicks through the
 * dialog helper to a PlantDeleteClickListener. The fragment, bean and position are kept so that
 * the later listeners can reach the row they act on.
 */
package com.valroto.foxapp.ui.fragment;

import android.widget.TextView;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.PlantListModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

class PlantDeleteDialogInit implements InitView {
    final PowerListFragment fragment;
    final PlantListModel.PlantsBean bean;
    /**
     * Adapter index of the row; it is copied into the fragment's pendingRemovePosition once the
     * delete is confirmed.
     */
    final int position;


    PlantDeleteDialogInit(PowerListFragment fragment, PlantListModel.PlantsBean bean, int position) {
        this.fragment = fragment;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void initView(Object o) {
        LoginModel user = (LoginModel) SharePrefUtil.getObj(fragment.getActivity(), "user");
        k12CommonDialogHelper dialog = (k12CommonDialogHelper) o;
        TextView tvEditerror = dialog.getView(R.id.tv_delete_name);
        TextView tvCancel = dialog.getView(R.id.tv_cancel);
        TextView tvConfirm = dialog.getView(R.id.tv_sure);

        if (fragment.getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            tvCancel.setTextColor(fragment.getResources().getColor(R.color.color_blue));
        }
        tvEditerror.setText(bean.getName());

        // Both buttons report to the helper, and the OnViewClick installed below tells them apart
        // by view id.
        tvCancel.setOnClickListener(dialog);
        tvConfirm.setOnClickListener(dialog);
        dialog.setOnViewClick(new PlantDeleteClickListener(this, dialog));
    }
}

/*
 * Fills the confirmation dialog, which reuses the first dialog's layout. The name field now shows
 * the delete_sure question, and the cancel button gets the cancel_c83 text plus blue under the
 * engelsolar package. Both buttons feed a StationConfirmClickListener. It holds the first dialog's
 * click listener, through which it reaches the fragment and the row being deleted.
 */
package com.valroto.foxapp.ui.fragment;

import android.widget.TextView;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

class StationConfirmDialogInit implements InitView {
    final PlantDeleteClickListener clickListener;

    StationConfirmDialogInit(PlantDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void initView(Object o) {
        k12CommonDialogHelper dialog = (k12CommonDialogHelper) o;
        TextView tvEditerror = dialog.getView(R.id.tv_delete_name);
        TextView tvCancel = dialog.getView(R.id.tv_cancel);
        TextView tvConfirm = dialog.getView(R.id.tv_sure);

        if (clickListener.dialogInit.fragment.getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            tvCancel.setTextColor(clickListener.dialogInit.fragment.getResources().getColor(R.color.color_blue));
        }
        tvEditerror.setText(clickListener.dialogInit.fragment.getString(R.string.delete_sure));
        tvCancel.setText(clickListener.dialogInit.fragment.getString(R.string.cancel_c83));

        tvCancel.setOnClickListener(dialog);
        tvConfirm.setOnClickListener(dialog);
        dialog.setOnViewClick(new StationConfirmClickListener(this, dialog));
    }
}

/*
 * A non-cancelable firmware upgrade dialog. The caller supplies candidate versions through
 * setUpdateVersions, and the user taps the firmware field to pick one from a popup list. The
 * upgrade button looks up the model whose version equals the chosen text and passes it to
 * EnsureDialogCallBack. The caller then reports progress through setProgress, which locks the
 * controls until 100 is reached. Dismissing the dialog hides the progress area and unlocks the
 * controls, so the next show starts fresh.
 */
package com.valroto.foxapp.wideget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.ModuleVersionModel;
import com.valroto.foxapp.ui.adapter.SpinnerPopupAdapter;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UpgradeFirmwareDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView tvFirmware;
    private TextView btnUpgrade;
    private TextView tvPercent;
    private ProgressBar progress;
    /**
     * Receives the chosen version when upgrade is pressed and may be null, in which case pressing
     * upgrade does nothing.
     */
    private EnsureDialogCallBack mEnsureDialogCallBack;
    /**
     * Reference stored by setUpdateVersions and read by both the popup list and the upgrade
     * lookup.
     */
    private List<ModuleVersionModel.VersionModel> upgradeVersionModels;
    private ImageView ivClose;
    private View layComplete;


    public UpgradeFirmwareDialog(@NonNull Context context, EnsureDialogCallBack ensureDialogCallBack) {
        super(context, R.style.K12DialogStyle);
        mEnsureDialogCallBack = ensureDialogCallBack;


    }


    private void initView(){

        btnUpgrade = findViewById(R.id.btn_upgrade);
        tvFirmware = findViewById(R.id.tv_firmware);
        tvPercent = findViewById(R.id.tv_percent);
        progress = findViewById(R.id.progress);
        ivClose = findViewById(R.id.iv_close);
        layComplete = findViewById(R.id.lay_complete);

        ivClose.setOnClickListener(this);
        btnUpgrade.setOnClickListener(this);
        tvFirmware.setOnClickListener(this);

        // The dialog registers itself as its own dismiss listener so the reset in onDismiss runs
        // on every dismissal.
        setOnDismissListener(this);

    }

    /**
     * Builds the popup from each model's version string in list order. When no list has been set,
     * it returns without showing anything.
     */
    private void showSsidsPop(){
        List<String> versions = new ArrayList<>();
        if(upgradeVersionModels == null)return;
        for (ModuleVersionModel.VersionModel upgradeVersionModel:upgradeVersionModels
             ) {
            versions.add(upgradeVersionModel.getVersion());
        }
        SpinnerPopupAdapter mOptimalRegionPopupAdapter = new SpinnerPopupAdapter(getContext(),versions);
        mOptimalRegionPopupAdapter.setTextColor(getContext().getColor(R.color._FFFFFF));
        ListPopupWindow mOptimalRegionPop = new ListPopupWindow(getContext());
        // More than seven entries cap the popup at 180 dp so it scrolls; shorter lists wrap their
        // content.
        if (versions.size()>7){
            mOptimalRegionPop.setHeight(Utils.dip2px(getContext(),180));
        }else {
            mOptimalRegionPop.setHeight(ListPopupWindow.WRAP_CONTENT);
        }
        mOptimalRegionPop.setWidth(ListPopupWindow.WRAP_CONTENT);
        mOptimalRegionPop.setModal(true);//设置为模态

        mOptimalRegionPop.setAdapter(mOptimalRegionPopupAdapter);
        mOptimalRegionPop.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(),R.color.colorPrimary)));

        mOptimalRegionPop.setAnchorView(tvFirmware);
        // The chosen version is kept only as tvFirmware's text, and the upgrade handler matches
        // models against that text.
        mOptimalRegionPop.setOnItemClickListener((parent, view, position, id) -> {
            tvFirmware.setText(versions.get(position));
            mOptimalRegionPop.dismiss();
        });
        mOptimalRegionPop.show();

    }



    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_upgrade:
                // The trimmed field text must be non-empty, otherwise a toast asks the user to
                // choose a version.
                if(TextUtils.isEmpty(tvFirmware.getText().toString().trim())){
                    ToastUtils.show(getContext().getString(R.string.please_select_firmware));

                    return;

                }
                // The first model whose version equals the trimmed text is passed to the callback,
                // and the loop then stops. If no version matches, nothing happens.
                for (ModuleVersionModel.VersionModel model : upgradeVersionModels
                     ) {
                    if(TextUtils.equals(model.getVersion(),tvFirmware.getText().toString().trim())) {
                        if(mEnsureDialogCallBack!=null){
                            mEnsureDialogCallBack.onEnsure(model);
                            break;
                        }

                    }
                }
                break;
            // Close is the only way out because the dialog is non-cancelable, and setProgress
            // turns its click off while an upgrade is below 100.
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.tv_firmware:
                showSsidsPop();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    /**
     * Hides the progress bar's parent container and the completion view and turns clicks back on,
     * undoing the lock set by setProgress.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ((View)progress.getParent()).setVisibility(View.GONE);
        layComplete.setVisibility(View.INVISIBLE);
        ivClose.setClickable(true);
        btnUpgrade.setClickable(true);
        tvFirmware.setClickable(true);
    }

    /**
     * Below 100 the close icon, upgrade button and firmware field are all unclickable and the
     * completion view is hidden. At 100 or above they unlock and it appears. For example, 40 locks
     * the controls and shows "40%", and 100 unlocks them.
     */
    public void setProgress(int progress1) {
        if(progress1<100){
            layComplete.setVisibility(View.INVISIBLE);
            ivClose.setClickable(false);
            btnUpgrade.setClickable(false);
            tvFirmware.setClickable(false);
        }else if(progress1 >= 100){
            layComplete.setVisibility(View.VISIBLE);
            ivClose.setClickable(true);
            btnUpgrade.setClickable(true);
            tvFirmware.setClickable(true);
        }
        ((View)progress.getParent()).setVisibility(View.VISIBLE);
        progress.setProgress(progress1);
        tvPercent.setText(progress1+"%");
    }

    /**
     * 升级弹框确认回调
     */
    public interface EnsureDialogCallBack {
        /**
         * Receives the model whose version matched the selected text.
         */
        void onEnsure(ModuleVersionModel.VersionModel versionModel);

    }

    /**
     * The list must be set before the user opens the popup or presses upgrade, since both read it.
     */
    public void setUpdateVersions(List<ModuleVersionModel.VersionModel> versionModels) {
        upgradeVersionModels = versionModels;
    }
}

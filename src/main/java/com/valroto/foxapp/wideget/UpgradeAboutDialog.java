/*
 * A non-cancelable dialog that shows firmware version, hardware version and product text, and
 * closes only through its close icon. onCreate inflates the layout and looks up the views, so
 * setValue works only after the dialog has been created, usually after show().
 */
package com.valroto.foxapp.wideget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.fox.foxapp.R;

public class UpgradeAboutDialog extends Dialog implements View.OnClickListener {

    private TextView tvFirmware;
    private TextView tvHardware;
    private TextView tvProduct;
    private ImageView ivClose;


    public UpgradeAboutDialog(@NonNull Context context) {
        // The dialog is built with the app's dialog theme and has no further state until onCreate
        // runs.
        super(context, R.style.K12DialogStyle);
    }

    private void initView(){

        tvFirmware = findViewById(R.id.tv_firmware);
        tvHardware = findViewById(R.id.tv_hardware);
        tvProduct = findViewById(R.id.tv_product);
        ivClose = findViewById(R.id.iv_close);

        ivClose.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                this.dismiss();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade_about);
        setCanceledOnTouchOutside(false);
        // With cancel-on-back and cancel-on-outside-touch both off, the close icon's handler is
        // the only way this dialog dismisses itself.
        setCancelable(false);
        Window window = getWindow();
        // Setting the window size after setContentView stretches the dialog to full width with
        // content-height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }


    /**
     * The two version strings get a "v " prefix, and the product text is shown as given. Each
     * TextView is null until onCreate has run.
     */
    public void setValue(String firmware,String hardware,String product) {
        tvFirmware.setText("v "+firmware);
        tvHardware.setText("v "+hardware);
        tvProduct.setText(product);
    }
}

/*
 * Confirmation dialog showing a message given at construction, with confirm and cancel buttons.
 * Either button closes the dialog and then reports the choice to an optional callback. Touching
 * outside and the back key are disabled, so the buttons are the only way out.
 */
package com.valroto.foxapp.wideget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.fox.foxapp.R;

public class EnsureDialog extends Dialog implements View.OnClickListener{
    private Context mContext;

    private String mContent = "";

    private EnsureDialogCallBack mCallBack;

    private TextView tvContent;
    private ShapeRoundTextView btnEnsure,btnCancel;

    public EnsureDialog(@NonNull Context context, String content) {
        super(context, R.style.K12DialogStyle);
        mContext = context;
        mContent = content;
    }

    private void initView(){
        tvContent = findViewById(R.id.tv_ensure_content);
        btnCancel = findViewById(R.id.btn_ensure_cancel);
        btnCancel.setOnClickListener(this);
        btnEnsure = findViewById(R.id.btn_ensure);
        btnEnsure.setOnClickListener(this);
        tvContent.setText(mContent);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so the callback sees it closed.
        switch (v.getId()){
            case R.id.btn_ensure_cancel:
                dismiss();
                if (mCallBack != null){
                    mCallBack.onCancel();
                }
                break;
            case R.id.btn_ensure:
                dismiss();
                if (mCallBack != null){
                    mCallBack.onEnsure();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ensure);
        setCanceledOnTouchOutside(false);
        // Not cancelable, so onCancel is reached only through the cancel button, not through back.
        setCancelable(false);
        initView();
    }

    /**
     * The callback can be set before or after showing, because onClick reads it at click time.
     */
    public void setmCallBack(EnsureDialogCallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface EnsureDialogCallBack{
        void onEnsure();
        void onCancel();
    }
}

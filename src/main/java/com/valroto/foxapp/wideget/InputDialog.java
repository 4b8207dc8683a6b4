/*
 * Dialog with a text field that is pre-filled with a given value and a label taken from content.
 * The label also picks the validation mode: onClick compares it with the localized email and
 * password strings. Cancel hides the keyboard and closes. Confirm checks the trimmed input and
 * hands it to the callback, or shows a toast and stays open.
 */
package com.valroto.foxapp.wideget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import cn.fox.foxapp.R;

import com.valroto.foxapp.utils.ToastUtils;

public class InputDialog extends Dialog implements View.OnClickListener{
    private Context mContext;

    private String mContent = "";

    private InputDialogCallBack mCallBack;

    /**
     * Initial text of the field; in email mode it is also compared with the input to detect
     * "nothing changed".
     */
    private String mEmail = "";

    private TextView tvContent;
    private TextView tvTitle;
    private ShapeRoundTextView btnEnsure,btnCancel;
    private AppCompatEditText etInputContent;

    public InputDialog(@NonNull Context context, String content,String email) {
        super(context, R.style.K12DialogStyle);
        mContext = context;
        mContent = content;
        mEmail = email;
    }

    private void initView(){
        tvContent = findViewById(R.id.tv_input_content);
        etInputContent = findViewById(R.id.et_input_content);
        etInputContent.setText(mEmail);

        btnCancel = findViewById(R.id.btn_ensure_cancel);
        btnCancel.setOnClickListener(this);
        btnEnsure = findViewById(R.id.btn_ensure);
        btnEnsure.setOnClickListener(this);
        tvContent.setText(mContent);
    }

   public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the given view, so the view must be attached for the keyboard
        // to close.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ensure_cancel:
                hideKeyboard(etInputContent);
                dismiss();
                break;
            case R.id.btn_ensure:

                // Trimmed, so input made only of spaces counts as empty in the checks below.
                String input = etInputContent.getText().toString().trim();
                // In email mode, confirming an unchanged value closes the dialog without calling
                // the callback.
                if (input.equals(mEmail)&&mContent.equals(mContext.getString(R.string.email))){
                    hideKeyboard(etInputContent);
                    dismiss();
                    return;
                }

                // An empty email or password keeps the dialog open with a toast; other labels
                // accept empty input.
                if ("".equals(input)&&mContent.equals(mContext.getString(R.string.email))){
                    ToastUtils.show(mContext.getString(R.string.email_cannot_be_blank));
                    return;
                }

                if ("".equals(input)&&mContent.equals(mContext.getString(R.string.password_c29))){
                    ToastUtils.show(mContext.getString(R.string.The_password_cannot_be_null_a3));
                    return;
                }


                // The dialog is not dismissed here; the callback owner has to close it. Without a
                // callback, confirm does nothing visible.
                if (mCallBack != null){
                    hideKeyboard(etInputContent);
                    mCallBack.onEnsure(input);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    public void setmCallBack(InputDialogCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface InputDialogCallBack{
        void onEnsure(String content);
    }
}

/*
 * Dialog for editing a limit value and a SOC value passed in as strings. The constructor
 * normalizes the limit to two decimals. initView fills the limit field, shows the SOC text and
 * sets the seek bar from it, and the seek bar then keeps that text in step. Save checks that the
 * limit parses and lies in -100..100, then hands the typed limit text and the SOC label text to
 * PeakShavingCallBack and closes. Cancel hides the keyboard and closes.
 */
package com.valroto.foxapp.wideget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.fox.foxapp.R;

import com.valroto.foxapp.utils.ToastUtils;

import java.text.DecimalFormat;

public class PeakShavingDialog extends Dialog implements View.OnClickListener {
    private ShapeRoundTextView stvCancle;
    private ShapeRoundTextView stvSave;
    private AppCompatTextView tvSoc;
    private AppCompatImageView ivQuestion;
    private AppCompatEditText etLimint;
    private Context mContext;

    private String mLimit;
    private String mSoc;

    public PeakShavingDialog(@NonNull Context context, String limit, String soc) {
        super(context, R.style.K12DialogStyle);
        this.mContext = context;
        // limit must be a parseable number; it is formatted with the pattern "0.00", so "12.5"
        // becomes "12.50" and "7" becomes "7.00".
        float limitNum = Float.valueOf(limit);
        this.mLimit = new DecimalFormat("0.00").format(limitNum);
        this.mSoc = soc;
    }

    private void initView() {
        if (mSoc == null) {
            mSoc = "";
        }
        stvCancle = findViewById(R.id.btn_ensure_cancel);
        stvCancle.setOnClickListener(this);
        ivQuestion = findViewById(R.id.iv_question);
        ivQuestion.setOnClickListener(this);
        etLimint = findViewById(R.id.et_limit);
        etLimint.setText(mLimit);
        etLimint.setFilters(new InputFilter[]{lengthFilter});
        tvSoc = findViewById(R.id.tv_soc);
        tvSoc.setText(mSoc);
        sbSoc = findViewById(R.id.sb_max_soc);
        // A null SOC was turned into "" above, which gives progress 0; any other value must parse
        // as an integer.
        int progress = !mSoc.equals("") ? Integer.valueOf(mSoc) : 0;
        sbSoc.setProgress(progress);

        stvSave = findViewById(R.id.btn_ensure);
        stvSave.setOnClickListener(this);
        sbSoc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label mirrors the seek bar, and its text rather than the bar's progress is
                // what save sends as the SOC.
                tvSoc.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void hideKeyboard(View v) {
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ensure_cancel: {
                // The keyboard is hidden before dismiss, while etLimint is still attached and
                // still has a window token.
                hideKeyboard(etLimint);
                dismiss();
                break;
            }
            case R.id.btn_ensure: {
                String limitNumStr = etLimint.getText().toString();
                if (limitNumStr.equals("")) {
                    hideKeyboard(etLimint);
                    ToastUtils.show("Please input the number within range of -100 - 100");
                    return;
                }
                // The three checks share one message; the range is inclusive, so -100 and 100 pass
                // while 100.01 fails.
                double limit;
                try {
                    limit = Double.valueOf(limitNumStr);
                } catch (NumberFormatException e) {
                    hideKeyboard(etLimint);
                    ToastUtils.show("Please input the number within range of -100 - 100");
                    return;
                }
                if (limit < -100 || limit > 100) {
                    hideKeyboard(etLimint);
                    ToastUtils.show("Please input the number within range of -100 - 100");
                    return;
                }
                String socStr = tvSoc.getText().toString();
                if (mCallBack != null) {
                    // The raw field text is sent, not the parsed number, so "5.5" stays "5.5";
                    // without a callback the dialog stays open.
                    mCallBack.onEnsure(limitNumStr, socStr);
                    dismiss();
                }
                break;
            }
        }
    }

    private PeakShavingCallBack mCallBack;
    private SeekBar sbSoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_peak_shaving);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    // Limits input to two decimal places and turns a leading "." into "0."
    private InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            String[] str = dest.toString().split("\\.");
            // Blocks input when the text already has two decimals and the cursor is within its
            // last two characters or right after the point. For "1.25", dstart 2, 3 or 4 is
            // blocked, while dstart 0 or 1 still lets digits go before the point.
            if (str.length > 1 && str[1].length() == 2 && (dest.length() - dstart < 3)) {
                return "";
            }
            return null;
        }
    };

    public void setmCallBack(PeakShavingCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface PeakShavingCallBack {
        void onEnsure(String limitWare, String soc);
    }
}

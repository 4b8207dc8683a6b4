/*
 * Resets a forgotten password in two steps: request a code for a phone or email, then send the
 * code with a new password. requestCode calls sendCaptcha2; the captcha observer toasts the server
 * text and, on success, starts a 60-second countdown that disables the code button.
 * submitNewPassword checks the fields and calls resetPassword with the hashed password. The
 * common-result observer shows the message and finishes the screen once a success warning is
 * dismissed, and onDestroy cancels the timer.
 */
package com.valroto.foxapp.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.ui.viewModel.UserViewModel;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class ResetPasswordActivity extends BaseActivity {

    private UserViewModel userViewModel;
    @BindView(R.id.et_phone_email)
    AppCompatEditText mEtPhoneEmail;
    @BindView(R.id.et_code)
    AppCompatEditText mEtCode;
    @BindView(R.id.tv_get_code)
    ShapeRoundTextView mTvGetCode;
    @BindView(R.id.et_psw)
    AppCompatEditText mEtPsw;
    @BindView(R.id.et_sure_psw)
    AppCompatEditText mEtSurePsw;
    @BindView(R.id.tv_register_btn)
    ShapeRoundTextView mTvRegisterBtn;

    /**
     * Runs for 60 s with a tick each second; each tick shows the whole seconds left, for example
     * 45,300 ms shows "45s" because the division truncates.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button off for the whole countdown; only onFinish
            // turns it back on.
            mTvGetCode.setEnabled(false);
            mTvGetCode.setText(millisUntilFinished / 1000 + "s");
            mTvGetCode.setTextColor(getResources().getColor(R.color._BBBBBB));
        }

        @Override
        public void onFinish() {
            mTvGetCode.setEnabled(true);
            mTvGetCode.setText(R.string.send_code_c26);
            mTvGetCode.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    };

    /**
     * Only checks that the field is not empty; no waiting indicator is shown, and the countdown
     * starts only when the server reports success.
     */
    private void requestCode() {
        String phone_email = mEtPhoneEmail.getText().toString().trim();
        if (TextUtils.isEmpty(phone_email)) {
            showToast(getString(R.string.User_name_cannot_be_empty_a2));
            mEtPhoneEmail.requestFocus();
            return;
        }
        userViewModel.sendCaptcha2(phone_email);
    }

    private UserViewModel obtainViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserViewModel(getApplication(), dialogViewModel);
            }
        }).get(UserViewModel.class);
    }

    /**
     * Checks run in order: contact, code, password, confirmation. The first failure shows a toast
     * and stops, and all but the last focus their field.
     */
    private void submitNewPassword() {
        String psw = mEtPsw.getText().toString().trim();
        String surePwd = mEtSurePsw.getText().toString().trim();
        String phone_email = mEtPhoneEmail.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone_email)) {
            showToast(getString(R.string.User_name_cannot_be_empty_a2));
            mEtPhoneEmail.requestFocus();
            return;
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.The_captcha_cannot_be_null_a10));
            mEtCode.requestFocus();
            return;
        } else if (TextUtils.isEmpty(psw)) {
            showToast(getString(R.string.The_password_cannot_be_null_a3));
            mEtPsw.requestFocus();
            return;
        } else if (!surePwd.equals(psw)) {
            showToast(getString(R.string.Password_input_is_inconsistent_a5));
            return;
        }
        showWaiting();
        // Only Md5Util's hash of the trimmed password is passed, together with the trimmed contact
        // and code.
        userViewModel.resetPassword(phone_email, Md5Util.parseStrToMd5L32(psw), code);
    }

    protected void setupViewModel() {
        setTitleText(getString(R.string.reset_password_c38));
        userViewModel = obtainViewModel();
        userViewModel.getCommonResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    showWarning(baseResponse.getMsg());
                    // Attached after showWarning, so dismissing the success warning closes this
                    // screen.
                    dialogHelper.setDialogDismissLisentner(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    showWarning(baseResponse.getMsg());
                }
            }
        });
        userViewModel.getCaptchaResult().observe(this, new Observer<BaseResponse<String>>() {
            @Override
            public void onChanged(BaseResponse<String> baseResponse) {
                // The result text is toasted whether or not the request succeeded, so the server
                // text serves as both confirmation and error.
                showToast(baseResponse.getResult());
                if (baseResponse.isSuccess()) {
                    countDownTimer.start();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getPackageName().equals("com.valroto.engelsolar")){
            setContentView(R.layout.activity_reset_password_engelsolar);
        }else {
            setContentView(R.layout.activity_reset_password);
        }
        ButterKnife.bind(this);
        setupViewModel();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the base teardown so that no later tick updates mTvGetCode after the
        // activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.tv_get_code, R.id.tv_register_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                requestCode();
                break;
            case R.id.tv_register_btn:
                submitNewPassword();
                break;
        }
    }
}

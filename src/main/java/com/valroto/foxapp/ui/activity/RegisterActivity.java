/*
 * Collects a new account's name, password, confirmation and phone or email, checks them locally,
 * then asks the server through UserViewModel.checkAccount whether the account may be created.
 * attemptRegister builds the accountInfo array of name, hashed password and phone/email. On
 * success the observer in setupViewModel starts the role-selection screen for one package variant,
 * or ProductIntroducAcitivity otherwise, and passes that array along. A blank phone/email first
 * needs a confirmation dialog before the same check is sent.
 */
package com.valroto.foxapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.request.CheckAccountRequest;
import com.valroto.foxapp.ui.viewModel.UserViewModel;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_name)
    AppCompatEditText mEtName;
    @BindView(R.id.et_phone_email)
    AppCompatEditText mEtPhoneEmail;
    @BindView(R.id.et_psw)
    AppCompatEditText mEtPsw;

    @BindView(R.id.et_sure_psw)
    AppCompatEditText mEtSurePsw;

    @BindView(R.id.cb_btn)
    CheckBox mCbBtn;
    @BindView(R.id.tv_agreement)
    AppCompatTextView mTvAgreement;

    @BindView(R.id.tv_register_btn)
    ShapeRoundTextView mTvRegisterBtn;

    private UserViewModel userViewModel;
    /**
     * Three entries in a fixed order: name, the password hashed by Md5Util.parseStrToMd5L32, and
     * phone or email. Rebuilt on every register tap and read later by the success observer.
     */
    private String[] accountInfo;

    private UserViewModel obtainViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserViewModel(getApplication(), dialogViewModel);
            }
        }).get(UserViewModel.class);
    }

    private void showAgreementDialog() {
        // The item order matters: index 0 is the user agreement and index 1 the privacy text,
        // matching the switch below.
        String[] arrays = new String[]{getString(R.string.user_agreement_114),getString(R.string.privacy_113)};
        new AlertDialog.Builder(this)
                .setItems(arrays, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                startActivity(new Intent(getApplicationContext(), WebViewActivity.class));
                                break;

                            case 1:
                                startActivity(new Intent(getApplicationContext(), PrivacyActivity.class));
                                break;

                        }
                    }
                })
                .create()
                .show();
    }
    /**
     * 提示是否保存的确认弹窗
     */
    private void showConfirmDialog(String msg, final String name, final String phone_email) {
        // Cancel only closes the dialog; Save sends the same account check that attemptRegister
        // sends for a filled contact, behind a waiting indicator.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.note));
        builder.setMessage(msg);
        builder.setNegativeButton(getString(R.string.cancel_c83), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CheckAccountRequest checkAccountRequest = new CheckAccountRequest(name, phone_email);
                showWaiting();
                userViewModel.checkAccount(checkAccountRequest);
            }
        });
        builder.show();
    }

    /**
     * Checks run in order: name, password, confirmation match, agreement ticked. The first failure
     * shows a toast and stops, and the first two also focus their field. Example: name "ann",
     * password "x1", confirmation "x2" stops at the match check.
     */
    private void attemptRegister() {
        String msg = getString(R.string.contectNotFill_a114);
        String name = mEtName.getText().toString().trim();
        String psw = mEtPsw.getText().toString().trim();
        String surePsw = mEtSurePsw.getText().toString().trim();
        String phone_email = mEtPhoneEmail.getText().toString().trim();
        // Built before the checks, so it always holds the latest inputs; the success observer
        // reads this field, not the edit texts.
        accountInfo = new String[]{name,Md5Util.parseStrToMd5L32(psw),phone_email};

        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.User_name_cannot_be_empty_a2));
            mEtName.requestFocus();
            return;
        } else if (TextUtils.isEmpty(psw)) {
            showToast(getString(R.string.The_password_cannot_be_null_a3));
            mEtPsw.requestFocus();
            return;
        } else if (!surePsw.equals(psw)) {
            showToast(getString(R.string.Password_input_is_inconsistent_a5));
            return;
        } else if (!mCbBtn.isChecked()) {
            showToast(getString(R.string.Do_you_agree_to_the_service_agreement));
            return;
        }

        // An empty contact goes through only after the user confirms the msg prompt; a filled one
        // is checked straight away.
        if (phone_email.isEmpty()){
            showConfirmDialog(msg,name,phone_email);
        }else {
            CheckAccountRequest checkAccountRequest = new CheckAccountRequest(name, phone_email);
            showWaiting();
            userViewModel.checkAccount(checkAccountRequest);
        }


    }

    protected void setupViewModel() {
        setTitleText(getResources().getString(R.string.sign_up_c2));
        userViewModel = obtainViewModel();
        // One package variant shows a different agreement text.
        if (getPackageName().equals("com.valroto.pvhub")){
            mTvAgreement.setText(R.string.agreement_a6);
        }
        userViewModel.getCommonResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                // Success here only means the account check passed; registration continues on the
                // next screen, which receives accountInfo.
                if (baseResponse.isSuccess()) {
                    //checkAccount 成功后跳转选择用户界面
                    Intent intent=null;
                    if (getPackageName().equals("com.valroto.pvhub")){
                        intent = new Intent(RegisterActivity.this, RoleLevelSelectActivity.class);
                    }else {
                        intent = new Intent(RegisterActivity.this, ProductIntroducAcitivity.class);
                    }
                    intent.putExtra("accountInfo",accountInfo);
                    startActivity(intent);

                } else {
                    showWarning(baseResponse.getMsg());
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getPackageName().equals("com.valroto.engelsolar")){
            setContentView(R.layout.activity_register_engelsolar);
        }else {
            setContentView(R.layout.activity_register);
        }
        ButterKnife.bind(this);
        setupViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.tv_register_btn, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_register_btn:
                attemptRegister();
                break;
            case R.id.tv_agreement:
                // One package variant opens the agreement page directly; the others let the user
                // choose between agreement and privacy.
                if (getPackageName().equals("com.valroto.pvhub")){
                    startActivity(new Intent(getApplicationContext(), WebViewActivity.class));
                }else {
                    showAgreementDialog();
                }
                break;
        }
    }
}

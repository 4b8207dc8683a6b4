/*
 * Collects an installer's name, agent code and phone, then signs up an installer account by
 * combining them with three account strings passed in by the launching intent. A click on the join
 * button runs attemptJoin, which requires a name, asks for confirmation when the agent code is
 * empty, and then calls submitJoin. submitJoin builds a SignupRequest and hands it to
 * UserViewModel. setupViews observes the view model's common result, toasts its message and starts
 * LoginActivity. onActivityResult can fill the name field from a list returned under request code
 * 0.
 */
package com.valroto.foxapp.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.valroto.foxapp.api.request.SignupRequest;
import com.valroto.foxapp.ui.viewModel.UserViewModel;

import java.util.ArrayList;
import java.util.List;

public class JoinInstallerActivity extends BaseActivity {
    @BindView(R.id.installer_name)
    AppCompatEditText mInstallerName;
    @BindView(R.id.et_agent_code)
    AppCompatEditText mAgentCode;
    @BindView(R.id.et_installer_phone)
    AppCompatEditText mInstallerPhone;

    /**
     * Filled from the "accountInfo" string-array extra each time submitJoin runs; elements 0, 1
     * and 2 go into the account part of the request.
     */
    private String[] accountInfo;
    /**
     * Replaced by the "list" extra of a request-code-0 result and read only to build the name
     * text.
     */
    private List<String> installerList = new ArrayList<>();
    private UserViewModel userViewModel;

    /**
     * A custom factory is needed because UserViewModel takes the application and the activity's
     * dialogViewModel. ViewModelProvider returns the instance already stored for this activity if
     * there is one, so the factory runs only the first time.
     */
    private UserViewModel createUserViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserViewModel(getApplication(), dialogViewModel);
            }
        }).get(UserViewModel.class);

    }

    /**
     * All three fields are trimmed, so whitespace-only input counts as empty. An empty name stops
     * here with a toast. An empty agent code doesn't block the join but goes through a
     * confirmation dialog. Otherwise the request is sent at once. The phone is passed on without
     * any check.
     */
    private void attemptJoin() {
        //一些请填写提示
        String content = getString(R.string.contectNotFill_a114);
        String installerPhone = mInstallerPhone.getText().toString().trim();
        String agentCode = mAgentCode.getText().toString().trim();
        String installerName = mInstallerName.getText().toString().trim();

        if (TextUtils.isEmpty(installerName)) {
            showToast(getString(R.string.The_installer_name_cannot_be_empty_a57));
            mInstallerName.requestFocus();
            return;
        }
        // The dialog only offers to continue: its positive button submits with the empty agent
        // code. Focus moves to the agent code field so the user can fill it in instead.
        if (TextUtils.isEmpty(agentCode)) {
            showConfirmDialog(content, installerName, agentCode, installerPhone);
            mAgentCode.requestFocus();
            return;
        }

        submitJoin(installerName, agentCode, installerPhone);


    }

    /**
     * Cancel only closes the dialog. The positive button submits the values captured when the
     * dialog was built, so edits made to the fields while it is open aren't included.
     */
    private void showConfirmDialog(String content, String installerName, String agentCode, String installerPhone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.note));

        builder.setMessage(content);

        builder.setNegativeButton(getString(R.string.cancel_c83), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitJoin(installerName, agentCode, installerPhone);
            }
        });
        builder.show();
    }

    /**
     * showWaiting runs before the request is built, so the waiting indicator covers the whole
     * sign-up call. The account bean gets the fixed type "installer" and the three intent strings.
     * The user and agent beans hold only empty strings, so only the installer part carries data.
     */
    private void submitJoin(String installerName, String agentCode, String installerPhone) {
        showWaiting();
        // Read at submit time rather than in onCreate; the extra must hold at least three strings
        // for the indexing below.
        accountInfo = getIntent().getStringArrayExtra("accountInfo");

        SignupRequest.accountInfoBean accountInfoBean = new SignupRequest.accountInfoBean("installer", accountInfo[0], accountInfo[1], accountInfo[2]);
        SignupRequest.userInfoBean userInfoBean = new SignupRequest.userInfoBean("", "");
        SignupRequest.installerInfoBean installerInfoBean = new SignupRequest.installerInfoBean(installerName, agentCode, installerPhone);
        SignupRequest.agentInfoBean agentInfoBean = new SignupRequest.agentInfoBean("", new SignupRequest.agentInfoBean.detailBean("", "", "", "", "", "", ""));
        SignupRequest signupRequest = new SignupRequest(accountInfoBean, userInfoBean, installerInfoBean, agentInfoBean);
        userViewModel.signUp(signupRequest);
    }

    /**
     * Also switches the phone field to a phone keyboard. The observer reacts to every common
     * result the same way, toasting its message and starting LoginActivity; this activity stays on
     * the back stack.
     */
    protected void setupViews() {
        setTitleText(getString(R.string.Become_installer_c188));
        mInstallerPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        userViewModel = createUserViewModel();
        userViewModel.getCommonResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                showToast(baseResponse.getMsg());
                startActivity(new Intent(JoinInstallerActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled. A non-empty list is shown in its toString
        // form, so a list of A and B becomes "[A, B]". An empty list clears the name field.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            //处理返回结果（在界面上显示）
            installerList = data.getStringArrayListExtra("list");
            String installerName = "";
            if (installerList.size() > 0) {
                installerName = installerList.toString().trim();
            }
            mInstallerName.setText(installerName);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "com.valroto.engelsolar" package gets its own layout. Both layouts must keep every id
        // bound below.
        if (getPackageName().equals("com.valroto.engelsolar")) {
            setContentView(R.layout.activity_jion_installer_engelsolar);
        } else {
            setContentView(R.layout.activity_jion_installer);
        }
        // Binding must follow setContentView because the binding looks up views in the chosen
        // layout. setupViews must come after both because it uses the bound fields.
        ButterKnife.bind(this);
        setupViews();
    }

    @OnClick({R.id.installer_name, R.id.tv_join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_join:
                attemptJoin();
                break;
        }
    }
}

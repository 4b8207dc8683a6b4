/*
 * Submits an agent sign-up that names a parent agent by its code. submitJoin checks the code, then
 * builds a SignupRequest whose account part comes from the caller's three-element "accountInfo"
 * array and whose user, installer and agent-detail parts are empty strings. The common result
 * observer shows the server message and moves on to the login screen.
 */
package com.valroto.foxapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.request.SignupRequest;
import com.valroto.foxapp.ui.viewModel.UserViewModel;

/**
 * Signs the account up as an agent under an existing agent, named by its invitation code. The
 * account details come from the "accountInfo" extra, as on the other sign-up screens.
 */
public class JoinAgentActivity extends BaseActivity {
    private AppCompatEditText mAgentCode;
    private UserViewModel userViewModel;

    private UserViewModel createViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserViewModel(getApplication(), dialogViewModel);
            }
        }).get(UserViewModel.class);
    }

    private void submitJoin() {
        // Surrounding spaces are trimmed, so a blank entry counts as empty.
        String agentCode = mAgentCode.getText().toString().trim();
        if (TextUtils.isEmpty(agentCode)) {
            showToast(getString(R.string.Cannot_be_empty));
            mAgentCode.requestFocus();
            return;
        }
        showWaiting();
        // The extra must hold at least three strings; a missing extra or a shorter array throws
        // here, before any request is sent.
        String[] accountInfo = getIntent().getStringArrayExtra("accountInfo");
        // The first argument fixes the account type to "agent", and elements 0 to 2 fill the rest
        // in the order the caller packed them.
        SignupRequest.accountInfoBean accountBean = new SignupRequest.accountInfoBean("agent", accountInfo[0], accountInfo[1], accountInfo[2]);
        SignupRequest.userInfoBean userInfoBean = new SignupRequest.userInfoBean("", "");
        SignupRequest.installerInfoBean installerInfoBean = new SignupRequest.installerInfoBean("", "", "");
        // Only the code is filled in; all seven detail fields stay empty.
        SignupRequest.agentInfoBean agentInfoBean = new SignupRequest.agentInfoBean(agentCode, new SignupRequest.agentInfoBean.detailBean("", "", "", "", "", "", ""));
        userViewModel.signUp(new SignupRequest(accountBean, userInfoBean, installerInfoBean, agentInfoBean));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_agent);
        setTitleText(getString(R.string.join_agent_c189));
        mAgentCode = findViewById(R.id.et_agent_code);
        findViewById(R.id.tv_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJoin();
            }
        });
        userViewModel = createViewModel();
        // Any common result, whatever its status, shows its message and leaves for login.
        userViewModel.getCommonResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                showToast(baseResponse.getMsg());
                // finish removes this screen, so pressing back on the login screen does not return
                // here.
                startActivity(new Intent(JoinAgentActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}

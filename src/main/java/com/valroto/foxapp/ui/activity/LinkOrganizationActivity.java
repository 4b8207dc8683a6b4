/*
 * Lets a logged-in user join an organisation by entering a code. setupView reads the stored "user"
 * LoginModel, whose access value picks the input hint and later the organ type. It also observes
 * the join result from OrgansViewModel. The join button checks the code, builds an OrgansJoinModel
 * and calls joinOrgans. The observer toasts the response message and closes the screen only on
 * success.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;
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
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.OrgansJoinModel;
import com.valroto.foxapp.ui.viewModel.OrgansViewModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

public class LinkOrganizationActivity extends BaseActivity {

    /**
     * Loaded once in setupView and reused on every join click, so a stored user must exist when
     * this screen opens.
     */
    private LoginModel loginModel;
    private OrgansViewModel organsViewModel;

    private OrgansViewModel createOrgansViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new OrgansViewModel(getApplication(), dialogViewModel);
            }
        }).get(OrgansViewModel.class);

    }

    /**
     * Access 1 shows the installer-code hint and access 2 the agent-code hint; any other value
     * keeps the layout's own hint.
     */
    protected void setupView() {
        loginModel = (LoginModel) SharePrefUtil.getObj(this, "user");
        int access = loginModel.getAccess();
        switch (access) {
            case 1:
                mLaAgentCode.setHint(R.string.agent_installer_code_c192);
                break;
            case 2:
                mLaAgentCode.setHint(R.string.agent_code_a88);
                break;
        }

        organsViewModel = createOrgansViewModel();

        organsViewModel.getJoinResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                showToast(baseResponse.getMsg());
                if (baseResponse.isSuccess()){
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_account);
        ButterKnife.bind(this);
        setupView();
    }


    @OnClick(R.id.la_join)
    public void onViewClicked(View view) {
        // The text isn't trimmed, so a code of only spaces passes this check and is sent as typed.
        if (TextUtils.isEmpty(mLaAgentCode.getText().toString())){
            showToast(getString(R.string.Cannot_be_empty));
            mLaAgentCode.requestFocus();
            return;
        }
        OrgansJoinModel body =new OrgansJoinModel();
        int access =loginModel.getAccess();
        // Access 1 joins with organ type "user" and access 2 with "installer". For any other
        // access value no request is sent and nothing is shown.
        switch (access){
            case 1:
                body.setOrganType("user");
                body.setCode(mLaAgentCode.getText().toString());
                organsViewModel.joinOrgans(body);
                break;
                case 2:
                    body.setOrganType("installer");
                    body.setCode(mLaAgentCode.getText().toString());
                    organsViewModel.joinOrgans(body);
                    break;
        }

    }

    @BindView(R.id.la_agent_code)
    AppCompatEditText mLaAgentCode;
    @BindView(R.id.la_join)
    ShapeRoundTextView mJoin;
}

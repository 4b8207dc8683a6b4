/*
 * Signs up an end user. The user types, or scans, a datalogger serial number and may add an agent
 * or installer code. These are joined with the account details from the "accountInfo" intent extra
 * into a SignupRequest sent through UserViewModel. onCreate binds the views, asks for camera
 * permission and sets up the view model and its observer. The observer shows the server message
 * and opens the login screen. The scan button starts ScannerActivity with request code 0, and
 * onActivityResult puts the returned "sn" into the field.
 */
package com.valroto.foxapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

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
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BecomeEndUserActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.et_sn)
    AppCompatEditText mEtSn;
    @BindView(R.id.et_agent_installer_code)
    AppCompatEditText mAgentInstallerCode;
    @BindView(R.id.tv_join)
    ShapeRoundTextView mTvJoin;

    private UserViewModel userViewModel;
    /**
     * Read again from the intent on each submission; only its first three entries are used.
     */
    private String[] accountInfo;

    /**
     * UserViewModel needs the Application and the base class's dialogViewModel, so a custom
     * factory builds it. The provider calls create only when this activity has no stored instance
     * yet.
     */
    @NonNull
    private UserViewModel createViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserViewModel(getApplication(), dialogViewModel);
            }
        }).get(UserViewModel.class);
    }

    /**
     * An empty serial number stops here with a toast and focus on the field. An empty agent code
     * asks for confirmation first, and a filled one submits at once. For example, sn "ABC" with an
     * empty code shows the dialog.
     */
    private void submit() {
        String contectNotFill;
        contectNotFill = getString(R.string.contectNotFill_a114);
        // Trimming makes whitespace-only input count as empty.
        String sn = mEtSn.getText().toString().trim();
        if (TextUtils.isEmpty(sn)) {
            // sn must not be empty
            showToast(getString(R.string.The_datalogger_sn_cannot_be_null_a12));
            mEtSn.requestFocus();
            return;

        }

        final String agentCode = mAgentInstallerCode.getText().toString().trim();
        if (TextUtils.isEmpty(agentCode)) {
            showConfirmDialog(contectNotFill, sn, agentCode);

        } else {
            submitRequest(sn, agentCode);
        }

    }

    /**
     * Cancel does nothing and leaves the form as it is. The positive button submits with the empty
     * agent code.
     */
    private void showConfirmDialog(String contectNotFill, final String sn, final String agentCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.note));
        builder.setMessage(contectNotFill);
        builder.setNegativeButton(getString(R.string.cancel_c83), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitRequest(sn, agentCode);
            }
        });
        builder.show();
    }

    /**
     * The intent must carry an "accountInfo" String array with at least three entries, or the
     * indexing below throws. The entries are passed in order after the role "user". The installer
     * and agent sections are sent as empty strings.
     */
    private void submitRequest(String sn, String agentCode) {
        showWaiting();
        accountInfo = getIntent().getStringArrayExtra("accountInfo");
        SignupRequest.accountInfoBean accountBean = new SignupRequest.accountInfoBean("user", accountInfo[0], accountInfo[1], accountInfo[2]);
        SignupRequest.userInfoBean userInfoBean = new SignupRequest.userInfoBean(sn, agentCode);
        SignupRequest.installerInfoBean installerInfoBean = new SignupRequest.installerInfoBean("", "", "");
        SignupRequest.agentInfoBean agentInfoBean = new SignupRequest.agentInfoBean("", new SignupRequest.agentInfoBean.detailBean("", "", "", "", "", "", ""));
        SignupRequest entity = new SignupRequest(accountBean, userInfoBean, installerInfoBean, agentInfoBean);
        userViewModel.signUp(entity);
    }

    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] permissions = {"android.permission.CAMERA"};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            boolean requestPermission = SharePrefUtil.getBoolean(this, "request_permissions_camera", true);
            if (requestPermission) {
                SharePrefUtil.saveBoolean(this, "request_permissions_camera", false);
                EasyPermissions.requestPermissions(this, "\nAPP缺失相机权限，请您赋予。", 1, permissions);
            } else {
                Toast.makeText(this, "APP缺失相机权限，请您赋予。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every response the view model emits shows its message and starts LoginActivity; the response
     * is not checked first.
     */
    protected void setupObservers() {
        setTitleText(getString(R.string.end_user_c4));
        userViewModel = createViewModel();
        userViewModel.getCommonResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse response) {
                showToast(response.getMsg());
                //go to login page
                startActivity(new Intent(BecomeEndUserActivity.this, LoginActivity.class));
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result from the scanner started with request code 0. data is
        // then expected to be non-null and to carry "sn".
        if (resultCode == RESULT_OK && requestCode == 0) {
            String sn = data.getStringExtra("sn");
            mEtSn.setText(sn);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_end_user);
        ButterKnife.bind(this);
        // Runs before setupObservers, so the permission prompt is started before the view model
        // exists.
        requestCodeQRCodePermissions();
        setupObservers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Both callbacks are empty. A grant is handled by the annotated method running again, and a
     * denial has no effect here.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * The generated binding sends both ids here: tv_sweep opens the scanner for a result, and
     * tv_join runs validation and submission.
     */
    @OnClick({R.id.tv_sweep, R.id.tv_join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sweep:
                Intent intent = new Intent(this, ScannerActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_join:
                submit();
                break;
            default:
                break;
        }
    }


}

/*
 * Lets a user pick an account role and opens the matching sign-up screen, passing along the
 * "accountInfo" string array this screen itself received. Clicks on the three role buttons arrive
 * in onViewClicked, which copies the incoming array into a field before branching. The agent
 * choice opens a dialog whose two options read that same field. initData builds the shared view
 * model and watches its common result, showing the response message either way and closing the
 * screen after a success message is dismissed.
 */
package com.valroto.foxapp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.ui.viewModel.UserViewModel;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

public class RoleLevelSelectActivity extends BaseActivity {
    private UserViewModel userViewModel;
    /**
     * Filled from the launching intent on each role-button click; it is null before the first
     * click, and also null if the intent carried no such array.
     */
    private String[] accountInfo;

    /**
     * ViewModelProvider keeps one instance per activity across configuration changes, so this
     * factory only runs when none exists yet; it ignores modelClass and always builds a
     * UserViewModel bound to the base activity's dialogViewModel.
     */
    private UserViewModel createViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserViewModel(getApplication(), dialogViewModel);
            }
        }).get(UserViewModel.class);
    }


    private void showInstallerDialog() {
        // The dialog width is 70 percent of the screen width, so a 1080 px wide screen gives a 756
        // px dialog, and its height wraps the content.
        k12CommonDialogHelper dialog = new k12CommonDialogHelper.Builder(this, R.layout.dialog_installer)
                .setWidthHeigth((int) (Utils.getWidthPixels(this) * 0.7), LinearLayout.LayoutParams.WRAP_CONTENT)
                .setInitView(new InitView() {
                    @Override
                    public void initView(Object dialog) {
                        k12CommonDialogHelper dialogBuilder = (k12CommonDialogHelper) dialog;
                        TextView newInstaller = (TextView) dialogBuilder.getView(R.id.tv_new_installer);
                        TextView joinInstaller = (TextView) dialogBuilder.getView(R.id.tv_jion_installer);
                        newInstaller.setText(R.string.new_agent_c12);
                        joinInstaller.setText(R.string.join_agent_c189);
                        TextView cancel = (TextView) dialogBuilder.getView(R.id.tv_cancel);
                        // All three text views route their clicks to the dialog helper, which
                        // hands them to the OnViewClick listener set below.
                        newInstaller.setOnClickListener(dialogBuilder);
                        joinInstaller.setOnClickListener(dialogBuilder);
                        cancel.setOnClickListener(dialogBuilder);
                        dialogBuilder.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View view) {
                                // Each option starts its screen with accountInfo as set by the
                                // btn_agent click that opened this dialog; any other view, such as
                                // cancel, starts nothing, and every path dismisses the dialog.
                                switch (view.getId()) {
                                    case R.id.tv_new_installer:
                                        Intent intent = new Intent(RoleLevelSelectActivity.this, NewAgentActivity.class);
                                        intent.putExtra("accountInfo", accountInfo);
                                        startActivity(intent);
                                        break;
                                    case R.id.tv_jion_installer:
                                        Intent intent2 = new Intent(RoleLevelSelectActivity.this, JoinAgentActivity.class);
                                        intent2.putExtra("accountInfo", accountInfo);
                                        startActivity(intent2);
                                        break;
                                    default:
                                        break;
                                }
                                dialogBuilder.dismiss();
                            }
                        });
                    }
                }).builder();
        dialog.show();
    }

    protected void initData() {
        setTitleText(getString(R.string.user_type_c185));
        userViewModel = createViewModel();
        userViewModel.getCommonResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                // Both branches show the response message; a failure leaves this screen open so
                // the user can choose a role again.
                if (baseResponse.isSuccess()) {
                    showWarning(baseResponse.getMsg());
                    // Close this screen once the success message is dismissed
                    dialogHelper.setDialogDismissLisentner(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                } else {
                    showWarning(baseResponse.getMsg());
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_level_select);
        // Binding has to follow setContentView so the role buttons exist when their click handlers
        // are attached.
        ButterKnife.bind(this);
        initData();
    }

    @OnClick({R.id.btn_end_user, R.id.btn_installer, R.id.btn_agent})
    public void onViewClicked(View view) {
        // Read again on each click, so the value passed on, including by the agent dialog, always
        // matches the launching intent.
        accountInfo = getIntent().getStringArrayExtra("accountInfo");
        switch (view.getId()) {
            case R.id.btn_end_user:
                Intent intent = new Intent(RoleLevelSelectActivity.this, BecomeEndUserActivity.class);
                intent.putExtra("accountInfo", accountInfo);
                startActivity(intent);
                break;
            case R.id.btn_installer:
                Intent intent1 = new Intent(RoleLevelSelectActivity.this, JoinInstallerActivity.class);
                intent1.putExtra("accountInfo", accountInfo);
                startActivity(intent1);
                break;
            case R.id.btn_agent:
                // The agent role starts no screen directly; the dialog chooses between creating a
                // new agent and joining one.
                showInstallerDialog();
                break;
            default:
                break;
        }
    }
}

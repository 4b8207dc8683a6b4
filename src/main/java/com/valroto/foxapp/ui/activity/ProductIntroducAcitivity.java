/*
 * Lets a newly registering user pick an account role and sends them on to the matching sign-up
 * screen. onCreate picks one of two layouts by package name, binds the views with ButterKnife,
 * then setupViewModel sets the title and subscribes to the UserViewModel common result. A tap on
 * one of the three role rows copies the accountInfo string array from the launching intent into a
 * field. It then starts the end-user or installer screen directly, or opens the agent dialog,
 * whose two choices forward the same array. onViewClicked must fill the field before the dialog
 * buttons read it.
 */
package com.valroto.foxapp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

public class ProductIntroducAcitivity extends BaseActivity {

    /**
     * Created once in setupViewModel; its common result decides whether this screen only warns or
     * also closes after the warning.
     */
    private UserViewModel userViewModel;
    /**
     * Copied from the launching intent on each row tap and passed unchanged as the "accountInfo"
     * extra to whichever screen starts next; null until the first tap.
     */
    private String[] accountInfo;

    /**
     * A custom factory is needed because UserViewModel takes the application and the inherited
     * dialogViewModel; the provider keeps one instance per activity, so the factory runs only on
     * the first request.
     */
    private UserViewModel obtainViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The factory ignores modelClass and always builds a UserViewModel, so it only
                // suits the UserViewModel.class request below.
                return (T) new UserViewModel(getApplication(), dialogViewModel);
            }
        }).get(UserViewModel.class);
    }

    /**
     * The dialog is 70% of the screen width, for example (int)(1080 * 0.7) = 756 px on a 1080 px
     * wide screen, and its height wraps its content.
     */
    private void showAgentDialog() {
        new k12CommonDialogHelper.Builder(this, R.layout.dialog_installer)
                .setWidthHeigth((int) (Utils.getWidthPixels(this) * 0.7), WindowManager.LayoutParams.WRAP_CONTENT)
                .setInitView(new InitView() {
                    @Override
                    public void initView(Object obj) {
                        k12CommonDialogHelper dialog = (k12CommonDialogHelper) obj;
                        TextView tvNewInstaller = (TextView) dialog.getView(R.id.tv_new_installer);
                        TextView tvJoinInstaller = (TextView) dialog.getView(R.id.tv_jion_installer);
                        tvNewInstaller.setText(R.string.new_agent_c12);
                        tvJoinInstaller.setText(R.string.join_agent_c189);
                        TextView tvCancle = (TextView) dialog.getView(R.id.tv_cancel);
                        // The dialog object must implement View.OnClickListener for these calls;
                        // the choices themselves are handled in the OnViewClick callback set
                        // below.
                        tvNewInstaller.setOnClickListener(dialog);
                        tvJoinInstaller.setOnClickListener(dialog);
                        tvCancle.setOnClickListener(dialog);
                        // Only one package variant recolours the three labels blue; other builds
                        // keep the layout's colours.
                        if (getPackageName().equals("com.valroto.engelsolar")) {
                            tvNewInstaller.setTextColor(getResources().getColor(R.color.color_blue));
                            tvJoinInstaller.setTextColor(getResources().getColor(R.color.color_blue));
                            tvCancle.setTextColor(getResources().getColor(R.color.color_blue));
                        }
                        dialog.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View view) {
                                // Cancel matches neither branch, so it only closes the dialog; the
                                // other two choices start their screen and then close it too.
                                int i = view.getId();
                                if (i == R.id.tv_jion_installer) {
                                    Intent joinInstaller = new Intent(ProductIntroducAcitivity.this, JoinAgentActivity.class);
                                    joinInstaller.putExtra("accountInfo", accountInfo);
                                    startActivity(joinInstaller);
                                } else if (i == R.id.tv_new_installer) {
                                    Intent newInstaller = new Intent(ProductIntroducAcitivity.this, NewAgentActivity.class);
                                    newInstaller.putExtra("accountInfo", accountInfo);
                                    startActivity(newInstaller);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .builder()
                .show();
    }

    protected void setupViewModel() {
        setTitleText(getString(R.string.user_type_c185));
        userViewModel = obtainViewModel();
        userViewModel.getCommonResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                // Both outcomes show the server message; only success also ends this screen.
                if (baseResponse.isSuccess()) {
                    showWarning(baseResponse.getMsg());
                    // Attached after showWarning, so dismissing the warning just shown finishes
                    // this activity.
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
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One package variant uses its own layout; both layouts must contain the three role rows
        // or ButterKnife.bind fails.
        if (getPackageName().equals("com.valroto.engelsolar")){
            setContentView(R.layout.activity_product_introduce_engelsolar);
        }else {
            setContentView(R.layout.activity_product_introduce);
        }
        // Must follow setContentView so the click bindings can find the rows.
        ButterKnife.bind(this);
        setupViewModel();
    }

    @OnClick({R.id.ll_end_user, R.id.ll_installer, R.id.ll_agent})
    public void onViewClicked(View view) {
        // Read again on every tap; if the launching intent has no such extra, the array is null
        // and null is forwarded.
        accountInfo = getIntent().getStringArrayExtra("accountInfo");
        switch (view.getId()) {
            // Agents choose between a new and an existing agent in a dialog, which forwards the
            // array read above.
            case R.id.ll_agent:
                showAgentDialog();
                break;
            case R.id.ll_installer:
                Intent joinInstaller = new Intent(ProductIntroducAcitivity.this, JoinInstallerActivity.class);
                joinInstaller.putExtra("accountInfo", accountInfo);
                startActivity(joinInstaller);
                break;
            case R.id.ll_end_user:
                Intent endUser = new Intent(this, BecomeEndUserActivity.class);
                endUser.putExtra("accountInfo",accountInfo);
                startActivity(endUser);
                break;
        }
    }
}

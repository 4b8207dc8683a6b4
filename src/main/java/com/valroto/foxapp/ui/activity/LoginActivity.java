/*
 * Runs the login screen. It restores saved credentials, asks for WiFi-state permission, shows
 * server notices, and logs the user in through UserViewModel. A login tap runs attemptLogin, which
 * only starts a version check. The version observer then either shows a forced-update dialog or
 * sends the login. The login observer stores the user, saves or clears credentials, and opens
 * MainActivity when access is non-zero. onCreate must bind views before setupObservers, because
 * setupObservers reads the bound fields and creates userViewModel, which onViewClicked needs.
 */
package com.valroto.foxapp.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valroto.foxapp.api.model.ErrorMessageModel;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.NoticeModel;
import com.valroto.foxapp.api.model.NoticesListModel;
import com.valroto.foxapp.api.model.VersionCheckModel;
import com.valroto.foxapp.ui.activity.localnetwork.LocalNetworkScanActivity;
import com.valroto.foxapp.ui.viewModel.UserViewModel;
import com.valroto.foxapp.utils.FileUtils;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.utils.ScreenUtil;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.NotifactionDialog;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.io.File;
import java.util.List;

import com.valroto.foxapp.utils.AppLogger;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Assigned only in setupObservers, so it is null until onCreate has run that method.
     */
    private UserViewModel userViewModel;
    @BindView(R.id.et_name)
    AppCompatEditText mEtName;
    @BindView(R.id.et_psw)
    AppCompatEditText mEtPsw;
    @BindView(R.id.tv_forget_btn)
    AppCompatTextView mTvGetCodeBtn;
    @BindView(R.id.tv_login_btn)
    AppCompatTextView mTvLoginBtn;
    @BindView(R.id.cb_save_btn)
    CheckBox mCbSaveBtn;

    /**
     * Overwritten by each version-check response; while true, the observer shows the update dialog
     * instead of sending a login.
     */
    private boolean mandatoryUpdate = false;

    /**
     * Builds a non-cancelable dialog 70% of the screen width wide (1080 px gives 756). Its cancel
     * button is gone, so the OK button, which opens the given url, is the only way to close it.
     */
    private void showUpdateDialog(final String title, final String ok, final String url) {
        new k12CommonDialogHelper.Builder(LoginActivity.this, R.layout.dialog_editext)
                .setWidthHeigth((int) (Utils.getWidthPixels(this) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInitView(new InitView() {
                    public void initView(Object builder) {
                        k12CommonDialogHelper helper = (k12CommonDialogHelper) builder;
                        helper.SetCancelable(false);
                        TextView titleText = helper.getView(R.id.tv_delete_name);
                        TextView cancelBtn = helper.getView(R.id.tv_cancel);
                        TextView okBtn = helper.getView(R.id.tv_sure);
                        // The cancel text color changes only when the app runs under that package
                        // id.
                        if (getPackageName().equals("com.valroto.engelsolar")) {
                            cancelBtn.setTextColor(getResources().getColor(R.color.color_blue));
                        }
                        titleText.setText(title);
                        okBtn.setText(ok);

                        cancelBtn.setVisibility(View.GONE);
                        okBtn.setOnClickListener(helper);
                        helper.setOnViewClick(new OnViewClick() {
                            public void onViewClick(View view) {
                                if (view.getId() == R.id.tv_sure) {
                                    // The url is used as received; if no app can handle the VIEW
                                    // intent, startActivity throws and the toast explains why.
                                    Uri marketUri = Uri.parse(url);
                                    Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);

                                    try {
                                        startActivity(marketIntent);
                                    } catch (Exception exception) {
                                        showToast("You don't have an app market installed or browser!");
                                    }
                                }
                                // Runs for any click the helper forwards, so the dialog closes
                                // whether or not the market or browser opened.
                                helper.dismiss();
                            }
                        });
                    }
                }).builder().show();
    }

    /**
     * Any UserViewModel already stored for this activity is reused, so the factory runs only when
     * none exists yet, for example not again after a rotation.
     */
    private UserViewModel obtainViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The factory ignores modelClass and always builds a UserViewModel, so the cast is
                // only valid for UserViewModel.class requests.
                return (T) new UserViewModel(getApplication(), dialogViewModel);
            }
        }).get(UserViewModel.class);
    }

    /**
     * Hides the keyboard first, then shows a full-width dialog at the bottom of the screen with
     * two connection choices and a cancel option. Each choice dismisses the dialog after starting
     * its screen.
     */
    private void showTcpDialog() {
        hideKeyboard();
        final Dialog dialog = new Dialog(this, R.style.tcpDialog);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_tcp, null);
        dialog.setContentView(contentView);

        TextView tcpWifi = contentView.findViewById(R.id.tcp_wifi);
        TextView tcpCollector = contentView.findViewById(R.id.tcp_collector);
        TextView cancelTv = contentView.findViewById(R.id.cancel_tv);
        tcpWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, LocalNetworkScanActivity.class));
                dialog.dismiss();
            }
        });
        tcpCollector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, TcpCheckOneActivity.class));
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing()) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置弹出动画
            window.setWindowAnimations(R.style.pickPhoto_dialogAnim);
            lp.width = ScreenUtil.getScreenWidth(LoginActivity.this);
            // 设置显示位置
            window.setGravity(Gravity.BOTTOM);

            dialog.show();
        }
    }


    /**
     * Both fields are trimmed, so a field of only spaces counts as empty and focus moves to it.
     * When both fields are filled, this sends only a version check; the login request is sent
     * later from the version observer.
     */
    private void attemptLogin() {
        final String account = mEtName.getText().toString().trim();
        final String password = mEtPsw.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.User_name_cannot_be_empty_a2));
            mEtName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.The_password_cannot_be_null_a3));
            mEtPsw.requestFocus();
            return;
        }

        showWaiting();
        String versionStr = Utils.getVersionName(this);
        // The app_store string resource tells the version check which store this build came from.
        String store = getString(R.string.app_store);
        final String lang = Utils.getLanguage();
        userViewModel.checkVersion(versionStr, lang, store);
    }

    /**
     * Shows the system permission request at most once. The "request_permissions_write" flag
     * defaults to true and is cleared before the first request, so later launches without the
     * permission only show a toast. The annotation makes EasyPermissions call this again after
     * request code 1 is granted; hasPermissions is then true and nothing happens.
     */
    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.ACCESS_WIFI_STATE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            boolean b = SharePrefUtil.getBoolean(LoginActivity.this, "request_permissions_write", true);
            if (b) {
                SharePrefUtil.saveBoolean(LoginActivity.this, "request_permissions_write", false);
                EasyPermissions.requestPermissions(this, "\nAPP缺失WiFi权限，请您赋予。", 1, perms);
            } else {
                Toast.makeText(this, "APP缺失WiFi权限，请您赋予。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 隐藏软件盘
     */
    protected void hideKeyboard() {
        // 获得输入方法管理器
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view has focus, so both checks come before the token
        // is used.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                // 隐藏
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Called once from onCreate. It sets the title and the WiFi-settings icon, refills saved
     * credentials, and registers every observer with this activity's lifecycle. Then it asks for
     * notices of type "notice".
     */
    protected void setupObservers() {
        setTitleText(getString(R.string.sign_in_c1));

        showErrorIcon(R.mipmap.icon_wifi_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lang = Utils.getLanguage();
                // English or Italian locales under the com.valroto.foxapp package get the choice
                // dialog; every other case opens the local network scan directly.
                if (lang.startsWith("en") && getPackageName().equals("com.valroto.foxapp")) {
                    showTcpDialog();
                } else if (lang.startsWith("it") && getPackageName().equals("com.valroto.foxapp")) {
                    showTcpDialog();
                } else {
                    startActivity(new Intent(LoginActivity.this, LocalNetworkScanActivity.class));
                }
            }
        });

        // The current field text is the default, so a missing "user_name" key leaves the field
        // unchanged.
        mEtName.setText(SharePrefUtil.getString(this, "user_name", mEtName.getText().toString()));
        mEtPsw.setText(SharePrefUtil.getSecret(this, "user_psw"));
        // The box starts ticked when a "user_psw" value is stored; the login observer saves or
        // removes that key according to the box.
        if (!TextUtils.isEmpty(SharePrefUtil.getString(this, "user_psw", ""))) {
            mCbSaveBtn.setChecked(true);
        }
        userViewModel = obtainViewModel();
        //App版本号检测回调
        userViewModel.getVersionResult().observe(this, new Observer<BaseResponse<VersionCheckModel>>() {
            @Override
            public void onChanged(BaseResponse<VersionCheckModel> response) {
                // If the response or its result is missing, or any step throws, the catch ends the
                // handler silently and no login is sent.
                try {
                    boolean result = response.getResult().getUpdate();
                    mandatoryUpdate = response.getResult().getMandatory();
                    String uri = response.getResult().getUri();
                    if (!mandatoryUpdate) {
                        // The update uri and updateFlag are stored only on the non-mandatory path,
                        // just before the login is sent.
                        SharePrefUtil.saveString(LoginActivity.this, "uri", uri);
                        SharePrefUtil.saveBoolean(LoginActivity.this, "updateFlag", result);
                        // The fields are read again when the response arrives, so any edits made
                        // during the version check are what gets sent.
                        final String account = mEtName.getText().toString().trim();
                        final String password = mEtPsw.getText().toString().trim();
                        showWaiting();
                        // The password is sent as the output of Md5Util.parseStrToMd5L32, not as
                        // the text typed.
                        userViewModel.login2(account, Md5Util.parseStrToMd5L32(password));
                    } else {
                        // A mandatory update blocks login: the user only sees the dialog that
                        // opens the update uri.
                        showUpdateDialog("The new version is not compatible with the previous version, please update the app", "update", uri);
                    }
                } catch (Exception e) {
                }

            }
        });
        //登录结果回调
        userViewModel.getLoginResult().observe(this, new Observer<BaseResponse<LoginModel>>() {
            @Override
            public void onChanged(BaseResponse<LoginModel> response) {

                // The user model is saved under "user" before the access check, so it is stored
                // even when access is 0.
                LoginModel loginInfoModel = response.getResult();
                SharePrefUtil.saveObj(LoginActivity.this, "user", loginInfoModel);
                try {
                    // If writing the user name to user.txt in the external cache fails, the error
                    // is only printed and login handling goes on.
                    File file = FileUtils.createExternalCacheFile(LoginActivity.this, "user.txt");
                    FileUtils.writeString(file, mEtName.getText().toString(), "utf-8", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AppLogger.log("onResponse=onChanged");
                // Clearing the box removes only the stored password; a user name saved earlier
                // stays.
                if (mCbSaveBtn.isChecked()) {
                    SharePrefUtil.saveString(LoginActivity.this, "user_name", mEtName.getText().toString());
                    SharePrefUtil.saveSecret(LoginActivity.this, "user_psw", mEtPsw.getText().toString());
                } else {
                    SharePrefUtil.removeItem(LoginActivity.this, "user_psw");
                }
                // With access 0 the screen stays open with no message from this handler. NEW_TASK
                // together with CLEAR_TASK makes MainActivity the root of a fresh task, so back
                // does not return here.
                if (response.getResult().getAccess() != 0) {
                    //有权限
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        // Error-list responses are observed, but nothing is done with them.
        userViewModel.getErrorListResult().observe(this, new Observer<BaseResponse<ErrorMessageModel>>() {
            @Override
            public void onChanged(BaseResponse<ErrorMessageModel> response) {

            }
        });
        //公告通知回调
        userViewModel.getNoticeResult().observe(this, new Observer<BaseResponse<NoticeModel>>() {
            @Override
            public void onChanged(BaseResponse<NoticeModel> response) {
                // Nothing is shown when the display flag is false or the notice list is null or
                // empty.
                if (response.getResult().isDisplay()) {
                    List<NoticesListModel> list = response.getResult().getNotices();
                    if (list != null && list.size() > 0) {
                        NotifactionDialog notifactionDialog = new NotifactionDialog(LoginActivity.this, list);
                        notifactionDialog.show();
                    }
                }

            }
        });
        // The first load asks for "notice"; the notification icon later asks for "all".
        showWaiting();
        userViewModel.loadNotice("notice");
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // When the cache file that the login observer writes exists, it is read as UTF-8.
        File file = new File(getExternalCacheDir() + "/user.txt");
        if (file.exists()) {
            FileUtils.readString(file.getPath(), "utf-8");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
    }

    @Override
    public void onBackPressed() {
        // Opens LauncherActivity with backFlag set to true; super.onBackPressed then handles the
        // default back action for this screen.
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.putExtra("backFlag", true);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be bound before setupObservers reads mEtName, mEtPsw and mCbSaveBtn.
        ButterKnife.bind(this);
        requestCodeQRCodePermissions();
        setupObservers();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing results to EasyPermissions triggers the granted/denied callbacks and the
        // @AfterPermissionGranted rerun.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick({R.id.iv_notification, R.id.tv_forget_btn, R.id.tv_login_btn})
    public void onViewClicked(View view) {
        // Tapping the notification icon reloads every notice, tapping forget opens password reset,
        // and tapping login runs attemptLogin.
        switch (view.getId()) {
            case R.id.iv_notification:
                showWaiting();
                userViewModel.loadNotice("all");
                break;
            case R.id.tv_forget_btn:
                startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
                break;
            case R.id.tv_login_btn:
                attemptLogin();
                break;
        }
    }
}

/*
 * Acts as the entry screen: it handles first-run privacy consent, initialises the Baidu map SDK,
 * and then either routes to login or shows notices. setupViews calls initViews, which requests the
 * error list. That result triggers checkLoginState, which either restarts the task at
 * LoginActivity or requests notices. A notice result with its display flag set and a non-empty
 * list opens a NotifactionDialog. The stored "sign_first" flag chooses between the consent dialog
 * and a direct SDK start. The "backFlag" extra decides whether a logged-in user with non-zero
 * access is sent to login. Pull-to-refresh reruns the error-list request, and onRequestFinished
 * stops its spinner.
 */
package com.valroto.foxapp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.valroto.foxapp.FoxApp;
import com.valroto.foxapp.api.ApiManager;
import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.ErrorMessageModel;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.NoticeModel;
import com.valroto.foxapp.api.model.NoticesListModel;
import com.valroto.foxapp.ui.viewModel.UserViewModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.NotifactionDialog;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.util.List;

import com.valroto.foxapp.utils.AppLogger;

public class LauncherActivity extends BaseActivity {
    /**
     * Set from the "backFlag" extra in onCreate before setupViews, so checkLoginState sees it once
     * the error list arrives.
     */
    private boolean fromBackFlag = false;
    private UserViewModel userViewModel;

    /**
     * The dialog is square: width and height are both 70% of the screen width, and it is made
     * non-cancelable, so the user has to choose cancel or next. Both buttons use the helper itself
     * as their click listener, which passes each click to the OnViewClick callback below.
     */
    private void showPermissionDialog() {
        k12CommonDialogHelper.Builder builder = new k12CommonDialogHelper.Builder(this, R.layout.dialog_permission);
        builder.setWidthHeigth((int) (0.7D * Utils.getWidthPixels(this)), (int) (0.7D * Utils.getWidthPixels(this))).setInitView(new InitView() {
            @Override
            public void initView(Object object) {
                final k12CommonDialogHelper dialogHelper = (k12CommonDialogHelper) object;
                TextView privacyView = (TextView) dialogHelper.getView(R.id.dp_privacy_str);
                setupPrivacyText(privacyView);
                dialogHelper.SetCancelable(false);
                TextView cancelView = (TextView) dialogHelper.getView(R.id.tv_cancel);
                TextView nextView = (TextView) dialogHelper.getView(R.id.tv_next);
                cancelView.setOnClickListener(dialogHelper);
                nextView.setOnClickListener(dialogHelper);
                dialogHelper.setOnViewClick(new OnViewClick() {
                    @Override
                    public void onViewClick(View clickedView) {
                        switch (clickedView.getId()) {
                            case R.id.tv_cancel:
                                // Declining closes the launcher without initialising the map SDK.
                                // The dialog goes first: dismiss() skips once the activity is finishing.
                                dialogHelper.dismiss();
                                finish();
                                break;
                            case R.id.tv_next:
                                //第一次同意隐私权限 保存当前状态
                                SharePrefUtil.saveBoolean(LauncherActivity.this, "sign_first", false);
                                dialogHelper.Cancel();
                                initBaiduSdk();
                                break;
                            default:
                                AppLogger.log("k12CommonDialogHelper 关闭");
                        }

                    }
                });
            }
        }).builder().show();
    }

    /**
     * 设置个人隐私权限详情
     */
    private void setupPrivacyText(TextView textView) {
        // The spans use fixed character offsets into this exact message. Ranges 20 to 26 and 27 to
        // 33 are each underlined, coloured blue and made clickable, so changing the wording means
        // moving all six spans.
        SpannableString privacyText = new SpannableString("欢迎使用星辰能源app！您需要阅读并同意《用户协议》和《隐私条款》，方可使用星辰能源提供的服务，是否同意？");
        privacyText.setSpan(new UnderlineSpan(), 20, 26, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        privacyText.setSpan(new ForegroundColorSpan(Color.BLUE), 20, 26, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        privacyText.setSpan(new UnderlineSpan(), 27, 33, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        privacyText.setSpan(new ForegroundColorSpan(Color.BLUE), 27, 33, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //用户协议
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class));
            }
        }, 20, 26, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //隐私条款
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(getApplicationContext(), PrivacyActivity.class));
            }
        }, 27, 33, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(privacyText);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 初始化百度API
     */
    private void initBaiduSdk() {
        // The privacy agreement is recorded before initialize, and the coordinate type is set to
        // BD09LL afterwards. A BaiduMapSDKException is only printed, so the launcher carries on
        // without the map SDK.
        try {
            SDKInitializer.setAgreePrivacy(FoxApp.getInstance(), true);
            SDKInitializer.initialize(FoxApp.getInstance());
            SDKInitializer.setCoordType(CoordType.BD09LL);
        } catch (BaiduMapSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same factory pattern as elsewhere: UserViewModel needs the application and dialogViewModel,
     * and the provider reuses the stored instance after the first call.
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

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_green, R.color.color_orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * Shows both the swipe spinner and the waiting indicator; onRequestFinished stops the spinner.
     * The result reaches the same error-list observer, so a refresh also reruns checkLoginState.
     */
    private void refreshData() {
        mSwipeRefreshLayout.setRefreshing(true);
        showWaiting();
        userViewModel.loadErrorList();
    }

    private void initViews() {
        userViewModel = createUserViewModel();

        //监听通知数据返回
        userViewModel.getNoticeResult().observe(this, new Observer<BaseResponse<NoticeModel>>() {
            @Override
            public void onChanged(BaseResponse<NoticeModel> noticeModelBaseResponse) {
                // Both the startup "notice" request and the bell's "all" request land here.
                // Nothing is shown unless the display flag is set and at least one notice is
                // present.
                if (noticeModelBaseResponse.getResult().isDisplay()) {
                    List<NoticesListModel> list = noticeModelBaseResponse.getResult().getNotices();
                    if (list != null && list.size() > 0) {
                        NotifactionDialog dialog = new NotifactionDialog(LauncherActivity.this, list);
                        dialog.show();
                    }
                }
            }
        });
        userViewModel.getErrorListResult().observe(this, new Observer<BaseResponse<ErrorMessageModel>>() {
            @Override
            public void onChanged(BaseResponse<ErrorMessageModel> errorMessageModelBaseResponse) {
                // The error-list content isn't read; its arrival is only the cue to check the
                // stored login.
                checkLoginState();
            }
        });

        //触发请求动作
        showWaiting();
        // This request is issued whether or not the consent dialog is still open, so a notice
        // dialog or a login redirect can arrive while it is showing.
        userViewModel.loadErrorList();

        // Any response from the shared dialog view model with a non-zero errno shows a generic
        // error toast.
        dialogViewModel.responseLiveData.observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                if (baseResponse.getErrno() != 0) {
                    showToast("require error!");
                }
            }
        });
    }

    /**
     * 检查登录状态
     */
    public void checkLoginState() {
        // Reads the stored "user" LoginModel. If it has a token, the token is set on ApiManager
        // for later calls. Non-zero access sends the user to LoginActivity unless the launcher was
        // opened with backFlag, in which case notices load as in the other branches. For example,
        // access 1 with backFlag false restarts at login, while access 0, a missing token or no
        // stored user all request "notice".
        LoginModel model = (LoginModel) SharePrefUtil.getObj(this, "user");
        if (model != null && !TextUtils.isEmpty(model.getToken())) {
            ApiManager.getInstance().setTOKEN(model.getToken());
            //查看登录授权状态
            if (model.getAccess() != 0) {
                if (!fromBackFlag) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK replaces the whole task, so the launcher is removed
                    // and pressing back from login doesn't return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    showWaiting();
                    userViewModel.loadNotice("notice");
                }
            } else {
                showWaiting();
                userViewModel.loadNotice("notice");
            }
        } else {
            showWaiting();
            userViewModel.loadNotice("notice");
        }
    }


    /**
     * On each launch the code shows either the consent dialog or starts the SDK directly, never
     * both. initViews runs in both cases, and setupSwipeRefresh runs after it.
     */
    protected void setupViews() {
        hideTopBar();
        mTvVersion.setText("v1.3.2");
        //第一次安装
        if (SharePrefUtil.getBoolean(LauncherActivity.this, "sign_first", true)) {
            showPermissionDialog();
        } else {
            initBaiduSdk();
        }

        initViews();

        setupSwipeRefresh();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before the content is set. Binding and the backFlag read both
        // come before setupViews, which uses the bound views and, through checkLoginState, the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
        fromBackFlag = getIntent().getBooleanExtra("backFlag", false);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Adds to the base behaviour by stopping the swipe spinner that refreshData started.
     */
    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @OnClick({R.id.iv_notification, R.id.tv_login, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_notification:
                showWaiting();
                // The bell loads with "all" instead of the startup "notice" value, and its result
                // goes to the same notice observer.
                userViewModel.loadNotice("all");
                break;
            case R.id.tv_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_register:
                //用户注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @BindView(R.id.tv_register)
    AppCompatTextView mTvRegister;
    @BindView(R.id.tv_login)
    AppCompatTextView mTvLogin;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.id_wv_ua)
    WebView mWebVew;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
}

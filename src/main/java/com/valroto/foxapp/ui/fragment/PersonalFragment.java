/*
 * Shows the signed-in user's profile screen. It reads the stored login, fills in the name, role
 * and version, and asks a UserViewModel for the email, invitation codes and version info. Requests
 * go out through the view model, and results come back through LiveData observers.
 * onActivityCreated registers those observers against the view lifecycle, and they write into the
 * bound views. createViewModel runs in onCreate before any request is made, and the bound views
 * exist only between onCreateView and onDestroyView. Clicks are routed by view id, and selectTab
 * repeats the version check each time the host activity switches to this tab.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import butterknife.Unbinder;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.CodeModel;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.UserInfoModel;
import com.valroto.foxapp.api.model.VersionCheckModel;
import com.valroto.foxapp.api.request.UserCancelRequest;
import com.valroto.foxapp.ui.activity.LinkOrganizationActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.activity.MainActivity;
import com.valroto.foxapp.ui.activity.localnetwork.LocalNetworkScanActivity;
import com.valroto.foxapp.ui.viewModel.UserViewModel;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.IconTextView;
import com.valroto.foxapp.wideget.InputDialog;
import com.valroto.foxapp.wideget.ShapeRoundTextView;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import com.valroto.foxapp.utils.AppLogger;

public class PersonalFragment extends BaseFragment implements MainActivity.TabSelectable {

    @BindView(R.id.tv_email)
    AppCompatTextView mTvEmail;
    @BindView(R.id.tv_name)
    AppCompatTextView mTvName;
    @BindView(R.id.tv_user_type)
    AppCompatTextView mTvUserType;
    @BindView(R.id.tv_title)
    AppCompatTextView mTvTitle;
    @BindView(R.id.rl_version)
    RelativeLayout rlVersion;
    @BindView(R.id.tv_version_flag)
    AppCompatTextView tvVersionFlag;
    @BindView(R.id.itv_back)
    IconTextView mItvBack;
    @BindView(R.id.tv_version_code)
    AppCompatTextView mTvVersionCode;
    @BindView(R.id.tv_invitation_code)
    AppCompatTextView mTvInvitationCode;
    @BindView(R.id.rl_invitation_code)
    RelativeLayout mRlInvitationCode;
    @BindView(R.id.view_code)
    View mViewCode;
    @BindView(R.id.rl_agent_code)
    RelativeLayout mRlAgentCode;
    @BindView(R.id.tv_agent_code)
    AppCompatTextView mTvAgentCode;
    @BindView(R.id.view_agent_code)
    View mViewAgentCode;
    @BindView(R.id.tv_invite_code)
    AppCompatTextView mTvInviteCode;
    @BindView(R.id.rl_company_code)
    AppCompatTextView mCompanyCode;
    @BindView(R.id.tv_logout)
    ShapeRoundTextView mTvLogout;
    @BindView(R.id.tv_logout_engelsolar)
    ShapeRoundTextView mTvLogoutEngelsolar;
    /**
     * Read in onActivityCreated. Its access level chooses the role labels and which rows are
     * shown, and it is read again when the invitation row is clicked.
     */
    private LoginModel loginModel;
    private UserViewModel viewModel;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Held so the mail-edit observer can dismiss the dialog once the edit result arrives. It is
     * null until the email icon is clicked for the first time.
     */
    private InputDialog inputDialog;
    /**
     * Once set to true it is never reset here, so every later invitation-code result goes to
     * mTvInvitationCode instead of mTvAgentCode.
     */
    private boolean agentCodeRequested = false;
    /**
     * Copied from the "updateFlag" preference. Only this stored flag, not the live version result,
     * decides whether a tap on the version row opens the stored "uri".
     */
    private boolean updateFlag=false;
    /**
     * Instance fields outlive view recreation, so the first version check runs once per fragment
     * instance. selectTab sends a check only after this is true, so a tab selection before
     * onCreate sends nothing.
     */
    private boolean storeInfoRequested = false;
    private boolean mandatoryUpdate = false;
    /**
     * A custom factory is needed because UserViewModel takes the Application and the inherited
     * dialogViewModel. The provider is scoped to this fragment, so the factory runs only when the
     * store holds no UserViewModel yet, and later calls return the existing instance.
     */
    private UserViewModel createViewModel() {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserViewModel(getActivity().getApplication(), dialogViewModel);
            }
        };
        return new ViewModelProvider(this, factory).get(UserViewModel.class);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so that the version check below and the observers in onActivityCreated
        // share one instance.
        viewModel = createViewModel();


        if(!storeInfoRequested) {
            storeInfoRequested = true;
            String version = Utils.getVersionName(getActivity());
            String validateStore = getString(R.string.app_store);
            String lang = Utils.getLanguage();
            viewModel.checkVersion(version, lang, validateStore);
        }
        Log.e("AA", " Person   onCreate");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored flag can show the update badge before any live version result arrives.
        updateFlag = SharePrefUtil.getBoolean(getActivity(), "updateFlag", false);
        // When the running package matches this name, the screen goes full screen and the
        // alternate logout button replaces the standard one. Both buttons reach the same logout
        // branch in onViewClicked.
        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            StatusBarUtils.setFullScreen(getActivity(),false);
            mTvLogoutEngelsolar.setVisibility(View.VISIBLE);
            mTvLogout.setVisibility(View.GONE);
        } else {
            mTvLogoutEngelsolar.setVisibility(View.GONE);
            mTvLogout.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE, so the back icon keeps its space in the title bar.
        mItvBack.setVisibility(View.INVISIBLE);
        mTvTitle.setText(getString(R.string.Me_a16));
        // Assumes a LoginModel is stored under "user". If nothing is stored there, the getUser
        // call on the next line throws.
        loginModel = (LoginModel) SharePrefUtil.getObj(getContext(), "user");
        mTvName.setText(loginModel.getUser());

        mTvVersionCode.setText(Utils.getVersionName(getContext()));
        // This only turns the badge on. The version observer can also turn it on later.
        if (updateFlag) {
            tvVersionFlag.setVisibility(View.VISIBLE);
        }
        // Access values other than the four listed leave the layout's default labels and rows as
        // they are. Installer and agent both request the "installer" code first. While
        // agentCodeRequested is still false, that result fills mTvAgentCode.
        switch (loginModel.getAccess()) {
            case 1: // end user
                mTvUserType.setText(getString(R.string.end_user_c4));
                mViewAgentCode.setVisibility(View.GONE);
                mRlAgentCode.setVisibility(View.GONE);
                break;
            case 2: // installer
                mTvUserType.setText(getString(R.string.installer_c5));
                mCompanyCode.setText(getString(R.string.installer_code_c193));
                mTvInviteCode.setText(getString(R.string.associated_agent_c194));
                showWaitingProgress();
                viewModel.loadInvitationCode("installer");
                break;
            case 3: // agent
                mTvUserType.setText(getString(R.string.agent_c6));
                mCompanyCode.setText(getString(R.string.agent_code_a88));
                mTvInviteCode.setText(getString(R.string.click_invitation_c187));
                showWaitingProgress();
                viewModel.loadInvitationCode("installer");
                break;
            case 255: // vendor
                mTvUserType.setText(getString(R.string.vendor_a58));
                mViewAgentCode.setVisibility(View.GONE);
                mRlAgentCode.setVisibility(View.GONE);
                // Vendors also lose the invitation row, so onViewClicked never sees an
                // invitation-row click for access 255.
                mRlInvitationCode.setVisibility(View.GONE);
                mViewCode.setVisibility(View.GONE);
                break;
        }


        // These observers use the fragment's view lifecycle.
        viewModel.getUserInfoResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse<UserInfoModel>>() {
            @Override
            public void onChanged(BaseResponse<UserInfoModel> response) {
                // Assumes the response carries a non-null result.
                UserInfoModel data = response.getResult();
                mTvEmail.setText(data.getEmail());
            }
        });
        // Runs on any mail-edit result without checking for success. It closes the input dialog
        // and reloads the user info, so the email text shows whatever the server now holds.
        viewModel.getMailEditResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse response) {
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
                showWaitingProgress();
                viewModel.loadUserInfo();
            }
        });
        viewModel.getCommonResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                // On success, the message is shown first and then a dismiss listener is set on the
                // inherited dialogHelper. Closing that dialog removes the stored "user", opens
                // LoginActivity and finishes the host activity. On failure only the message is
                // shown and the user stays signed in.
                if (baseResponse.isSuccess()) {
                    showWarning(baseResponse.getMsg());
                    dialogHelper.setDialogDismissLisentner(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SharePrefUtil.removeItem(getActivity(), "user");
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            getActivity().finish();
                        }
                    });

                } else {
                    showWarning(baseResponse.getMsg());
                }

            }
        });
        viewModel.getInvitationCodeResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse<CodeModel>>() {
            @Override
            public void onChanged(BaseResponse<CodeModel> codeModel) {
                if (codeModel.isSuccess()) {
                    // Example: an agent taps the invitation row, requestAgentInviteCode sets the
                    // flag, and the "agent" result lands in mTvInvitationCode. The earlier
                    // "installer" result from onActivityCreated arrived while the flag was false,
                    // so it went to mTvAgentCode.
                    if (agentCodeRequested) {
                        mTvInvitationCode.setText(codeModel.getResult().getCode());
                    } else {
                        mTvAgentCode.setText(codeModel.getResult().getCode());
                    }

                } else {
                    showWarning(codeModel.getMsg());
                }
            }
        });
        // Bound to the view's lifecycle, so it receives results while the view lives, including
        // checks started from selectTab.
        viewModel.getVersionResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse<VersionCheckModel>>() {
            @Override
            public void onChanged(BaseResponse<VersionCheckModel> versionModle) {
                try {
                    boolean update = versionModle.getResult().getUpdate();
                    mandatoryUpdate = versionModle.getResult().getMandatory();
                    String uri = versionModle.getResult().getUri();
                    // A mandatory update comes first. It opens a dialog with a single button that
                    // leads to the returned uri, and the optional badge is left untouched in that
                    // case.
                    if (mandatoryUpdate) {
                        showUpdateDialog("The new version is not compatible with the previous version, please update the app", "update", uri);
                    } else {
                        if (update) {
                            tvVersionFlag.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // an incomplete version result leaves the current state unchanged
                }
            }
        });
        // First user-info load. The user-info observer above fills the email from it.
        showWaitingProgress();
        viewModel.loadUserInfo();
    }

    /**
     * Non-cancelable dialog at 80% of the screen width, with a password field and a confirmation
     * field.
     */
    private void showDeleteAccountDialog() {
        new k12CommonDialogHelper
                .Builder(getActivity(), R.layout.dialog_delete_account)
                .setWidthHeigth((int) (Utils.getWidthPixels(getActivity()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInitView(new InitView() {
                    @Override
                    public void initView(Object obj) {
                        k12CommonDialogHelper helper = ((k12CommonDialogHelper) obj);
                        helper.SetCancelable(false);
                        AppCompatEditText editText_psw = (AppCompatEditText) helper.getView(R.id.et_psw);
                        AppCompatEditText editText_sure_psw = (AppCompatEditText) helper.getView(R.id.et_sure_psw);
                        TextView tv_cancel = (TextView) helper.getView(R.id.tv_cancel);
                        TextView tv_sure = (TextView) helper.getView(R.id.tv_delete);
                        // Both buttons pass their clicks to the helper, which forwards them to the
                        // OnViewClick set below.
                        tv_cancel.setOnClickListener(helper);
                        tv_sure.setOnClickListener(helper);
                        helper.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_cancel:
                                        helper.dismiss();
                                        break;
                                    case R.id.tv_delete:
                                        confirmAccountDeletion(editText_psw, editText_sure_psw);
                                        // Cancel runs straight after the attempt, whatever the
                                        // validation outcome. An empty or mismatched entry shows
                                        // its toast and the dialog still closes.
                                        helper.Cancel();
                                        break;
                                    default:
                                        AppLogger.log("k12CommonDialogHelper 关闭");

                                }
                            }
                        });

                    }
                })
                .builder()
                .show();
    }

    /**
     * Checks run in order. An empty password fails first and moves focus to the first field. Then
     * the confirmation must equal the password after trimming, so "abc " and "abc" both become
     * "abc" and pass. Only then is the password passed through Md5Util and sent with cancelUser.
     */
    private void confirmAccountDeletion(AppCompatEditText editText_psw, AppCompatEditText editText_sure_psw) {
        String passWord = editText_psw.getText().toString().trim();
        String passWord_again = editText_sure_psw.getText().toString().trim();
        if (TextUtils.isEmpty(passWord)) {
            showToast(getString(R.string.The_password_cannot_be_null_a3));
            editText_psw.requestFocus();
            return;
        }

        if (!passWord_again.equals(passWord)) {
            showToast(getString(R.string.Password_input_is_inconsistent_a5));
            return;
        }
        UserCancelRequest userCancelRequest = new UserCancelRequest(Md5Util.parseStrToMd5L32(passWord));
        viewModel.cancelUser(userCancelRequest);
    }

    @OnClick(R.id.tv_account_delete)
    public void onClickAcDelete() {
        showDeleteAccountDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_person, container, false);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners. The binder throws if unbind is called a
        // second time on the same binding.
        unbinder.unbind();
    }

    /**
     * Every id listed here is also wired to onViewClicked in the binder, so a new clickable row
     * needs an entry in both places.
     */
    @OnClick({R.id.rl_version,R.id.iv_change_email, R.id.tv_invitation_code, R.id.rl_invitation_code, R.id.tv_logout, R.id.rl_wifi_config,R.id.tv_logout_engelsolar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_change_email:
                inputDialog = new InputDialog(getActivity(), getString(R.string.email), mTvEmail.getText().toString());
                inputDialog.setmCallBack(new InputDialog.InputDialogCallBack() {
                    @Override
                    public void onEnsure(String mail) {
                        showWaitingProgress();
                        viewModel.editMail(mail);
                    }
                });
                inputDialog.show();
                break;
            case R.id.tv_invitation_code:
                Utils.showCopyDialog(getActivity(), mTvInvitationCode.getText().toString());
                break;
            case R.id.rl_invitation_code:
                // Access 1 and 2 open LinkOrganizationActivity, and access 3 asks for the agent
                // code. Any other value does nothing.
                switch (loginModel.getAccess()) {
                    case 2:
                    case 1:
                        this.startActivity(new Intent(getActivity(), LinkOrganizationActivity.class));
                        break;
                    case 3:
                        requestAgentInviteCode();
                        break;


                }

                break;
            case R.id.tv_logout:
            case R.id.tv_logout_engelsolar:
                // Both logout buttons send the same request.
                showWaitingProgress();
                viewModel.logout2();
                break;
            case R.id.rl_version:
                // Reads the stored flag and the stored "uri" preference. When updateFlag is false
                // the tap does nothing, even if a live result has made the badge visible. If no
                // app can handle the view intent, startActivity throws and a toast is shown
                // instead.
                if (updateFlag) {
                    Uri uri = Uri.parse(SharePrefUtil.getString(getActivity(), "uri", ""));
                    Intent in = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(in);
                    } catch (Exception e) {
                        showToast("You don't have an app market installed or browser!");
                    }
                }

                break;
            case R.id.rl_wifi_config:
                startActivity(new Intent(getActivity(), LocalNetworkScanActivity.class));


                break;
        }
    }

    /**
     * Builds a non-cancelable dialog at 70% width with the cancel button hidden. title becomes the
     * message and content becomes the only button's label. Tapping the button tries to open url
     * with ACTION_VIEW and shows a toast if nothing can handle it. The helper is dismissed after
     * any forwarded click.
     */
    private void showUpdateDialog(String title, String content, String url) {
        new k12CommonDialogHelper
                .Builder(getActivity(), R.layout.dialog_editext)
                .setWidthHeigth((int) (Utils.getWidthPixels(getActivity()) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInitView(new InitView() {
                    @Override
                    public void initView(Object obj) {
                        k12CommonDialogHelper helper = ((k12CommonDialogHelper) obj);
                        helper.SetCancelable(false);
                        TextView tv_message = (TextView) helper.getView(R.id.tv_delete_name);
                        TextView tv_cancel = (TextView) helper.getView(R.id.tv_cancel);
                        TextView tv_sure = (TextView) helper.getView(R.id.tv_sure);
                        tv_message.setText(title);
                        tv_sure.setText(content);
                        tv_cancel.setVisibility(View.GONE);
                        tv_sure.setOnClickListener(helper);
                        helper.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_sure:
                                        Uri uri = Uri.parse(url);
                                        Intent in = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            startActivity(in);
                                        } catch (Exception e) {
                                            showToast("You don't have an app market installed or browser!");
                                        }
                                }
                                helper.dismiss();
                            }
                        });

                    }
                })
                .builder()
                .show();
    }

    /**
     * Only reached from the invitation row for access 3. The flag it sets decides where the
     * invitation-code observer writes the result.
     */
    private void requestAgentInviteCode() {
        showWaitingProgress();
        viewModel.loadInvitationCode("agent");
        agentCodeRequested = true;
    }


    @Override
    public void selectTab(int postion) {
        Log.e("AA", " Person   "+postion);
        if(storeInfoRequested) {
            String version = Utils.getVersionName(getActivity());
            String validateStore = getString(R.string.app_store);
            String lang = Utils.getLanguage();
            viewModel.checkVersion(version, lang, validateStore);
        }
    }
}

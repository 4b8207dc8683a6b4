/*
 * Collects the details for a new installer and checks the required ones before going further. On
 * creation the screen binds its fields, builds an OrgansViewModel and starts loading the user
 * info. A successful user-info response fills in phone and email. Tapping the agent field asks the
 * view model for the organs list. Each successful list replaces agentNames and opens a bottom
 * wheel picker, which writes the chosen name back into the agent field. The next button runs
 * validateForm, which stops at the first empty required field with a toast and moves focus there.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.UserInfoModel;
import com.valroto.foxapp.ui.viewModel.OrgansViewModel;
import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class NewInstallerActivity extends BaseActivity {

    @BindView(R.id.et_name)
    AppCompatEditText mEtName;
    @BindView(R.id.et_short_name)
    AppCompatEditText mEtShortName;
    @BindView(R.id.et_select_agents)
    AppCompatTextView mEtSelectAgents;
    @BindView(R.id.et_country_or_region)
    AppCompatEditText mEtCountryOrRegion;
    @BindView(R.id.et_detailed_address)
    AppCompatEditText mEtDetailedAddress;
    @BindView(R.id.et_postcode)
    AppCompatEditText mEtPostcode;
    @BindView(R.id.et_company_contact_person)
    AppCompatEditText mEtCompanyContactPerson;
    @BindView(R.id.et_company_phone)
    AppCompatEditText mEtCompanyPhone;
    @BindView(R.id.et_company_email)
    AppCompatEditText mEtCompanyEmail;
    @BindView(R.id.et_introduction)
    AppCompatEditText mEtIntroduction;
    @BindView(R.id.et_remarks)
    AppCompatEditText mEtRemarks;
    /**
     * Replaced wholesale by each successful organs-list response. The wheel items and the name
     * looked up on confirm both read this field, so the wheel's selected index points into the
     * same list.
     */
    List<String> agentNames = new ArrayList<>();
    private OrgansViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_installer);
        ButterKnife.bind(this);
        observeData();
    }

    /**
     * A custom factory is needed because OrgansViewModel takes constructor arguments: the
     * application and the dialogViewModel from the base activity. ViewModelProvider keeps one
     * instance per owner, so the factory is only called when this activity has no instance yet.
     */
    private OrgansViewModel obtainViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new OrgansViewModel(getApplication(), dialogViewModel);
            }
        }).get(OrgansViewModel.class);
    }
    /**
     * Runs from onCreate after ButterKnife.bind, so the observers below can safely write into the
     * bound views.
     */
    protected void observeData() {
        setTitleText(getString(R.string.new_installer));
        viewModel = obtainViewModel();
        viewModel.loadUserInfo();
        // Every join result is shown as a toast, whether or not it reports success.
        viewModel.getJoinResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse response) {
                showToast(response.getMsg());
            }
        });
        viewModel.getUserInfo().observe(this, new Observer<BaseResponse<UserInfoModel>>() {
            @Override
            public void onChanged(BaseResponse<UserInfoModel> response) {
                // On a failed response the phone and email fields keep whatever they already held.
                if (response.isSuccess()) {
                    mEtCompanyPhone.setText(response.getResult().getPhone());
                    mEtCompanyEmail.setText(response.getResult().getEmail());
                }
            }
        });
        viewModel.getOrgansList().observe(this, new Observer<BaseResponse<List<String>>>() {
            @Override
            public void onChanged(BaseResponse<List<String>> response) {
                if (response.isSuccess()) {
                    // A picker opens on every successful list response, so each tap on the agent
                    // field that loads successfully shows a fresh picker built from the new list.
                    agentNames = response.getResult();
                    showAgentPicker(mEtSelectAgents);
                }
            }
        });
    }
    /**
     * 验证表单数据
     */
    private void validateForm() {
        // Each field is trimmed before checking, so input made only of spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        String shortName = mEtShortName.getText().toString().trim();
        String selectAgents = mEtSelectAgents.getText().toString().trim();
        String contactPerson = mEtCompanyContactPerson.getText().toString().trim();
        String phone = mEtCompanyPhone.getText().toString().trim();
        String email = mEtCompanyEmail.getText().toString().trim();
        String country = mEtCountryOrRegion.getText().toString().trim();
        String address = mEtDetailedAddress.getText().toString().trim();
        String postcode = mEtPostcode.getText().toString().trim();
        String introduction = mEtIntroduction.getText().toString().trim();
        String remarks = mEtRemarks.getText().toString().trim();

        // 必填项验证
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.The_installer_name_cannot_be_empty_a57));
            mEtName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(selectAgents)) {
            showToast(getString(R.string.The_agent_cannot_be_empty));
            mEtSelectAgents.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(contactPerson)) {
            showToast(getString(R.string.Contact_name_cannot_be_empty));
            mEtCompanyContactPerson.requestFocus();
            return;
        }
        // Phone and email are both required. If either is empty this fails, and focus goes to the
        // phone field even when only the email is missing.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(email)) {
            showToast(getString(R.string.Email_or_phone_cannot_be_empty));
            mEtCompanyPhone.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(country)) {
            showToast(getString(R.string.Countries_and_regions_cannot_be_empty));
            mEtCountryOrRegion.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast(getString(R.string.The_detailed_address_cannot_be_empty_a23));
            mEtDetailedAddress.requestFocus();
            return;
        }
        //邮政编码 非必填
    }


    @OnClick({R.id.tv_next, R.id.et_select_agents})
    public void onViewClicked(View view) {
        // Tapping the agent field does not open the picker directly. It starts a list load, and
        // the picker is opened by the organs-list observer once a successful response arrives.
        switch (view.getId()) {
            case R.id.tv_next:
                validateForm();
                break;
            case R.id.et_select_agents:
                viewModel.loadOrgansList();
                break;
        }
    }
    /**
     * 展示代理选择弹框
     * @param agentsView
     */
    private void showAgentPicker(AppCompatTextView agentsView){
        // Full width and wrap-content height, anchored to the bottom with the dialogAnimation
        // style.
        new k12CommonDialogHelper.Builder(this, R.layout.dialog_select_type)
                .setWidthHeigth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new InitView() {
                    WheelView wheelView;

                    @Override
                    public void initView(Object object) {
                        // The dialog passes its helper as the argument. Both buttons register the
                        // helper as their click listener, and the helper forwards each click to
                        // the OnViewClick set below.
                        k12CommonDialogHelper helper = (k12CommonDialogHelper) object;
                        TextView cancel = (TextView) helper.getView(R.id.tv_cancel);
                        TextView ok = (TextView) helper.getView(R.id.tv_next);
                        cancel.setOnClickListener(helper);
                        ok.setOnClickListener(helper);
                        wheelView = (WheelView) helper.getView(R.id.wv_select);
                        wheelView.setOffset(1);
                        // The wheel shows agentNames as it is at the moment the dialog is built.
                        wheelView.setItems(agentNames);
                        helper.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View view) {
                                // Only the confirm button writes the selected name into the field.
                                // Cancel and confirm both dismiss the dialog.
                                if (view.getId() == R.id.tv_next) {
                                    agentsView.setText(agentNames.get(wheelView.getSeletedIndex()));
                                }
                                helper.dismiss();
                            }
                        });
                    }
                })
                .builder()
                .show();
    }
}

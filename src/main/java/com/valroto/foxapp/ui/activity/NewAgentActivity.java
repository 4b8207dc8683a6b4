/*
 * Collects an agent's company details and submits them as an agent sign-up. Tapping the country
 * field asks the UserViewModel for the country list. A successful reply opens
 * SelectCountryActivity with the names, and the chosen name comes back through onActivityResult,
 * which fills the field and looks up its code. The next button validates the form, combines it
 * with the account details passed in the "accountInfo" extra and calls signUp, and each sign-up
 * response shows its message and moves to LoginActivity. observeViewModel must run before any
 * click, because both click paths use the view model it creates.
 */
package com.valroto.foxapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.valroto.foxapp.api.model.CountriesModel;
import com.valroto.foxapp.api.request.SignupRequest;
import com.valroto.foxapp.ui.viewModel.UserViewModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NewAgentActivity extends BaseActivity {
    private UserViewModel viewModel;
    @BindView(R.id.et_name)
    AppCompatEditText mEtName;
    @BindView(R.id.et_country_or_region)
    AppCompatTextView mEtCountryOrRegion;
    @BindView(R.id.et_detailed_address)
    AppCompatEditText mEtDetailedAddress;
    @BindView(R.id.et_postcode)
    AppCompatEditText mEtPostcode;
    @BindView(R.id.et_company_phone)
    AppCompatEditText mEtCompanyPhone;
    @BindView(R.id.et_company_email)
    AppCompatEditText mEtCompanyEmail;
    @BindView(R.id.et_remarks)
    AppCompatEditText mEtRemarks;

    /**
     * Filled from the launching intent's "accountInfo" string array on each submit; its first
     * three entries are used in order.
     */
    private String[] accountInfo;
    /**
     * Holds the chosen country's code as text and stays "" until a selection matches a loaded
     * country.
     */
    private String countryCode = "";
    /**
     * Countries from the last successful load; onActivityResult searches it by name, so it must be
     * set before a selection returns.
     */
    private List<CountriesModel.CountriesBean>countries;

    private UserViewModel createViewModel() {
        // The factory ignores modelClass and always builds a UserViewModel from the application
        // and dialogViewModel. The provider keeps that instance in this activity's store, so later
        // get calls, including after recreation, return it without calling the factory.
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new UserViewModel(getApplication(),dialogViewModel);
            }
        }).get(UserViewModel.class);
    }

    private void submitAgent(){
        String name = mEtName.getText().toString().trim();
        String companyPhone = mEtCompanyPhone.getText().toString().trim();
        String companyEmail = mEtCompanyEmail.getText().toString().trim();
        String country = mEtCountryOrRegion.getText().toString().trim();
        String address = mEtDetailedAddress.getText().toString().trim();
        String postCode = mEtPostcode.getText().toString().trim();
        String remark = mEtRemarks.getText().toString().trim();

        // Only name, country and address are required, checked in that order; the first empty one
        // shows its message, takes focus and stops the submit, while phone, email, postcode and
        // remarks may be empty.
        if (TextUtils.isEmpty(name)){
            showToast(getString(R.string.The_agent_name_cannot_be_empty_a67));
            mEtName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(country)){
            showToast(getString(R.string.Countries_and_regions_cannot_be_empty));
            mEtCountryOrRegion.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(address)){
            showToast(getString(R.string.The_detailed_address_cannot_be_empty_a23));
            mEtDetailedAddress.requestFocus();
            return;
        }
        showWaiting();
        accountInfo = getIntent().getStringArrayExtra("accountInfo");
        // The local accountInfo shadows the field, so the intent values are read through
        // this.accountInfo; the array needs at least three entries, or indexing throws.
        SignupRequest.accountInfoBean accountInfo = new SignupRequest.accountInfoBean("agent", this.accountInfo[0], this.accountInfo[1],this.accountInfo[2]);
        // The user and installer parts and the agent's first value are sent as empty strings, so
        // only the agent detail carries the form's values.
        SignupRequest.userInfoBean userInfo = new SignupRequest.userInfoBean("","");
        SignupRequest.installerInfoBean installerInfo = new SignupRequest.installerInfoBean("","","");
        SignupRequest.agentInfoBean agentInfo = new SignupRequest.agentInfoBean("",new SignupRequest.agentInfoBean.detailBean(name,country,address, companyPhone,companyEmail,postCode,remark));
        SignupRequest request = new SignupRequest(accountInfo,userInfo,installerInfo,agentInfo);
        viewModel.signUp(request);


    }
    protected void observeViewModel() {
        setTitleText(getString(R.string.new_agent_c12));
        viewModel = createViewModel();
        // Runs for each response without checking success: it shows the message, opens the login
        // screen and finishes this activity.
        viewModel.getCommonResult().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                showToast(baseResponse.getMsg());
                Intent intent = new Intent(NewAgentActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        viewModel.getCountriesResult().observe(this, new Observer<BaseResponse<CountriesModel>>() {
            @Override
            public void onChanged(BaseResponse<CountriesModel> countriesModelBaseResponse) {
                // Failed replies are ignored here. The names list keeps the order of countries, so
                // the picked name can be matched back to its entry.
                if (countriesModelBaseResponse.isSuccess()){
                    CountriesModel countriesModel = countriesModelBaseResponse.getResult();
                    countries = countriesModel.getCountries();
                    ArrayList<String> list = new ArrayList<>();
                    for (CountriesModel.CountriesBean bean : countries) {
                        list.add(bean.getName());
                    }
                    Intent intent = new Intent(NewAgentActivity.this, SelectCountryActivity.class);
                    intent.putStringArrayListExtra("list",list);
                    // Request code 0 is the code onActivityResult checks for.
                    startActivityForResult(intent,0);

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // Only the first entry of the returned list is used; an empty list or a blank
                // first entry leaves the field and countryCode unchanged.
                List<String> stringArrayList = data.getStringArrayListExtra("list");
                if (stringArrayList != null && stringArrayList.size() > 0) {
                    if (!TextUtils.isEmpty(stringArrayList.get(0))) {
                        mEtCountryOrRegion.setText(stringArrayList.size() > 0 ? stringArrayList.get(0) : "");
                        //get country code
                        for(CountriesModel.CountriesBean item:countries){
                            if(stringArrayList.get(0).equals(item.getName())){
                                countryCode = item.getCode()+"";
                                Timber.d("Country name is %s", item.getName());
                                Timber.d("mCode is %s", countryCode);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must provide every id bound below, because the binding requires each view.
        if(getPackageName().equals("com.valroto.engelsolar")) {
            setContentView(R.layout.activity_new_agent_engelsolar);
        }else {
            setContentView(R.layout.activity_new_agent);
        }
        ButterKnife.bind(this);
        observeViewModel();
    }
    @OnClick({R.id.et_country_or_region, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                submitAgent();
                break;
            case R.id.et_country_or_region:
                // The waiting indicator is shown before the request, and the countries observer
                // reacts to the reply.
                showWaiting();
                viewModel.loadCountries();
                break;
        }
    }
}

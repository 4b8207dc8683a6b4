/*
 * Shows a summary of the user's plants. On start it loads plant status counts and earnings through
 * PlantViewModel and writes them into one of two panels: the single-user panel for access level 1,
 * or the multi-plant panel for any other level. A pull-to-refresh repeats both loads. The layout,
 * the map activity and the detail activity are chosen by the app's package name. In one package, a
 * status that reports exactly one plant shows a quick-plant button; tapping it fetches plants,
 * then the first plant's devices through DevicetViewModel, and opens either a device detail screen
 * or the plant's power detail screen. Both view models are created in onCreateView, before
 * onActivityCreated registers observers on them.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import butterknife.Unbinder;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.PlantDeviceListModel;
import com.valroto.foxapp.api.model.PlantEarningModel;
import com.valroto.foxapp.api.model.PlantListModel;
import com.valroto.foxapp.api.model.PlantStatusModel;
import com.valroto.foxapp.api.request.PlantDeviceListRequest;
import com.valroto.foxapp.api.request.PlantListResquest;
import com.valroto.foxapp.ui.activity.BaiduMarkActivity;
import com.valroto.foxapp.ui.activity.DeviceDetailActivity;
import com.valroto.foxapp.ui.activity.DeviceDetailEngelsolarActivity;
import com.valroto.foxapp.ui.activity.GoogleMarkActivity;
import com.valroto.foxapp.ui.activity.PowerDetailActivity;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.IconTextView;

import java.util.List;

import timber.log.Timber;

public class OverViewFragment extends BaseFragment {

    @BindView(R.id.itv_back)
    IconTextView mItvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ll_user)
    LinearLayout mLlUser;
    @BindView(R.id.ll_other)
    LinearLayout mLlOther;
    @BindView(R.id.tv_number)
    AppCompatTextView mTvNumber;
    @BindView(R.id.tv_today)
    AppCompatTextView mTvToday;
    @BindView(R.id.tv_today_number)
    AppCompatTextView mTvTodayNumber;
    @BindView(R.id.tv_total)
    AppCompatTextView mTvTotal;
    @BindView(R.id.tv_total_number)
    AppCompatTextView mTvTotalNumber;
    @BindView(R.id.tv_total_income)
    AppCompatTextView mTvTotalIncome;
    @BindView(R.id.tv_total_income_number)
    AppCompatTextView mTvTotalIncomeNumber;
    @BindView(R.id.tv_pv_number)
    AppCompatTextView mTextView;
    @BindView(R.id.tv_plant_number)
    AppCompatTextView mTvPlantNumber;
    @BindView(R.id.tv_capacity_number)
    AppCompatTextView mTvCapacityNumber;
    @BindView(R.id.tv_other_total_number)
    AppCompatTextView mTvOtherTotalNumber;
    @BindView(R.id.tv_normal_number)
    AppCompatTextView mTvNormalNumber;
    @BindView(R.id.tv_abnormal_number)
    AppCompatTextView mTvAbnormalNumber;
    @BindView(R.id.tv_offline_number)
    AppCompatTextView mTvOfflineNumber;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_pv)
    AppCompatTextView mTvPv;
    @BindView(R.id.ll_total)
    LinearLayout mLlTotal;

    @BindView(R.id.itv_right)
    IconTextView mItvRight;
    @BindView(R.id.iv_right_more)
    ImageView ivRightMore;
    @BindView(R.id.iv_quick_plant)
    ImageView ivQuickPlant;

    Unbinder unbinder;
    /**
     * Both view models are scoped to this fragment, not its view. They therefore survive view
     * recreation and keep their LiveData values between views.
     */
    private PlantViewModel plantViewModel;
    private DevicetViewModel devicetViewModel;

    /**
     * Set from the first plant in the quick-plant list result. It is sent with the device list
     * request and passed to the power detail screen when that screen is chosen.
     */
    private String stationId ="";
    private String plantName ="";

    /**
     * The factory ignores modelClass and always builds a DevicetViewModel. ViewModelProvider calls
     * it only when this fragment has no stored instance yet, so later calls return the first
     * instance together with the application and dialogViewModel it was built with.
     */
    private DevicetViewModel createDevicetViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // getActivity() is non-null here because the factory runs from onCreateView, while
                // the fragment is attached.
                return (T) new DevicetViewModel(getActivity().getApplication(),dialogViewModel);
            }
        }).get(DevicetViewModel.class);
    }

    /**
     * Same pattern as the device view model, for the model that serves status, earnings and plant
     * list requests.
     */
    private PlantViewModel createPlantViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PlantViewModel(getActivity().getApplication(),dialogViewModel);
            }
        }).get(PlantViewModel.class);
    }

    private void initSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_green, R.color.color_orange);
        // A pull gesture runs the same two loads that the first display runs.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        // The spinner is also shown when this is called from onActivityCreated, not only after a
        // gesture. onRequestFinished hides it again.
        mSwipeRefreshLayout.setRefreshing(true);
        // two requests follow: status and earnings
        dialogViewModel.startRequest(2);
        // Results come back through the status and earning LiveData observed in onActivityCreated,
        // not as return values.
        plantViewModel.loadStatusAll();
        plantViewModel.loadEarningsAll();
    }

    private void setupQuickPlant(){
        // The status observer calls this each time it reports a single plant. Repeated refreshes
        // re-show the icon and replace its click listener instead of adding more listeners.
        ivQuickPlant.setVisibility(View.VISIBLE);
        ivQuickPlant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the plant list request is followed by a device list request
                dialogViewModel.startRequest(2);
                showWaitingProgress();
                // Asks for the first page of ten plants. The result reaches the list observer
                // registered in onActivityCreated, which then starts the device list request.
                plantViewModel.loadPlantList(new PlantListResquest(1, 10, new PlantListResquest.ConditionBean(0,"",1)));
            }
        });
    }

    @Override
    public void onRequestFinished() {
        // Keeps the base handling, then stops the pull-to-refresh spinner that refreshData
        // started.
        super.onRequestFinished();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity().getPackageName().equals("com.valroto.engelsolar")) StatusBarUtils.setFullScreen(getActivity(), false);
        mItvBack.setVisibility(View.INVISIBLE);
        mTvTitle.setText(getString(R.string.over_view_a14));
        // In this package the map entry is an image button and the icon-font button is hidden.
        // Other packages put the marker glyph on the icon-font button instead. Both paths open a
        // map activity chosen by package name.
        if(getActivity().getPackageName().equals("com.valroto.engelsolar")){
            mItvRight.setVisibility(View.INVISIBLE);
            ivRightMore.setImageDrawable(getResources().getDrawable(R.drawable.icon_overview_map));
            ivRightMore.setVisibility(View.VISIBLE);
            ivRightMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if(getActivity().getPackageName().equals("cn.fox.foxapp"))  intent = new Intent(getActivity(), BaiduMarkActivity.class);
                    else intent = new Intent(getActivity(), GoogleMarkActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            mItvRight.setText(getString(R.string.icon_mark));
            mItvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if(getActivity().getPackageName().equals("cn.fox.foxapp"))  intent = new Intent(getActivity(), BaiduMarkActivity.class);
                    else intent = new Intent(getActivity(), GoogleMarkActivity.class);
                    startActivity(intent);
                }
            });
        }

        // The stored user is read once and captured by the observers below, so a changed access
        // level takes effect only on the next onActivityCreated.
        LoginModel user = (LoginModel) SharePrefUtil.getObj(getContext(), "user");
        // Access level 1 gets the single-user panel: the "today" slot is relabelled as month
        // generation, the total row is hidden, the income slot shows total energy and the PV slot
        // shows current power. Any other level gets the multi-plant panel, with PV capacity in
        // kWp.
        if (user.getAccess() == 1) {
            mLlUser.setVisibility(View.VISIBLE);
            mLlOther.setVisibility(View.GONE);
            mTvToday.setText(getString(R.string.Generation_month_a81) + "(kWh)");
            mLlTotal.setVisibility(View.GONE);
            mTvTotalIncome.setText(getString(R.string.Total_energy_a75));
            mTvPv.setText(getString(R.string.Current_power_c109));
        } else {
            mLlUser.setVisibility(View.GONE);
            mLlOther.setVisibility(View.VISIBLE);
            mTvTotal.setText(getString(R.string.Total_energy_a75));
            mTvPv.setText(getString(R.string.PV_capacity__c122) + " (kWp)");
        }

        // Observed with the view lifecycle owner, so the observer is dropped in onDestroyView and
        // added again for the next view. LiveData then delivers the last status to the new view.
        plantViewModel.getStatusResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse<PlantStatusModel>>() {
            @Override
            public void onChanged(BaseResponse<PlantStatusModel> plantStatusModelBaseResponse) {
                if (user.getAccess() == 1) {
                    // getTotal is a string that goes straight to setText. Comparing it with "1"
                    // decides whether the quick-plant button appears.
                    mTvPlantNumber.setText(plantStatusModelBaseResponse.getResult().getTotal());
                    if(getActivity().getPackageName().equals("com.valroto.engelsolar") && plantStatusModelBaseResponse.getResult().getTotal().equals("1")) setupQuickPlant();
                } else {
                    // The multi-plant panel shows the total together with the normal, abnormal and
                    // offline counts.
                    mTvOtherTotalNumber.setText(plantStatusModelBaseResponse.getResult().getTotal());
                    mTvNormalNumber.setText(plantStatusModelBaseResponse.getResult().getNormal());
                    mTvAbnormalNumber.setText(plantStatusModelBaseResponse.getResult().getAbnormal());
                    mTvOfflineNumber.setText(plantStatusModelBaseResponse.getResult().getOffline());
                }
            }
        });
        plantViewModel.getEarningResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse<PlantEarningModel>>() {
            @Override
            public void onChanged(BaseResponse<PlantEarningModel> plantEarningModel) {

                // A response without a result is logged and ignored, so the previous values stay
                // on screen.
                if (plantEarningModel.getResult() == null) {
                    Timber.i("getResult is null");
                    return;
                }
                // Today's generation is shown in both panels.
                mTvNumber.setText(Utils.getDoubleToString(plantEarningModel.getResult().getGeneration().getToday()));
                if (user.getAccess() == 1) {
                    // In the single-user panel, mTextView shows current power, mTvTodayNumber
                    // shows month generation and mTvTotalIncomeNumber shows cumulative generation,
                    // matching the labels set earlier.
                    mTextView.setText(Utils.getDoubleToString(plantEarningModel.getResult().getPower()));
                    mTvCapacityNumber.setText(Utils.getDoubleToString(plantEarningModel.getResult().getSystemCapacity()));
                    mTvTodayNumber.setText(Utils.getDoubleToString(plantEarningModel.getResult().getGeneration().getMonth()));
                    mTvTotalIncomeNumber.setText(Utils.getDoubleToString(plantEarningModel.getResult().getGeneration().getCumulate()));
                } else {
                    // In the multi-plant panel, mTextView shows system capacity under the kWp
                    // label.
                    mTextView.setText(Utils.getDoubleToString(plantEarningModel.getResult().getSystemCapacity()));
                    // If today's earnings list is empty, the text keeps its previous value.
                    if (plantEarningModel.getResult().getEarnings().getToday().size() > 0) {
                        String today = "";
                        // only the first currency is shown
                        for (PlantEarningModel.EarningsBean.ComeBean res : plantEarningModel.getResult().getEarnings().getToday()) {
                            // keeps only the text between the first "(" and ")" of the currency,
                            // then a tab, the formatted value and "+", e.g. "Euro (EUR)" gives
                            // "EUR", tab, value, "+"; a currency without them is kept whole
                            today += (res.getCurrency().indexOf(")") < 0 ? res.getCurrency() : res.getCurrency().substring(res.getCurrency().indexOf("(") + 1, res.getCurrency().indexOf(")"))) + "\t" + Utils.getDoubleToString(res.getValue()) + "+";
                            break;
                        }
                        // Removes the trailing "+" added in the loop. One entry with currency
                        // "EUR" and formatted value V ends as "EUR", a tab, then V.
                        mTvTodayNumber.setText(today.substring(0, today.length() - 1));
                    }
                    // Cumulative generation fills the total row shown only in this panel.
                    mTvTotalNumber.setText(Utils.getDoubleToString(plantEarningModel.getResult().getGeneration().getCumulate()));
                    // Cumulative earnings are formatted like today's earnings: first entry only,
                    // and the trailing "+" removed.
                    if (plantEarningModel.getResult().getEarnings().getCumulate().size() > 0){
                        String total = "";
                        for (PlantEarningModel.EarningsBean.ComeBean res : plantEarningModel.getResult().getEarnings().getCumulate()) {
                            total += (res.getCurrency().indexOf(")") < 0 ? res.getCurrency() : res.getCurrency().substring(res.getCurrency().indexOf("(") + 1, res.getCurrency().indexOf(")"))) + "\t" + Utils.getDoubleToString(res.getValue()) + "+";
                            break;
                        }
                        mTvTotalIncomeNumber.setText(total.substring(0, total.length() - 1));
                    }
                }
            }
        });

        // registered once for the fragment's life, so a new view neither adds a second observer
        // nor replays the last list
        if (!plantViewModel.getListResult().hasObservers()) plantViewModel.getListResult().observe(this, new Observer<BaseResponse<PlantListModel>>() {
            @Override
            public void onChanged(BaseResponse<PlantListModel> plantListModelBaseResponse) {
                // Only the first plant of the returned page is used; its id and name are saved for
                // the device list handler.
                List<PlantListModel.PlantsBean> plants = plantListModelBaseResponse.getResult().getPlants();
                stationId = plants.get(0).getStationID();
                plantName = plants.get(0).getName();
                // Asks for the first page of ten devices of that plant. The result reaches the
                // device list observer below.
                devicetViewModel.fetchDeviceList(new PlantDeviceListRequest(stationId, 1, 10, new PlantDeviceListRequest.ConditionBean(0,"")));
            }
        });

        // The device list result is registered once in the same way as the plant list result.
        if (!devicetViewModel.getDeviceListLiveData().hasObservers()) devicetViewModel.getDeviceListLiveData().observe(this, new Observer<BaseResponse<PlantDeviceListModel>>() {
            @Override
            public void onChanged(BaseResponse<PlantDeviceListModel> plantDeviceListModelBaseResponse) {
                // Exactly one device opens its detail screen directly, passing id, serial,
                // battery, flow type, parallel and PV values as extras. Zero or several devices
                // open the power detail screen, using the station id and name saved by the list
                // observer.
                if(plantDeviceListModelBaseResponse.getResult().getDevices().size()==1) {
                    PlantDeviceListModel.DevicesBean bean = plantDeviceListModelBaseResponse.getResult().getDevices().get(0);
                    Intent intent;
                    if(getActivity().getPackageName().equals("com.valroto.engelsolar")) intent = new Intent(getActivity(), DeviceDetailEngelsolarActivity.class);
                    else intent = new Intent(getActivity(), DeviceDetailActivity.class);
                    intent.putExtra("device_id", bean.getDeviceID());
                    intent.putExtra("device_SN", bean.getDeviceSN());
                    intent.putExtra("device_hasbattery", bean.isHasBattery());
                    intent.putExtra("device_flowtype", bean.getFlowType());
                    intent.putExtra("device_inparallel", bean.getInParallel());
                    intent.putExtra("device_haspv", bean.isHasPV());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PowerDetailActivity.class);
                    intent.putExtra("device_name", plantName);
                    intent.putExtra("station_id", stationId);
                    startActivity(intent);
                }
            }
        });
        // Refresh wiring and the first load come after every observer is registered, so the first
        // results reach handlers that are already in place.
        initSwipeRefresh();
        refreshData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The layout depends on the package name. Both layouts must contain every id that
        // ButterKnife.bind looks up below, or binding throws.
        if(getActivity().getPackageName().equals("com.valroto.engelsolar")) view = inflater.inflate(R.layout.fragment_over_view_engelsolar, container, false);
        else view = inflater.inflate(R.layout.fragment_over_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The view models are created here so they exist before onActivityCreated observes them.
        // On later views, the provider returns the same instances.
        plantViewModel = createPlantViewModel();
        devicetViewModel = createDevicetViewModel();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the bound view fields are null. The status and earning observers have
        // already stopped, because they follow the view lifecycle.
        unbinder.unbind();
    }
}

/*
 * Screen that builds a power-station request from a form and a list of datalogger serial numbers,
 * then sends it to the view model to create or update the station. A non-empty station_id extra
 * turns on edit mode, which loads the stored station and fills the form. Pickers follow a
 * request-and-observe pattern: a click calls a view-model load, and the matching observer shows a
 * wheel dialog or another activity, whose result comes back through onActivityResult by request
 * code. Whether the full form appears depends on the user's access value and a flag kept in shared
 * preferences; a flagged retry creates the station through createPlantV1.
 */
package com.valroto.foxapp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valroto.foxapp.FoxApp;
import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.CommonBuffer;
import com.valroto.foxapp.api.model.CountriesModel;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.PlantCreateModel;
import com.valroto.foxapp.api.model.TimezonesModel;
import com.valroto.foxapp.api.model.UserAgents;
import com.valroto.foxapp.api.request.CreatePlantResquest;
import com.valroto.foxapp.ui.adapter.NewPowerStationAdapter;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.IconTextView;
import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能：创建电站
 */
public class NewPowerStationActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Single list holding the form header, the add-device buttons and one row per datalogger, all
     * driven by the adapter.
     */
    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    private NewPowerStationAdapter adapter;
    /**
     * The list order sets plantType: the chosen index plus one, so the first entry maps to 1 and
     * the third to 3.
     */
    private List<String> typeOptions = new ArrayList<>();
    /**
     * Serial numbers in the request; after each add or list replace it is pointed at the adapter's
     * own data, so its size follows the visible rows.
     */
    private List<CreatePlantResquest.DevicesBean> devices = new ArrayList<>();
    /**
     * Created only when the full form is shown, so it stays null for users who get only the device
     * list.
     */
    HeadViewHolder headViewHolder;
    private BottomViewHolder bottomViewHolder;
    private PlantViewModel viewModel;

    private List<CountriesModel.CountriesBean> countries;
    private CreatePlantResquest request;
    private CreatePlantResquest.PositionBean position;
    private String stationId;
    private LoginModel loginModel;
    /**
     * Stays 0 until the user picks a type or a detail load supplies one; it is sent as is in both
     * request paths.
     */
    int plantType = 0;

    /**
     * Shared-preferences key for the flag that marks a retry after a binding error; the new
     * activity instance started by showBindErrorDialog reads it in initContent.
     */
    private String newFlagKey = "EndUserNewFlag";
    /**
     * Set by the time-zone or daylight click, so the shared timezones observer knows which field
     * to fill.
     */
    private boolean isTimezoneSelect = true; //是否是选择时区
    /**
     * True until the first agent response arrives, so that response fills in the default agent
     * instead of opening a picker.
     */
    private boolean isFirstAgentLoad = true; //代理首次加载
    private boolean isBindErrNewPlant = false;
    /**
     * The scanner result is recorded here and turned into a device row in onResume.
     */
    private boolean hasScannedSn = false;
    private String scannedSn = "";
    /**
     * Empty until a country is chosen, found from a map pick, or loaded in edit mode; the
     * time-zone and daylight clicks do nothing while it is empty.
     */
    private String countryCode = "";

    /**
     * Adds a serial number unless one with an equal string is already in the list, so a repeated
     * scan or manual entry of the same number adds no row.
     */
    private void addDevice(String sn) {
        CreatePlantResquest.DevicesBean devicesBean = new CreatePlantResquest.DevicesBean(sn);
        boolean isTrue = true;
        for (CreatePlantResquest.DevicesBean device : devices) {
            if (device.getSn().equals(sn)) {
                isTrue = false;
                break;
            }
        }
        if (isTrue) {
            adapter.addData(devicesBean);
            // Refreshes the local reference so later size checks and the request use the adapter's
            // current rows.
            devices = adapter.getData();
            // The adapter holds header views too, so scrolling to the device count moves toward
            // the end of the list.
            mRvList.smoothScrollToPosition(devices.size());
        } else {
            // For a duplicate, a one-shot Timer waits 1000 ms on its own thread, and post moves
            // the toast back to the UI thread; for sn "A1" the text reads "A1existed !".
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mRvList.post(() -> {
                        showToast(sn + "existed !");
                    });
                }
            }, 1000);


        }
    }

    /**
     * Dialog for typing a serial number by hand, sized to 70% of the screen width, so a 1080-pixel
     * screen gives a 756-pixel dialog.
     */
    private void showAddDeviceDialog() {
        new k12CommonDialogHelper.Builder(this, R.layout.dialog_add_device)
                .setWidthHeigth((int) (Utils.getWidthPixels(this) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new InitView() {
                    @Override
                    public void initView(Object object) {
                        k12CommonDialogHelper helper = (k12CommonDialogHelper) object;
                        TextView cancel = (TextView) helper.getView(R.id.tv_cancel);
                        TextView sure = (TextView) helper.getView(R.id.tv_sure);
                        TextView et_sn = (TextView) helper.getView(R.id.et_sn);
                        TextView et_key = (TextView) helper.getView(R.id.et_key);
                        // Both buttons send their clicks to the helper, which forwards them to the
                        // OnViewClick set below.
                        cancel.setOnClickListener(helper);
                        if (getPackageName().equals("com.valroto.engelsolar")) {
                            cancel.setTextColor(getResources().getColor(R.color.color_blue));
                        }
                        sure.setOnClickListener(helper);
                        helper.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View view) {
                                // A confirm with an empty serial number returns before dismiss, so
                                // the dialog stays open with focus on the field; cancel skips
                                // straight to dismiss.
                                if (view.getId() == R.id.tv_sure) {
                                    String sn = et_sn.getText().toString();
                                    String key = et_key.getText().toString();
                                    if (TextUtils.isEmpty(sn)) {
                                        showToast(getString(R.string.The_datalogger_sn_cannot_be_null_a12));
                                        et_sn.requestFocus();
                                        return;
                                    } else {
                                        addDevice(sn);
                                    }
                                }
                                helper.dismiss();
                            }
                        });
                    }
                }).builder().show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before anything uses mRvList.
        setContentView(R.layout.activity_recycleview);
        ButterKnife.bind(this);
        requestCodeQRCodePermissions();
        // A null or empty station id means a new station; any other value turns on edit mode in
        // initContent and submitPlant.
        stationId = getIntent().getStringExtra("station_id");
        // Insertion order matters: showSelectDialogForEditText and the detail observer turn list
        // positions into type numbers by adding or subtracting one.
        typeOptions.add(getString(R.string.photovoltaic_power_station_c81));
        typeOptions.add(getString(R.string.Energy_storage_power_station_c82));
        typeOptions.add(getString(R.string.ev_charger));
        // Every observer below is registered before initContent, which can start agent or detail
        // loads at once.
        viewModel = createViewModel();
        viewModel.getDialog().responseLiveData.observe(this, response -> {
            // This error number is the one case from the shared dialog response that leads to the
            // binding-error dialog; the pending toast is cancelled first.
            if (response.getErrno() == 41934) {
                ToastUtils.cancel();
                showBindErrorDialog();
            }
        });
        viewModel.getCreateResult().observe(this, new Observer<BaseResponse<PlantCreateModel>>() {
            @Override
            public void onChanged(BaseResponse<PlantCreateModel> response) {
                // The server message is shown for failure as well as success.
                showToast(response.getMsg());
                if (response.isSuccess()) {
                    // A successful create clears the stored retry flag and the in-memory copy,
                    // sets CommonBuffer's new-plant flag, then closes the screen.
                    SharePrefUtil.saveBoolean(NewPowerStationActivity.this, newFlagKey, false);
                    isBindErrNewPlant = false;
                    CommonBuffer.setNewPlantsuccess(true);
                    finish();
                }
            }
        });


        // Same success handling as the create result, except isBindErrNewPlant is not reset in
        // memory; the stored flag is still cleared before finish.
        viewModel.getDevicesResult().observe(this, new Observer<BaseResponse<List<PlantCreateModel.DevicesBean>>>() {
            @Override
            public void onChanged(BaseResponse<List<PlantCreateModel.DevicesBean>> response) {
                showToast(response.getMsg());
                if (response.isSuccess()) {
                    SharePrefUtil.saveBoolean(NewPowerStationActivity.this, newFlagKey, false);
                    CommonBuffer.setNewPlantsuccess(true);
                    finish();
                }
            }
        });
        viewModel.getUserAgentsResult().observe(this, new Observer<BaseResponse<UserAgents>>() {
            @Override
            public void onChanged(BaseResponse<UserAgents> userAgentsBaseResponse) {
                if (userAgentsBaseResponse.isSuccess()) {
                    // The first response, started automatically in initContent for a new station,
                    // fills in the default agent; later responses come from taps on the agent
                    // field and open a picker only when the list has entries.
                    if (isFirstAgentLoad) {
                        headViewHolder.mEtAgent.setText(userAgentsBaseResponse.getResult().getDefaultX());
                        isFirstAgentLoad = false;
                    } else {
                        if (!userAgentsBaseResponse.getResult().getAgents().isEmpty()) {
                            showSelectDialogForEditText(headViewHolder.mEtAgent, userAgentsBaseResponse.getResult().getAgents());
                        }
                    }

                }
            }
        });
        viewModel.getTimezonesResult().observe(this, new Observer<BaseResponse<TimezonesModel>>() {
            @Override
            public void onChanged(BaseResponse<TimezonesModel> timezonesModelBaseResponse) {
                if (timezonesModelBaseResponse.isSuccess()) {
                    // One timezones result serves two fields: the zone list for a time-zone tap,
                    // or the daylight list for a daylight tap, with a toast when the country uses
                    // no daylight saving.
                    if (isTimezoneSelect) {
                        showSelectDialogForEditText(headViewHolder.mEtTimeZone, timezonesModelBaseResponse.getResult().getTimezones());
                    } else {
                        if (timezonesModelBaseResponse.getResult().isUseDaylight()) {
                            showSelectDialogForEditText(headViewHolder.mEtetDaylightSavingTime, timezonesModelBaseResponse.getResult().getDaylights());
                        } else {
                            showToast(getString(R.string.country_no_daylight_a45));
                        }

                    }

                }
            }
        });

        viewModel.getCountriesResult().observe(this, new Observer<BaseResponse<CountriesModel>>() {
            @Override
            public void onChanged(BaseResponse<CountriesModel> countriesModelBaseResponse) {
                if (countriesModelBaseResponse.isSuccess()) {
                    // The full country list is kept so onActivityResult can turn the chosen name
                    // back into a code; only the names go to the picker, under request code 0.
                    countries = countriesModelBaseResponse.getResult().getCountries();
                    ArrayList<String> names = new ArrayList<>();
                    for (CountriesModel.CountriesBean bean : countries) {
                        names.add(bean.getName());
                    }
                    Intent intent = new Intent(NewPowerStationActivity.this, SelectCountryActivity.class);
                    intent.putStringArrayListExtra("list", names);
                    startActivityForResult(intent, 0);
                }
            }
        });
        viewModel.getCurrenciesResult().observe(this, new Observer<BaseResponse<List<String>>>() {
            @Override
            public void onChanged(BaseResponse<List<String>> currenciesModelBaseResponse) {
                if (currenciesModelBaseResponse.isSuccess()) {
                    if (currenciesModelBaseResponse.getResult().size() > 0) {
                        // An empty currency list opens no picker.
                        showSelectDialogForTextView(headViewHolder.mEtCurrency, currenciesModelBaseResponse.getResult());
                    }
                }
            }
        });

        viewModel.getDetailResult().observe(this, new Observer<BaseResponse<CreatePlantResquest>>() {
            @Override
            public void onChanged(BaseResponse<CreatePlantResquest> plantDetailModelBaseResponse) {
                CreatePlantResquest result = plantDetailModelBaseResponse.getResult();
                // Edit mode: the stored type is kept for resubmission and also picks the label, so
                // type 2 shows typeOptions.get(1).
                plantType = result.getDetails().getType();
                // The form fields exist only when the header was created, so for users with only
                // the device list just position, countryCode and devices are taken.
                if (headViewHolder != null) {
                    headViewHolder.mEtName.setText(result.getDetails().getName());
                    headViewHolder.mEtType.setText(typeOptions.get(result.getDetails().getType() - 1));
                    headViewHolder.mEtCountry.setText(result.getDetails().getCountry());
                    headViewHolder.mEtCity.setText(result.getDetails().getCity());
                    headViewHolder.mEtAddress.setText(result.getDetails().getAddress());
                    headViewHolder.mEtPrice.setText(result.getDetails().getPrice());
                    headViewHolder.mEtCurrency.setText(result.getDetails().getCurrency());
                    headViewHolder.mEtCapacity.setText(result.getDetails().getCapacity());
                    headViewHolder.mEtSystemCapacity.setText(result.getDetails().getSystemCapacity());
                    headViewHolder.mEtPostcode.setText(result.getDetails().getPostcode());
                    headViewHolder.mEtAgent.setText(result.getAgent());
                    headViewHolder.mEtTimeZone.setText(result.getTimezone());
                    headViewHolder.mEtetDaylightSavingTime.setText(result.getDaylight());
                }
                // Position and country code have no visible field, so they are kept here and sent
                // back unchanged unless the user picks a new map location or country.
                position = result.getPosition();
                countryCode = result.getDetails().getCountryCode();
                if (result.getDevices() != null && result.getDevices().size() > 0) {
                    // Replaces the rows with the stored devices and re-points devices at the
                    // adapter data; an empty or missing device list keeps the current rows.
                    adapter.setList(result.getDevices());
                    devices = adapter.getData();
                }
            }
        });

        initContent();
    }

    /**
     * Inflates the form header with a layout chosen by package name, builds its holder, and wires
     * every picker field. Inflating against mRvList with attach false gives the view layout
     * parameters from the list, and the adapter adds it later.
     */
    private View createHeadView() {

        View inflate = null;
        if (getPackageName().equals("com.valroto.engelsolar")) {
            inflate = getLayoutInflater().inflate(R.layout.item_new_power_head_engelsolar, mRvList, false);
        } else {
            inflate = getLayoutInflater().inflate(R.layout.item_new_power_head, mRvList, false);
        }
        headViewHolder = new HeadViewHolder(inflate, NewPowerStationActivity.this);
        if (getPackageName().equals("com.valroto.engelsolar")) {
            // One package uses an image for the map button and the other an icon text view; only
            // the matching holder field is non-null, so the listener goes on that one.
            headViewHolder.mapLocationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker depends on the package name: the Baidu picker returns under
                    // request code 2 and the Google picker under 3, and onActivityResult reads
                    // each in its own format.
                    if (getPackageName().equals("cn.fox.foxapp")) {
                        Intent intent = new Intent(NewPowerStationActivity.this, BaiduLocationActivity.class);
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent(NewPowerStationActivity.this, GoogleLocationActivity.class);
                        startActivityForResult(intent, 3);
                    }

                }
            });
        } else {
            headViewHolder.mapLocationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPackageName().equals("cn.fox.foxapp")) {
                        Intent intent = new Intent(NewPowerStationActivity.this, BaiduLocationActivity.class);
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent(NewPowerStationActivity.this, GoogleLocationActivity.class);
                        startActivityForResult(intent, 3);
                    }

                }
            });
        }
        headViewHolder.mEtType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type field opens the local type list directly; the chosen index becomes
                // plantType inside showSelectDialogForEditText.
                showSelectDialogForEditText(headViewHolder.mEtType, typeOptions);
            }
        });
        headViewHolder.mEtAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaiting();
                // Tapping the agent field after the first load opens the agent picker, because
                // isFirstAgentLoad is already false by then.
                viewModel.loadUserAgents();
            }
        });
        headViewHolder.mEtTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A time zone can only be listed once a country is set; an empty country shows a
                // toast and moves focus to the country field.
                if (TextUtils.isEmpty(headViewHolder.mEtCountry.getText().toString())) {
                    showToast(getString(R.string.Countries_and_regions_cannot_be_empty));
                    headViewHolder.mEtCountry.requestFocus();

                } else {
                    if (countryCode.isEmpty()) {
                        return;
                    }
                    // Marks the request as a zone lookup before the load, so the shared observer
                    // fills the time-zone field.
                    isTimezoneSelect = true;
                    showWaiting();
                    viewModel.loadTimezones(""+countryCode);
                }
            }
        });
        headViewHolder.mEtetDaylightSavingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(headViewHolder.mEtCountry.getText().toString())) {
                    showToast(getString(R.string.Countries_and_regions_cannot_be_empty));
                    headViewHolder.mEtCountry.requestFocus();

                } else {
                    if (TextUtils.isEmpty(countryCode)) {
                        return;
                    }
                    // Same country check and load as the time-zone click, but the flag makes the
                    // observer offer daylight-saving options.
                    isTimezoneSelect = false;
                    showWaiting();
                    viewModel.loadTimezones(""+countryCode);
                }
            }
        });
        headViewHolder.mEtCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaiting();
                String language = Utils.getLanguage();
                System.out.println(language);
                // Countries are requested in the current language; the observer then opens
                // SelectCountryActivity with the returned names.
                viewModel.loadCountries(language);

            }
        });
        headViewHolder.mItvSelectCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaiting();
                viewModel.loadEarningsCurrency();

            }
        });
        return inflate;
    }

    /**
     * Inflates the row with scan and manual-entry buttons, chosen by package name like the head
     * view, and wires both. It is added as a header, so it sits above the device rows.
     */
    private View createBottomView() {
        View inflate = null;
        if (getPackageName().equals("com.valroto.engelsolar")) {
            inflate = getLayoutInflater().inflate(R.layout.item_new_power_bottom_engelsolar, mRvList, false);
        } else {
            inflate = getLayoutInflater().inflate(R.layout.item_new_power_bottom, mRvList, false);
        }
        bottomViewHolder = new BottomViewHolder(inflate, this);
        if (getPackageName().equals("com.valroto.engelsolar")) {
            bottomViewHolder.manualImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddDeviceDialog();
                }
            });
            bottomViewHolder.sweepImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scanner returns a serial number under request code 1, and onResume adds
                    // it.
                    Intent intent = new Intent(NewPowerStationActivity.this, ScannerActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
        } else {
            bottomViewHolder.manualText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddDeviceDialog();
                }
            });
            bottomViewHolder.sweepText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewPowerStationActivity.this, ScannerActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
        }

        return inflate;
    }

    /**
     * Builds the view model through a factory so it receives the application and the
     * dialogViewModel field. ViewModelProvider returns any instance already stored for this
     * activity, so the factory runs only when none exists.
     */
    private PlantViewModel createViewModel() {
        PlantViewModel plantViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PlantViewModel(getApplication(), dialogViewModel);
            }
        }).get(PlantViewModel.class);
        return plantViewModel;
    }

    /**
     * Bottom wheel picker that writes the chosen option into a read-only text view, used for
     * currency. An offset of 1 pads the wheel with one empty row above and below.
     */
    private void showSelectDialogForTextView(AppCompatTextView view, List<String> options) {
        new k12CommonDialogHelper.Builder(this, R.layout.dialog_select_type)
                .setWidthHeigth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new InitView() {
                    @Override
                    public void initView(Object object) {
                        k12CommonDialogHelper helper = (k12CommonDialogHelper) object;
                        TextView cancel = (TextView) helper.getView(R.id.tv_cancel);
                        TextView next = (TextView) helper.getView(R.id.tv_next);
                        cancel.setOnClickListener(helper);
                        next.setOnClickListener(helper);
                        WheelView wheelView = (WheelView) helper.getView(R.id.wv_select);
                        wheelView.setOffset(1);
                        wheelView.setItems(options);
                        helper.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View v) {
                                if (v.getId() == R.id.tv_next) {
                                    // An empty option list just closes the dialog, so no index is
                                    // read from it.
                                    if (options.size() == 0) {
                                        helper.dismiss();
                                        return;
                                    }
                                    if (wheelView.getSeletedItem() != null) {
                                        // Only the selected index is used to read options; the
                                        // selected item only has to be non-null.
                                        view.setText(options.get(wheelView.getSeletedIndex()));
                                        showWarning(options.get(wheelView.getSeletedIndex()));
                                    }
                                }
                                helper.dismiss();
                            }
                        });
                    }
                }).builder().show();
    }


    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            boolean aButton = SharePrefUtil.getBoolean(this, "request_permissions_camera", true);
            if (aButton) {
                SharePrefUtil.saveBoolean(this, "request_permissions_camera", false);
                EasyPermissions.requestPermissions(this, "\nAPP缺失相机权限，请您赋予。", 1, perms);
            } else {
                Toast.makeText(this, "APP缺失相机权限，请您赋予。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermissions, which calls the callbacks below and the
        // method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {

    }

    /**
     * Same wheel picker as the text-view version, but for edit fields, and it also updates
     * plantType when the target is the type field: choosing index 1 stores type 2.
     */
    private void showSelectDialogForEditText(AppCompatEditText view, List<String> options) {
        new k12CommonDialogHelper.Builder(this, R.layout.dialog_select_type)
                .setWidthHeigth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new InitView() {
                    @Override
                    public void initView(Object object) {
                        k12CommonDialogHelper helper = (k12CommonDialogHelper) object;
                        TextView cancel = (TextView) helper.getView(R.id.tv_cancel);
                        TextView next = (TextView) helper.getView(R.id.tv_next);
                        cancel.setOnClickListener(helper);
                        next.setOnClickListener(helper);
                        WheelView wheelView = (WheelView) helper.getView(R.id.wv_select);
                        wheelView.setOffset(1);
                        wheelView.setItems(options);
                        helper.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View v) {
                                if (v.getId() == R.id.tv_next) {
                                    if (wheelView.getSeletedItem() != null) {
                                        view.setText(options.get(wheelView.getSeletedIndex()));
                                        // Compared by view id, so the plantType update happens
                                        // only for the type field and not for agent, time-zone or
                                        // daylight pickers.
                                        if (view.getId() == headViewHolder.mEtType.getId()) {
                                            plantType = wheelView.getSeletedIndex() + 1;
                                        }
                                    }
                                }
                                helper.dismiss();
                            }
                        });
                    }
                }).builder().show();
    }

    /**
     * Checks the full form and then sends a create or update request. Fields are checked in a
     * fixed order, and only the first empty one gets a toast and focus. Capacity, currency and
     * daylight are never required, and at least one device row is needed.
     */
    private void submitPlant() {
        String name = headViewHolder.mEtName.getText().toString();
        String type = headViewHolder.mEtType.getText().toString();
        String country = headViewHolder.mEtCountry.getText().toString();
        String city = headViewHolder.mEtCity.getText().toString();
        String addr = headViewHolder.mEtAddress.getText().toString();
        String price = headViewHolder.mEtPrice.getText().toString();
        String currency = headViewHolder.mEtCurrency.getText().toString();
        String postcode = headViewHolder.mEtPostcode.getText().toString();
        String capacity = headViewHolder.mEtCapacity.getText().toString();
        String mSystemCapacity = headViewHolder.mEtSystemCapacity.getText().toString();
        String agent = headViewHolder.mEtAgent.getText().toString();
        String timezone = headViewHolder.mEtTimeZone.getText().toString();
        String daylight = headViewHolder.mEtetDaylightSavingTime.getText().toString();

        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.Site_name_cannot_be_null_a19));
            headViewHolder.mEtName.requestFocus();
        } else if (TextUtils.isEmpty(type)) {
            showToast(getString(R.string.Site_Type_cannot_be_null));
            headViewHolder.mEtType.requestFocus();
        } else if (TextUtils.isEmpty(mSystemCapacity)) {
            showToast(getString(R.string.PV_size_cannot_be_null));
            headViewHolder.mEtSystemCapacity.requestFocus();
        } else if (TextUtils.isEmpty(country)) {
            showToast(getString(R.string.Countries_and_regions_cannot_be_empty));
            headViewHolder.mEtCountry.requestFocus();
        } else if (TextUtils.isEmpty(city)) {
            showToast(getString(R.string.city_cannot_be_null_a22));
            headViewHolder.mEtCity.requestFocus();
        } else if (TextUtils.isEmpty(addr)) {
            showToast(getString(R.string.The_detailed_address_cannot_be_empty_a23));
            headViewHolder.mEtAddress.requestFocus();
        } else if (TextUtils.isEmpty(price)) {
            showToast(getString(R.string.Feedin_tariff_cannot_be_null_a24));
            headViewHolder.mEtPrice.requestFocus();
        } else if (TextUtils.isEmpty(timezone)) {
            showToast(getString(R.string.Time_zone_cannot_be_null_a40));
            headViewHolder.mEtTimeZone.requestFocus();

        } else if (TextUtils.isEmpty(postcode)) {
            showToast(getString(R.string.Postcode_cannot_be_null_a25));
            headViewHolder.mEtPostcode.requestFocus();
        } else if (TextUtils.isEmpty(agent)) {
            showToast(getString(R.string.The_agent_cannot_be_empty));
            headViewHolder.mEtAgent.requestFocus();
        } else if (devices.size() == 0) {
            showToast(getString(R.string.The_datalogger_list_cannot_be_null));
        } else {
            // The device count passed is the current row count, and countryCode comes from the
            // last country choice, map pick or detail load, not from the country text.
            CreatePlantResquest.DetailsBean detailsBean = new CreatePlantResquest.DetailsBean(name, plantType, devices.size(), country, city, addr, price, currency, capacity, mSystemCapacity, postcode, countryCode);
            request = new CreatePlantResquest(detailsBean, position, devices, agent, timezone, daylight);
            showWaiting();
            // Edit mode always updates, with the station id set on the details; a new station goes
            // to createPlantV1 only when the retry flag read in initContent or on confirm is set.
            if (!TextUtils.isEmpty(stationId)) {
                request.getDetails().setStationID(stationId);
                viewModel.updatePlant(request);
            } else {
                if (!isBindErrNewPlant) {
                    viewModel.createPlant(request);
                } else {
                    viewModel.createPlantV1(request);

                }
            }
        }
    }


    /**
     * Holds the header form views bound by resource id, and marks required fields with a leading
     * asterisk.
     */
    static class HeadViewHolder {
        @BindView(R.id.tv_name)
        AppCompatTextView mTvName;
        @BindView(R.id.tv_type)
        AppCompatTextView mTvType;
        @BindView(R.id.tv_country)
        AppCompatTextView mTvCountry;
        @BindView(R.id.tv_city)
        AppCompatTextView mTvCity;
        @BindView(R.id.tv_address)
        AppCompatTextView mTvAddress;
        @BindView(R.id.tv_price)
        AppCompatTextView mTvPrice;
        @BindView(R.id.tv_systemCapacity)
        AppCompatTextView mTvSystemCapacity;
        @BindView(R.id.tv_capacity)
        AppCompatTextView mTvCapacity;
        @BindView(R.id.tv_postcode)
        AppCompatTextView mTvPostcode;
        @BindView(R.id.tv_agent)
        AppCompatTextView mTvAgent;
        @BindView(R.id.tv_time_zone)
        AppCompatTextView mTvTimeZone;


        @BindView(R.id.et_name)
        AppCompatEditText mEtName;
        @BindView(R.id.et_type)
        AppCompatEditText mEtType;
        @BindView(R.id.et_country)
        AppCompatEditText mEtCountry;
        @BindView(R.id.et_city)
        AppCompatEditText mEtCity;
        @BindView(R.id.et_address)
        AppCompatEditText mEtAddress;
        @BindView(R.id.et_price)
        AppCompatEditText mEtPrice;
        @BindView(R.id.et_currency)
        AppCompatTextView mEtCurrency;
        @BindView(R.id.itv_select_currency)
        IconTextView mItvSelectCurrency;
        @BindView(R.id.et_capacity)
        AppCompatEditText mEtCapacity;
        @BindView(R.id.et_systemCapacity)
        AppCompatEditText mEtSystemCapacity;
        @BindView(R.id.et_postcode)
        AppCompatEditText mEtPostcode;
        @BindView(R.id.et_agent)
        AppCompatEditText mEtAgent;
        @BindView(R.id.et_time_zone)
        AppCompatEditText mEtTimeZone;
        @BindView(R.id.et_daylight_saving_time)
        AppCompatEditText mEtetDaylightSavingTime;
        /**
         * These two fields are not bound by annotation, because the same map_location id has a
         * different view type in each layout; the constructor sets only the one that fits the
         * package.
         */
        ImageView mapLocationImage;
        IconTextView mapLocationIcon;

        HeadViewHolder(View inflate, Context context) {
            // Binding must come before the label calls, which would otherwise run on null fields.
            ButterKnife.bind(this, inflate);
            mTvName.setText("*" + FoxApp.getInstance().getString(R.string.plant_name_c61));
            mTvType.setText("*" + FoxApp.getInstance().getString(R.string.plant_type_c62));
            mTvCountry.setText("*" + FoxApp.getInstance().getString(R.string.Country_c63));
            mTvCity.setText("*" + FoxApp.getInstance().getString(R.string.City_c64));
            mTvAddress.setText("*" + FoxApp.getInstance().getString(R.string.Address_c65));
            mTvPrice.setText("*" + FoxApp.getInstance().getString(R.string.Electricity_price_c123));
            // The capacity label has no asterisk, matching submitPlant, which accepts an empty
            // capacity.
            mTvCapacity.setText(FoxApp.getInstance().getString(R.string.system_capacity_141));
            mTvSystemCapacity.setText("*" + FoxApp.getInstance().getString(R.string.PV_capacity__c122));

            mTvPostcode.setText("*" + FoxApp.getInstance().getString(R.string.postcode_c121));
            mTvAgent.setText("*" + FoxApp.getInstance().getString(R.string.agent_c6));
            mTvTimeZone.setText("*" + FoxApp.getInstance().getString(R.string.time_zone_c68));
            if (context.getPackageName().equals("com.valroto.engelsolar")) {
                mapLocationImage = (ImageView) inflate.findViewById(R.id.map_location);
            } else {
                mapLocationIcon = (IconTextView) inflate.findViewById(R.id.map_location);
            }
        }
    }

    /**
     * Views for the scan and manual-entry buttons; both layouts use the tv_sweep and tv_manual ids
     * but with different view types, so only the pair that fits the package is set and the other
     * stays null.
     */
    static class BottomViewHolder {
        AppCompatTextView sweepText;
        AppCompatTextView manualText;
        ImageView sweepImage;
        ImageView manualImage;

        BottomViewHolder(View inflate, Context context) {
            if (context.getPackageName().equals("com.valroto.engelsolar")) {
                sweepImage = (ImageView) inflate.findViewById(R.id.tv_sweep);
                manualImage = (ImageView) inflate.findViewById(R.id.tv_manual);
            } else {
                sweepText = (AppCompatTextView) inflate.findViewById(R.id.tv_sweep);
                manualText = (AppCompatTextView) inflate.findViewById(R.id.tv_manual);
            }

        }
    }

    /**
     * Shown when a create fails with the binding error. It reuses the add-device layout with the
     * serial field filled with a fixed message and made non-focusable, so it cannot be edited.
     */
    private void showBindErrorDialog() {
        new k12CommonDialogHelper.Builder(this, R.layout.dialog_add_device)
                .setWidthHeigth((int) (Utils.getWidthPixels(this) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new InitView() {
                    @Override
                    public void initView(Object object) {
                        k12CommonDialogHelper helper = (k12CommonDialogHelper) object;
                        TextView cancel = (TextView) helper.getView(R.id.tv_cancel);
                        TextView sure = (TextView) helper.getView(R.id.tv_sure);
                        TextView et_sn = (TextView) helper.getView(R.id.et_sn);
                        TextView et_key = (TextView) helper.getView(R.id.et_key);
                        cancel.setOnClickListener(helper);
                        sure.setOnClickListener(helper);
                        if (getPackageName().equals("com.valroto.engelsolar")) {
                            cancel.setTextColor(getResources().getColor(R.color.color_blue));                    }
                        et_sn.setText(R.string.bindErrNewPlant);
                        et_sn.setFocusable(false);
                        et_sn.setFocusableInTouchMode(false);
                        helper.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View view) {
                                if (view.getId() == R.id.tv_sure) {
                                    // Confirming stores the retry flag and opens a fresh instance
                                    // of this screen. That instance reads the flag in initContent,
                                    // so it shows the full form and sends through createPlantV1;
                                    // this instance then closes.
                                    isBindErrNewPlant = true;
                                    SharePrefUtil.saveBoolean(NewPowerStationActivity.this, newFlagKey, isBindErrNewPlant);
                                    startActivity(new Intent(NewPowerStationActivity.this, NewPowerStationActivity.class));
                                    finish();
                                }
                                helper.dismiss();
                            }
                        });
                    }
                }).builder().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the country picker; the returned name is matched against the stored
        // countries to recover its code, and a name with no match keeps the previous code.
        if (resultCode == RESULT_OK && requestCode == 0) {
            ArrayList<String> list = data.getStringArrayListExtra("list");
            if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
                headViewHolder.mEtCountry.setText(list.size() > 0 ? list.get(0) : "");
                // The zone and daylight values depend on the country, so they are cleared whenever
                // the country changes.
                headViewHolder.mEtTimeZone.setText("");
                headViewHolder.mEtetDaylightSavingTime.setText("");
                for (CountriesModel.CountriesBean bean : countries) {
                    if (list.get(0).equals(bean.getName())) {
                        countryCode = "" + bean.getCode();
                        Timber.d("Country name is %s",bean.getName());
                        Timber.d("mCode is %s",countryCode);
                        break;
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            PoiInfo info = data.getParcelableExtra("PoiInfo");
            // Code 2 is the Baidu picker: the position comes from the point's coordinates and uid,
            // and the country, city and address fields come from its address component.
            position = new CreatePlantResquest.PositionBean("dd", "" + info.getLocation().latitude, "" + info.getLocation().longitude, info.uid);
            ReverseGeoCodeResult.AddressComponent component = data.getParcelableExtra("Address_Component");
            headViewHolder.mEtCountry.setText(component.countryName);
            headViewHolder.mEtCity.setText(component.city);
            headViewHolder.mEtAddress.setText(info.getName());
            headViewHolder.mEtTimeZone.setText("");
            headViewHolder.mEtetDaylightSavingTime.setText("");
            countryCode = "" + component.countryCode;
        } else if (resultCode == RESULT_OK && requestCode == 3) {
            Place info = data.getParcelableExtra("PoiInfo");
            LatLng latlng = data.getParcelableExtra("latlng");
            // Code 3 is the Google picker: a bare coordinate with no place keeps only the position
            // and clears every location field and the country code.
            if (info == null && latlng != null) {
                position = new CreatePlantResquest.PositionBean("dd", "" + latlng.latitude, "" + latlng.longitude, "");
                headViewHolder.mEtCountry.setText("");
                headViewHolder.mEtCity.setText("");
                headViewHolder.mEtAddress.setText("");
                countryCode = "";
                headViewHolder.mEtTimeZone.setText("");
                headViewHolder.mEtetDaylightSavingTime.setText("");

            } else {
                position = new CreatePlantResquest.PositionBean("dd", "" + info.getLatLng().latitude, "" + info.getLatLng().longitude, info.getId());
                List<AddressComponent> components = info.getAddressComponents().asList();
                for (AddressComponent component : components) {
                    // Each component is classified by its first type only; a country component
                    // sets the country name and short-name code, and a locality component sets the
                    // city.
                    if (component.getTypes().get(0).equals("country")) {
                        headViewHolder.mEtCountry.setText(component.getName());
                        countryCode = component.getShortName();
                        headViewHolder.mEtTimeZone.setText("");
                        headViewHolder.mEtetDaylightSavingTime.setText("");
                    }
                    if (component.getTypes().get(0).equals("locality")) {
                        headViewHolder.mEtCity.setText(component.getName());
                    }

                }
                headViewHolder.mEtAddress.setText(info.getName());
            }

        } else if (resultCode == RESULT_OK && requestCode == 1) {

            // Code 1 is the scanner; the serial number is only recorded here and added in
            // onResume, which runs after this callback when the screen comes back.
            String sn = data.getStringExtra("sn");
            hasScannedSn = true;
            scannedSn = sn;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back clears the retry flag, so the next new-station screen starts in normal
        // mode.
        SharePrefUtil.saveBoolean(this, newFlagKey, false);
        isBindErrNewPlant = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds the scanned serial number once; the flag is reset so a later resume adds nothing.
        if (hasScannedSn) {
            addDevice(scannedSn);
            hasScannedSn = false;
        }
    }

    protected void initContent() {
        // The retry flag is read before the adapter and header are built, because it decides
        // whether the form header is shown.
        isBindErrNewPlant = SharePrefUtil.getBoolean(NewPowerStationActivity.this, newFlagKey, false);
        adapter = new NewPowerStationAdapter(devices);
        adapter.setAnimationEnable(true);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(adapter);
        loginModel = (LoginModel) SharePrefUtil.getObj(this, "user");
        // Any access value other than 1, or a pending retry, shows the full form; a new station
        // also starts the agent load that fills the default agent, while edit mode skips it and
        // leaves the agent to the detail load.
        if (loginModel.getAccess() != 1 || isBindErrNewPlant) {
            adapter.addHeaderView(createHeadView());
            if (TextUtils.isEmpty(stationId)) {
                showWaiting();
                viewModel.loadUserAgents();
            } else {
                isFirstAgentLoad = false;
            }
        }
        adapter.addHeaderView(createBottomView());
        // Both ids report clicks, but only the delete icon removes a row; cl_item clicks are
        // received and ignored.
        adapter.addChildClickViewIds(R.id.cl_item);
        adapter.addChildClickViewIds(R.id.itv_delet);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.itv_delet) {
                    // The adapter's position is passed to removeAt unchanged.
                    NewPowerStationActivity.this.adapter.removeAt(position);
                }
            }
        });
        if (!TextUtils.isEmpty(stationId)) {
            setTitleText(getString(R.string.Edit_power_station));
            showWaiting();
            viewModel.loadPlantDetail(stationId);
        } else {
            setTitleText(getString(R.string.New_power_station));
        }
        setRightButtonWithColor(getString(R.string.sure_a13), getPackageName().equals("com.valroto.engelsolar") ? getResources().getColor(R.color.colorAccent) : Color.WHITE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again on each confirm, since a binding-error retry may have
                // changed it in storage.
                isBindErrNewPlant = SharePrefUtil.getBoolean(NewPowerStationActivity.this, newFlagKey, false);
                // Access 1 without a retry sends only the device list, with empty strings for
                // every form value and the stored position, to update or create; it never uses
                // createPlantV1.
                if (loginModel.getAccess() == 1 && !isBindErrNewPlant) {
                    String name = "";
                    if (devices.size() == 0) {
                        showToast(getString(R.string.The_datalogger_list_cannot_be_null));
                    } else {
                        CreatePlantResquest.DetailsBean detailsBean = new CreatePlantResquest.DetailsBean(name, plantType, devices.size(), "", "", "", "", "", "", "", "", "");
                        request = new CreatePlantResquest(detailsBean, position, devices, "", "", "");
                        showWaiting();
                        if (!TextUtils.isEmpty(stationId)) {
                            request.getDetails().setStationID(stationId);
                            Timber.d("编辑电站ing");
                            Timber.d(""+request.getDetails().getCountryCode());
                            viewModel.updatePlant(request);
                        } else {
                            viewModel.createPlant(request);
                        }
                    }
                } else {
                    submitPlant();
                }
            }
        });
    }
}

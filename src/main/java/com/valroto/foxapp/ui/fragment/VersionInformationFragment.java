/*
 * Shows a device's identity, location and version details as a label/value list in a RecyclerView.
 * The device id arrives through newInstance's arguments and is read in onCreate. onCreateView
 * binds the list and obtains a DevicetViewModel. onActivityCreated first fills the list with every
 * label and null values, then requests the device's address-book record and observes the result.
 * Each delivered response becomes thirteen rows in a fixed order, handed to showDetails, the
 * single place that installs the layout manager, divider and adapter.
 */
package com.valroto.foxapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.DeviceAddressBookModel;
import com.valroto.foxapp.ui.adapter.VersionInformationAdapter;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VersionInformationFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    /**
     * Read from the arguments in onCreate and passed as the serial to fetchDeviceAddressBook.
     */
    private String deviceId;
    private DevicetViewModel viewModel;
    /**
     * Replaced by a new instance on every showDetails call, so it always refers to the adapter
     * currently on mRvList.
     */
    private VersionInformationAdapter adapter;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; each new view
     * gets a fresh binder, so each binder is unbound once.
     */
    private Unbinder binder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mRvList through the generated binding, so no reference to the destroyed view
        // outlives it.
        binder.unbind();
    }

    public static VersionInformationFragment newInstance(String deviceId) {

        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putString("device_id", deviceId);
        VersionInformationFragment fragment = new VersionInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance, and this line
        // then throws a NullPointerException.
        this.deviceId = getArguments().getString("device_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View    view   = inflater.inflate(R.layout.fragment_version_information, container, false);
        // Binding must happen before anything touches mRvList; showDetails relies on the field
        // being set.
        binder = ButterKnife.bind(this,view);
        // ViewModelProvider hands back the same instance for this fragment on later calls, so
        // recreating the view does not create a second view model.
        viewModel = createViewModel();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The full-screen call runs only when the host package name equals this literal.
        if (getActivity().getPackageName().equals("com.example.brandapp")){
            StatusBarUtils.setFullScreen(getActivity(),false);
        }
        // Draws every label with a null value so the list has its rows before the response
        // arrives.
        populateDetails(null);
        // observe delivers the latest value once this fragment's view is started, so a response set
        // before registration still arrives.
        viewModel.fetchDeviceAddressBook(deviceId);
        // The observer is bound to the view lifecycle, so it stops receiving once the view is
        // destroyed, and a recreated view registers a new one.
        viewModel.getAddressBookLiveData().observe(getViewLifecycleOwner(), new Observer<BaseResponse<DeviceAddressBookModel>>() {
            @Override
            public void onChanged(BaseResponse<DeviceAddressBookModel> response) {
                List<DeviceAddressBookModel.Detail> table = new ArrayList<>();
                // getResult() must be non-null; a null result makes the field reads below throw.
                DeviceAddressBookModel deviceAddressBookModel = response.getResult();
                String sn = deviceAddressBookModel.getDeviceSN();
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Inverter_SN_c72), deviceAddressBookModel.getDeviceSN()));
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Power_station_name_c61), deviceAddressBookModel.getPlantName()));
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Module_SN_c116), deviceAddressBookModel.getModuleSN()));
                // Example: serial "SyS123" gives prefix "SyS", which matches, so the model row
                // shows the fixed text; "H1234" gives "H12", and the row shows getDeviceType(). A
                // null serial or one shorter than three characters makes this line throw.
                if (hasSysPrefix(sn.substring(0,3))){
                    table.add(new DeviceAddressBookModel.Detail(getString(R.string.Inverter_Model_c115), "SUNREX"));
                }else {
                    table.add(new DeviceAddressBookModel.Detail(getString(R.string.Inverter_Model_c115), deviceAddressBookModel.getDeviceType()));
                }
                // Utils.getStatus returns a string resource id, which getString resolves for
                // display.
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Device_status_c142), getString(Utils.getStatus(deviceAddressBookModel.getStatus()))));
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Country_c63), deviceAddressBookModel.getCountry()));
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.City_c64), deviceAddressBookModel.getCity()));
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Address_c65), deviceAddressBookModel.getAddress()));
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Installation_time_a18), Utils.getVacateTime(deviceAddressBookModel.getFeedinDate())));
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Hardware_version_c150), deviceAddressBookModel.getHardwareVersion()));
                // getSoftVersion() must be non-null; the three CPU rows each read from it.
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Main_CPU_version_c151), deviceAddressBookModel.getSoftVersion().getMaster()));
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Sub_CPU_version_c152), deviceAddressBookModel.getSoftVersion().getSlave()));
                table.add(new DeviceAddressBookModel.Detail(getString(R.string.Manager_CPU_version_c153), deviceAddressBookModel.getSoftVersion().getManager()));

                showDetails(table);
            }
        });
    }

    /**
     * Builds the same thirteen labels in the same order as the response handler, with sn as every
     * value; the only caller passes null.
     */
    private void populateDetails(String sn) {
        List<DeviceAddressBookModel.Detail> table = new ArrayList<>();
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Inverter_SN_c72), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Power_station_name_c61), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Module_SN_c116), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Inverter_Model_c115), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Device_status_c142),sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Country_c63), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.City_c64), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Address_c65), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Installation_time_a18), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Hardware_version_c150), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Main_CPU_version_c151), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Sub_CPU_version_c152), sn));
        table.add(new DeviceAddressBookModel.Detail(getString(R.string.Manager_CPU_version_c153), sn));

        showDetails(table);
    }


    /**
     * True when the three characters are s, y, s in any mix of case, e.g. "sYs"; prefix must have
     * at least three characters or substring throws.
     */
    private boolean hasSysPrefix(String prefix) {
        String c1 = prefix.substring(0,1);
        String c2 = prefix.substring(1,2);
        String c3 = prefix.substring(2,3);

        // s|S
        if (c1.equals("s") || c1.equals("S")) {
            // y|Y
            if (c2.equals("y") || c2.equals("Y")) {
                // s|S
                if (c3.equals("s") || c3.equals("S")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The factory ignores modelClass and always builds a DevicetViewModel with the application and
     * the inherited dialogViewModel, so the unchecked cast holds only for DevicetViewModel.class.
     */
    private DevicetViewModel createViewModel() {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(getActivity().getApplication(), dialogViewModel);
            }
        };

        // Scoped to this fragment: the factory runs only when this fragment's store has no
        // DevicetViewModel yet, and the instance survives configuration changes.
        ViewModelProvider provider = new ViewModelProvider(this, factory);
        return provider.get(DevicetViewModel.class);
    }

    /**
     * Serves both the placeholder and the response table. Each call installs a fresh layout
     * manager and adapter; the divider is added once.
     */
    private void showDetails(List<DeviceAddressBookModel.Detail> items) {
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.shape_list_divier));
        if (mRvList.getItemDecorationCount() == 0) {
            mRvList.addItemDecoration(itemDecoration);
        }
        adapter = new VersionInformationAdapter();
        mRvList.setAdapter(adapter);
        adapter.setList(items);
    }
}

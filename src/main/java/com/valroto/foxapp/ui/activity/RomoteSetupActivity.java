/*
 * Shows a device's remote-setup parameters as a list and opens a detail screen for the one tapped.
 * onCreate reads the device id and serial number from the launching intent, starts a fetch through
 * the view model keyed by the id, and observes the result, which replaces the adapter's data. The
 * item click handler then forwards the id, serial number and the tapped parameter's fields to
 * RomoteSetupChildActivity.
 */
package com.valroto.foxapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.SetUiModel;
import com.valroto.foxapp.ui.adapter.RomoteSetupAdapter;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RomoteSetupActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    private RomoteSetupAdapter adapter;
    /**
     * Both come from the launching intent, are null if it lacks those extras, and are reused for
     * every item click.
     */
    private String deviceId,deviceSn;
    private DevicetViewModel viewModel;

    /**
     * ViewModelProvider reuses an existing DevicetViewModel for this activity, so the factory
     * builds one bound to the base activity's dialogViewModel only when none exists.
     */
    private DevicetViewModel createViewModel(){
        return new ViewModelProvider(this,new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(getApplication(),dialogViewModel);
            }
        }).get(DevicetViewModel.class);
    }

    private void initRecyclerView() {
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_divider));
        mRvList.addItemDecoration(itemDecoration);
        // Starts empty; rows appear only once the fetch result is delivered to the observer.
        adapter = new RomoteSetupAdapter(new ArrayList<SetUiModel.ParametersBean>());
        mRvList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Intent intent = new Intent(RomoteSetupActivity.this, RomoteSetupChildActivity.class);
                // Reads the row from the adapter's current list, so a position refers to the data
                // last set by the observer.
                List<SetUiModel.ParametersBean> parameRtersBeanList = adapter.getData();
                SetUiModel.ParametersBean bean = parameRtersBeanList.get(position);
                intent.putExtra("device_id", deviceId);
                intent.putExtra("device_SN", deviceSn);
                intent.putExtra("key", bean.getKey());
                intent.putExtra("parameters_name",bean.getName());
                intent.putExtra("Tips",bean.getTips());
                // Besides its key, name and tips sent as separate extras, the whole bean travels
                // under "properties".
                intent.putExtra("properties", bean);
                startActivity(intent);
            }
        });
    }

    protected void initViews() {
        setTitleText(getString(R.string.Remote_setup));
        initRecyclerView();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview);
        ButterKnife.bind(this);
        deviceId = getIntent().getStringExtra("device_id");
        deviceSn = getIntent().getStringExtra("device_SN");
        viewModel = createViewModel();
        showWaiting();
        viewModel.fetchSetUi(deviceId);

        // The observer is registered before initViews creates the adapter; LiveData delivers
        // nothing until the activity is started, which happens after onCreate returns, so the
        // adapter exists by then.
        viewModel.getSetUiLiveData().observe(this, new Observer<BaseResponse<SetUiModel>>() {
            @Override
            public void onChanged(BaseResponse<SetUiModel> setUiModelBaseResponse) {
                // A null result only logs and leaves the list as it was.
                if (setUiModelBaseResponse.getResult() == null){
                    Timber.i("getResult is null");
                    return;
                }
                adapter.setNewInstance(setUiModelBaseResponse.getResult().getParameters());
            }
        });

        initViews();
    }
}

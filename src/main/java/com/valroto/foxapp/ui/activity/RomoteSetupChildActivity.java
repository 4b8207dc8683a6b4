/*
 * Shows one group of device settings as a list and sends edits to the device through the view
 * model. onCreate reads the group bean, device id, serial, group key, title and tip text from the
 * intent. It then builds the view model, registers observers and calls initViews, which draws the
 * list from the intent values with uiItems false. When a settings fetch returns, its values are
 * copied into the same beans and the adapter is rebuilt with uiItems true. Rows send single
 * settings through setSettings, block groups send every row through a footer save button, and the
 * clear icon sends a clear request by serial.
 */
package com.valroto.foxapp.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.SetUiModel;
import com.valroto.foxapp.api.model.SettingGetModel;
import com.valroto.foxapp.api.request.DeviceSettingClearRequest;
import com.valroto.foxapp.api.request.SettingSetRequest;
import com.valroto.foxapp.ui.adapter.RomoteSetupChildAdapter;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.wideget.ShapeRoundTextView;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.valroto.foxapp.utils.AppLogger;

public class RomoteSetupChildActivity extends BaseActivity {
    private DevicetViewModel viewModel;
    private String tips;
    private String deviceId;
    private String deviceSn;
    private String key;
    private String parametersName;
    private RomoteSetupChildAdapter adapter;
    /**
     * The group being edited; the adapter rows, the footer save and the wheel dialog all read or
     * write the property beans in its list, so it must be set before setupAdapter runs.
     */
    SetUiModel.ParametersBean parameters=null;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @SuppressLint("ResourceType")
    protected void initViews() {
        setTitleText(parametersName);

        // The warning icon that opens the tip dialog is shown for every app package except the one
        // compared here.
        if(!getApplicationContext().getPackageName().equals("com.valroto.engelsolar")){
            //显示告警图标
            errorIconView=findViewById(R.id.tv_error_icon);
            errorIconView.setBackgroundResource(R.drawable.notice);
            errorIconView.setVisibility(View.VISIBLE);
            errorIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipDialog();
                }
            });
        }
        extraImageView=findViewById(R.id.iv_right_clear);
        //显示清除按钮
        extraImageView.setVisibility(View.VISIBLE);
        extraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is keyed by the device serial, while fetching and setting use the
                // device id; the reply arrives through the clear result observer registered in
                // onCreate.
                showWaiting();
                DeviceSettingClearRequest request=new DeviceSettingClearRequest();
                request.setDeviceSN(deviceSn);
                viewModel.clearSettings(request);

            }
        });
        AppLogger.debug( "init the adapter.");
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The first pass uses uiItems false, so until a fetch succeeds the wheel choices are not
        // offered and switches with an enabled range are refused.
        setupAdapter(false);

    }
    /**
     * Builds the save footer that block groups use to send all their rows in one request.
     */
    private View createFooterView() {
        View root = getLayoutInflater().inflate(R.layout.item_romote_setup_foot, mRvList, false);
        ShapeRoundTextView acquireBtn = root.findViewById(R.id.tv_save_btn);
        acquireBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap();

                // Every property is added to the map, but only input-type rows with an enabled
                // range are checked, and the first failing row shows a toast and stops the save.
                // Example: with lo 0 and hi 100, a value of 120 fails the hi test and the toast
                // shows the name followed by the range in brackets.
                for(SetUiModel.ParametersBean.PropertiesBean propertiesBean:parameters.getProperties()) {
                    if(propertiesBean.getRange()!=null&&propertiesBean.getRange().isEnable()&&propertiesBean.getElemType().getUiType().equals("input")){
                        if (TextUtils.isEmpty(propertiesBean.getValue())) {
                            showToast(propertiesBean.getName() + getString(R.string.Cannot_be_empty));
                            return;
                        }
                        if(Double.valueOf(propertiesBean.getValue())>propertiesBean.getRange().getHi()||Double.valueOf(propertiesBean.getValue())<propertiesBean.getRange().getLo()){
                            showToast(propertiesBean.getName()+"("+propertiesBean.getRange().getLo()+"-"+propertiesBean.getRange().getHi()+")");
                            return;
                        }
                    }
                    map.put(propertiesBean.getKey(), propertiesBean.getValue());
                }
                // The whole map goes out under the group key from the intent, unlike row actions,
                // which use the row's own key.
                SettingSetRequest request=new SettingSetRequest(deviceId,key,map);
                showWaiting();
                viewModel.setSettings(request);
            }
        });
        return root;
    }
    /**
     * ViewModelProvider keeps one instance per activity, so this factory only runs when none
     * exists yet, passing the application and the activity's dialogViewModel.
     */
    private DevicetViewModel createViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(getApplication(), dialogViewModel);
            }
        }).get(DevicetViewModel.class);
    }

    /**
     * Creates a fresh adapter on every call, so the listeners and the footer are attached anew
     * each time; uiItems is false on the first call and true after each fetch.
     */
    private void setupAdapter (boolean uiItems){
        adapter=new RomoteSetupChildAdapter(new ArrayList<SetUiModel.ParametersBean.PropertiesBean>(),uiItems);
        mRvList.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.tv_input,R.id.tv_execute,R.id.switch_btn);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view,int i){
                // The adapter rows are the property beans, so i picks the bean of the tapped row.
                SetUiModel.ParametersBean.PropertiesBean bean = (SetUiModel.ParametersBean.PropertiesBean)baseQuickAdapter.getData().get(i);
                int id = view.getId();
                if (id == R.id.switch_btn) {
                    AppLogger.debug( "点击switch_btn");
                    if(bean.getRange()!=null&&bean.getRange().isEnable()){

                        // While uiItems is false this check refuses the tap with the empty-value
                        // toast even when a value is set.
                        if (TextUtils.isEmpty(bean.getValue())||!uiItems) {
                            showToast(bean.getName()+getString(R.string.Cannot_be_empty));
                            return;
                        }
                        if(Double.valueOf(bean.getValue())>bean.getRange().getHi()||Double.valueOf(bean.getValue())<bean.getRange().getLo()){
                            showToast(bean.getName()+"("+bean.getRange().getLo()+"-"+bean.getRange().getHi()+")");
                            return;
                        }
                    }
                    AppLogger.debug("点击switch_btn 成功");
                    Map<String, String> map = new HashMap();
                    // Toggles the text value: "true" becomes "false", and any other value, null
                    // included, becomes "true".
                    map.put(bean.getKey(), "true".equals(bean.getValue())?"false":"true");

                    SettingSetRequest request=new SettingSetRequest(deviceId,bean.getKey(),map);
                    showWaiting();
                    viewModel.setSettings(request);
                    // The switch has already toggled itself, so the bean follows it.
                    bean.setValue(map.get(bean.getKey()));

                } else if (id == R.id.tv_execute) {
                    if(bean.getRange()!=null&&bean.getRange().isEnable()){

                        if (TextUtils.isEmpty(bean.getValue())) {
                            showToast(bean.getName()+getString(R.string.Cannot_be_empty));
                            return;
                        }
                        if(Double.valueOf(bean.getValue())>bean.getRange().getHi()||Double.valueOf(bean.getValue())<bean.getRange().getLo()){
                            showToast(bean.getName()+"("+bean.getRange().getLo()+"-"+bean.getRange().getHi()+")");
                            return;
                        }
                    }
                    //执行
                    Map<String, String> map = new HashMap();
                    // Sends the row's current value unchanged under the row's own key.
                    map.put(bean.getKey(), bean.getValue());

                    SettingSetRequest request=new SettingSetRequest(deviceId,bean.getKey(),map);
                    showWaiting();
                    viewModel.setSettings(request);
                } else if (id == R.id.tv_input) {
                    // The wheel picker opens only after a fetch and only for rows that list
                    // choices; the position lets the picker write the choice back into the same
                    // bean.
                    if( bean.getElemType().getUiItems()!=null&&uiItems){
                        showSelectDialog(  (AppCompatTextView)view,bean.getElemType().getUiItems(),i);
                    }

                }
            }
        });
        // Block groups are saved together through the footer, which is left out when the group is
        // disabled; other groups call setExecuteHidden with isBlock, which is false in this
        // branch.
        if(parameters.isBlock()){
            if(!parameters.isDisable()) {
                adapter.addFooterView(createFooterView());
            }
        }else{
            adapter.setExecuteHidden(parameters.isBlock());
        }

        // Hands the group's property list to the adapter as its data, so row taps and the wheel
        // dialog change the same beans the footer saves.
        adapter.setNewInstance(parameters.getProperties());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_setup_child);
        ButterKnife.bind(this);
        // The parameters bean is read first because initViews and the fetch observer both use its
        // properties.
        parameters= (SetUiModel.ParametersBean) getIntent().getSerializableExtra("properties");

        deviceId=getIntent().getStringExtra("device_id");
        deviceSn=getIntent().getStringExtra("device_SN");
        key=getIntent().getStringExtra("key");
        parametersName =getIntent().getStringExtra("parameters_name");
        tips=getIntent().getStringExtra("Tips");
        viewModel = createViewModel();
        initRefresh();
        showWaiting();
        // The first fetch starts before the observers are added; LiveData hands its latest value
        // to an observer once it becomes active, so the reply still reaches the list.
        viewModel.fetchSettings(key,deviceId);
        viewModel.getSettingGetLiveData().observe(this, new Observer<BaseResponse<SettingGetModel>>() {
            @Override
            public void onChanged(BaseResponse<SettingGetModel> res) {
                // A reply without a result leaves the current list as it is.
                if(res.getResult()==null) {
                    AppLogger.error("getResult is null");
                    return ;
                }
                // Only keys present in the reply overwrite a bean's value; the other beans keep
                // what they had.
                for(SetUiModel.ParametersBean.PropertiesBean bean:parameters.getProperties()){
                    if(res.getResult().getValues().containsKey(bean.getKey())){
                        bean.setValue(res.getResult().getValues().get(bean.getKey()));
                    }
                }
                // The old rows are removed and a new adapter is built with uiItems true, which
                // turns on the wheel picker and the switch checks.
                mRvList.removeAllViews();
                setupAdapter(true);
            }
        });
        viewModel.getCommandResultLiveData().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse res) {
                // Replies to set requests are only shown as a toast; the list is not fetched
                // again.
                showToast(res.getMsg());
            }
        });
        viewModel.getClearResultLiveData().observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse res) {
                // Replies to clear requests are likewise only shown as a toast.
                showToast(res.getMsg());
            }
        });
        // Runs last because it builds the adapter from parameters and wires the clear button to
        // the view model.
        initViews();
    }

    private void initRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_green, R.color.color_orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }
    /**
     * Pull-to-refresh repeats the same fetch, so its result goes through the observer in onCreate
     * and rebuilds the list.
     */
    private void refreshData() {

        mSwipeRefreshLayout.setRefreshing(true);
        showWaiting();
        viewModel.fetchSettings(key,deviceId);
    }
    /**
     * Extends the base hook so the refresh spinner also stops when a request finishes.
     */
    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        mSwipeRefreshLayout.setRefreshing(false);

    }



    /**
     * Opens a bottom wheel dialog; WheelSelectInitView fills it with the items and wires its
     * confirm button to write back to the tapped row.
     */
    private void showSelectDialog(AppCompatTextView targetView, List<String> items,int position) {

            new k12CommonDialogHelper.Builder(this, R.layout.dialog_select_type).setWidthHeigth(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.BOTTOM).setAnimations(R.style.dialogAnimation).setInitView(new WheelSelectInitView(this,items, targetView,position)).builder().show();
    }
    /**
     * Shows the tip text from the intent; the single button only closes the dialog.
     */
    private void showTipDialog(){
        AlertDialog.Builder  dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.notice);
        dialog.setTitle(getString(R.string.note));
        dialog.setMessage(tips);

        dialog.setPositiveButton(getString(R.string.cancel_c83), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        dialog.show();
    }
}

/*
 * Shows a paged list of one station's devices, filtered by a status value and a serial-number
 * search, with pull-to-refresh, a load-more footer and a search header. onCreateView binds the
 * views and builds the view model. onActivityCreated then sets up the adapter and the refresh and
 * load-more listeners, observes the device-list LiveData and sends the first request. Requests go
 * through viewModel.fetchDeviceList and answers arrive in one observer, which uses the shared
 * pageNum to decide whether to replace or append rows. The host calls selectTab to trigger a
 * reload and onRequestFinished to reset the loading widgets.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.PlantDeviceListModel;
import com.valroto.foxapp.api.request.PlantDeviceListRequest;
import com.valroto.foxapp.ui.activity.DeviceDetailActivity;
import com.valroto.foxapp.ui.activity.DeviceDetailEngelsolarActivity;
import com.valroto.foxapp.ui.activity.PowerDetailActivity;
import com.valroto.foxapp.ui.activity.RomoteSetupActivity;
import com.valroto.foxapp.ui.adapter.DevicerListAdapter;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.wideget.CustomLoadMoreView;

import com.valroto.foxapp.utils.AppLogger;

/**
 * Each instance is created through newInstance with a status and a station id, and onCreate reads
 * both back from the arguments.
 */
public class DeviceListChildFragment extends BaseFragment implements PowerDetailActivity.TabSelectListener {
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    Unbinder unbinder;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Built in onCreateView by createViewModel, so it is already set when onActivityCreated
     * observes it.
     */
    private DevicetViewModel viewModel;


    /**
     * Filter value sent in each request condition, read from the arguments in onCreate.
     */
    private int status;
    private String stationId;
    private DevicerListAdapter adapter;

    /**
     * Number of the next page to request. refreshList resets it to 1, and the observer increments
     * it after each answer, so after an answer it names the following page.
     */
    private int pageNum = 1;

    /**
     * Requests the page in pageNum with 10 devices per page; the observer's size check against 10
     * depends on this same page size. Only the load-more listener calls it.
     */
    private void requestDevices() {
        viewModel.fetchDeviceList(new PlantDeviceListRequest(stationId, pageNum, 10, new PlantDeviceListRequest.ConditionBean(status,searchText)));
    }

    /**
     * The values go into arguments rather than constructor parameters so that they survive the
     * system recreating the fragment; onCreate reads them back.
     */
    public static DeviceListChildFragment newInstance(int status, String id) {

        Bundle args = new Bundle();
        args.putInt("status", status);
        args.putString("station_id", id);
        DeviceListChildFragment fragment = new DeviceListChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Search term sent with every request. It starts empty and changes only when the user submits
     * a search from the header.
     */
    private String searchText = "";

    /**
     * Reaching the footer calls requestDevices for the next page. Loading is disabled when the
     * list does not fill the screen, so a short first page does not trigger a second request by
     * itself.
     */
    private void setupLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestDevices();
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

    }

    private void setupRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_green, R.color.color_orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }

    /**
     * Reloads from page 1 with the current status and search text. Load-more is switched off first
     * so the footer cannot request page 2 while page 1 is reloading; the observer and
     * onRequestFinished switch it back on. Example: after pages 1–3 have been shown pageNum is 4,
     * and a refresh sets it back to 1 so the answer replaces the list instead of being appended.
     */
    private void refreshList() {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        pageNum = 1;
        // The literal page 1 equals pageNum after the line above.
        viewModel.fetchDeviceList(new PlantDeviceListRequest(stationId, 1, 10, new PlantDeviceListRequest.ConditionBean(status,searchText)));
    }

    /**
     * Builds the adapter with the row layout of the running package, then wires up the list,
     * footer, animation, search header and row clicks. It must run after onCreateView has bound
     * mRvList.
     */
    private void setupRecyclerView() {

        if(getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            adapter = new DevicerListAdapter(R.layout.item_device_list_engelsolar);
        }else
        {
            adapter = new DevicerListAdapter(R.layout.item_device_list);
        }
        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(adapter);
        adapter.setAnimationEnable(true);
        adapter.setAnimationFirstOnly(true);
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom);
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // The search field is added as an adapter header, so it scrolls with the device rows.
        adapter.addHeaderView(createHeaderView());

        // Only taps on these two child views reach the listener below.
        adapter.addChildClickViewIds(R.id.cl_item, R.id.btn_more);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                LoginModel model = (LoginModel) SharePrefUtil.getObj(getActivity(), "user");

                switch (view.getId()) {
                    // The more button opens the remote-setup screen for the tapped device,
                    // identified by its serial number and id.
                    case R.id.btn_more:
                    {
                        Intent intent = new Intent(getActivity(), RomoteSetupActivity.class);
                        intent.putExtra("device_SN",DeviceListChildFragment.this.adapter.getData().get(position).getDeviceSN());
                        intent.putExtra("device_id",DeviceListChildFragment.this.adapter.getData().get(position).getDeviceID());
                        startActivity(intent);
                    }
                        break;
                    // A tap on the row opens the detail screen for the running variant. It passes
                    // the device's id, serial number, battery flag, flow type, parallel value and
                    // PV flag as extras.
                    case R.id.cl_item: {
                        Intent intent ;
                        if(getActivity().getPackageName().equals("com.valroto.engelsolar")) {
                          intent  = new Intent(getContext(), DeviceDetailEngelsolarActivity.class);
                        }else
                        {
                            intent  = new Intent(getContext(), DeviceDetailActivity.class);
                        }
                        intent.putExtra("device_id",DeviceListChildFragment.this.adapter.getData().get(position).getDeviceID());
                        intent.putExtra("device_SN",DeviceListChildFragment.this.adapter.getData().get(position).getDeviceSN());
                        intent.putExtra("device_hasbattery",DeviceListChildFragment.this.adapter.getData().get(position).isHasBattery());
                        intent.putExtra("device_flowtype",DeviceListChildFragment.this.adapter.getData().get(position).getFlowType());
                        intent.putExtra("device_inparallel",DeviceListChildFragment.this.adapter.getData().get(position).getInParallel());
                        intent.putExtra("device_haspv",DeviceListChildFragment.this.adapter.getData().get(position).isHasPV());
                        startActivity(intent);
                    }
                    break;
                }
            }
        });


    }


    private HeadViewHolder headViewHolder;

    /**
     * Inflates the header for the running variant and keeps it in headViewHolder so the search
     * listeners can read the typed text. In the checked package variant a search icon submits on
     * tap, and both variants also submit on the keyboard's search action. Submitting hides the
     * keyboard, stores the text in searchText and calls refreshList, so the filtered list starts
     * again from page 1.
     */
    private View createHeaderView() {
        View view;
        if(getActivity().getPackageName().equals("com.valroto.engelsolar")) {
             // attachToRoot is false because the adapter, not the RecyclerView, places the header.
             view = getLayoutInflater().inflate(R.layout.head_search_engelsolar, mRvList, false);
        }else
        {
             view = getLayoutInflater().inflate(R.layout.head_search, mRvList, false);
        }
        headViewHolder = new HeadViewHolder(view);
        // Loaded from the assets each time a header is created; it sets the font for both the hint
        // and the typed text.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "iconfont.ttf");
        headViewHolder.etSearch.setTypeface(typeface);

        if(getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            headViewHolder.etSearch.setHint(getString(R.string.search));
            view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(headViewHolder.etSearch);
                    searchText = headViewHolder.etSearch.getText().toString();
                    refreshList();
                }
            });
        }else
        {
            // The hint joins the icon_search string and the search_SN string with a tab, and both
            // are drawn in the asset font set above.
            headViewHolder.etSearch.setHint(getString(R.string.icon_search) + "\t" + getString(R.string.search_SN));
        }
        headViewHolder.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(headViewHolder.etSearch);
                    searchText = headViewHolder.etSearch.getText().toString();
                    refreshList();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void selectTab(int index) {
        if (index == 0&&hasLoaded) {
            refreshList();
        }
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        mSwipeRefreshLayout.setRefreshing(false);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        // The base fragment calls this after every request; only a page request still loading
        // failed, any other (a delete, say) leaves the footer at the last page's state.
        if (adapter.getLoadMoreModule().isLoading()) {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }


    /**
     * Becomes true at the end of onActivityCreated; selectTab checks it so that a call made before
     * setup does nothing.
     */
    private boolean hasLoaded = false;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // The adapter must exist before setupRefresh and setupLoadMore attach to it. refreshList
        // comes last because it uses both the adapter and mSwipeRefreshLayout.
        super.onActivityCreated(savedInstanceState);
        if(getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            StatusBarUtils.setFullScreen(getActivity(), false);
        }
        setupRecyclerView();
        setupRefresh();
        setupLoadMore();

        // Observed with the view lifecycle owner, so the observer is removed when the view is
        // destroyed and a new one is added when the view is recreated.
        viewModel.getDeviceListLiveData().observe(getViewLifecycleOwner(), new Observer<BaseResponse<PlantDeviceListModel>>() {
            @Override
            public void onChanged(BaseResponse<PlantDeviceListModel> listBaseResponse) {
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                // If pageNum is still 1, this is the answer to a refresh and it replaces the rows;
                // otherwise the page is appended.
                if (pageNum == 1){

                    adapter.setNewInstance(listBaseResponse.getResult().getDevices());

                }
                else
                    adapter.addData(listBaseResponse.getResult().getDevices());
                // A page shorter than 10 means there are no further devices, so the footer shows
                // its end state and load-more stops. Example: 23 devices arrive as pages of 10, 10
                // and 3; the third answer calls loadMoreEnd and pageNum becomes 4. With exactly 20
                // devices, a third, empty answer is needed before the end is shown.
                if (listBaseResponse.getResult().getDevices().size() < 10) {
                    adapter.getLoadMoreModule().loadMoreEnd();

                    AppLogger.log("no more data");
                } else
                    adapter.getLoadMoreModule().loadMoreComplete();
                // Incremented in both branches, so the next requestDevices asks for the following
                // page.
                pageNum++;


                // A single device for an access level 1 user of this app variant opens its detail directly
                LoginModel model = (LoginModel) SharePrefUtil.getObj(getContext(), "user");
               if( model.getAccess() ==1)
               {
                   if(getActivity().getPackageName().equals("com.valroto.engelsolar")&&listBaseResponse.getResult().getDevices().size() ==1)
                   {
                       PlantDeviceListModel.DevicesBean devicesBean = listBaseResponse.getResult().getDevices().get(0);
                       Intent intent  = new Intent(getActivity(), DeviceDetailEngelsolarActivity.class);
                       intent.putExtra("device_id",devicesBean.getDeviceID());
                       intent.putExtra("device_SN",devicesBean.getDeviceSN());
                       intent.putExtra("device_hasbattery",devicesBean.isHasBattery());
                       intent.putExtra("device_flowtype",devicesBean.getFlowType());
                       intent.putExtra("device_inparallel",devicesBean.getInParallel());
                       intent.putExtra("device_haspv",devicesBean.isHasPV());
                       startActivity(intent);
                   }
               }
            }
        });

        refreshList();
        hasLoaded = true;

    }


    /**
     * The factory passes the application and the base fragment's dialogViewModel to the view
     * model's constructor. A ViewModelProvider owned by this fragment calls the factory only when
     * it has no DevicetViewModel stored yet; otherwise it returns the stored one.
     */
    private DevicetViewModel createViewModel() {
        ViewModelProvider provider = new ViewModelProvider(this,
                new ViewModelProvider.Factory() {
                    @NonNull
                    @Override
                    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                        return (T)
                                new DevicetViewModel(getActivity().getApplication(), dialogViewModel);
                    }
                });
        return provider.get(DevicetViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance.
        stationId = getArguments().getString("station_id");
        status = getArguments().getInt("status");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_list, container, false);

        unbinder = ButterKnife.bind(this, view);
        // Created here, after binding, so it is ready before onActivityCreated runs.
        viewModel = createViewModel();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mRvList and mSwipeRefreshLayout through the ButterKnife binding; a second call
        // would throw.
        unbinder.unbind();
    }

    /**
     * Holds the header's search field; the constructor binds etSearch from the given header view.
     */
    static class HeadViewHolder {
        @BindView(R.id.et_search)
        AppCompatEditText etSearch;

        HeadViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}

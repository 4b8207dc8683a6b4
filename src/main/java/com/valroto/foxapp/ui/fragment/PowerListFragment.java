/*
 * Shows a paged, searchable list of plants for one status, and opens detail or plant-management
 * screens from it. onCreateView inflates the layout and builds both view models. onActivityCreated
 * then wires the list, search bar, pull-to-refresh and load-more, and observes the list, device
 * and delete results before loading page one. Each page request sends pageNumber, a page size of
 * 10, and a condition made of status, keyword and conditionType; the list observer replaces or
 * appends rows and advances pageNumber. Tapping a row opens the detail screen directly or, for
 * users with access 1, first fetches the station's devices.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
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
import androidx.appcompat.widget.AppCompatTextView;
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
import com.valroto.foxapp.api.CommonBuffer;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.model.PlantDeviceListModel;
import com.valroto.foxapp.api.model.PlantListModel;
import com.valroto.foxapp.api.request.PlantDeviceListRequest;
import com.valroto.foxapp.api.request.PlantListResquest;
import com.valroto.foxapp.ui.activity.MainActivity;
import com.valroto.foxapp.ui.activity.PowerDetailActivity;
import com.valroto.foxapp.ui.adapter.PowerListAdapter;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.WheelView;
import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;
import com.valroto.foxapp.wideget.k12CommonDialogHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PowerListFragment extends BaseFragment implements MainActivity.TabSelectable {
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.et_search)
    AppCompatEditText etSearch;
    @BindView(R.id.SearchType)
    AppCompatTextView searchType;
    private PowerListAdapter adapter;
    /**
     * Next page to request. refreshList resets it to 1 and each list result adds one, so it is 2
     * after the first page arrives.
     */
    private int pageNumber = 1;
    /**
     * Read from the STATUS argument in onCreate and sent with every list request.
     */
    private int status;
    PlantViewModel plantViewModel;
    /**
     * Labels for the search-type wheel, filled in setupRecyclerView; their index order decides
     * conditionType.
     */
    private List<String> searchTypeItems = new ArrayList<>();
    /**
     * One-based search type: the wheel's selected index plus one, so the first label, plant name,
     * is 1.
     */
    private int conditionType = 1;
    /**
     * Trimmed search text, updated only when the IME search action fires.
     */
    private String keyword = "";
    /**
     * Becomes true at the end of onActivityCreated; selectTab refreshes only after that.
     */
    private boolean loaded = false;
    private DevicetViewModel deviceViewModel;
    /**
     * Station picked by a row tap or by the single-plant auto-select; the device observer reads it
     * to build the detail intent.
     */
    private String selectedStationId = "";
    private String selectedStationName = "";

    /**
     * The status is put in the arguments so that onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static PowerListFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt("STATUS", status);
        PowerListFragment fragment = new PowerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a bottom dialog with a wheel of search types. tv_next writes the chosen label into the
     * anchor and sets conditionType, and any click closes the dialog. The new type only takes
     * effect on the next search or refresh.
     */
    private void showSearchTypeDialog(AppCompatTextView anchor) {
        new k12CommonDialogHelper.Builder(getContext(), R.layout.dialog_select_type)
                .setWidthHeigth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setAnimations(R.style.dialogAnimation)
                .setInitView(new InitView() {
                    @Override
                    public void initView(Object o) {
                        k12CommonDialogHelper dialog = (k12CommonDialogHelper) o;
                        TextView tvCancel = dialog.getView(R.id.tv_cancel);
                        TextView tvNext = dialog.getView(R.id.tv_next);
                        tvCancel.setOnClickListener(dialog);
                        tvNext.setOnClickListener(dialog);

                        WheelView wheelView = dialog.getView(R.id.wv_select);
                        wheelView.setOffset(1);
                        wheelView.setItems(searchTypeItems);

                        dialog.setOnViewClick(new OnViewClick() {
                            @Override
                            public void onViewClick(View view) {
                                switch (view.getId()) {
                                    case R.id.tv_next:
                                        // Same format as the initial label in setupSearchBar: the
                                        // down-arrow glyph, a tab, then the label.
                                        anchor.setText(getString(R.string.icon_down) + "\t" + searchTypeItems.get(wheelView.getSeletedIndex()));
                                        Timber.d("selected index is %s", wheelView.getSeletedIndex());
                                        // Picking the third label (index 2) gives conditionType 3.
                                        conditionType = wheelView.getSeletedIndex() + 1;
                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                }).builder().show();
    }

    /**
     * Each load-more trigger requests the page in pageNumber. Disabling load-more when the page is
     * not full stops it from firing when a short first page doesn't fill the screen.
     */
    private void setupLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestPlantList();
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_green, R.color.color_orange);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
    }

    /**
     * Requests pageNumber without resetting it, so it serves as the load-more path;
     * PlantDeleteClickListener calls it as well.
     */
    final void requestPlantList() {
        plantViewModel.loadPlantList(new PlantListResquest(pageNumber, 10, new PlantListResquest.ConditionBean(status, keyword, conditionType)));
    }

    /**
     * Starts over at page 1. Load-more is switched off and the spinner shown first, so a load-more
     * cannot run alongside the refresh; the list observer or onRequestFinished turns both back.
     */
    private void refreshList() {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        pageNumber = 1;
        plantViewModel.loadPlantList(new PlantListResquest(pageNumber, 10, new PlantListResquest.ConditionBean(status, keyword, conditionType)));

    }


    /**
     * Besides the list, this fills the search-type labels, so it must run before the search dialog
     * can be used. The engelsolar package gets its own row layout.
     */
    private void setupRecyclerView() {
        searchTypeItems.add(getString(R.string.plant_name_c61));
        searchTypeItems.add(getString(R.string.inverter_c72));
        searchTypeItems.add(getString(R.string.Module_SN_c116));
        searchTypeItems.add(getString(R.string.batterySN_c241));

        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            adapter = new PowerListAdapter(R.layout.item_power_list_engelsolar);
        } else {
            adapter = new PowerListAdapter(R.layout.item_power_list);
        }

        mRvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvList.setAdapter(adapter);
        adapter.setAnimationEnable(true);
        // The slide-in animation plays only the first time each row is shown.
        adapter.setAnimationFirstOnly(true);
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom);
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // Only clicks on the whole row (cl_item) and on the more button (btn_more) reach the
        // listener below.
        adapter.addChildClickViewIds(R.id.cl_item,R.id.btn_more);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                LoginModel obj = (LoginModel) SharePrefUtil.getObj(getActivity(), "user");
                switch (view.getId()){
                    case R.id.btn_more:
                        PlantListModel.PlantsBean bean = PowerListFragment.this.adapter.getData().get(position);
                        PowerListFragment.this.showDeleteDialog(bean,position);
                        break;
                    case R.id.cl_item:
                        // Access 1 users go through a device fetch first, and the device observer
                        // opens the detail screen. Other users open it right away with the row's
                        // name and station id.
                        if (obj.getAccess() == 1) {
                            PowerListFragment.this.showWaitingProgress();
                            selectedStationId = PowerListFragment.this.adapter.getData().get(position).getStationID();
                            selectedStationName = PowerListFragment.this.adapter.getData().get(position).getName();

                            // Asks for the first page of up to 10 devices; the observer only
                            // checks whether exactly one came back.
                            deviceViewModel.fetchDeviceList(new PlantDeviceListRequest(selectedStationId, 1, 10, new PlantDeviceListRequest.ConditionBean(0, "")));

                        } else {
                            Intent intent = new Intent(PowerListFragment.this.getActivity(), PowerDetailActivity.class);
                            intent.putExtra("device_name", PowerListFragment.this.adapter.getData().get(position).getName());
                            intent.putExtra("station_id", PowerListFragment.this.adapter.getData().get(position).getStationID());
                            startActivity(intent);
                        }

                        break;
                    default:
                        break;

                }
            }



        });
    }
    /**
     * Row index to drop once the delete result arrives; StationConfirmClickListener sets it right
     * after asking for the delete.
     */
    int pendingRemovePosition;
    /**
     * First of two dialogs for a plant; PlantDeleteDialogInit fills it and passes the bean and
     * position on.
     */
    private void showDeleteDialog(PlantListModel.PlantsBean bean,int position) {
        new k12CommonDialogHelper.Builder(getContext(), R.layout.dialog_editext)
                .setWidthHeigth((int) (Utils.getWidthPixels(getActivity()) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInitView(new PlantDeleteDialogInit(PowerListFragment.this,bean,position))
                .builder()
                .show();
    }

    private void setupSearchBar() {
        // The icon font lets the icon_down glyph show in the type label; the search field gets the
        // same font.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "iconfont.ttf");
        etSearch.setTypeface(typeface);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; returning false leaves other actions
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(etSearch);
                    keyword = etSearch.getText().toString().trim();
                    refreshList();
                    return true;
                }
                return false;
            }
        });
        searchType.setTypeface(typeface);
        // The initial label matches conditionType's starting value 1, the plant-name search.
        searchType.setText(getString(R.string.icon_down) + "\t" + getString(R.string.plant_name_c61));
        searchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchTypeDialog(searchType);
            }
        });
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
    }

    /**
     * Tab 0 refreshes the list only once loaded is set, because the adapter and observers are
     * created in onActivityCreated.
     */
    @Override
    public void selectTab(int i) {
        if (i == 0 && loaded) {
            refreshList();
        }
    }

    /**
     * Clears the spinner and re-enables load-more after any request, including one a refresh had
     * disabled.
     */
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
     * Setup order matters here. setupRecyclerView creates the adapter that the later setup steps
     * and observers use, and refreshList runs only after the observers are attached, so that the
     * first page is received.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            StatusBarUtils.setFullScreen(getActivity(), false);
        }
        setupRecyclerView();
        setupSearchBar();
        setupSwipeRefresh();
        setupLoadMore();
        // Values held from before the view was recreated are not handled again.
        final Object staleList = plantViewModel.getListResult().getValue();
        final Object staleDevices = deviceViewModel.getDeviceListLiveData().getValue();
        final Object staleDelete = plantViewModel.getDeleteResult().getValue();
        plantViewModel.getListResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse<PlantListModel>>() {
            @Override
            public void onChanged(BaseResponse<PlantListModel> plantListModelBaseResponse) {
                if (plantListModelBaseResponse == staleList) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                // pageNumber still holds the page just fetched: 1 replaces the list, and anything
                // higher appends to it.
                if (pageNumber == 1) {
                    adapter.setList(plantListModelBaseResponse.getResult().getPlants());
                } else {
                    adapter.addData(plantListModelBaseResponse.getResult().getPlants());
                }
                // Fewer than 10 rows marks the last page. For example, 7 rows ends load-more,
                // while 10 rows leaves it open for the next page.
                if (plantListModelBaseResponse.getResult().getPlants().size() < 10) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                    Timber.i("no more data");
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }

                // Advanced only after it was used above, so the next load-more asks for the
                // following page.
                pageNumber++;
                LoginModel obj = (LoginModel) SharePrefUtil.getObj(getContext(), "user");

                // For access 1 users under the engelsolar package, a page holding exactly one
                // plant selects that plant and fetches its devices. The device observer then opens
                // the detail screen without a tap.
                if (obj.getAccess() == 1 && getActivity().getPackageName().equals("com.valroto.engelsolar")) {
                    if (plantListModelBaseResponse.getResult().getPlants().size() == 1) {
                        List<PlantListModel.PlantsBean> plants = plantListModelBaseResponse.getResult().getPlants();
                        selectedStationId = plants.get(0).getStationID();
                        selectedStationName = plants.get(0).getName();
                        showWaitingProgress();
                        deviceViewModel.fetchDeviceList(new PlantDeviceListRequest(selectedStationId, 1, 10, new PlantDeviceListRequest.ConditionBean(0, "")));
                    }

                }

            }
        });

        // Opens the detail screen for the station chosen earlier; quickEnter is true only when
        // exactly one device came back.
        deviceViewModel.getDeviceListLiveData().observe(getViewLifecycleOwner(), new Observer<BaseResponse<PlantDeviceListModel>>() {
            @Override
            public void onChanged(BaseResponse<PlantDeviceListModel> plantDeviceListModelBaseResponse) {
                if (plantDeviceListModelBaseResponse == staleDevices) {
                    return;
                }
                int size = plantDeviceListModelBaseResponse.getResult().getDevices().size();
                Intent intent = new Intent(PowerListFragment.this.getActivity(), PowerDetailActivity.class);
                intent.putExtra("device_name", selectedStationName);
                intent.putExtra("station_id", selectedStationId);
                if (size == 1) {
                    intent.putExtra("quickEnter", true);
                } else {
                    intent.putExtra("quickEnter", false);
                }

                startActivity(intent);

            }
        });

        // On success, the row at pendingRemovePosition is removed from the adapter without
        // reloading the list; a failed result changes nothing here.
        plantViewModel.getDeleteResult().observe(getViewLifecycleOwner(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                if (baseResponse == staleDelete) {
                    return;
                }
                if(baseResponse.isSuccess()){
                    showToast(baseResponse.getMsg());
                    adapter.removeAt(pendingRemovePosition);
                }
            }
        });
        // Loads page 1 now that the observers are attached, then marks the fragment ready for
        // selectTab.
        refreshList();
        loaded = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getArguments().getInt("STATUS");
    }

    Unbinder unbinder;

    /**
     * Binds the views with ButterKnife and creates both view models here, so they exist before
     * onActivityCreated observes them; the unbinder is released in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            view = inflater.inflate(R.layout.site_head_search_engelsolar, container, false);
        } else {
            view = inflater.inflate(R.layout.site_head_search, container, false);
        }
        unbinder = ButterKnife.bind(this, view);
        plantViewModel = createPlantViewModel();
        deviceViewModel = createDeviceViewModel();
        return view;
    }

    /**
     * The factory passes the application and the base fragment's dialogViewModel to the
     * constructor. A provider scoped to this fragment keeps the same instance while the fragment
     * lives, which is why stale values can be present when the view is recreated.
     */
    private PlantViewModel createPlantViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PlantViewModel(getActivity().getApplication(), PowerListFragment.this.dialogViewModel);
            }
        }).get(PlantViewModel.class);
    }

    /**
     * Same pattern for the device view model, passing the same dialogViewModel.
     */
    private DevicetViewModel createDeviceViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(getActivity().getApplication(), PowerListFragment.this.dialogViewModel);
            }
        }).get(DevicetViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The new-plant flag in CommonBuffer triggers one refresh and is then cleared, so later
     * resumes reload only if the flag is set again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (CommonBuffer.getNewPlantsuccess()) {
            refreshList();
            CommonBuffer.setNewPlantsuccess(false);
        }
    }
}

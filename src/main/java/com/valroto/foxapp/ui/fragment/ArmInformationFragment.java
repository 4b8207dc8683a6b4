/*
 * Lists one plant's alarms in pages of ten. refreshList resets pageNumber to 1 and asks for the
 * first page, while the load-more listener asks for pageNumber as it currently stands. The single
 * result observer replaces or appends rows depending on that page and then advances it.
 * onRequestFinished, called by the base class on every dialog event, stops the refresh spinner.
 */
package com.valroto.foxapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.PlantAlarmModel;
import com.valroto.foxapp.api.request.PlantAlarmResquest;
import com.valroto.foxapp.ui.adapter.PlantAlarmAdapter;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm tab of the plant detail screen: today's alarms of one plant, ten per page, with
 * pull-to-refresh and load-more.
 */
public class ArmInformationFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRvList;
    private PlantAlarmAdapter adapter;
    private PlantViewModel viewModel;
    private String stationId;
    /**
     * Page sent with the next request; a response while it is 1 replaces the list.
     */
    private int pageNumber = 1;

    /**
     * The station id travels in the arguments bundle, so it survives the fragment being recreated.
     */
    public static ArmInformationFragment newInstance(String stationId) {
        ArmInformationFragment fragment = new ArmInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("station_id", stationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private PlantViewModel createViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // Needs an attached activity for its application; the inherited dialogViewModel
                // routes loading and error events to this fragment's dialogs.
                return (T) new PlantViewModel(getActivity().getApplication(), dialogViewModel);
            }
        }).get(PlantViewModel.class);
    }

    private void requestAlarms() {
        // The page size of 10 here must match the size check in the observer, or paging would end
        // too early or never end.
        viewModel.loadAlarmDetail(new PlantAlarmResquest(stationId, pageNumber, 10));
    }

    private void refreshList() {
        mSwipeRefreshLayout.setRefreshing(true);
        // Reset before the request, so that the response replaces the list.
        pageNumber = 1;
        requestAlarms();
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stationId = getArguments().getString("station_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arm_information, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mRvList = view.findViewById(R.id.rv_list);
        viewModel = createViewModel();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new PlantAlarmAdapter(R.layout.item_plant_alarm);
        mRvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvList.setAdapter(adapter);
        // Load more sends the current pageNumber, which the observer has already advanced past the
        // last page shown.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::requestAlarms);
        // No load more is triggered when the first page does not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_green, R.color.color_orange);
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshList);
        viewModel.getAlarmResult().observe(getViewLifecycleOwner(), response -> {
            // A missing result or data list counts as an empty page.
            List<PlantAlarmModel.DataBean> alarms = response.getResult() == null || response.getResult().getData() == null
                    ? new ArrayList<>() : response.getResult().getData();
            if (pageNumber == 1) {
                adapter.setList(alarms);
            } else {
                adapter.addData(alarms);
            }
            // A page shorter than ten ends paging, as in the plant list.
            if (alarms.size() < 10) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
            // Advanced after every response, even an empty or final one; for example, after pages
            // 1 and 2 have loaded it is 3, and a refresh sets it back to 1.
            pageNumber++;
        });
        // The first load runs once the views, adapter and observer are ready.
        refreshList();
    }
}

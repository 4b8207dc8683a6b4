/*
 * Hosts four device-list children, one for each status value 0 to 3 of the same station, and
 * switches between them with four text tabs above a FrameLayout. setupPages builds all four
 * children up front but adds only the first. switchTab hides the visible child and adds or shows
 * the chosen one, so each child loads its data when first opened and keeps its list afterwards.
 * Each tab click calls switchTab and updateTabColors with the same index, and currentIndex records
 * which child is visible. When the host calls selectTab with index 1, the first child is
 * refreshed.
 */
package com.valroto.foxapp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.activity.PowerDetailActivity;
import com.valroto.foxapp.utils.StatusBarUtils;

import java.util.ArrayList;

public class DeviceListFragment extends BaseFragment implements PowerDetailActivity.TabSelectListener {
    @BindView(R.id.btn_all)
    AppCompatTextView mBtnAll;
    @BindView(R.id.btn_normal)
    AppCompatTextView mBtnNormal;
    @BindView(R.id.btn_abnormal)
    AppCompatTextView mBtnAbnormal;
    @BindView(R.id.btn_offline)
    AppCompatTextView mBtnOffline;
    @BindView(R.id.v_all)
    View mVAll;
    Unbinder unbinder;
    @BindView(R.id.v_normal)
    View mVNormal;
    @BindView(R.id.v_offline)
    View mVOffline;
    @BindView(R.id.v_abnormal)
    View mVAbnormal;
    @BindView(R.id.ll_line)
    LinearLayout mllLine;

    /**
     * Read from the arguments in onCreate and passed to every child.
     */
    private String station_id;

    @Override
    public void selectTab(int index) {
        if (index == 1) {
            if (pages != null)
                ((PowerDetailActivity.TabSelectListener) pages[0]).selectTab(0);
        }
    }

    /**
     * The four children in tab order; the child at index i sends status i in its requests.
     */
    private Fragment[] pages;

    public DeviceListFragment() {
        new ArrayList<>();
    }

    public static DeviceListFragment newInstance(String station_id) {

        DeviceListFragment fragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putString("station_id", station_id);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * replace puts the first child into the container directly. currentIndex is set to 0
     * beforehand, so switchTab(0) treats that child as already shown. The other three children are
     * only created here and are added on their first tab click.
     */
    private void setupPages() {
        Fragment fragmentAll = DeviceListChildFragment.newInstance(0, station_id);
        Fragment fragmentOnLine = DeviceListChildFragment.newInstance(1, station_id);
        Fragment fragmentOnOffline = DeviceListChildFragment.newInstance(2, station_id);
        Fragment fragmentOnFailure = DeviceListChildFragment.newInstance(3, station_id);
        pages = new Fragment[]{fragmentAll, fragmentOnLine, fragmentOnOffline, fragmentOnFailure};
        currentIndex = 0;
        getChildFragmentManager().beginTransaction().replace(R.id.viewPager, fragmentAll).commit();
        switchTab(0);
        updateTabColors(0);

    }

    /**
     * Index into pages of the child that is currently shown.
     */
    private int currentIndex = 0;

    /**
     * Hiding rather than removing keeps each visited child added, with its view, scroll position
     * and loaded pages. Example: going from tab 0 to tab 2 for the first time hides child 0 and
     * adds child 2, which starts its first request; going back to tab 0 only shows child 0 again.
     */
    private void switchTab(int index) {
        // Clicking the tab that is already shown does nothing.
        if (currentIndex == index) return;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.hide(pages[currentIndex]);
        if (!pages[index].isAdded())
            ft.add(R.id.viewPager, pages[index]).show(pages[index]);
        else
            ft.show(pages[index]);
        ft.commit();
        currentIndex = index;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The line bar under the tabs is shown only in the checked package variant.
        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            StatusBarUtils.setFullScreen(getActivity(), false);
            mllLine.setVisibility(View.VISIBLE);
        } else
            mllLine.setVisibility(View.GONE);
        // Must run after the views are bound, because setupPages updates the tab colours and
        // commits into the viewPager container.
        setupPages();
        ((PowerDetailActivity.TabSelectListener) pages[0]).selectTab(0);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments set by newInstance.
        station_id = getArguments().getString("station_id");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inverters, container, false);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Container that the child fragments are placed into; its id is used in the transactions.
     */
    @BindView(R.id.viewPager)
    FrameLayout mViewPager;


    /**
     * Each tab passes its own index to both calls, so the visible child and the highlighted tab
     * stay in step.
     */
    @OnClick({R.id.btn_all, R.id.btn_normal, R.id.btn_abnormal, R.id.btn_offline,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_all:
                switchTab(0);
                updateTabColors(0);
                break;
            case R.id.btn_normal:
                switchTab(1);
                updateTabColors(1);
                break;
            case R.id.btn_abnormal:
                switchTab(2);
                updateTabColors(2);
                break;
            case R.id.btn_offline:
                switchTab(3);
                updateTabColors(3);
                break;
        }

    }

    /**
     * The updates are posted to mViewPager's message queue, so they run after the current call
     * returns. The chosen tab gets white text and a visible indicator. The other three get grey
     * text and INVISIBLE indicators, which keep their space so the row does not shift. An index
     * outside 0–3 changes nothing.
     */
    public void updateTabColors(int index) {

        mViewPager.post(() -> {
            switch (index) {
                case 0:
                    mBtnAll.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnNormal.setTextColor(Color.parseColor("#757575"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#757575"));
                    mBtnOffline.setTextColor(Color.parseColor("#757575"));

                    mVAll.setVisibility(View.VISIBLE);
                    mVNormal.setVisibility(View.INVISIBLE);
                    mVAbnormal.setVisibility(View.INVISIBLE);
                    mVOffline.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    mBtnAll.setTextColor(Color.parseColor("#757575"));
                    mBtnNormal.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#757575"));
                    mBtnOffline.setTextColor(Color.parseColor("#757575"));

                    mVAll.setVisibility(View.INVISIBLE);
                    mVNormal.setVisibility(View.VISIBLE);
                    mVAbnormal.setVisibility(View.INVISIBLE);
                    mVOffline.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    mBtnAll.setTextColor(Color.parseColor("#757575"));
                    mBtnNormal.setTextColor(Color.parseColor("#757575"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnOffline.setTextColor(Color.parseColor("#757575"));

                    mVAll.setVisibility(View.INVISIBLE);
                    mVNormal.setVisibility(View.INVISIBLE);
                    mVAbnormal.setVisibility(View.VISIBLE);
                    mVOffline.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    mBtnAll.setTextColor(Color.parseColor("#757575"));
                    mBtnNormal.setTextColor(Color.parseColor("#757575"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#757575"));
                    mBtnOffline.setTextColor(Color.parseColor("#FFFFFF"));

                    mVAll.setVisibility(View.INVISIBLE);
                    mVNormal.setVisibility(View.INVISIBLE);
                    mVAbnormal.setVisibility(View.INVISIBLE);
                    mVOffline.setVisibility(View.VISIBLE);
                    break;
            }
        });

    }

}

/*
 * Shows a status-filtered list screen made of four PowerListFragment children, indexed 0 to 3,
 * that share one container. The children are hidden or shown rather than replaced, so each keeps
 * its state after it is first added. Once the views are bound, onActivityCreated sets up the
 * header and the children, and the right icon opens NewPowerStationActivity. Header buttons go
 * through onViewClicked to switchFragment and updateTabStyle, which share currentTab.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.activity.NewPowerStationActivity;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.wideget.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class PowerFragment extends BaseFragment {

    @BindView(R.id.viewPager)
    FrameLayout mViewPager;
    @BindView(R.id.itv_back)
    IconTextView mItvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.itv_right)
    IconTextView mItvRight;
    @BindView(R.id.btn_all)
    AppCompatTextView mBtnAll;
    @BindView(R.id.btn_normal)
    AppCompatTextView mBtnNormal;
    @BindView(R.id.btn_abnormal)
    AppCompatTextView mBtnAbnormal;
    @BindView(R.id.btn_offline)
    AppCompatTextView mBtnOffline;

    Unbinder unbinder;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Maps each tab index to its child, in button order; built by initFragments.
     */
    private Fragment[] fragments;
    /**
     * Must equal the index of the visible child, because switchFragment hides
     * fragments[currentTab] before showing the new one.
     */
    private int currentTab = 0;

    private PlantViewModel initPlantViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // Ignores modelClass and always returns a PlantViewModel; get() keeps the model in
                // this fragment's store, so it exists even though the return value is discarded.
                return (T) new PlantViewModel(getActivity().getApplication(), dialogViewModel);
            }
        }).get(PlantViewModel.class);
    }

    /**
     * Only the first child is added now; the rest are added on their first selection.
     */
    private void initFragments() {
        Fragment allFrag = PowerListFragment.newInstance(0);
        Fragment onlineFrag = PowerListFragment.newInstance(1);
        Fragment alarmFrag = PowerListFragment.newInstance(2);
        Fragment offlineFrag = PowerListFragment.newInstance(3);
        fragments = new Fragment[]{allFrag, onlineFrag, alarmFrag, offlineFrag};
        //初始化viewPager
        FragmentTransaction initFt = getChildFragmentManager().beginTransaction();
        // Removes children the manager restored into the container, for example after recreation,
        // so they do not sit under the new first child.
        for (Fragment old : getChildFragmentManager().getFragments()) {
            if (old.getId() == R.id.viewPager) {
                initFt.remove(old);
            }
        }
        initFt.add(R.id.viewPager, allFrag).commit();
        currentTab = 0;
        // With currentTab just set to 0 this returns immediately; the add above already shows tab
        // 0.
        switchFragment(0);
        updateTabStyle(0);

    }

    /**
     * Needs fragments built and pos in 0 to 3. Going from tab 0 to 3 hides child 0, adds child 3
     * because it was never added, commits, and sets currentTab to 3; returning to 0 later only
     * hides 3 and shows 0.
     */
    private void switchFragment(int pos) {
        if (currentTab == pos) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.hide(fragments[currentTab]);
        if (!fragments[pos].isAdded()) {
            ft.add(R.id.viewPager, fragments[pos]).show(fragments[pos]);
        } else {
            ft.show(fragments[pos]);
        }
        ft.commit();
        currentTab = pos;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Full-screen status bar handling applies only when the running app's package name matches
        // the hard-coded value; otherwise the status bar is left as it is.
        if(getActivity().getPackageName().equals("com.valroto.engelsolar")){
            StatusBarUtils.setFullScreen(getActivity() ,false);
        }
        initPlantViewModel();
        mItvBack.setVisibility(View.INVISIBLE);
        mTvTitle.setText(getString(R.string.plants_a15));
        mItvRight.setText(getString(R.string.icon_add));
        // Runs after onCreateView has bound the views, so the header and the container are
        // available.
        initFragments();
        // Here the icon text view itself serves as the add button.
        mItvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewPowerStationActivity.class));
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sites, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields; they stay unusable until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Button order matches the fragments indices, and each switch is paired with updateTabStyle so
     * the header follows the shown child.
     */
    @OnClick({R.id.btn_all, R.id.btn_normal, R.id.btn_abnormal, R.id.btn_offline})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_all: {
                switchFragment(0);
                updateTabStyle(0);
                break;
            }
            case R.id.btn_normal: {
                switchFragment(1);
                updateTabStyle(1);
                break;
            }
            case R.id.btn_abnormal: {
                switchFragment(2);
                updateTabStyle(2);
                break;
            }
            case R.id.btn_offline: {
                switchFragment(3);
                updateTabStyle(3);
                break;
            }
        }
    }

    /**
     * Posted to the title view, so it runs later on the main thread. The chosen button gets the
     * first color and the other three get the second; for example, pos 1 highlights only the
     * normal button, and values outside 0 to 3 change nothing.
     */
    public void updateTabStyle(int pos) {
        mTvTitle.post(() -> {
            switch (pos) {
                case 0: {
                    mBtnAll.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnNormal.setTextColor(Color.parseColor("#5E7A93"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#5E7A93"));
                    mBtnOffline.setTextColor(Color.parseColor("#5E7A93"));
                    break;
                }
                case 1: {
                    mBtnAll.setTextColor(Color.parseColor("#5E7A93"));
                    mBtnNormal.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#5E7A93"));
                    mBtnOffline.setTextColor(Color.parseColor("#5E7A93"));
                    break;
                }
                case 2: {
                    mBtnAll.setTextColor(Color.parseColor("#5E7A93"));
                    mBtnNormal.setTextColor(Color.parseColor("#5E7A93"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnOffline.setTextColor(Color.parseColor("#5E7A93"));
                    break;
                }
                case 3: {
                    mBtnAll.setTextColor(Color.parseColor("#5E7A93"));
                    mBtnNormal.setTextColor(Color.parseColor("#5E7A93"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#5E7A93"));
                    mBtnOffline.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                }
            }
        });
    }
}

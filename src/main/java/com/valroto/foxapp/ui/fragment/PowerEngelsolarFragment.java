/*
 * Shows a status-filtered list screen built from four PowerListFragment children, created with
 * indices 0 to 3, that share one FrameLayout container. The children are hidden and shown rather
 * than replaced, so each keeps its state once it has been added. onCreateView binds the layout,
 * and onActivityCreated then sets up the header, an add button that opens NewPowerStationActivity,
 * and the children. The four header buttons go through onViewClicked, which calls switchFragment
 * to change the visible child and updateTabStyle to recolor the buttons and move the indicator;
 * both depend on currentTab matching the shown child.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import com.valroto.foxapp.ui.activity.MainActivity;
import com.valroto.foxapp.ui.activity.NewPowerStationActivity;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.wideget.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class PowerEngelsolarFragment extends BaseFragment implements MainActivity.TabSelectable {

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
    @BindView(R.id.v_all)
    View mVAll;
    @BindView(R.id.v_normal)
    View mVNormal;
    @BindView(R.id.v_abnormal)
    View mVAbnormal;
    @BindView(R.id.v_offline)
    View mVOffline;
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are usable only
     * between those two calls.
     */
    Unbinder unbinder;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Indexed by tab position 0 to 3 in button order; null until initFragments runs, which
     * selectTab checks for.
     */
    private Fragment[] fragments;
    /**
     * Index of the child now shown; switchFragment hides fragments[currentTab] before showing
     * another, so this must always match the visible child.
     */
    private int currentTab = 0;
    @BindView(R.id.iv_right_more)
    ImageView ivRightMore;

    /**
     * The result is not stored, but get() creates the PlantViewModel in this fragment's
     * ViewModelStore, so later lookups by the same owner and class receive the same instance.
     */
    private PlantViewModel initPlantViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The factory ignores modelClass and always builds a PlantViewModel, so it is only
                // correct for get(PlantViewModel.class); dialogViewModel comes from the base
                // class.
                return (T) new PlantViewModel(getActivity().getApplication(), dialogViewModel);
            }
        }).get(PlantViewModel.class);
    }

    /**
     * Builds all four children up front but adds only the first; the others join the container on
     * their first selection in switchFragment.
     */
    private void initFragments() {
        Fragment allFrag = PowerListFragment.newInstance(0);
        Fragment onlineFrag = PowerListFragment.newInstance(1);
        Fragment alarmFrag = PowerListFragment.newInstance(2);
        Fragment offlineFrag = PowerListFragment.newInstance(3);
        fragments = new Fragment[]{allFrag, onlineFrag, alarmFrag, offlineFrag};
        //初始化viewPager
        FragmentTransaction initFt = getChildFragmentManager().beginTransaction();
        // Children that the manager restored into the container, for example after a configuration
        // change, are removed so the new first child is not stacked over an old one.
        for (Fragment old : getChildFragmentManager().getFragments()) {
            if (old.getId() == R.id.viewPager) {
                initFt.remove(old);
            }
        }
        initFt.add(R.id.viewPager, allFrag).commit();
        // currentTab already equals 0, so switchFragment(0) returns at once; the child added above
        // is the visible one.
        currentTab = 0;
        switchFragment(0);
        updateTabStyle(0);

    }

    /**
     * Same index as the current tab does nothing; pos must be 0 to 3 and fragments must be built.
     * Going from 0 to 2 hides child 0, adds child 2 because it was never added, and sets
     * currentTab to 2; going back to 0 only hides 2 and shows 0.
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

    /**
     * Only position 1 from the host triggers work, which forwards selectTab(0) to the all-status
     * child whatever tab is shown here; the cast requires that child to implement TabSelectable.
     */
    @Override
    public void selectTab(int pos) {
        if (pos == 1) {
            if(fragments != null){
                TabSelectable allFrag = (TabSelectable) fragments[0];
                allFrag.selectTab(0);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatusBarUtils.setFullScreen(getActivity(),false);
        initPlantViewModel();
        mItvBack.setVisibility(View.INVISIBLE);
        mTvTitle.setText(getString(R.string.plants_a15));
        mItvRight.setText(getString(R.string.icon_add));
        // Runs after onCreateView, so the bound views and the container exist for the child
        // transaction.
        initFragments();
        // The icon text is hidden; ivRightMore below acts as the add button on this screen.
        mItvRight.setVisibility(View.INVISIBLE);
        ivRightMore.setImageDrawable(getResources().getDrawable(R.drawable.icon_plant_add));
        ivRightMore.setVisibility(View.VISIBLE);
        ivRightMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewPowerStationActivity.class));
            }
        });
        // Same forwarding as selectTab(1), done once at creation; fragments is non-null because
        // initFragments has just run.
        TabSelectable allFrag = (TabSelectable) fragments[0];
        allFrag.selectTab(0);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sites_engelsolar, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind every bound view field is null until onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each button maps to the tab index of its fragments slot, and every switch is paired with
     * updateTabStyle so the header follows the shown child.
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
     * Posted to the title view's queue, so it runs later on the main thread; pos outside 0 to 3
     * changes nothing. For pos 2 the abnormal button gets the first color and its indicator turns
     * visible, while the other three get the second color and invisible indicators that keep their
     * layout space.
     */
    public void updateTabStyle(int pos) {
        mTvTitle.post(() -> {
            switch (pos) {
                case 0: {
                    mBtnAll.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnNormal.setTextColor(Color.parseColor("#757575"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#757575"));
                    mBtnOffline.setTextColor(Color.parseColor("#757575"));
                    mVAll.setVisibility(View.VISIBLE);
                    mVNormal.setVisibility(View.INVISIBLE);
                    mVAbnormal.setVisibility(View.INVISIBLE);
                    mVOffline.setVisibility(View.INVISIBLE);
                    break;
                }
                case 1: {
                    mBtnAll.setTextColor(Color.parseColor("#757575"));
                    mBtnNormal.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#757575"));
                    mBtnOffline.setTextColor(Color.parseColor("#757575"));
                    mVAll.setVisibility(View.INVISIBLE);
                    mVNormal.setVisibility(View.VISIBLE);
                    mVAbnormal.setVisibility(View.INVISIBLE);
                    mVOffline.setVisibility(View.INVISIBLE);
                    break;
                }
                case 2: {
                    mBtnAll.setTextColor(Color.parseColor("#757575"));
                    mBtnNormal.setTextColor(Color.parseColor("#757575"));
                    mBtnAbnormal.setTextColor(Color.parseColor("#FFFFFF"));
                    mBtnOffline.setTextColor(Color.parseColor("#757575"));
                    mVAll.setVisibility(View.INVISIBLE);
                    mVNormal.setVisibility(View.INVISIBLE);
                    mVAbnormal.setVisibility(View.VISIBLE);
                    mVOffline.setVisibility(View.INVISIBLE);
                    break;
                }
                case 3: {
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
            }
        });
    }
}

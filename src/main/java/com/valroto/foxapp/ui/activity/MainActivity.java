/*
 * Hosts the app's three bottom tabs as fragments inside one frame layout. Switching hides the
 * visible page and shows the chosen one, adding it on first use. The package name decides which
 * fragment fills the second slot. Each page is tagged "tab" plus its index so it can be found
 * again after the activity is recreated. Touch dispatch hides the soft keyboard when a tap lands
 * outside the focused text field, the back key needs two presses within two seconds to finish, and
 * EasyPermissions routes permission results to the callbacks here.
 */
package com.valroto.foxapp.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.fragment.OverViewFragment;
import com.valroto.foxapp.ui.fragment.PersonalFragment;
import com.valroto.foxapp.ui.fragment.PowerEngelsolarFragment;
import com.valroto.foxapp.ui.fragment.PowerFragment;
import com.valroto.foxapp.utils.FileUtils;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.wideget.IconRadioButton;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.fl_layout)
    FrameLayout mFlLayout;
    @BindView(R.id.rb_power)
    IconRadioButton mRbPower;
    @BindView(R.id.rb_self)
    IconRadioButton mRbSelf;
    @BindView(R.id.rg_list)
    RadioGroup mRgList;
    @BindView(R.id.rb_over_view)
    IconRadioButton mRbOverView;

    /**
     * Set by the first back press and cleared two seconds later by a timer; a second press while
     * it is set finishes the activity.
     */
    private boolean backPressedOnce ;
    /**
     * Tab pages by position: 0 overview, 1 power page (variant chosen by package name), 2
     * personal; the radio buttons switch using these indices.
     */
    private Fragment[] fragments;
    /**
     * Index of the page shown now; switchFragment compares against it and hides the page it names.
     */
    private int currentIndex = 0;

    /**
     * Example: a press at 0 s shows the toast and a press at 1.5 s finishes, while a press at 2.5
     * s only shows the toast again. The timer task runs on the Timer's own thread.
     */
    private void exitOnDoubleBack() {
        if (!backPressedOnce) {
            backPressedOnce = true;
            ToastUtils.show(getString(R.string.touch_exit));
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, once every permission of request code 1 is granted, runs the
        // method annotated with @AfterPermissionGranted(1) again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(1)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // The stored flag defaults to true, so the system prompt appears only on the first
            // call that finds permissions missing; later calls show only a short toast.
            boolean is_first_request = SharePrefUtil.getBoolean(this, "request_permissions_write", true);
            if (is_first_request) {
                SharePrefUtil.saveBoolean(this, "request_permissions_write", false);
                String msg = "\nAPP\u7f3a\u5931\u8bfb\u5199\u6743\u9650\uff0c\u8bf7\u60a8\u8d4b\u4e88\u3002";
                EasyPermissions.requestPermissions(this, msg, 1, perms);
              } else {
                Toast.makeText(this, "APP\u7f3a\u5931\u8bfb\u5199\u6743\u9650\uff0c\u8bf7\u60a8\u8d4b\u4e88\u3002", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        File file = new File(getExternalCacheDir() + "/user.txt");
        if (file.exists()) { //文件存在
            FileUtils.readString(file.getPath(), "utf-8");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
    }


    /**
     * Adds selectTab to the fragment-level TabSelectable; onViewClicked casts the power page
     * (Engelsolar package only) and the personal page to this type and passes each its own tab
     * index.
     */
    public interface TabSelectable extends com.valroto.foxapp.ui.fragment.TabSelectable {
        void selectTab(int index);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {   //点击输入框以外的区域时隐藏软键盘
        // Only a press (ACTION_DOWN) triggers the keyboard check, and it then goes through the
        // default dispatch so the tap still reaches its target view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // isTouchOutside returns true only for a non-null EditText, so v is non-null
                    // here.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);

        }
        //窗口未消费该事件时交给onTouchEvent处理
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * The field's position (getLocationInWindow) and the event share window coordinates, and the
     * bounds are strict, so a tap exactly on an edge counts as outside. Example: a field at (40,
     * 200) sized 300 by 80 gives right 340 and bottom 280; a tap at (100, 250) is inside, one at
     * (100, 290) is outside.
     */
    public boolean isTouchOutside(View v, MotionEvent event) {   //判断是否点击了当前输入框以外的地方,是则清除输入框焦点
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域
                return false;
            } else {
                // Dropping focusable clears the field's focus; setting focusable-in-touch-mode
                // makes it focusable again so a later tap can focus it.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }

        // Nothing focused, or focus on a view that is not a text field, leaves the keyboard alone.
        return false;
    }

    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        initFragments();
    }

    private void initFragments() {
        OverViewFragment fragmentOne = new OverViewFragment();
        PowerFragment fragmentTwo = new PowerFragment();
        PowerEngelsolarFragment fragmentSeven = new PowerEngelsolarFragment();
        PersonalFragment fragmentThree = new PersonalFragment();
        // The Engelsolar package puts PowerEngelsolarFragment at index 1 and any other package
        // uses PowerFragment; the personal page sits at index 2 in both.
        if(getPackageName().equals("com.valroto.engelsolar")){
            fragments = new Fragment[]{fragmentOne,  fragmentSeven, fragmentThree};
        }else {
            fragments = new Fragment[]{fragmentOne, fragmentTwo,fragmentThree};
        }
        // After recreation the fragment manager has already restored the pages; reuse them and
        // keep the visible one as the current tab.
        for (int i = 0; i < fragments.length; i++) {
            // These tags match the "tab" + index tags given when pages are added, so a restored
            // fragment replaces the new instance at the same index, and the last unhidden one
            // becomes currentIndex.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
                if (!restored.isHidden()) {
                    currentIndex = i;
                }
            }
        }
        // Only the first page is added up front; the others are added on their first switch.
        // currentIndex is 0 or the restored visible page, so switchFragment below returns at once.
        if (!fragments[0].isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_layout, fragments[0], "tab0")
                    .commit();
        }

        switchFragment(currentIndex);
    }

    /**
     * Hides the current page, then either adds the target under its "tab" + index tag or shows it
     * if already added, all in one transaction. Example: the first switch from 0 to 2 hides tab0
     * and adds tab2, and returning to 0 hides tab2 and shows tab0. Reselecting the current index
     * does nothing.
     */
    private void switchFragment(int index) {
        if (currentIndex == index) {
            return;
        }

        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        fts.hide(fragments[currentIndex]);

        if (!fragments[index].isAdded()) {
            fts.add(R.id.fl_layout, fragments[index], "tab" + index).show(fragments[index]);
        } else {
            fts.show(fragments[index]);
        }

        fts.commit();
        // Set only after the commit, so the next call hides the page just shown.
        currentIndex = index;
    }

    @OnClick({R.id.rb_over_view, R.id.rb_power, R.id.rb_self})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_over_view:
                switchFragment(0);
                break;
            case R.id.rb_power:
                // In the Engelsolar package the power page must implement
                // MainActivity.TabSelectable, otherwise the cast below throws ClassCastException.
                switchFragment(1);
                if(getPackageName().equals("com.valroto.engelsolar")) {
                    ((TabSelectable) fragments[1]).selectTab(1);
                }
                break;
            case R.id.rb_self:
                // The personal page is cast in every package, so it must always implement
                // MainActivity.TabSelectable.
                switchFragment(2);
                ((TabSelectable) fragments[2]).selectTab(2);
                break;
        }
    }}

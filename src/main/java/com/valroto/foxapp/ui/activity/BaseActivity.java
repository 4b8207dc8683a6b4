/*
 * Base for the app's activities. It wraps each page's layout in a shared activity_base layout
 * whose top bar has back, title and right-button views, styles the status bar, and connects a
 * DialogViewModel to the progress dialog, toasts and warning dialog. onCreate inflates
 * activity_base through super.setContentView, so a subclass that calls setContentView after
 * super.onCreate has its layout added into root_layout by the override. Touch dispatch hides the
 * soft keyboard when a press lands outside the focused EditText.
 */
package com.valroto.foxapp.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.viewModel.DialogViewModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.wideget.IconTextView;
import com.valroto.foxapp.wideget.K12DialogHelper;

import com.valroto.foxapp.utils.AppLogger;

/**
 * Activity的基类，主要负责设置Activity统一顶部栏。
 */
public abstract class BaseActivity extends AppCompatActivity {

  protected TextView titleView;
  protected IconTextView rightView;
  protected IconTextView backView;
  protected ImageView extraImageView;
  protected ConstraintLayout topBarLayout;
  protected LinearLayout rootLayout;
  public ProgressDialog progressDialog;
  public K12DialogHelper dialogHelper;
  protected DialogViewModel dialogViewModel;
  protected ImageView errorIconView;

  /**
   * The factory only runs when this activity has no stored DialogViewModel yet; otherwise the
   * existing instance is returned.
   */
  private DialogViewModel createDialogViewModel() {
    return new ViewModelProvider(this, new ViewModelProvider.Factory() {
      @NonNull
      @Override
      public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new DialogViewModel();
      }
    }).get(DialogViewModel.class);
  }

  /**
   * 设置状态栏样式，统一黑色字符。
   */
  private void setStatusBarStyle() {
    // Only API levels above M (24 and up) get the light-status-bar flag and colorPrimary bar; M
    // itself and older get a translucent status bar instead.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      getWindow().getDecorView().setSystemUiVisibility(option);
      getWindow().setStatusBarColor(getColor(R.color.colorPrimary));
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  /**
   * Creates the K12DialogHelper lazily, so every showWarning call reuses one helper.
   */
  private void initDialogHelper(String pageName) {
    if (dialogHelper == null) {
      dialogHelper = new K12DialogHelper(this);
    }
    if (!dialogHelper.getContext().equals(pageName) || !dialogHelper.isShow()) {
    }
  }

  /**
   * 初始化返回按钮，默认关闭当前Activity。
   */
  private void initBackButton() {

    // The back button calls onBackPressed, so a subclass that overrides it changes what the button
    // does as well.
    backView = (IconTextView) findViewById(R.id.itv_back);
    backView.setOnClickListener(v -> onBackPressed());
  }

  /**
   * 设置右侧按钮，设置按钮标题名字。
   */
  protected void setRightButton(String title, View.OnClickListener listener) {
    // Looks the view up on each call, so it works only after onCreate has inflated the base
    // layout.
    rightView = (IconTextView) findViewById(R.id.itv_right);
    rightView.setText(title);
    rightView.setOnClickListener(listener);
  }

  /**
   * 设置右侧按钮，设置按钮标题名字以及名字颜色。
   */
  protected void setRightButtonWithColor(String title, int color, View.OnClickListener listener) {
    rightView = (IconTextView) findViewById(R.id.itv_right);
    rightView.setTextColor(color);
    rightView.setText(title);
    rightView.setOnClickListener(listener);
  }

  /**
   * 设置顶部标题名字。
   */
  protected void setTitleText(String title) {
    titleView = (TextView) findViewById(R.id.tv_title);
    titleView.setText(title);
  }

  public void showWarning(String message) {
    // Reuses the shared helper, sets the message and warning icon, then shows it.
    initDialogHelper(message);
    this.dialogHelper.setContent(message);
    this.dialogHelper.setIcon(this.getResources().getString(R.string.icon_warning));
    this.dialogHelper.show();
  }

  /**
   * The first call creates an indeterminate dialog, and its title and cancelable flag are fixed
   * from then on. Later calls only show it again and replace the message. Touching outside never
   * cancels it, but cancelling it in any other way finishes the activity.
   */
  public void showProgress(String title, String content, boolean canCancelable) {
    if (progressDialog == null) {
      progressDialog = ProgressDialog.show(this, title, content, true, canCancelable);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setOnCancelListener(dialog -> {
        this.finish();
      });
    } else {
      progressDialog.show();
      progressDialog.setMessage(content);
    }
  }

  public void showWaiting() {
    showProgress("", getString(R.string.action_waiting_a7), true);
  }

  public void showWaitingWithMessage(String message) {
    // A null or empty message falls back to the default waiting text.
    if (TextUtils.isEmpty(message)) {
      showProgress("", getString(R.string.action_waiting_a7), true);
    } else {
      showProgress("", message, true);
    }
  }

  public void onRequestFinished() {
  }

  @UiThread
  public void showToast(String message) {
    ToastUtils.show(message);
  }

  /**
   * Returns true only for a focused EditText pressed outside its window bounds. With the field at
   * left 100 and width 200, x 150 counts as inside, while x 350 returns true after dropping focus
   * and making the field focusable again for the next tap. The strict comparisons treat a press
   * exactly on the edge as outside.
   */
  public boolean shouldHideKeyboard(View v, MotionEvent event) {
    if ((v != null) && (v instanceof EditText)) {//先判断view是否为null，否则会容易出异常
      int[] l = {0, 0};//view的位置
      v.getLocationInWindow(l);
      int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
      //event.getXY在控件里面，则事件无效
      if (event.getX() > left && event.getX() < right
          && event.getY() > top && event.getY() < bottom) {
        return false;
      } else {
        v.setFocusable(false);
        v.setFocusableInTouchMode(true);
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only a press (ACTION_DOWN) checks the keyboard and goes through the normal Activity
    // dispatch.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {    // 获取 View
      View v = getCurrentFocus();    // 判断用户点击的是否为输入框
      if (this.shouldHideKeyboard(v, ev)) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // v is non-null here, because shouldHideKeyboard returns true only for a non-null
        // EditText.
        if (imm != null) {
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }      // 分发事件给 Activity
      return super.dispatchTouchEvent(ev);
    }
    // Other actions go straight to the window and fall back to onTouchEvent if no view consumed
    // them.
    if (this.getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before the observers below are attached to it.
    this.dialogViewModel = createDialogViewModel();

    AppLogger.debug("BaseActivity=%s", getClass().getSimpleName());
    // Calls the superclass directly to inflate the base frame, bypassing this class's override,
    // which would add the layout into itself.
    super.setContentView(R.layout.activity_base);
    // When the app's package name equals the fixed one, the full-screen helper is used instead of
    // the status-bar styling.
    if (this.getPackageName().equals("com.valroto.engelsolar")) {
      StatusBarUtils.setFullScreen(this, false);
    } else {
      setStatusBarStyle();
    }
    initBackButton();
    // onRequestFinished is an empty hook that subclasses can override; it runs before every
    // loading, response and error update.
    this.dialogViewModel.loadingLiveData.observe(this, isLoading -> {
      this.onRequestFinished();
      if (isLoading) {
        this.showWaiting();
      } else {
        this.dismissProgress();
      }
    });
    this.dialogViewModel.responseLiveData.observe(this, response -> {
      this.onRequestFinished();
      this.showToast(response.getMsg());
      // For two specific errno values, the message is also shown as a warning. Dismissing that
      // warning removes the stored "user" preference and starts LoginActivity in a fresh task that
      // clears the existing one.
      if (response.getErrno() == 41808 || response.getErrno() == 41809) {
        this.showWarning(response.getMsg());
        this.dialogHelper.setDialogDismissLisentner(dialog -> {
          SharePrefUtil.removeItem(this, "user");
          Intent intent = new Intent(this, LoginActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          this.startActivity(intent);
        });
      }
    });
    this.dialogViewModel.errorLiveData.observe(this, error -> {
      this.onRequestFinished();
      error.getMessage();
      this.showToast(error.getMessage());
    });
  }

  @Override
  protected void onDestroy() {
    // Dialogs are dismissed and any toast is cancelled before super.onDestroy.
    if (this.dialogHelper != null)
      this.dialogHelper.dismiss();
    this.dismissProgress();
    ToastUtils.cancel();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  public void setContentView(int layoutResID) {
    // The inflated view goes into root_layout of the base frame, filling it in both directions.
    View contentView = View.inflate(this, layoutResID, null);
    setContentViewSelf(contentView);
  }

  /**
   * 设置ContentView。
   */
  public void setContentViewSelf(View view) {
    rootLayout = (LinearLayout) findViewById(R.id.root_layout);
    // Without a root_layout, as before the base layout is inflated, the view is not added
    // anywhere.
    if (rootLayout == null) {
      return;
    }
    rootLayout.addView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public IconTextView getRightView() {
    rightView = (IconTextView) findViewById(R.id.itv_right);
    return rightView;
  }

  /**
   * 隐藏顶部栏，包括返回部分、标题部分、右侧功能按钮部分。
   */
  protected void hideTopBar() {
    topBarLayout = (ConstraintLayout) findViewById(R.id.rl_top_bar);
    topBarLayout.setVisibility(View.GONE);
  }

  public ConstraintLayout getTopBarLayout() {
    topBarLayout = (ConstraintLayout) findViewById(R.id.rl_top_bar);
    return topBarLayout;
  }

  /**
   * 显示错误图标并设置点击事件。
   */
  protected void showErrorIcon(int resId, View.OnClickListener listener) {
    errorIconView = (ImageView) findViewById(R.id.tv_error_icon);
    errorIconView.setImageDrawable(getResources().getDrawable(resId));
    errorIconView.setVisibility(View.VISIBLE);
    errorIconView.setOnClickListener(listener);
  }

  public TextView getTitleView() {
    // Unlike the other getters, this one caches the title view after the first lookup.
    if (titleView == null) {
      titleView = (TextView) findViewById(R.id.tv_title);
    }
    return titleView;
  }

  /**
   * The dialog instance is kept, so a later showProgress shows the same dialog again.
   */
  public void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }
}

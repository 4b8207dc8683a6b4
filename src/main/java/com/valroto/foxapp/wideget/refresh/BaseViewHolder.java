/*
 * Wraps one item view and caches its child views by id, with setters that return the holder so
 * calls chain, as in holder.setText(a, s).setVisibility(b, View.GONE).
 */
package com.valroto.foxapp.wideget.refresh;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
  /**
   * Maps view ids to views; filled lazily by getView.
   */
  protected final SparseArray<View> mViews = new SparseArray<>();
  protected View mRootView;

  public BaseViewHolder(View itemView) {
    super(itemView);
    mRootView = itemView;
  }

  /**
   * 通过view的id获取对应的控件，如果没有则加入views
   */
  @SuppressWarnings("unchecked")
  public <T extends View> T getView(@IdRes int viewId) {
    View view = mViews.get(viewId);
    if (view == null) {
      view = mRootView.findViewById(viewId);
      mViews.put(viewId, view);
    }
    return (T) view;
  }

  public View getRootView() {
    return mRootView;
  }

  public static BaseViewHolder create(View itemView) {
    return new BaseViewHolder(itemView);
  }

  /**
   * 给TextView设置字符串
   */
  public BaseViewHolder setText(@IdRes int viewId, String text) {
    TextView tv = getView(viewId);
    // A null or empty string both become an empty string.
    if (TextUtils.isEmpty(text)) {
      tv.setText("");
    } else {
      tv.setText(text);
    }
    return this;
  }

  /**
   * 给TextView设置字体颜色
   */
  public BaseViewHolder setTextColor(@IdRes int viewId, @ColorRes int res) {
    TextView tv = getView(viewId);
    // res is a color resource id, resolved through the view's Resources.
    tv.setTextColor(tv.getResources().getColor(res));
    return this;
  }
  public BaseViewHolder setBackground(@IdRes int viewId, @ColorRes int res) {
    View v = getView(viewId);
    // res goes to setBackgroundResource, so either a drawable or a color resource works.
    v.setBackgroundResource(res);
    return this;
  }

  public BaseViewHolder setVisibility(@IdRes int viewId, int visibility) {
    View v = getView(viewId);
    v.setVisibility(visibility);
    return this;
  }

  public BaseViewHolder setClickListener(@IdRes int viewId, View.OnClickListener onClickListener) {
    View v = getView(viewId);
    // Marks the view clickable before attaching the listener.
    v.setClickable(true);
    v.setOnClickListener(onClickListener);
    return this;
  }
}

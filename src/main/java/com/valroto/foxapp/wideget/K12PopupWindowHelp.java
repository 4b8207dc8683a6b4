/*
 * Wraps a PopupWindow built from a layout resource through the nested Builder. builder() hands the
 * gathered settings to the private constructor. The constructor inflates the layout, creates a
 * focusable popup that closes on outside touches, passes itself to the InitView so child views can
 * be found and wired, then applies any fixed size. Callers open it below an anchor with popShow
 * and close it with PopDismiss. Clicks arrive through onClick, which forwards them to the
 * OnViewClick.
 */
package com.valroto.foxapp.wideget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;

public class K12PopupWindowHelp implements View.OnClickListener {
    public Context mContext;
    private PopupWindow mPopupWindow;
    private OnViewClick mOnViewClick;
    private int width;
    private int heigth;
    private int res;
    private InitView mDoview;

    private View mView;

    private K12PopupWindowHelp(Builder builder) {
        this.mContext = builder.mContext;
        this.res = builder.res;
        this.width = builder.width;
        this.heigth = builder.heigth;
        this.mDoview = builder.mDoview;
        this.mOnViewClick = builder.mOnViewClick;
        // Inflated with no parent, so the root's layout_ parameters from the XML are not applied;
        // the popup's own WRAP_CONTENT or the builder size decides its size.
        this.mView = LayoutInflater.from(mContext).inflate(this.res, null);
        this.mPopupWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mPopupWindow.setTouchable(true);
        // Outside-touchable together with the background drawable set below lets a touch outside
        // the popup dismiss it; the true passed to the constructor makes the popup take focus.
        this.mPopupWindow.setOutsideTouchable(true);
        this.mPopupWindow.getContentView().setFocusableInTouchMode(true);
        this.mPopupWindow.getContentView().setFocusable(true);
        this.mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // setDoView must have been called before builder(), since initView is called here with no
        // null check; it runs after inflation, so getView can already find children.
        this.mDoview.initView(this);
        apply();
    }

    /**
     * 设置宽高（如已指定）
     */
    private void apply() {
        // Both sizes are set once either is nonzero, so setWidthHeigth(300, 0) gives width 300 and
        // height 0; with both zero the WRAP_CONTENT size from the constructor stays.
        if (width != 0 || heigth != 0) {
            this.mPopupWindow.setWidth(width);
            this.mPopupWindow.setHeight(heigth);
        }
    }

    /**
     * 关闭
     */
    public void PopDismiss() {
        mPopupWindow.dismiss();
    }

    public PopupWindow getPopupWindow() {
        return this.mPopupWindow;
    }

    /**
     * Searches the inflated content; the result is cast to whatever view type the caller assigns
     * it to.
     */
    public <T extends View> T getView(@IdRes int res) {
        return mView.findViewById(res);
    }

    /**
     * Lets the helper be registered as the click listener of content views; each click goes to the
     * OnViewClick current at that moment.
     */
    @Override
    public void onClick(View v) {
        mOnViewClick.onViewClick(v);
    }

    public void popShow(View view) {
        this.mPopupWindow.showAsDropDown(view);
    }

    public void popShow(View view, int xoff, int yoff) {
        this.mPopupWindow.showAsDropDown(view, xoff, yoff);
    }

    public void setOnViewClick(OnViewClick onViewClick) {
        this.mOnViewClick = onViewClick;
    }


    public static class Builder {
        private Context mContext;
        private int res;
        private int width;
        private int heigth;
        private OnViewClick mOnViewClick;
        private InitView mDoview;

        /**
         * Width and height start at 0, meaning no fixed size; the context and layout id given here
         * can still be replaced through Context() and res().
         */
        public Builder(Context context, @LayoutRes int resId) {
            this.mContext = context;
            this.res = resId;
        }

        public K12PopupWindowHelp builder() {
            return new K12PopupWindowHelp(this);
        }

        /**
         * 上下文
         *
         * @param context 上下文
         * @return 返回Builder
         */
        public Builder Context(Context context) {
            this.mContext = context;
            return this;
        }

        /**
         * 布局文件
         *
         * @param resId 布局资源id
         * @return 返回Builder
         */
        public Builder res(@LayoutRes int resId) {
            this.res = resId;
            return this;
        }

        /**
         * 设置操作view
         *
         * @param initView view
         * @return 返回Builder
         */
        public Builder setDoView(InitView initView) {
            this.mDoview = initView;
            return this;
        }

        /**
         * 点击事件
         *
         * @param onViewClick OnViewClick接口
         * @return 返回Builder
         */
        public Builder setOnViewClick(OnViewClick onViewClick) {
            this.mOnViewClick = onViewClick;
            return this;
        }

        /**
         * 设置宽高
         *
         * @param width  宽
         * @param heigth 高
         * @return 返回Builder
         */
        public Builder setWidthHeigth(int width, int heigth) {
            this.width = width;
            this.heigth = heigth;
            return this;
        }
    }

}

/*
 * Builds and shows a Dialog from a layout resource, with optional size, gravity, window animation,
 * an init hook and a shared click handler. Builder collects the settings, and builder() runs the
 * private constructor. The constructor inflates the layout, passes the finished helper to
 * InitView, then applies the window attributes. The helper is itself a View.OnClickListener that
 * forwards every click to the OnViewClick, so views wired to it in the init hook share one
 * handler. show, showBottom and dismiss require the context to be an Activity.
 */
package com.valroto.foxapp.wideget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.interfaces.InitView;
import com.valroto.foxapp.wideget.interfaces.OnViewClick;

public class k12CommonDialogHelper implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;

    private InitView mDoview;
    private OnViewClick mOnViewClick;
    private View mContentView;

    private int mAnimations;
    private int res;
    private int width;
    private int heigth;
    private int gravity;

    /**
     * Runs last in the constructor. Gravity starts at CENTER and is replaced only by a nonzero
     * gravity. Width and height are copied together once either is nonzero, so
     * setWidthHeigth(MATCH_PARENT, WRAP_CONTENT) passes -1 and -2 and both apply.
     */
    private void apply() {
        if (mAnimations != 0) {
            mDialog.getWindow().setWindowAnimations(mAnimations);
        }
        //获取dialog的布局参数
        WindowManager.LayoutParams params =
                mDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;//设置重力
        if (width != 0 || heigth != 0) {
            params.width = width;
            params.height = heigth;
        }
        if (gravity != 0) {
            params.gravity = gravity;
        }
        mDialog.getWindow().setAttributes(params);
    }

    public void Cancel() {
        mDialog.cancel();
    }

    public void SetCancelable(boolean b) {
        mDialog.setCancelable(b);

    }

    public void dismiss() {
        // Casts mContext to Activity, so any other Context throws ClassCastException; the dismiss
        // is skipped while the Activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The return type is inferred from the assignment target, so asking for the wrong type fails
     * with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        return (T) mContentView.findViewById(viewId);
    }

    @Override
    public void onClick(View view) {
        // mOnViewClick must be set, through the Builder or setOnViewClick, before any view using
        // this listener is tapped.
        mOnViewClick.onViewClick(view);
    }

    public void setOnViewClick(OnViewClick onViewClick) {
        mOnViewClick = onViewClick;
    }

    public void show() {
        if (!((Activity) mContext).isFinishing()) {
            mDialog.show();
        }
    }

    public void showBottom() {
        if (!((Activity) mContext).isFinishing()) {
            // Sets the window gravity to BOTTOM, replacing the gravity set in apply, and it stays
            // BOTTOM for any later show.
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.show();
        }

    }

    private k12CommonDialogHelper(k12CommonDialogHelper.Builder builder) {
        mContext = builder.mContext;
        res = builder.res;
        width = builder.width;
        heigth = builder.heigth;
        mDoview = builder.mDoview;
        gravity = builder.gravity;
        mOnViewClick = builder.mOnViewClick;
        mAnimations = builder.mAnimations;
        //初始化dialog
        mDialog = new Dialog(mContext, R.style.K12DialogStyle);
        //设置布局
        mContentView = LayoutInflater.from(mContext).inflate(res, null);
        mDialog.setContentView(mContentView);
        //调用接口获取View
        if (mDoview != null) {
            mDoview.initView(this);
        }
        apply();
    }

    /**
     * Each setter returns the same Builder for chaining; ints left unset stay 0, which apply
     * treats as keeping the default.
     */
    public static class Builder {
        private Context mContext;
        private InitView mDoview;
        private OnViewClick mOnViewClick;
        private int res;
        private int width;
        private int heigth;
        private int gravity;
        private int mAnimations;


        public Builder(Context context, @LayoutRes int res) {
            mContext = context;
            this.res = res;
        }

        /**
         * Replaces the context given to the constructor; the last context set is the one used.
         */
        public k12CommonDialogHelper.Builder Context(Context context) {
            mContext = context;
            return this;
        }

        public k12CommonDialogHelper builder() {
            return new k12CommonDialogHelper(this);
        }

        public k12CommonDialogHelper.Builder res(@LayoutRes int res) {
            this.res = res;
            return this;
        }

        /**
         * 动画
         */
        public k12CommonDialogHelper.Builder setAnimations(@StyleRes int mAni) {
            mAnimations = mAni;
            return this;
        }

        /**
         * 设置重力
         */
        public k12CommonDialogHelper.Builder setGravity(int ga) {
            gravity = ga;
            return this;
        }

        public k12CommonDialogHelper.Builder setInitView(InitView initView) {
            mDoview = initView;
            return this;
        }

        public k12CommonDialogHelper.Builder setOnViewClick(OnViewClick onViewClick) {
            mOnViewClick = onViewClick;
            return this;
        }

        public k12CommonDialogHelper.Builder setWidthHeigth(int width, int heigth) {
            this.width = width;
            this.heigth = heigth;
            return this;
        }

    }
}

/*
 * Wraps a short-lived message dialog with a text line and an icon text. Builder collects content,
 * icon and colours into the helper. builder() applies them to the views, and show() displays the
 * dialog and schedules an automatic dismissal two seconds later. The dialog and its views are
 * created once in the constructor, so one helper can be shown again with the same content.
 */
package com.valroto.foxapp.wideget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cn.fox.foxapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class K12DialogHelper {
    private String mContent;

    private String mIconContent;

    /**
     * A colour of 0 means "not set", so apply cannot set a fully transparent colour.
     */
    private int mContentColor = 0;

    private int mIconColor = 0;

    private Context mContext;

    private Dialog k12Dialog;
    TextView mContentTv;

    IconTextView mIcon;

    public K12DialogHelper(Context mContext) {
        this.mContext = mContext;

        // The content view is set here, so the two text views are available at once to setContent
        // and setIcon.
        k12Dialog = new Dialog(mContext, R.style.K12DialogStyle);
        k12Dialog.setContentView(R.layout.dialog_k12);
        mContentTv = k12Dialog.findViewById(R.id.dialog_content);
        mIcon = k12Dialog.findViewById(R.id.dialog_icon);

    }

    public void apply() {
        // Empty strings are skipped, so the text already in the layout stays in place.
        if (!TextUtils.isEmpty(mContent)) {
            setContent(mContent);
        }

        if (!TextUtils.isEmpty(mIconContent))
            setIcon(mIconContent);

        if (mContentColor != 0)
            mContentTv.setTextColor(mContentColor);

        if (mIconColor != 0) {
            mIcon.setTextColor(mIconColor);
        }
    }


    public void dismiss() {
        // Closes only a dialog that is showing; dismissing a hidden one does nothing.
        if (k12Dialog != null && isShow()) {
            k12Dialog.dismiss();
        }


    }

    /**
     * Returns the text currently in the content view.
     */
    public String getContext() {
        return mContentTv.getText().toString();
    }

    public boolean isShow() {
        return k12Dialog.isShowing();
    }

    /**
     * Changes the visible text at once, unlike setTextContent, which only stores a value for
     * apply.
     */
    public void setContent(String content) {


        mContentTv.setText(content);
    }

    public void setContentColor(int contentColor) {
        this.mContentColor = contentColor;
    }

    public void setDialogDismissLisentner(DialogInterface.OnDismissListener dismissLisentner) {
        k12Dialog.setOnDismissListener(dismissLisentner);
    }

    public void setIcon(String icon) {
        mIcon.setText(icon);
    }

    public void setIconColor(int iconColor) {
        this.mIconColor = iconColor;
    }

    public void setIconContent(String iconContent) {
        this.mIconContent = iconContent;
    }

    public void setTextContent(String content) {
        this.mContent = content;
    }

    public void show() {

        // The context is cast to Activity, so the helper must be built with an Activity context.
        if (!((Activity) mContext).isFinishing()) {
            k12Dialog.show();
            // Each show starts its own Timer, which dismisses the dialog after 2000 ms if it is
            // still showing.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (k12Dialog != null && k12Dialog.isShowing()) {
                        k12Dialog.dismiss();
                    }
                }
            }, 2000);
        }
    }


    public static class Builder {
        private K12DialogHelper mK12DialogHelper;

        public Builder(Context context) {
            mK12DialogHelper = new K12DialogHelper(context);

        }

        /**
         * Values set on the Builder reach the views only here, so calling show without builder()
         * shows the layout's default text.
         */
        public K12DialogHelper builder() {

            mK12DialogHelper.apply();
            return mK12DialogHelper;
        }

        public Builder setContent(String content) {
            mK12DialogHelper.setTextContent(content);
            return this;
        }

        public Builder setContentColor(@ColorInt int color) {
            mK12DialogHelper.setContentColor(color);
            return this;
        }

        public Builder setIconColor(@ColorInt int color) {
            mK12DialogHelper.setIconColor(color);
            return this;
        }

        public Builder setIconContent(String icon) {
            mK12DialogHelper.setIconContent(icon);
            return this;
        }
    }
}

/*
 * Keeps one shared Toast, built by a lazily created singleton, so repeated messages replace each
 * other. show and cancel are static and do nothing until getInstance has been called once.
 * Double-checked locking on a volatile field creates the instance once, and the first caller's
 * context is the one the Toast keeps.
 */
package com.valroto.foxapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    private volatile static ToastUtils mToastUtils;
    public static           Toast      mToast;

    private ToastUtils(Context context) {
        mToast = new Toast(context);
        mToast.setDuration(Toast.LENGTH_LONG);
        // Uses the view from makeText, because Toast.setText works only on a toast that has such a
        // view.
        mToast.setView(Toast.makeText(context, "", Toast.LENGTH_LONG).getView());
    }

    public static ToastUtils getInstance(Context context) {
        if (mToastUtils == null) {
            synchronized (ToastUtils.class) {
                if (mToastUtils == null) {
                    mToastUtils = new ToastUtils(context);
                }
            }
        }
        return mToastUtils;
    }

    public static void show(String message) {
        if (mToast != null) {
            // Null or empty messages are ignored, so any toast already showing stays as it is.
            if (!TextUtils.isEmpty(message)) {
                mToast.setText(message);
                mToast.show();
            }
        }
    }

    public static void cancel() {
        if (mToast != null){
            mToast.cancel();
        }
    }

}

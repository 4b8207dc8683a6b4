/*
 * Shows a non-cancelable dialog with a countdown message whose number is enlarged and coloured,
 * and closes it when the count reaches zero. countDown drives a one-per-second RxJava sequence on
 * the main thread and keeps its Disposable so a new countdown or a cancel listener can stop the
 * old one. The close icon dismisses the dialog at any time.
 */
package com.valroto.foxapp.wideget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fox.foxapp.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * desc : 倒计时窗口
 */
public class CoundDownDialog extends Dialog implements View.OnClickListener {

    private TextView tvContent,tvTitle;
    private ImageView ivClose;
    /**
     * Subscription of the running countdown; replaced on each countDown call.
     */
    private Disposable disposable;

    /**
     * Always empty, so the title stays blank unless setTitleMsg is called after onCreate.
     */
    private String title = "";

    public CoundDownDialog(@NonNull Context context) {
        super(context, R.style.K12DialogStyle);
    }

    private void initView(){
        tvContent = findViewById(R.id.tv_content);
        tvTitle = findViewById(R.id.tv_title);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        tvTitle.setText(title);
    }

    /**
     * tvContent is found in onCreate and the first tick fires with no delay, so this is meant to
     * be called once the dialog has been shown.
     */
    public void countDown(long time){
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        // intervalRange emits 1..time, starting at once and then once a second, and the map turns
        // that into time - 1 down to 0: time 3 shows 2, 1, 0, then completes.
        Observable.intervalRange(1,time, 0,1, TimeUnit.SECONDS)
                .map(aLong -> time - aLong)
                // 指定被观察者运行的线程
                .subscribeOn(Schedulers.io())
                // 指定观察者运行的线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        String str = String.format(getContext().getString(R.string.upgrade_count_down_notice),""+aLong);
                        SpannableString span = new SpannableString(str);
                        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#41C9FF"));
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.sp_36));
                        // The number is located by its first occurrence in the formatted message,
                        // and both spans cover exactly its digits.
                        int start_index = str.indexOf(""+aLong);
                        int end_index = start_index+ String.valueOf(aLong).length();
                        span.setSpan(absoluteSizeSpan, start_index, end_index , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        span.setSpan(span1, start_index, end_index , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvContent.setText(span);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Finishing the countdown closes the dialog on its own; an error is
                        // silently ignored and leaves it open.
                        dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade_count);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        // Registering a cancel listener also stops a countdown already running.
        if (disposable != null){
            disposable.dispose();
        }
    }

    public void setTitleMsg(String title) {
        // Before onCreate the view is still null and the call is ignored, and title is not stored
        // for later.
        if (tvTitle != null){
            tvTitle.setText(title);
        }
    }
}

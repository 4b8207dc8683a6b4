package com.valroto.foxapp.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * One shared repeating timer, delivered on the main thread.
 */
public class RxTimerUtil {

    public interface IRxNext {
        void doNext(long number);
    }

    private static Disposable disposable;

    /**
     * Calls next after initialDelay seconds, then every period seconds, until cancel().
     */
    public static synchronized void interval(long initialDelay, long period, IRxNext next) {
        cancel();
        disposable = Observable.interval(initialDelay, period, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext);
    }

    public static synchronized void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }
}

/*
 * Gives presenters one RxJava 1 pattern: work is subscribed on the io scheduler, results are
 * delivered on the Android main thread, and subscriptions collected in a shared
 * CompositeSubscription are cancelled together by onDestroy.
 */
package com.norlatra.mvp;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter {
    protected Scheduler mUiThread = AndroidSchedulers.mainThread();
    protected Scheduler mIoThread = Schedulers.io();
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void onDestroy() {
        // clear() unsubscribes everything but leaves the composite usable, so subscriptions added
        // after onDestroy are kept and not cancelled.
        mCompositeSubscription.clear();
    }

    /**
     * The returned Subscription is not tracked here; with only an onNext action, an error ends in
     * RxJava's OnErrorNotImplementedException instead of a handler.
     */
    protected <T> Subscription wrapObserverInIOThread(Observable<T> observable, Action1<T> action1) {
        return observable
                .subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(action1);
    }

    protected <T> void wrapObserverInIOThreadAndAddToCompositeSubscription(Observable<T> observable, Action1<T> action1) {
        addSubscription(wrapObserverInIOThread(observable, action1));
    }

    protected <T> void wrapObserverInIOThreadAndAddToCompositeSubscription(Observable<T> observable, Action1<T> action1, Action1<Throwable> action2) {
        addSubscription(observable
                .subscribeOn(mIoThread)
                .observeOn(mUiThread)
                .subscribe(action1, action2));
    }

    protected void addSubscription(Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }
}

/*
 * Base class for one-shot background tasks. A subclass supplies action(), and each use overload
 * wraps it in an RxJava Observable that runs it on a new thread and delivers its single result,
 * then completion, on the Android main thread. The latest subscription is kept so destroy can
 * cancel it.
 */
package com.norlatra.usercase;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class AbstractUseCase<T> implements IUseCase<T> {

    private Subscription mSubscriber;

    public abstract T action();

    public Observable<T> createObservable(){
        return Observable
                .create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        // Whatever action returns is emitted, null included, followed at once by
                        // completion.
                        subscriber.onNext(action());
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Subscription use(Subscriber<T> subscriber) {
        // Each call builds a fresh Observable, so action runs again. Only the most recent
        // subscription is remembered, so destroy cancels just that one.
        mSubscriber = createObservable().subscribe(subscriber);
        return mSubscriber;
    }

    @Override
    public Subscription use(Action1<T> onNext) {
        mSubscriber = createObservable().subscribe(onNext);
        return mSubscriber;
    }

    @Override
    public Subscription use(Action1<T> onNext, Action1<Throwable> onError) {
        mSubscriber = createObservable().subscribe(onNext, onError);
        return mSubscriber;
    }

    @Override
    public Subscription use() {
        mSubscriber = createObservable().subscribe();
        return mSubscriber;
    }

    @Override
    public void destroy() {
        // Does nothing if no use call was made yet or the subscription has already ended.
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
        }
    }
}

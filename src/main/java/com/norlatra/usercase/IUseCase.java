/*
 * Contract for background use cases: one of the use overloads starts the work and returns its
 * Subscription, and destroy cancels it.
 */
package com.norlatra.usercase;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public interface IUseCase<T> {

    Subscription use (Subscriber<T> subscriber);

    Subscription use (Action1<T> onNext);

    Subscription use (Action1<T> onNext, Action1<Throwable> onError);

    Subscription use();

    void destroy();
}

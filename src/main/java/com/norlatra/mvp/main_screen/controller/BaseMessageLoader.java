/*
 * Holds the state shared by all loaders and turns their blocking load into an Observable.
 * loadMessages stores the request, and the subclass's loadMessageFromDb runs only when the
 * Observable is subscribed, on the subscriber's thread or scheduler. Callers read
 * isFacedWithCannotLoadDataError after the load completes.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.mvp.main_screen.model.LoaderValue;

import java.util.List;
import java.util.concurrent.ExecutorService;

import rx.Observable;

abstract class BaseMessageLoader implements IMessageLoader {

    /**
     * Set by subclasses; it may stay null, which stopExecutor allows for.
     */
    ExecutorService mExecutorService;

    LoaderValue mLoaderValue;
    boolean isFacedWithCannotLoadDataError = false;

    protected MessageDBWrapper mMessageDBWrapper = new MessageDBWrapper();

    @Override
    public Observable<List<Message>> loadMessages(LoaderValue loaderValue) {
        // Stored before subscription, so a later loadMessages call on the same loader replaces the
        // value an unsubscribed Observable will use.
        mLoaderValue = loaderValue;
        return Observable.fromCallable(this::loadMessageFromDb);
    }

    @Override
    public boolean isFacedWithCannotLoadDataError() {
        return isFacedWithCannotLoadDataError;
    }

    abstract protected List<Message> loadMessageFromDb() throws InterruptedException;

    public void stopExecutor() {
        if (mExecutorService != null) {
            // shutdownNow interrupts running tasks and drops queued ones.
            mExecutorService.shutdownNow();
        }
    }
}

/*
 * Contract for loading a list of messages as an Observable, plus an error flag to check
 * afterwards.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.Model.Message;
import com.norlatra.mvp.main_screen.model.LoaderValue;

import java.util.List;

import rx.Observable;

public interface IMessageLoader {
    Observable<List<Message>> loadMessages(LoaderValue loaderValue);
    boolean isFacedWithCannotLoadDataError();
}

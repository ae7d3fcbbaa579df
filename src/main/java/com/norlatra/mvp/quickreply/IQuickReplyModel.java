/*
 * Data source for the quick-reply presenter: the account a reply is sent from, and the canned
 * responses it offers.
 */
package com.norlatra.mvp.quickreply;

import com.norlatra.Model.Account;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.List;

import rx.Observable;

public interface IQuickReplyModel {

  public Observable<List<QuickResponse>> loadQuickResponses();

  public Observable<Account> getCurrentFromAccount();
}

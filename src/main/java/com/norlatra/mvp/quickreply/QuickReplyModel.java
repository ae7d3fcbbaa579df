/*
 * Supplies the quick-reply screen with its sending account and its list of canned responses, as Rx
 * observables whose work runs wherever they are subscribed. The list joins the built-in responses
 * from a string-array resource with those saved in the database under the current account's member
 * id. It is built once per model and then cached.
 */
package com.norlatra.mvp.quickreply;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.QuickResponseDBWrapper;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class QuickReplyModel implements IQuickReplyModel
{
  private Context mContext;
  private QuickResponseDBWrapper mQuickResponseDBWrapper;
  private Observable<List<QuickResponse>> mLoadQuickResponses;

  public QuickReplyModel(Context context)
  {
    mContext = context;
    mQuickResponseDBWrapper = new QuickResponseDBWrapper();
  }

  public Observable<List<QuickResponse>> loadQuickResponses()
  {
    // Built only on the first call; cache() then replays the stored list to later subscribers
    // instead of reading the resource and database again.
    if (mLoadQuickResponses == null) {
      mLoadQuickResponses = Observable.combineLatest(
              getCurrentFromAccount()
                      .map(Account::getMemberId)
                      .map(mQuickResponseDBWrapper::loadQuickResponseByMemberId)
              ,
              loadBasicQuickResponses(),
              (savedResponses, basicResponses) -> {
                // Built-in responses come first and saved ones are appended after them, so three
                // basic and two saved responses give a five-item list in that order.
                basicResponses.addAll(savedResponses);
                return basicResponses;
              })
              .cache();
    }

    return mLoadQuickResponses;
  }

  public Observable<Account> getCurrentFromAccount()
  {
    return Observable.fromCallable(() -> {
      AccountEngine accountEngine = new AccountEngine();
      Account account = accountEngine.getCurrentAccount();
      // In all-account mode there is no single sending account, so the oldest account stands in
      // for it; when there is no current account the callable yields null.
      if (account != null && account.isAllAccountMode()) {
        account = accountEngine.getOldestAccount();
      }
      return account;
    });
  }

  private Observable<List<QuickResponse>> loadBasicQuickResponses()
  {
    return Observable.fromCallable(() -> mContext.getResources().getStringArray(R.array.quick_responses))
            .map(this::stringArrayToQuickResponseList);
  }

  private List<QuickResponse> stringArrayToQuickResponseList(String[] strings)
  {
    List<QuickResponse> quickResponceList = new ArrayList<>();
    for (String str : strings) {
      quickResponceList.add(new QuickResponse(str));
    }

    return quickResponceList;
  }
}

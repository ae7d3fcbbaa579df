/*
 * Declares the callbacks the presenter uses to drive the search list: showing results, restoring
 * checks and scroll position, showing progress and refreshing flags on changed messages.
 */
package com.norlatra.mvp.searchscreen;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Message;

import java.util.HashSet;
import java.util.List;

public interface ISearchScreenView {

    void setCheckedItems(HashSet<String> mCheckedItems);

    void show(List<SearchListItem> list);

    void scrollToPosition(int mFirstVisiblePosition);

    void beforeUpdating();

    void updateStarStatusOfItems(Message[] items, MessageEngine.MessageFlagType flag);

    void showLoadingProgress();
}

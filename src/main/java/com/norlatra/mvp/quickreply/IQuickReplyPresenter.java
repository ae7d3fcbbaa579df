/*
 * Operations the quick-reply view calls on its presenter: opening and hiding the reply box,
 * toggling the canned-response list, sending typed text, and adding, opening, retrying, cancelling
 * and removing attachments. Results of the picker activities that attachAction starts are meant to
 * come back through processReceivingAttachment. The two ProcessChanged methods take intents that
 * carry an attachment id, progress and status as extras.
 */
package com.norlatra.mvp.quickreply;

import android.content.Intent;
import android.text.Editable;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

public interface IQuickReplyPresenter
{
  void initialOpen();


  void attachAction(MenuItem.MenuItemType type);

  void quickReply(Editable text, String messageId);

  /**
   * Returns true when the activity result was taken in as a new attachment.
   */
  boolean processReceivingAttachment(int requestCode, int resultCode, Intent data);

  void afterTextChanged(int length);

  boolean isHasAttachments();

  long getTotalAttachmentsSize();

  int getAttachmentsCount();

  void moveToQuickResponseState();


  void uploadAttachmentProcessChanged(Intent intent);

  void downloadAttachmentProcessChanged(Intent intent);

  void openAttachment(RecyclerView.ViewHolder holder, Attachment attachment);

  void onRetryLoadingAttachment(Attachment attachment);

  void onCancelLoadingAttachment(Attachment attachment);

  void onRemoveAttachment(Attachment attachment);

  void onDestroy();


  boolean isAllowQuickResponse();

  void setAllowQuickResponse(boolean isAllowQuickResponse);

  void clearAttachments();

  void hideQuickReply();

  boolean isQuickReplyOpen();

  void closeQuickResponses();

  String getQuickReplyMessageId();

  void initQuickReplyInSendState();

  void loadQuickResponses();

  void quickReplyAction();

  void quickResponsesAction();

  boolean isNeedHideReplayAll();

  boolean isAllAttachedUploaded();

  void applyQuickResponse(QuickResponse quickResponse);

  /**
   * Finds a message by id so that callers can check it before replying to it.
   */
  Message getMessage(String messageId);

  void addAsAttachment(SparseBooleanArray selectedItems, M2WDriveAttachmentDialogModel model);
}

/*
 * Display side of the quick reply: the presenter reads the entered text and the current message id
 * from it, and tells it what to show, such as toasts, waiting dialogs, the canned-response list or
 * icon, attachment containers and the drive file dialog. It also starts activities for result on
 * the presenter's behalf, so picker results return through the view's host to the presenter.
 */
package com.norlatra.mvp.quickreply;

import android.content.Intent;
import android.text.Editable;

import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.List;

public interface IQuickReplyView
{

  Editable getEnteredText();

  void startActivityForResult(Intent intent, int requestCode);

  void sendMessage(long currentTimeStamp);

  void hideQuickReplyView();

  void clearAttachmentsAdapter();

  void showToast(int textResId);

  void showToast(String text, int length);

  void showPopup(String accountEmailForPopup);

  boolean attachmentsMenuisOpen();

  void hideAttachmentsMenu();

  void showM2WDriveAttachmentsDialog(M2WDriveAttachmentDialogModel model);

  void hideQuickResponses();

  void showQuickResponsesIcon();

  boolean quicrResponceMenuisOpen();

  void hideKeyboard();

  void attachisNotUploaded();

  void applyQuickResponse(String quickResponse);

  void hideAttachmentContainer();

  void hideAttachmentContainerInLetter();

  void hideWaitingDialog();

  void showWaitingDialog(String msg);

  String getCurrentMessageId();

  void showQuickReply();

  void hideQuickReply();

  void makeQuickReplyVisible();

  void initQuickReplyWithoutQuickResponses();

  void initQuickResponceWithQuickResponses(List<QuickResponse> quickResponses);
}

package com.norlatra.Activities;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.norlatra.Adapters.DialogRecipientAdapter;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotEnoughStorageException;
import com.norlatra.errors.NotFoundMessageException;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.usercase.LoadMessageUseCase;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.richeditor.GetRTLStatus;

/**
 * Composer screen view. It collects recipients, subject, priority and attachments and hands draft
 * and message state to the presenter. It also snapshots its editor state across configuration
 * changes.
 */
public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener, CustomActionBar.OnActionBarEventListener,
        TokenCompleteTextView.TokenListener, CompoundButton.OnCheckedChangeListener, GetRTLStatus,
        IComposerActivityCallBack,ITokenCompleteCallback, IComposerScreenView, AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback,KeyboardListener.IKeyboardCallback,
        SelectableAlertEmpty.ICallback,View.OnFocusChangeListener
{

    ///////////////////////////////////
    // UI Variables
    ///////////////////////////////////

    // Editors.
    private EditText mSubjectEditText = null;
    private ContactsAutocompleteView m_ToEditText = null;
    private TextView m_CounterToEditText = null;
    private ContactsAutocompleteView m_CCEditText = null;
    private TextView m_CounterCCEditText = null;
    private ContactsAutocompleteView m_BCCEditText = null;
    private TextView m_CounterBCCEditText = null;
    private ImageButton m_SwitchPriorityButton = null;
    private ListOfAttachmentsInComposerAdapter m_ListOfAttachmentsInComposerAdapter = null;
    private LinearLayout m_AttachmentsContainerLinearLayout = null;
    private RecyclerView m_AttachmentsListRecyclerView = null;

    private IComposerScreenPresenter mComposerScreenPresenter;

    ///////////////////////////////////
    //  Members
    ///////////////////////////////////

    // Replied/Forwarded data.
    private Message m_RepliedOrForwardedMessage = null;

    private Thread m_SyncContactsAsync = null;
    private Timer m_MessageSaveTimer = null;
    private BroadcastReceiver m_receiverMsg = null;
    private long m_nCurrentPriorityStatus = 1L;
    private String m_strCurrentMessageIdForDb= null;
    private boolean m_bIsSavedDraft = false;
    private int m_nResultCode = 0;
    private int m_CountHidenSpansTo  = 0;
    private int m_CountHidenSpansCC  = 0;
    private int m_CountHidenSpansBCC  = 0;
    private Intent m_ResultIntent = new Intent();
    private Thread m_LoadAttachments = null;
    private boolean bHeaderState = false;
    private AccountEngine accountEngine = new AccountEngine();
    private Object currentRecepient = null;
    private String sView = "";

    private LoadMessageUseCase mLoadMessageUseCase;

    // Forwards attachment upload progress to the presenter.
    private BroadcastReceiver m_UploadingAttachmentsProcessReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A null intent is ignored. Otherwise progress is passed to the presenter unchanged.
            if (intent == null)
                return;
            mComposerScreenPresenter.uploadAttachmentProcessChanged(intent);
        }
    };

    ///////////////////////////////////
    // Methods
    ///////////////////////////////////

    private String getFormattedStringCCBCCInput(List<Object> ccEmails)
    {
        // Joins recipient emails with commas and no trailing separator. Two items give "a@x,b@y";
        // an empty list gives "". Every element must be a ContactDisplayItem.
        StringBuilder sFormatCCBCCInput = new StringBuilder();

        for (int i=0;i<ccEmails.size();i++)
        {
            sFormatCCBCCInput.append(((ContactDisplayItem)ccEmails.get(i)).getEmail());

            if (i!=ccEmails.size()-1)
            {
                sFormatCCBCCInput.append(",");
            }
        }

        return sFormatCCBCCInput.toString();
    }

    private boolean isFieldValid(View v, boolean i_bShowToast)
    {
        // Only the three recipient fields are checked, and any other view counts as valid. Pending
        // typed text is first turned into a token so it is checked too.
        if (v.getId() == R.id.ContactsAutocompleteViewToComposerActivity || v.getId() == R.id.ContactsAutocompleteViewCCComposerActivity ||
        v.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)
        {
            ((TokenCompleteTextView)v).performCompletion();

            return checkValidityOfEmails(((TokenCompleteTextView)v).getObjects(),i_bShowToast);
        }
        return true;
    }

    private boolean checkValidityOfEmails(List<Object> emails,boolean i_bShowToast)
    {
        // Groups are skipped. A single empty or malformed address makes the whole list invalid,
        // and at most one toast is shown.
        for (ContactDisplayItem email : (List<ContactDisplayItem>)(List<?>) (emails))
        {
            if (!email.isGroup())
            {
                if (email.getEmail().isEmpty() || ! email.isEmailValid())
                {
                    if (i_bShowToast)
                    {
                        showToast(getString(R.string.toast_some_emails_invalid),Toast.LENGTH_SHORT);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Despite its name, this returns false when a recipient field has no tokens. It returns true
     * when the field has tokens or is not a recipient field.
     */
    private boolean isFieldEmpty(View v)
    {
        if (v.getId() == R.id.ContactsAutocompleteViewToComposerActivity || v.getId() == R.id.ContactsAutocompleteViewCCComposerActivity ||
                v.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)
        {
            ((TokenCompleteTextView)v).performCompletion();

            if ((((TokenCompleteTextView)v).getObjects().size())==0)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public long getPriorityStatus()
    {
        return m_nCurrentPriorityStatus;
    }

    public void setPriorityStatus(long i_nPriorityStatus)
    {
        m_nCurrentPriorityStatus = i_nPriorityStatus;
        // 2 means high and 1 means normal. Any other value is stored without changing the icon.
        // Only high priority shows a toast.
        if (i_nPriorityStatus == 2L)
        {
            m_SwitchPriorityButton.setImageResource(R.drawable.composer_high_priority_mark);
            showToast(getString(R.string.toast_marked_high_priority),Toast.LENGTH_SHORT);
        }
        else if(i_nPriorityStatus == 1L)
        {
            m_SwitchPriorityButton.setImageResource(R.drawable.composer_normal_priority_mark);
        }
    }

    @Override
    public String getSubject()
    {
        return mSubjectEditText.getText().toString();
    }

    public Message getRepliedOrForwardedMessage()
    {
        return m_RepliedOrForwardedMessage;
    }

    @Override
    public void setCurrentMessage(Message i_CurrentMessage)
    {
        mComposerScreenPresenter.setCurrentMessage(i_CurrentMessage);
    }

    @Override
    public void showToast(String toastMessage)
    {
        showToast(toastMessage, Toast.LENGTH_SHORT);
    }

    //For perform the result according the draft closing
    @Override
    public void draftSaved()
    {
        // The flag is reset, then the result is set with the "EXTRA_KEY_NEW_DRAFT_IS_DEL" extra
        // before finish. setResult must come before finish for the caller to receive it.
        m_bIsSavedDraft = false;
        dismissWaitingDialog();
        // m_ResultIntent is initialised at declaration. The null check only guards against it
        // being cleared elsewhere.
        if (m_ResultIntent == null)
            m_ResultIntent = new Intent();
        m_ResultIntent.putExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL", true);
        setResult(m_nResultCode,m_ResultIntent);
        finish();
        // The toast is shown after finish and uses LENGTH_LONG. It still appears because toasts
        // outlive the activity.
        showToast(getString(R.string.toast_draft_saved),Toast.LENGTH_LONG);
    }


    @Override
    public void noDraftFolder()
    {
        showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_draft_folder_not_exist));
        hideWaitingDialog();
    }

    @Override
    public void hideWaitingDialog()
    {
        dismissWaitingDialog();
    }

    public void setRepliedOrForwardedMessage(Message i_RepliedMessage)
    {
        m_RepliedOrForwardedMessage = i_RepliedMessage;
    }

    public void setCurrentMessageIdForDb(String i_strCurrentMessageIdForDb)
    {
        m_strCurrentMessageIdForDb = i_strCurrentMessageIdForDb;
    }


    @Override
    protected void onStop()
    {
        // The presenter is torn down before the delayed draft save is scheduled. The task below
        // still reads the presenter's current message and flag, so those must stay readable after
        // onDestroy.
        mComposerScreenPresenter.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered or was already unregistered. That case is ignored so onStop can always finish
        // its cleanup.
        try
        {
            unregisterReceiver(m_receiverMsg);
        }
        catch (IllegalArgumentException e)
        {

        }

        destroyLoadMessageUseCase();

        if(m_SyncContactsAsync != null)
        {
            m_SyncContactsAsync.interrupt();
            m_SyncContactsAsync = null;
        }
        // An earlier pending save timer is cancelled first. Repeated stops therefore never leave
        // two delayed saves queued.
        if(m_MessageSaveTimer != null)
        {
            m_MessageSaveTimer.cancel();
            m_MessageSaveTimer = null;
        }

        cancelDiscardDraftAsyncTask();
        cancelRemoveOldDraft();
        cancelLoadDraftAsyncTask();

        if(accountEngine.getCurrentAccount() != null)
        {
            // The editable text is captured now, while the view still exists. The delayed task
            // then saves this snapshot and not whatever the editor holds 500 ms later.
            final Editable currentEditableText = generateCurrentEditableText();
            m_MessageSaveTimer = new Timer();
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // The snapshot check runs on the timer thread 500 ms after onStop. A draft is
                    // written only if the presenter still holds a current message and its flag
                    // allows it. onRetainCustomNonConfigurationInstance clears that flag during a
                    // configuration change, so a rotation does not also write a draft here.
                    if (mComposerScreenPresenter.isNoShowedLog() && mComposerScreenPresenter.getCurrentMessage() != null)
                    {
                        saveDraftToDB(true, currentEditableText);
                    }
                }
            };
            m_MessageSaveTimer.schedule(timerTask,500);
        }

        super.onStop();
    }

    private void destroyLoadMessageUseCase() {
        if (mLoadMessageUseCase != null) {
            mLoadMessageUseCase.destroy();
            mLoadMessageUseCase = null;
        }
    }


    @Override
    protected void onDestroy()
    {
        // Background attachment loading and thumbnail tasks are stopped after super.onDestroy.
        // They must not update an adapter whose screen is gone.
        super.onDestroy();


        if(m_LoadAttachments != null)
            m_LoadAttachments.interrupt();
        if (m_ListOfAttachmentsInComposerAdapter != null)
            m_ListOfAttachmentsInComposerAdapter.cancelThumbnailTasks();
        // Both receivers are unregistered in one try. If the first one throws, the second is
        // skipped and the method returns.
        try
        {
            unregisterReceiver(m_UploadingAttachmentsProcessReceiver);
            unregisterReceiver(m_DownloadingAttachmentsProcessReceiver);
        }
        catch (IllegalArgumentException e)
        {
            return;
        }

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        // Returns null when the recipient editors were never created, so there is nothing to
        // restore. The snapshot carries the message, attachments, priority, DB id, sender and all
        // three recipient lists.
        if(m_ToEditText == null || m_CCEditText == null || m_BCCEditText == null)
            return null;
        SaveData data = new SaveData(mComposerScreenPresenter.getCurrentMessage(), getRepliedOrForwardedMessage(),
                                     mComposerScreenPresenter.getAttachedFiles(),
                                     mComposerScreenPresenter.getOrigAttachments(),
                                     getPriorityStatus(),
                                     m_strCurrentMessageIdForDb, mComposerScreenPresenter.isNoShowedLog(),
                                     mComposerScreenPresenter.getCurrentFromAccount(), getCurrentFromAlias(),
                                     m_ToEditText.getObjects(), m_CCEditText.getObjects(), m_BCCEditText.getObjects());
        // The flag is cleared after it was copied into the snapshot. The delayed save in onStop
        // then skips this instance, and the restored instance gets the original value.
        mComposerScreenPresenter.stIsNoShowedLog(false);
        dismissDialog();
        return data;
    }

    @Override
    public boolean isRTL()
    {
        return Utils.isRTL(this);
    }

    @Override
    public void clicked(View v,Object object)
    {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        // The tapped recipient and its source field are kept in members. The dialog callback below
        // reads them later, when the user picks an action.
        currentRecepient = object;
        switch (v.getId())
        {
            case R.id.ContactsAutocompleteViewBCCComposerActivity:
                sView = "BCCComposer";
                break;
            case R.id.ContactsAutocompleteViewCCComposerActivity:
                sView = "CCComposer";
                break;
            case R.id.ContactsAutocompleteViewToComposerActivity:
                sView = "TOComposer";
                break;
            default:
                break;
        }

        // The menu is built for the field that was tapped. If the view id is not one of the three
        // fields, sView keeps its previous value and the menu follows the last field used.
        ArrayList<MenuItem> arrRecepientMenuItems = getRecepientMenu(sView);

        showListDialog(new AdapterView.OnItemClickListener()
                      {
                          @Override
                          public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
                          {
                              switch (arrRecepientMenuItems.get(position).getMenuItemType())
                              {
                                  // Edit removes only the token span, unlike Remove, which removes
                                  // the object. Only the To field regains focus after an edit.
                                  case RECIPIENT_MENU_EDIT:
                                      if(sView.equals("TOComposer"))
                                      {
                                          m_ToEditText.removeSpan(currentRecepient);
                                          m_ToEditText.requestFocus();
                                      }
                                      if(sView.equals("CCComposer"))
                                          m_CCEditText.removeSpan(currentRecepient);
                                      if(sView.equals("BCCComposer"))
                                          m_BCCEditText.removeSpan(currentRecepient);

                                      break;
                                  case RECIPIENT_MENU_REMOVE:
                                      if(sView.equals("TOComposer"))
                                          m_ToEditText.removeObject(currentRecepient);
                                      if(sView.equals("CCComposer"))
                                          m_CCEditText.removeObject(currentRecepient);
                                      if(sView.equals("BCCComposer"))
                                          m_BCCEditText.removeObject(currentRecepient);
                                      break;
                                  case RECIPIENT_MENU_COPY:
                                      // The cast assumes recipient tokens are ContactDisplayItem.
                                      // Copying is skipped when there is no email.
                                      ContactDisplayItem item = (ContactDisplayItem) currentRecepient;
                                      if (item.getEmail() != null)
                                          ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Recepient", item.getEmail()));
                                      break;
                                  // Moving is a remove from the source field followed by an add to
                                  // the target. Choosing the same field as the source is not
                                  // removed first, so the recipient is added a second time.
                                  case RECIPIENT_MENU_TO_CC:
                                      if(sView.equals("TOComposer"))
                                          m_ToEditText.removeObject(currentRecepient);
                                      if(sView.equals("BCCComposer"))
                                          m_BCCEditText.removeObject(currentRecepient);
                                      m_CCEditText.addObject(currentRecepient);
                                      // CC and BCC live in the header part that can be collapsed.
                                      // The header is expanded so the moved recipient is visible
                                      // before it gets focus.
                                      showFullHeader(true);
                                      m_CCEditText.requestFocus();
                                      break;
                                  case RECIPIENT_MENU_TO_BCC:
                                      if(sView.equals("TOComposer"))
                                          m_ToEditText.removeObject(currentRecepient);
                                      if(sView.equals("CCComposer"))
                                          m_CCEditText.removeObject(currentRecepient);
                                      m_BCCEditText.addObject(currentRecepient);
                                      showFullHeader(true);
                                      m_BCCEditText.requestFocus();
                                      break;
                                  case RECIPIENT_MENU_TO_TO:
                                      if(sView.equals("CCComposer"))
                                          m_CCEditText.removeObject(currentRecepient);
                                      if(sView.equals("BCCComposer"))
                                          m_BCCEditText.removeObject(currentRecepient);
                                      m_ToEditText.addObject(currentRecepient);
                                      m_ToEditText.requestFocus();
                                      break;
                                  default:
                                      break;
                              }
                              InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                              // The keyboard is forced up after any menu action, because it was
                              // hidden when the recipient was tapped.
                              imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                          }
                      },new DialogRecipientAdapter(this,R.layout.item_dialog_list,arrRecepientMenuItems));
    }

    @Override
    public void updateCountHiddenSpans(View v,int count)
    {
        switch (v.getId())
        {
            case R.id.ContactsAutocompleteViewBCCComposerActivity:
                m_CountHidenSpansBCC = count;
                // A count of zero or less hides the counter and clears its text. This way an old
                // "+n" never stays visible.
                if(count>0)
                {
                    m_CounterBCCEditText.setVisibility(View.VISIBLE);
                    m_CounterBCCEditText.setText("+"+m_CountHidenSpansBCC);
                }
                else
                {
                    m_CounterBCCEditText.setVisibility(View.GONE);
                    m_CounterBCCEditText.setText("");
                }
                break;
            case R.id.ContactsAutocompleteViewCCComposerActivity:
                m_CountHidenSpansCC = count;
                if(count>0)
                {
                    m_CounterCCEditText.setVisibility(View.VISIBLE);
                    m_CounterCCEditText.setText("+"+m_CountHidenSpansCC);
                }
                else
                {
                    m_CounterCCEditText.setVisibility(View.GONE);
                    m_CounterCCEditText.setText("");
                }
                break;
            case R.id.ContactsAutocompleteViewToComposerActivity:
                m_CountHidenSpansTo = count;
                // With the header collapsed, the To counter also includes every CC and BCC
                // recipient. For example, 2 hidden To, 1 CC and 3 BCC show "+6".
                int allHiddendSpanCount = count;
                // With the header collapsed, CC and BCC recipients are counted on the To field.
                if(!bHeaderState)
                    allHiddendSpanCount = m_CountHidenSpansTo + m_CCEditText.getObjects().size()+m_BCCEditText.getObjects().size();

                // The counter is hidden while the To field has focus. It uses INVISIBLE rather
                // than GONE here, so the To row keeps its layout; CC and BCC counters use GONE.
                if(allHiddendSpanCount > 0 && !m_ToEditText.hasFocus())
                {
                    m_CounterToEditText.setVisibility(View.VISIBLE);
                    m_CounterToEditText.setText("+"+allHiddendSpanCount);
                }
                else
                {
                    m_CounterToEditText.setVisibility(View.INVISIBLE);
                    m_CounterToEditText.setText("");
                }
                break;
            default:break;
        }
    }

    @Override
    public void replyMessageIsAbsent()
    {
        showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE, Mail2WorldApplication.getAppContext()));
        finish();
    }

    @Override
    public void updateUIAccordingToError(Throwable throwable) {
        if (throwable instanceof NoAccountException) {
            showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, Mail2WorldApplication.getAppContext()));
            finish();
        } else if (throwable instanceof NoInternetException) {
            showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext()));
            finish();
        } else if (throwable instanceof NotFoundMessageException) {
            showToast(Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg));
            finish();
        } else if (throwable instanceof MessageDoesNotExistsException) {
            showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE, Mail2WorldApplication.getAppContext()));
            finish();
        } else if (throwable instanceof NotEnoughStorageException) {
            // Low storage does not finish here. The alert finishes the screen whether it is
            // confirmed or cancelled.
            showLowStorageAlert();
        }
    }

    @Override
    public void showLowStorageAlert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle(R.string.low_storage_could_not_sync);
        dialogBuilder.setMessage(R.string.low_storage_could_not_sync_info);
        dialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        dialogBuilder.setOnCancelListener(dialog -> finish());

        dialogBuilder.create().show();
    }

    @Override
    public void replyMessageIsLoaded(Message replayMessage) {
        // If the body of the message being replied to is not downloaded yet, it is fetched first.
        // The UI is filled and signatures loaded only once content is present.
        if (!replayMessage.isContentDownloaded()) {
            loadReplayMessage(replayMessage);
        } else {
            initAccordingToReplyMessage(replayMessage);
            udapteUiAccordingToReplyForwardedMessage(replayMessage,assembleListOfAllRecipientsForReplyMessage());
            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    @Override
    public void replyAllMessageIsLoaded(Message replayMessage) {
        if (!replayMessage.isContentDownloaded()) {
            loadReplayMessage(replayMessage);
        }  else {
            initAccordingToReplyMessage(replayMessage);
            udapteUiAccordingToReplyForwardedMessage(replayMessage,assembleListOfAllRecipientsForReplyAllMessage());
            mComposerScreenPresenter.loadSignatures(false);
        }
    }

    @Override
    public void insertToAdapter(ArrayList<Attachment> attachments) {
        // The container is shown only if the presenter reports attachments. It is never hidden
        // here.
        if (mComposerScreenPresenter.isHasAttachments())
            m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
        m_ListOfAttachmentsInComposerAdapter.insertItem(attachments);
        // Scrolls to the item count, which is one past the last index. RecyclerView clamps this,
        // so the list ends at the newly inserted items.
        m_AttachmentsListRecyclerView.smoothScrollToPosition(m_ListOfAttachmentsInComposerAdapter.getItemCount());
        updateAttachmentsTitle();
    }
}

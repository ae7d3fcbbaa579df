package com.norlatra.Fragments;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Adapters.ListOfAttachmentsAdapter;
import com.norlatra.CustomViews.CustomWebViewLayout;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.callback.StubHeadedMessageDetailActivityCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one message page in the detail screen. It fills header, sender avatar and
 * attachments from the presenter and forwards reply, forward and attachment actions to the hosting
 * activity through the header callback.
 */
public class PageMessageDetailsFragment extends Fragment
    implements View.OnClickListener, IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback,
    ITokenCompleteCallback, IPageMessageDetailsView {

    /**
     * Delay in milliseconds before the attachments popup menu is positioned, giving the custom
     * action bar time to measure after the keyboard is hidden.
     */
    private static final int SHOW_ACTION_BAR_DELAY = 500;

    private IPageMessageDetailsPresenter mPresenter;

    private LinearLayout m_AttachmentsContainerLinearLayout = null;
    private LinearLayout m_BottomContainerLinearLayout = null;
    private LinearLayout m_FullHeaderContainerLinearLayout = null;

    private boolean fragmentisVisible = false;

    private FrameLayout m_AttachmentsListContainerFrameLayout = null;
    private FrameLayout m_ProgressBarContainerFrameLayout = null;
    private CustomWebViewLayout m_CustomWebViewLayout = null;

    private TextView m_AttachmentsTitleTextView = null;
    private TextView m_SubjectTextView = null;
    private TextView m_SenderAvatarTextView = null;
    private TextView m_SenderAvatarTextView2 = null;

    private TextView m_FromTitleTextView = null;
    private TextView m_FromTitleTextView2 = null;

    private TextView m_ToTitleTextView = null;
    private TextView m_ToTitleTextView2 = null;

    private ImageButton m_ShowAttachmentsMenuButton = null;
    private ImageButton m_ShowHideHeaderButton = null;

    private CircleCustomImageView m_SenderAvatarCircleImageView = null;

    private ListOfAttachmentsAdapter m_ListOfAttachmentsAdapter = null;

    /**
     * Starts as a stub so calls made before the real activity callback is attached do not hit a
     * null reference.
     */
    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback =
        new StubHeadedMessageDetailActivityCallback();

    private Handler mHandler = null;

    /**
     * Menu visibility is used as the signal that this page became the one shown, so visibility,
     * not-found and no-connection checks run here each time the page is brought forward.
     */
    @Override public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            fragmentisVisible = true;
            if(m_BottomContainerLinearLayout != null){
                // mPresenter is read here before the null check below, so this line needs a
                // presenter whenever the bottom container already exists. The bottom bar is hidden
                // in quick reply mode and in outbox mode.
                m_BottomContainerLinearLayout.setVisibility(
                    mHeaderMessageDetailsActivityCallback.isInQuickReplyMode() ? View.GONE :
                        mPresenter.isOutboxMode() ? View.GONE : View.VISIBLE);
            }

            if (mPresenter != null) {
                // A message that was not found closes the screen and shows a long toast built from
                // the application context, because the activity is finishing.
                if(mPresenter.isNotFound()){
                    mHeaderMessageDetailsActivityCallback.finishActivity();
                    Utils.showToast(Mail2WorldApplication.getAppContext(),
                        BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE,
                            Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
                }

                // Both checks can fire in one call; the no-connection case passes its text to the
                // activity so it shows the message while finishing.
                if(mPresenter.isCannotLoadDataNoInternetConnection()){
                    mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(BasicsNetworkWrapper
                        .getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                            Mail2WorldApplication.getAppContext()));
                }

                setTitle();
            }
        }
    }

    /**
     * Fills sender name, address and avatar for a regular folder. The name shown prefers the
     * contact's compound name, then the message's sender name, then the address.
     */
    private void initContentInDefaultFolder() {
        if(getContext() == null){
            return;
        }
        // trim() runs before the null check below, so getFromEmail() must not return null here.
        String senderEmail = mPresenter.getCurrentMessage().getFromEmail().trim();
        String senderName = mPresenter.getCurrentMessage().getFromName();
        if(senderName != null){
            senderName =  senderName.trim();
        }


        if(senderEmail != null && !senderEmail.isEmpty()){

            // Views are written only while the fragment is attached, since the lookups below need
            // a context and inflated views.
            if (!isAdded()) {
                return;
            }

            // Sender address in the top titles
            m_ToTitleTextView.setText(senderEmail);
            m_ToTitleTextView2.setText(senderEmail);

            Account me = new AccountEngine().getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId());
            if (me != null) {
                me.getAccountEmail();
            }

            AccountContactsEngine accountContactsEngine = new AccountContactsEngine(getContext());
            // senderEmail is non-empty inside this branch, so this comparison is false and the
            // else path always runs.
            if("".equalsIgnoreCase(senderEmail)){
                initMeSender("", accountContactsEngine, senderEmail, me);


            } else {

                int id = 0;
                // A zero id means no bundled icon matches the sender's domain, so a colour derived
                // from the address is used instead. The same address always gives the same colour.
                id = getIconByType(Utils.getIconForTopWebsites(
                    mPresenter.getCurrentMessage().getFromEmail()));
                if (id == 0) {
                    int color = MessagesUtils.getColorByString(senderEmail);
                    m_SenderAvatarCircleImageView.setColor(color);

                } else {
                    // A known site icon replaces the letter avatar, so both letter views are
                    // hidden.
                    m_SenderAvatarCircleImageView.setImageResource(id);
                    m_SenderAvatarTextView.setVisibility(View.INVISIBLE);
                    m_SenderAvatarTextView2.setVisibility(View.INVISIBLE);
                }


                // me is dereferenced here without the null check made above, so an account must
                // exist for the message's member id.
                ContactDisplayItem contactDisplayItem = accountContactsEngine.searchContact(getContext(), senderEmail, me.getMemberId());
                if (contactDisplayItem != null) {
                    Log.d("GLIDECALL", "m_SenderAvatarCircleImageView " + senderEmail);
                    mPresenter.getCurrentMessage().setAvatarUri(contactDisplayItem.getAvatarURI());
                    String letters = Utils.getLettersAvatar(contactDisplayItem, mPresenter.getCurrentMessage());
                    m_SenderAvatarTextView.setText(letters);
                    m_SenderAvatarTextView2.setText(letters);
                    // With a contact photo, the letters are cleared so the loaded image is not
                    // covered by text.
                    if (!TextUtils.isEmpty(contactDisplayItem.getAvatarURI())) {
                        m_SenderAvatarCircleImageView.setVisibility(View.VISIBLE);

                        Picasso.with(getContext())
                            .load(mPresenter.getCurrentMessage().getAvatarUri())
                            .fit()
                            .into(m_SenderAvatarCircleImageView);

                        m_SenderAvatarTextView.setText("");
                        m_SenderAvatarTextView2.setText("");
                    }

                    if (contactDisplayItem.getCompoundName() != null && !contactDisplayItem.getCompoundName().isEmpty()) {
                        m_FromTitleTextView.setText(contactDisplayItem.getCompoundName());
                        m_FromTitleTextView2.setText(contactDisplayItem.getCompoundName());
                    } else if (senderName != null && !senderName.isEmpty()) {
                        m_FromTitleTextView.setText(senderName);
                        m_FromTitleTextView2.setText(senderName);
                    } else {
                        m_FromTitleTextView.setText(senderEmail);
                        m_FromTitleTextView2.setText(senderEmail);
                    }
                } else {
                    // Letters come from the address alone unless a sender name is present.
                    String senderAvatarString = Utils.getLettersForAvatar("", senderEmail);
                    if (senderName != null && !senderName.isEmpty()) {
                        senderAvatarString = Utils.getLettersForAvatar(senderName, senderEmail);
                        m_FromTitleTextView.setText(senderName);
                        m_FromTitleTextView2.setText(senderName);
                    } else {
                        m_FromTitleTextView.setText(senderEmail);
                        m_FromTitleTextView2.setText(senderEmail);
                    }

                    m_SenderAvatarTextView.setText(senderAvatarString);
                    m_SenderAvatarTextView2.setText(senderAvatarString);
                }
            }
        }else if (senderEmail != null) {
            // When there is no address but there is a name, the name fills every title and the
            // avatar colour stored on the message is used.
            if(senderEmail.isEmpty() && senderName != null && !senderName.isEmpty() ) {
                m_FromTitleTextView.setText(senderName);
                m_FromTitleTextView2.setText(senderName);
                m_ToTitleTextView.setText(senderName);
                m_ToTitleTextView2.setText(senderName);
                String senderAvatarString = Utils.getLettersForAvatar(senderName, "");
                m_SenderAvatarTextView.setText(senderAvatarString);
                m_SenderAvatarTextView2.setText(senderAvatarString);
                m_SenderAvatarCircleImageView.setColor(mPresenter.getCurrentMessage().getAvatarColor());
                Log.d("GLIDECALL", "m_SenderAvatarCircleImageView 2");
            }
        }

        // Highlights the search term in the displayed name and in the sender address. This
        // replaces the plain text set above.
        if(mHeaderMessageDetailsActivityCallback.getSearchString() != null){
            String currentText = m_FromTitleTextView.getText().toString();
            SpannableStringBuilder ssb =
                getSearchSpannableString(currentText, mHeaderMessageDetailsActivityCallback.getSearchString());
            SpannableStringBuilder ssb2 =
                getSearchSpannableString(senderEmail, mHeaderMessageDetailsActivityCallback.getSearchString());
            m_FromTitleTextView.setText(ssb);
            m_ToTitleTextView.setText(ssb2);
        }
    }

    /**
     * Builds a title such as "3 files - 1.2 MB" from the count and summed byte size; exactly one
     * item uses the singular word. The container is shown even when the list is null.
     */
    private void initAttachments(List<Attachment> attachments) {
        if (!isAdded() || getContext() == null) {
            return;
        }
        if (attachments != null) {
            StringBuilder textTitle = new StringBuilder();
            long size = 0;
            for (Attachment attachment : attachments) {
                // Sizes are summed in a long, so many large attachments do not overflow an int
                // total.
                size += attachment.getSize();
            }
            textTitle.append(attachments.size());
            if (attachments.size() > 1) {
                textTitle.append(" " + getContext().getString(R.string.files) + " - ");
            } else {
                textTitle.append(" " + getContext().getString(R.string.file) + " - ");
            }
            textTitle.append(Utils.getHumanReadableFileSize(size));

            m_AttachmentsTitleTextView.setText(textTitle.toString());
            m_ListOfAttachmentsAdapter.setListOfAttachments(attachments);
            m_ListOfAttachmentsAdapter.notifyDataSetChanged();
        }
        m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the screen when internal storage is low rather than downloading the body. Otherwise
     * it hides the bottom bar, allows the subject up to three unellipsized lines and shows
     * progress before the presenter starts loading.
     */
    public void loadMessage() {
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            Log.d("long_mess", "loadMessage : activity finish");
            mHeaderMessageDetailsActivityCallback.finishActivity();
        } else {
            m_BottomContainerLinearLayout.setVisibility(View.GONE);

            m_SubjectTextView.setMaxLines(3);
            m_SubjectTextView.setEllipsize(null);
            // measure(0, 0) makes the subject take on the new line limit before the content layout
            // follows.
            m_SubjectTextView.measure(0, 0);

            showProgress();
            mPresenter.loadContentForCurrentMessage();
        }
    }

    /**
     * Makes the progress container visible. The screen width is read but not applied, and the
     * layout params are set back unchanged.
     */
    private void showProgress() {
        Display display = ((WindowManager) (mHeaderMessageDetailsActivityCallback.getCurrentActivity()).getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        ViewGroup.MarginLayoutParams p =
            (ViewGroup.MarginLayoutParams) m_ProgressBarContainerFrameLayout.getLayoutParams();
        m_ProgressBarContainerFrameLayout.setLayoutParams(p);
        m_ProgressBarContainerFrameLayout.invalidate();
        m_ProgressBarContainerFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the activity's open message id with this page's id. The open id must be non-null.
     */
    private boolean isCurrentMessageVisible() {
        String openedMessageId = mHeaderMessageDetailsActivityCallback.getCurrentMessageId();
        String myMessageId = mPresenter.getMessageId();
        return openedMessageId.equals(myMessageId);
    }

    /**
     * Finishes the activity first, then shows the toast through the application context, which
     * stays valid after the activity goes.
     */
    private void closeScreenAndNotifyUserThatMessageCannotBeDownloaded() {

        mHeaderMessageDetailsActivityCallback.finishActivity();

        Utils.showToast(
            Mail2WorldApplication.getAppContext(),
            Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg),
            Toast.LENGTH_LONG);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.SenderMenuMessageDetailLinearLayout:
            Message message = mPresenter.getCurrentMessage();
            String emailTo = "";
            if(mPresenter.isMessageFromSentFolder()){

                // For sent items the first To address is used as the contact. If To is empty, the
                // first CC address is used, or the whole CC string when it has no comma.
                emailTo = !mPresenter.getCurrentMessage().getToEmail().isEmpty() ? mPresenter.getCurrentMessage().getToEmail().split(",")[0] : "";
                emailTo = emailTo.trim();
                if(emailTo.isEmpty()){
                    if(mPresenter.getCurrentMessage().getCC() != null && !mPresenter.getCurrentMessage().getCC().isEmpty()){

                        if(mPresenter.getCurrentMessage().getCC().indexOf(",")> 0){
                            emailTo = mPresenter.getCurrentMessage().getCC().split(",")[0];
                        }else{
                            emailTo = mPresenter.getCurrentMessage().getCC();
                        }
                    }
                }

            }else {
                emailTo = message.getFromEmail();
            }
            Account me = new AccountEngine().getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId());
            AccountContactsEngine accountContactsEngine = new AccountContactsEngine(getContext());
            // This contact lookup result is not used later; me must be non-null for the call to
            // succeed.
            ContactDisplayItem contactDisplayItem = accountContactsEngine.searchContact(getContext(), emailTo, me.getMemberId());
            String senderContactName = message.getFromDisplayText(getContext()).toString();
            showSenderMenu(message.getFromName(), emailTo, senderContactName);


            break;
        case R.id.ImageButtonReplyMessageDetailsActivity:
            Log.d("outbox", "reply click");
            reply();
            break;
        case R.id.ImageButtonReplyAllMessageDetailsActivity:
            Log.d("outbox", "reply all click");
            replyAll();
            break;
        case R.id.ImageButtonForwardMessageDetailsActivity:
            Log.d("outbox", "forward click");
            forward();
            break;
        case R.id.ButtonShowHideHeaderMessageDetailsActivity:
        case R.id.LinearLayoutShowHideHeaderMessageDetailsActivity:
            // Toggles the full header: it opens when currently gone. The arrow icon shows the
            // state after the toggle.
            boolean showHeader = m_FullHeaderContainerLinearLayout.getVisibility() == View.GONE;

            if (showHeader) {
                m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
            }
            else {
                m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
            }

            showFullHeader(showHeader);

            // The web view's header offset must be recalculated after the header changes height,
            // or the body would sit under or away from it.
            m_CustomWebViewLayout.updateHeaderHeight();
            break;
        case R.id.LinearLayoutAttachmentsTitleContainerMessageDetailsActivity:
        case R.id.ImageButtonAttachmentsShowAllActionMessageDetailsActivity:
            // The list counts as hidden when it is gone or collapsed to zero height, so both
            // clicks toggle it open from either state.
            boolean showAttachments =
                (View.GONE == m_AttachmentsListContainerFrameLayout.getVisibility() ||
                    m_AttachmentsListContainerFrameLayout.getLayoutParams().height == 0);
            showAllAttachments(showAttachments);

            break;
        case R.id.ImageButtonAttachmentsDownloadAllActionMessageDetailsActivity:

            // Downloading all attachments needs write storage permission; the download runs at
            // once only when already granted.
            if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

                // On API 24 and later the request is made only when no rationale is due. If the
                // rationale is due, nothing happens on this click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mHeaderMessageDetailsActivityCallback.getCurrentActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        requestPermissions(new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1);
                    }
                }
                // On api level 23
                if (android.os.Build.VERSION.SDK_INT == 23) {

                    requestPermissions(new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_CONTACTS
                    }, 1);
                }
            } else {
                onDownloadAllAttachments();
            }
            break;
        case R.id.ImageButtonAttachmentsMenuActionMessageDetailsActivity:
            // The attachments menu is shown only once attachment info has been downloaded. Google
            // accounts get no save-to-drive entry.
            if (mPresenter.getCurrentMessage().getIsAttachmentInfoDownloaded()) {
                final ArrayList<MenuItem> menuList = new ArrayList<>();
                menuList.add(new MenuItem(MenuItem.MenuItemType.SHARE));

                Account account = new AccountEngine().getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId());
                if (account.getTypeAccount() != Account.TypeAccount.TYPE_GOOGLE) {
                    menuList.add(new MenuItem(MenuItem.MenuItemType.SAVE_TO_DRIVE));
                }

                mHeaderMessageDetailsActivityCallback.hidekeyboard();
                // The action bar is measured before the delayed post so the button's screen
                // position is settled when read.
                mHeaderMessageDetailsActivityCallback.getCustomActionBar().measure(0, 0);

                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        final int xy[] = new int[2];
                        FragmentActivity activity = getActivity();
                        // The post can run after the fragment is detached, so it checks attachment
                        // before reading the button's location.
                        if (isAdded() && activity != null) {
                            m_ShowAttachmentsMenuButton.getLocationOnScreen(xy);
                            final int x = xy[0];
                            final int y = xy[1];
                            mHeaderMessageDetailsActivityCallback.getCurrentActivity()
                                .showActionBarMenu(m_ShowAttachmentsMenuButton, x, y, menuList, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                        MenuItem item = ((MenuItem) parent.getAdapter().getItem(position));
                                        MenuItem.MenuItemType menuItemType = item.getMenuItemType();
                                        switch (menuItemType) {
                                        // Sharing needs read storage permission. Request codes 5
                                        // for share and 4 for save-to-drive let the permission
                                        // result tell them apart.
                                        case SHARE:
                                            if (ContextCompat.checkSelfPermission(getContext(),
                                                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                                PackageManager.PERMISSION_GRANTED) {

                                                //Request the READ permission too
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mHeaderMessageDetailsActivityCallback.getCurrentActivity(),
                                                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                                                        requestPermissions(new String[] {
                                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                                        }, 5);
                                                    } else {
                                                        Utils.showToast(Mail2WorldApplication.getAppContext(), getResources().getString(R.string.activity_composer_open_attach_file_permission_denied),
                                                            Toast.LENGTH_LONG);
                                                    }
                                                }

                                                // On api level 23
                                                if (android.os.Build.VERSION.SDK_INT == 23) {

                                                    requestPermissions(new String[] {
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_CONTACTS
                                                    }, 5);
                                                }

                                            } else {
                                                onShareAttachments();
                                            }
                                            break;
                                        case SAVE_TO_DRIVE:
                                            if (ContextCompat.checkSelfPermission(getContext(),
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                                PackageManager.PERMISSION_GRANTED) {

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mHeaderMessageDetailsActivityCallback.getCurrentActivity(),
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                                        requestPermissions(new String[] {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        }, 4);
                                                    } else {
                                                        Utils.showToast(Mail2WorldApplication.getAppContext(), getResources().getString(R.string.msg_preview_save_to_drive_att_permission_denied),
                                                            Toast.LENGTH_LONG);
                                                    }
                                                }
                                                // On api level 23
                                                if (android.os.Build.VERSION.SDK_INT == 23) {

                                                    requestPermissions(new String[] {
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_CONTACTS
                                                    }, 4);
                                                }
                                            } else {
                                                onSaveToDrive();
                                            }
                                            break;
                                        default:
                                            break;
                                        }

                                        // The popup is dismissed after any item, including when a
                                        // permission request was started instead of the action.
                                        mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissPopupWindow();
                                    }
                                });
                        }
                    }
                }, SHOW_ACTION_BAR_DELAY);
            }
            break;
        default:
            break;
        }
    }
}

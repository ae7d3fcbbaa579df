package com.norlatra.Fragments;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintJob;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Adapters.ListOfAttachmentsAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomRecipientsListLayout;
import com.norlatra.CustomViews.CustomWebView;
import com.norlatra.CustomViews.CustomWebViewLayout;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Dialogs.BottomSheetDialog;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.asynctasks.BlockMultipleSender;
import com.norlatra.asynctasks.UnblockMultipleSender;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.callback.StubHeadedMessageDetailActivityCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;
import com.norlatra.mvp.pagemessagedetailscreen.PageMessageDetailsPresenter;
import com.norlatra.utils.Log;
import com.norlatra.utils.ToastUtils;
import java.util.List;

public class PageMessageDetailsFragment extends Fragment implements View.OnClickListener, IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, ITokenCompleteCallback,
        IPageMessageDetailsView
{
    private static final String TAG = "PageMessageDetailsFragment";

    public static final String EXTRA_KEY_MEMBER_ID = "EXTRA_KEY_MEMBER_ID";
    public static final String EXTRA_KEY_MESSAGE_ID = "EXTRA_KEY_MESSAGE_ID";
    public static final String EXTRA_KEY_MSG_ID = "EXTRA_KEY_MSG_ID";
    public static final String EXTRA_KEY_POSITION = "EXTRA_KEY_POSITION";
    public static final String EXTRA_KEY_SEARCH_ALL = "EXTRA_KEY_SEARCH_ALL";
    public static final String EXTRA_MESSAGE_STATUS = "EXTRA_MESSAGE_STATUS";
    public static final String IS_FROM_MESSAGE_DETAILS_FLAG = "IS_FROM_MESSAGE_DETAILS_FLAG";
    public static final String CALLBACK_SCHEME = "auto-scale-off://";
    public static final String MAIL = "mail:";
    public static final String MAILTO = "mailto:";
    public static final String NO_ID = "--NO_ID--";

    public static final int MAX_LINES = 3;
    public static final int REQUEST_FORWARD = 333;
    public static final int REQUEST_PERMISSION_ON_DOWNLOAD_ALL_ATTACH = 3;
    public static final int REQUEST_PERMISSION_ON_OPEN_ATTACH = 1;
    public static final int REQUEST_PERMISSION_ON_RETRY_ATTACH = 2;
    public static final int REQUEST_PERMISSION_ON_SAVE_TO_DRIVE = 4;
    public static final int REQUEST_PERMISSION_ON_SHARE_ATTACHMENTS = 5;
    public static final int REQUEST_REPLAY = 222;
    private static Long s_Id = new Long(1001);

    private BlockMultipleSender mBlockMultipleSender;
    private UnblockMultipleSender mUnblockMultipleSender;
    private DialogFragment mShowedDialogFragment;

    private int attachmentBarHeight = 0;

    // View variables
    private View m_rootView = null;

    private LinearLayout m_AttachmentsTitleContainerLinearLayout = null;
    private LinearLayout m_AttachmentsContainerLinearLayout = null;
    private LinearLayout m_AttachmentsErrorContainerLinearLayout = null;
    private LinearLayout m_BottomContainerLinearLayout = null;


    private LinearLayout m_SubjectMessageDetailsActivityLinearLayout = null;
    private LinearLayout m_FullHeaderContainerLinearLayout = null;
    private LinearLayout m_ShowHideHeaderLinearLayout = null;
    private LinearLayout m_SenderMenuMessageDetailLinearLayout = null;
    private LinearLayout m_SecondHeaderLinearLayout = null;

    private boolean fragmentisVisible = false;


    private FrameLayout m_AttachmentsListContainerFrameLayout = null;
    private FrameLayout m_ProgressBarContainerFrameLayout = null;

    private CustomRecipientsListLayout m_ToRecepientsListLayout = null;
    private CustomRecipientsListLayout m_CcRecepientsListLayout = null;
    private CustomRecipientsListLayout m_BccRecepientsListLayout = null;

    private CustomWebViewLayout m_CustomWebViewLayout = null;

    private TextView m_AttachmentsTitleTextView = null;
    private TextView m_AttachmentsTryAgainTextView = null;
    private TextView m_SubjectTextView = null;
    private TextView m_SubjectTextView2 = null;
    private TextView m_SenderAvatarTextView = null;
    private TextView m_SenderAvatarTextView2 = null;
    private TextView m_FromTitleTextView = null;
    private TextView m_FromTitleTextView2 = null;
    private TextView m_ToTitleTextView = null;
    private TextView m_ToTitleTextView2 = null;
    private TextView m_DateReceiveTitleTextView = null;
    private TextView m_DateReceiveTitleTextView2 = null;
    private TextView m_DateReceiveTextView = null;
    private TextView m_DateReceiveTextView2 = null;

    private ContactsAutocompleteView m_FromTextView = null;
    private ImageView m_SenderMenuThreDotsButton = null;
    private ImageView m_SenderMenuThreDotsButton2 = null;
    private ImageView m_StarImageView = null;
    private ImageView m_StarImageView2 = null;
    private ImageButton m_ShowAllAttachmentsButton = null;
    private ImageButton m_DownloadAllAttachmentsButton = null;
    private ImageButton m_ShowAttachmentsMenuButton = null;
    private ImageButton m_ShowHideHeaderButton = null;
    private ImageButton m_ReplyImageButton = null;
    private ImageButton m_ReplyAllImageButton = null;
    private ImageButton m_ForwardImageButton = null;

    private CircleCustomImageView m_SenderAvatarCircleImageView = null;

    private CustomWebView m_ContentWebView = null;

    private ProgressWheel m_AttachmentProgress = null;
    private RecyclerView m_AttachmentsListRecyclerView = null;

    private ListOfAttachmentsAdapter m_ListOfAttachmentsAdapter = null;

    private Folder m_currentFolder = null;
    private int m_nTargetHeight = -1;

    private boolean m_bIsFirstStart = false;
    private boolean initLoad = true;
    private boolean m_bIsSetNewScale = false;
    private PrintJob m_PrintJob = null;
    private BroadcastReceiver m_receiverMsg = null;
    private float m_fStartScale = -1;
    private boolean isBroadcastRegister = false;

    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();

    private Handler mHandler = null;

    private IPageMessageDetailsPresenter mPresenter;

    // Maps attachment download status broadcasts to the adapter item states
    private BroadcastReceiver m_AttachmentReceiver = new BroadcastReceiver() {
        // The method is synchronized on the receiver instance, so overlapping deliveries from
        // several downloads update the adapter one at a time.
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            // Status codes from the download broadcast map to adapter item states: 111 gives 8,
            // 222 gives 1 with the percent, 300 and 555 give 0, 333 gives 7, and 444 gives 2. A
            // missing status reads as -1 and matches no case, so such a broadcast changes nothing.
            int status = intent.getIntExtra("ATTACHMENT_STATUS", -1);
            String serverAttachmentId = intent.getStringExtra("SERVER_ATTACHMENT_ID");
            switch (status) {
                case 111: {
                    if (m_ListOfAttachmentsAdapter != null) {
                        m_ListOfAttachmentsAdapter.changeItemState(serverAttachmentId, 8, new Object[0]);
                    }
                }
                break;
                case 222: {
                    int progress = intent.getIntExtra("PROGRESS_IN_PERCENTS", 0);
                    if (m_ListOfAttachmentsAdapter != null) {
                        m_ListOfAttachmentsAdapter.changeItemState(serverAttachmentId, 1, new Object[]{Integer.valueOf(progress)});
                    }
                }
                break;
                case 300: {
                    if (m_ListOfAttachmentsAdapter != null) {
                        m_ListOfAttachmentsAdapter.changeItemState(serverAttachmentId, 0, new Object[0]);
                    }
                }
                break;
                case 333: {
                    String fileName = intent.getStringExtra("PROCESS_ATTACHMENT_FILE_NAME");
                    if (m_ListOfAttachmentsAdapter != null) {
                        m_ListOfAttachmentsAdapter.changeItemState(serverAttachmentId, 7, new Object[0]);
                    }
                    // A file name in the broadcast yields a per-file failure toast; without one,
                    // the failure is reported as a lost internet connection.
                    String message = fileName != null
                            ? Mail2WorldApplication.getAppContext().getString(R.string.toast_cant_download_file, fileName)
                            : BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                            Mail2WorldApplication.getAppContext());
                    Utils.showToast(Mail2WorldApplication.getAppContext(), message, Toast.LENGTH_SHORT);
                }
                break;
                case 444: {
                    if (m_ListOfAttachmentsAdapter != null) {
                        m_ListOfAttachmentsAdapter.changeItemState(serverAttachmentId, 2, new Object[0]);
                        Attachment item = m_ListOfAttachmentsAdapter.getItem(serverAttachmentId);
                        // The file is opened from the stored attachment record, while the adapter
                        // item only gates the call. The stored record is passed on without its own
                        // null check.
                        Attachment storedAttachment = new AttachmentEngine(getContext()).getByServerId(getContext(), serverAttachmentId);
                        int position = m_ListOfAttachmentsAdapter.getItemPositionByServerId(serverAttachmentId);
                        // A position of -1 means the attachment is no longer in the list, for
                        // example after the list was replaced, so nothing is opened.
                        if (item != null && position != -1) {
                            openFile(storedAttachment, position);
                        }
                    }
                }
                break;
                case 555: {
                    if (m_ListOfAttachmentsAdapter != null) {
                        m_ListOfAttachmentsAdapter.changeItemState(serverAttachmentId, 0, new Object[0]);
                    }
                }
                break;
            }
        }
    };

    private IAttachmentItemListener m_AttachmentItemListener = new IAttachmentItemListener() {
        @Override
        public void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attach) {
            // Opening requires write access to external storage. Without it, a permission request
            // replaces the download, and the download is not retried from the permission result.
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // On API 24 and up, the request is made only while no rationale is due. On API 23,
                // it is always made. Below 23 the permission is granted at install time, so this
                // branch does not apply there.
                if (Build.VERSION.SDK_INT >= 24
                        && !ActivityCompat.shouldShowRequestPermissionRationale(mHeaderMessageDetailsActivityCallback.getCurrentActivity(),
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.WRITE_CONTACTS"}, REQUEST_PERMISSION_ON_OPEN_ATTACH);
                }
                if (Build.VERSION.SDK_INT == 23) {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.WRITE_CONTACTS"}, REQUEST_PERMISSION_ON_OPEN_ATTACH);
                }
            } else {
                int adapterPosition = holder.getAdapterPosition();
                // A holder that has been detached reports position -1, and a tap on it is ignored.
                if (attach != null && adapterPosition != -1) {
                    // If a file of the same original name already exists for this message, the
                    // user chooses between keeping both files and replacing the existing one.
                    if (AttachmentHelper.isAttachedFileExists(getContext(),
                            mPresenter.getCurrentMessage().getMessageId(), attach.getOriginalFileName())) {
                        new BottomSheetDialog.DialogBuilder()
                                .withText(getString(R.string.dialog_replace_file_in_download))
                                .dismissAfterBtnClick(true).cancelable(true)
                                .addButton(getString(R.string.create_new_file), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Both choices stop before downloading when external
                                        // storage is nearly full.
                                        if (StorageUtils.isExternalStorageSpaceRunningOut()) {
                                            Toast.makeText(view.getContext(), R.string.low_storage_could_not_sync_info, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        downloadAttachAndCreateNewFile(attach);
                                    }
                                })
                                .addButton(getString(R.string.replace_file), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (StorageUtils.isExternalStorageSpaceRunningOut()) {
                                            Toast.makeText(view.getContext(), R.string.low_storage_could_not_sync_info, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The old file is deleted before the new download starts,
                                        // so the download does not collide with it.
                                        AttachmentHelper.deleteAttachmentFileFromDownloads(getContext(), attach.getOriginalFileName());
                                        downloadAttach(attach);
                                    }
                                })
                                .build(getContext()).show();
                    } else {
                        downloadAttach(attach);
                    }
                }
            }
        }

        @Override
        public void onCancel(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
            int adapterPosition = holder.getAdapterPosition();
            if (attachment != null && adapterPosition != -1) {
                // Cancel goes through the downloader service with code 102. The item's state then
                // changes through the broadcasts handled above.
                AttachmentDownloaderService.downloadAttachmentService(attachment, 102, false);
            }
        }

        @Override
        public void onRetry(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 24
                        && !ActivityCompat.shouldShowRequestPermissionRationale(mHeaderMessageDetailsActivityCallback.getCurrentActivity(),
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // This branch asks for the storage permission twice under the same request
                    // code used for opening. The API 23 branch asks for contacts as well.
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_PERMISSION_ON_OPEN_ATTACH);
                }
                if (Build.VERSION.SDK_INT == 23) {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.WRITE_CONTACTS"}, REQUEST_PERMISSION_ON_OPEN_ATTACH);
                }
            } else {
                int adapterPosition = holder.getAdapterPosition();
                if (attachment != null && adapterPosition != -1) {
                    downloadAttach(attachment);
                }
            }
        }

        @Override
        public void onRemove(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
        }
    };

    private String m_strId = "";

    /**
     * Each instance gets an id made of a timestamp and a class-wide counter that starts at 1001.
     * The counter is not synchronized, so creating instances on one thread keeps the ids distinct.
     * For example, the first two instances end in _1001 and _1002.
     */
    public PageMessageDetailsFragment() {
        m_strId = Utils.getCurrentTimeStamp().toString() + "_" + s_Id.toString();
        s_Id = s_Id + 1L;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host activity does not implement the callback, the stub callback assigned at
        // field initialization stays in place, so later calls never hit a null reference.
        if (context instanceof IHeadedMessageDetailActivityCallback) {
            mHeaderMessageDetailsActivityCallback = (IHeadedMessageDetailActivityCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The presenter must parse the arguments and be initialized before the message id is read
        // below.
        mPresenter = new PageMessageDetailsPresenter(this);
        mPresenter.parseArguments(getArguments());
        mPresenter.init(mHeaderMessageDetailsActivityCallback.getIsSearchMessage(), mHeaderMessageDetailsActivityCallback);


        {
            mHandler = new Handler();
            // An empty message id closes the whole activity, and no view is returned.
            if (mPresenter.getMessageId().isEmpty()) {
                getActivity().finish();
                return null;
            }

            // The NO_ID placeholder page gets an empty layout instead of the full message view.
            // That lets the pager keep a slot without loading anything.
            if (mPresenter.getMessageId().equals(NO_ID)) {
                LinearLayout nullLayout = new LinearLayout(getContext());
                return nullLayout;
            }


            // Resets any target height left from a previous view of this fragment instance.
            if (m_nTargetHeight != -1) {
                m_nTargetHeight = -1;
            }
            View rooView = inflater.inflate(R.layout.fragment_page_messages_details, container, false);
            setRootView(rooView);
            // The fast initialization must run before initFrame and before the subject views are
            // configured, because those fields are assigned during initialization.
            fastInitFrame(rooView);
            initFrame(rooView);
            // Subjects wrap to at most MAX_LINES (3) lines with no ellipsis, so the text beyond
            // three lines is cut without a marker.
            m_SubjectTextView.setMaxLines(MAX_LINES);
            m_SubjectTextView.setEllipsize(null);
            m_SubjectTextView2.setMaxLines(MAX_LINES);
            m_SubjectTextView2.setEllipsize(null);


            // The progress is shown before loading begins, and the presenter's callbacks replace
            // it once the message arrives.
            showProgress();

            mPresenter.loadCurrentMessage();
            return rooView;
        }


    }

    @Override
    public void showLowStorageAlert() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_AlertDialogStyle);
            builder.setCancelable(true);
            builder.setTitle(R.string.low_storage_could_not_sync);
            builder.setMessage(R.string.low_storage_could_not_sync_info);
            // Both confirming and cancelling close the activity, because the message cannot be
            // shown without storage.
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                mHeaderMessageDetailsActivityCallback.finishActivity();
            });
            builder.setOnCancelListener((dialog) -> {
                mHeaderMessageDetailsActivityCallback.finishActivity();
            });
            // The dialog is shown only while the activity is alive and not finishing, so it cannot
            // show against a window that is going away.
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (final Exception e) {
            Log.d("showLowStorageAlert", "showLowStorageAlert");
        }
    }

    @Override
    public void showAttachments(List<Attachment> attachments) {
        // A null list skips the list setup, but the attachment progress is hidden either way, so
        // the spinner never stays on.
        if (attachments != null) {
            initAttachments(attachments);
        }
        hideAttachmentProgress();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(Mail2WorldApplication.getAppContext(), message);
    }

    @Override
    public void noMessageId() {
        mHeaderMessageDetailsActivityCallback.finishActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted. In that case nothing runs and
        // no toast appears.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case REQUEST_PERMISSION_ON_OPEN_ATTACH: {
                    // The open and retry requests only report a denial. When the permission is
                    // granted, the user has to tap the attachment again.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Utils.showToast(this.getContext(), this.getResources().getString(R.string.msg_preview_open_att_permission_denied), Toast.LENGTH_LONG);
                    }
                }
                break;
                case REQUEST_PERMISSION_ON_RETRY_ATTACH: {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Utils.showToast(this.getContext(), this.getResources().getString(R.string.msg_preview_open_att_permission_denied), Toast.LENGTH_LONG);
                    }
                }
                break;
                case REQUEST_PERMISSION_ON_DOWNLOAD_ALL_ATTACH: {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Utils.showToast(this.getContext(), this.getResources().getString(R.string.msg_preview_open_att_permission_denied), Toast.LENGTH_LONG);
                    } else {
                        // After the grant, the download-all, save-to-drive and share actions
                        // re-run automatically.
                        onDownloadAllAttachments();
                    }
                }
                break;
                case REQUEST_PERMISSION_ON_SAVE_TO_DRIVE: {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Utils.showToast(this.getContext(), this.getResources().getString(R.string.msg_preview_save_to_drive_att_permission_denied), Toast.LENGTH_LONG);
                    } else {
                        onSaveToDrive();
                    }
                }
                break;
                case REQUEST_PERMISSION_ON_SHARE_ATTACHMENTS: {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Utils.showToast(this.getContext(), this.getResources().getString(R.string.activity_composer_open_attach_file_permission_denied), Toast.LENGTH_LONG);
                    } else {
                        onShareAttachments();
                    }
                }
                break;
            }
        }
    }

}

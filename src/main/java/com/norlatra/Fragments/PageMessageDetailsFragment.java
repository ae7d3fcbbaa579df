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
import android.content.res.Resources;
import android.view.MotionEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.AttachmentsListDividerItemDecoration;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.utils.FlagTypeUtils;
import java.util.ArrayList;
import android.content.ActivityNotFoundException;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.EmailAlias;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import com.norlatra.utils.MessagesUtils;
import com.squareup.picasso.Picasso;
import android.Manifest;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.view.Display;
import android.view.WindowManager;
import android.widget.AdapterView;
import androidx.fragment.app.FragmentActivity;
import com.norlatra.MenuData.MenuItem;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.provider.ContactsContract;
import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Adapters.DialogSenderMenuAdapter;
import com.norlatra.CustomViews.TitleSenderMenuView;
import com.norlatra.Services.UploadAttachmentService;
import android.animation.ValueAnimator;
import android.content.pm.ResolveInfo;
import android.view.animation.DecelerateInterpolator;
import android.webkit.MimeTypeMap;
import com.norlatra.Activities.ViewerActivity;
import com.norlatra.Adapters.ChooseFolderLocationAdapter;
import com.norlatra.CustomViews.CustomTextTitleListDialogView;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.sendmessage.CancelableSendOperation;
import com.norlatra.sendmessage.SendMessageQueue;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.ValueCallback;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.ToolsAndConstants.PrintMessageHelper;
import org.apache.commons.lang3.StringEscapeUtils;
import android.content.IntentFilter;
import android.text.style.BackgroundColorSpan;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;

public class PageMessageDetailsFragment extends Fragment implements View.OnClickListener, IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, ITokenCompleteCallback,
        IPageMessageDetailsView
{
    private static final String TAG = "PageMessageDetailsFragment";

    /**
     * Intent and argument keys. The code below mostly writes the same strings as literals (for
     * example the message id, search-all and message-status extras), so renaming a constant does
     * not change those call sites.
     */
    public static final String EXTRA_KEY_MEMBER_ID = "EXTRA_KEY_MEMBER_ID";
    public static final String EXTRA_KEY_MESSAGE_ID = "EXTRA_KEY_MESSAGE_ID";
    public static final String EXTRA_KEY_MSG_ID = "EXTRA_KEY_MSG_ID";
    public static final String EXTRA_KEY_POSITION = "EXTRA_KEY_POSITION";
    public static final String EXTRA_KEY_SEARCH_ALL = "EXTRA_KEY_SEARCH_ALL";
    public static final String EXTRA_MESSAGE_STATUS = "EXTRA_MESSAGE_STATUS";
    public static final String IS_FROM_MESSAGE_DETAILS_FLAG = "IS_FROM_MESSAGE_DETAILS_FLAG";
    /**
     * The quoted-text script in the generated page navigates to this URL. Both
     * shouldOverrideUrlLoading overloads compare the URL against the same literal to open a
     * one-second window in which a zoom change is adopted.
     */
    public static final String CALLBACK_SCHEME = "auto-scale-off://";
    public static final String MAIL = "mail:";
    public static final String MAILTO = "mailto:";
    /**
     * Message id of placeholder pages. onCreateView returns an empty layout for it, and setTitle,
     * setIfNeedReadStatus and showIfNeedReceiptConfirmation return early for it by comparing the
     * literal.
     */
    public static final String NO_ID = "--NO_ID--";

    /**
     * Line cap for the subject, applied in onCreateView. Other methods hard-code 3 with
     * ellipsizing turned off, so a long subject wraps to three lines and is cut without an
     * ellipsis.
     */
    public static final int MAX_LINES = 3;
    /**
     * Request code for forwarding; forward() starts the composer with the literal 333, which
     * equals this value.
     */
    public static final int REQUEST_FORWARD = 333;
    /**
     * Permission request codes. onRequestPermissionsResult re-runs the pending action for 3, 4 and
     * 5 when permission is granted, and for 1 and 2 it only shows a toast on denial.
     */
    public static final int REQUEST_PERMISSION_ON_DOWNLOAD_ALL_ATTACH = 3;
    public static final int REQUEST_PERMISSION_ON_OPEN_ATTACH = 1;
    public static final int REQUEST_PERMISSION_ON_RETRY_ATTACH = 2;
    public static final int REQUEST_PERMISSION_ON_SAVE_TO_DRIVE = 4;
    public static final int REQUEST_PERMISSION_ON_SHARE_ATTACHMENTS = 5;
    /**
     * reply() and replyAll() start the composer from the host activity with the literal 222, which
     * equals this value.
     */
    public static final int REQUEST_REPLAY = 222;
    /**
     * Counter shared by every instance in the process. Each constructor call reads it and then
     * adds one, so the first fragment gets the suffix 1001, the next 1002, and so on.
     */
    private static Long s_Id = new Long(1001);

    /**
     * Running block and unblock tasks. Each is unbound, cancelled and set to null before a new one
     * starts and in onStop, so at most one of each is bound to this fragment.
     */
    private BlockMultipleSender mBlockMultipleSender;
    private UnblockMultipleSender mUnblockMultipleSender;
    /**
     * The one dialog fragment opened from here; dismissShowedDialogFragment closes it before
     * another is shown.
     */
    private DialogFragment mShowedDialogFragment;

    /**
     * Height the collapse animation of the attachment list starts from. initFrame computes it as
     * the download button height plus two button paddings, the list item size and the list item
     * padding.
     */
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

    /**
     * Set when setMenuVisibility(true) arrives. initUi then also runs the receipt, read-status and
     * title steps meant for the page the user is looking at.
     */
    private boolean fragmentisVisible = false;


    /**
     * Frame layout of attachment list Container.
     */
    private FrameLayout m_AttachmentsListContainerFrameLayout = null;
    private FrameLayout m_ProgressBarContainerFrameLayout = null;

    private CustomRecipientsListLayout m_ToRecepientsListLayout = null;
    private CustomRecipientsListLayout m_CcRecepientsListLayout = null;
    private CustomRecipientsListLayout m_BccRecepientsListLayout = null;

    /**
     * Field for {@link com.norlatra.CustomViews.CustomWebViewLayout}.
     */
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
    /**
     * {@link ImageView} for the image of attachment bar button.
     */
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

    /**
     * This is adapter for attachment list for showing icons of rows.
     */
    private ListOfAttachmentsAdapter m_ListOfAttachmentsAdapter = null;

    private Folder m_currentFolder = null;
    /**
     * Expanded height of the attachment list, or -1 until a layout listener in showAllAttachments
     * records the measured height. onCreateView resets it to -1 for each new view.
     */
    private int m_nTargetHeight = -1;

    /**
     * Holds whether no start scale had been recorded (m_fStartScale still -1) when
     * initWebViewContent ran. While it is true, onScaleChanged takes each new zoom as the start
     * scale.
     */
    private boolean m_bIsFirstStart = false;
    private boolean initLoad = true;
    /**
     * Raised for one second after the page navigates to the callback URL. While it is raised, the
     * next onScaleChanged adopts the new zoom instead of reapplying the saved one.
     */
    private boolean m_bIsSetNewScale = false;
    /**
     * The last job given to PrintManager by createPrintJob.
     */
    private PrintJob m_PrintJob = null;
    private BroadcastReceiver m_receiverMsg = null;
    /**
     * Zoom used as the baseline when sizing the header inside the page. -1 means unknown, and code
     * that needs the value then falls back to the display density.
     */
    private float m_fStartScale = -1;
    /**
     * Guards the attachment receiver. registerAttachReciver is called from both initUi and
     * onResume but registers only once, and onPause unregisters only a registered receiver.
     */
    private boolean isBroadcastRegister = false;

    /**
     * A stub by default, so calls made before onAttach or after onDetach reach a no-op object
     * instead of null.
     */
    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();

    /**
     * Created in onCreateView on the main thread. It runs the delayed contact load, the reset of
     * the scale flag, the attachment menu popup and the auto-advance posts.
     */
    private Handler mHandler = null;

    /**
     * A new presenter is created in each onCreateView; before the first one it is null, which
     * setMenuVisibility checks.
     */
    private IPageMessageDetailsPresenter mPresenter;

    // Maps attachment download status broadcasts to the adapter item states
    private BroadcastReceiver m_AttachmentReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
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
                    // The percentage defaults to 0 when the broadcast does not carry one.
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
                    // The toast names the file when the broadcast carries a file name; otherwise
                    // it shows the generic no-connection text.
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
                        // Reloads the attachment by its server id, so openFile works on the stored
                        // record rather than on the adapter's copy.
                        Attachment storedAttachment = new AttachmentEngine(getContext()).getByServerId(getContext(), serverAttachmentId);
                        int position = m_ListOfAttachmentsAdapter.getItemPositionByServerId(serverAttachmentId);
                        // Opens the file only if the adapter still lists that id; position -1
                        // means the item is no longer in the list.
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

    /**
     * Handles taps from the attachment adapter. Opening and retrying need write storage permission
     * first. Cancelling sends the attachment to the download service with code 102. Removing does
     * nothing.
     */
    private IAttachmentItemListener m_AttachmentItemListener = new IAttachmentItemListener() {
        @Override
        public void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attach) {
            // Without write permission, a tap only requests it, and a later grant does not resume
            // the action, so the user taps again. On API 24 and up the request is made only when
            // no rationale is pending; on API 23 it is always made.
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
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
                // Position -1 means the holder is no longer bound to an adapter item, so a stale
                // tap is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (attach != null && adapterPosition != -1) {
                    // If a file with the attachment's original name is already in downloads, the
                    // user chooses between saving a new file and replacing the old one.
                    if (AttachmentHelper.isAttachedFileExists(getContext(),
                            mPresenter.getCurrentMessage().getMessageId(), attach.getOriginalFileName())) {
                        new BottomSheetDialog.DialogBuilder()
                                .withText(getString(R.string.dialog_replace_file_in_download))
                                .dismissAfterBtnClick(true).cancelable(true)
                                .addButton(getString(R.string.create_new_file), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Low external storage stops either choice with a toast
                                        // before anything is downloaded.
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
                                        // Deletes the existing file first so the new download
                                        // takes its place.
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
            // Ignores taps on holders that are no longer bound to an item.
            if (attachment != null && adapterPosition != -1) {
                AttachmentDownloaderService.downloadAttachmentService(attachment, 102, false);
            }
        }

        @Override
        public void onRetry(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
            // Uses the same permission gate as onOpen, with request code 1. Once permission
            // exists, a retry downloads without the existing-file prompt.
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 24
                        && !ActivityCompat.shouldShowRequestPermissionRationale(mHeaderMessageDetailsActivityCallback.getCurrentActivity(),
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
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

        // Removing an attachment is not supported on this screen, so this callback does nothing.
        @Override
        public void onRemove(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment attachment) {
        }
    };

    private String m_strId = "";

    /**
     * Builds a per-instance id from the current timestamp and the static counter, for example the
     * timestamp followed by _1001 for the first instance created.
     */
    public PageMessageDetailsFragment() {
        m_strId = Utils.getCurrentTimeStamp().toString() + "_" + s_Id.toString();
        s_Id = s_Id + 1L;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

        // Creates the presenter and gives it the arguments and the activity's search mode. Views
        // must be bound before loadCurrentMessage runs, because the presenter's answers (initUi
        // and the field updates) write into them.
        mPresenter = new PageMessageDetailsPresenter(this);
        mPresenter.parseArguments(getArguments());
        mPresenter.init(mHeaderMessageDetailsActivityCallback.getIsSearchMessage(), mHeaderMessageDetailsActivityCallback);


        {
            // A Handler created here is bound to the main looper, because onCreateView runs on the
            // UI thread.
            mHandler = new Handler();
            if (mPresenter.getMessageId().isEmpty()) {
                // Returning null leaves the fragment without a view while the activity finishes.
                getActivity().finish();
                return null;
            }

            if (mPresenter.getMessageId().equals(NO_ID)) {
                // A placeholder page gets a bare layout and loads nothing. None of the view fields
                // are set for it, which is why setMenuVisibility checks the bottom bar for null.
                LinearLayout nullLayout = new LinearLayout(getContext());
                return nullLayout;
            }


            // Makes the attachment list height be measured again for the new view.
            if (m_nTargetHeight != -1) {
                m_nTargetHeight = -1;
            }
            View rooView = inflater.inflate(R.layout.fragment_page_messages_details, container, false);
            setRootView(rooView);
            // fastInitFrame binds the two subject views and sets their font; initFrame then binds
            // every view, those two included.
            fastInitFrame(rooView);
            initFrame(rooView);
            // The subjects wrap to MAX_LINES lines without an ellipsis until initUi fills them.
            m_SubjectTextView.setMaxLines(MAX_LINES);
            m_SubjectTextView.setEllipsize(null);
            m_SubjectTextView2.setMaxLines(MAX_LINES);
            m_SubjectTextView2.setEllipsize(null);


            // The progress overlay stays visible until initUi or onPageFinished hides it.
            showProgress();

            mPresenter.loadCurrentMessage();
            return rooView;
        }


    }

    @Override
    public void showLowStorageAlert() {
        // Tells the user that storage is too low. Pressing OK or cancelling the dialog both close
        // the activity. The dialog is shown only while the activity is alive and not finishing,
        // and any exception while building it is caught and logged.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_AlertDialogStyle);
            builder.setCancelable(true);
            builder.setTitle(R.string.low_storage_could_not_sync);
            builder.setMessage(R.string.low_storage_could_not_sync_info);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                mHeaderMessageDetailsActivityCallback.finishActivity();
            });
            builder.setOnCancelListener((dialog) -> {
                mHeaderMessageDetailsActivityCallback.finishActivity();
            });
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
        // A null list only hides the spinner; otherwise the strip is filled first.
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
        // Called by the presenter when it has no message id; the screen closes.
        mHeaderMessageDetailsActivityCallback.finishActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, which belongs to the first permission in each
        // request array. Codes 3, 4 and 5 continue the deferred action when granted; codes 1 and 2
        // only toast on denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android delivers when the request is interrupted, is
        // ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case REQUEST_PERMISSION_ON_OPEN_ATTACH: {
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

    /**
     * Binds only the two subject views and applies the medium font, so the subject is styled
     * before the longer initFrame runs.
     */
    protected void fastInitFrame(View rootView){

        m_SubjectTextView = (TextView) rootView.findViewById(R.id.TextViewSubjectMessageDetailsActivity);
        m_SubjectTextView2 = (TextView) rootView.findViewById(R.id.TextViewSubjectMessageDetailsActivity2);

        TypefaceHelper.applyTypefaceForViews(rootView, "fonts/roboto-medium.ttf", new int[]{
                R.id.TextViewSubjectMessageDetailsActivity,
                R.id.TextViewSubjectMessageDetailsActivity2
        });


    }

    /**
     * Binds every header, attachment, body and footer view, and sets the click and touch
     * listeners, fonts, the attachment RecyclerView and the scroll listener that shows or hides
     * the action bar. It reads mPresenter for outbox mode, so the presenter must already exist.
     */
    protected void initFrame(View rootView){

        m_AttachmentsTitleContainerLinearLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayoutAttachmentsTitleContainerMessageDetailsActivity);
        m_AttachmentsTitleContainerLinearLayout.setOnClickListener(this);

        m_AttachmentsContainerLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutAttachmentsContainerMessageDetailsActivity);

        m_ShowAllAttachmentsButton = (ImageButton) rootView.findViewById(R.id.ImageButtonAttachmentsShowAllActionMessageDetailsActivity);
        m_ShowAllAttachmentsButton.setOnClickListener(this);

        m_DownloadAllAttachmentsButton = (ImageButton) rootView.findViewById(R.id.ImageButtonAttachmentsDownloadAllActionMessageDetailsActivity);
        m_DownloadAllAttachmentsButton.setOnClickListener(this);

        m_ShowAttachmentsMenuButton = (ImageButton) rootView.findViewById(R.id.ImageButtonAttachmentsMenuActionMessageDetailsActivity);
        m_ShowAttachmentsMenuButton.setOnClickListener(this);

        m_AttachmentsTitleTextView = (TextView) rootView.findViewById(R.id.TextViewAttachmentsTitleInfoActionMessageDetailsActivity);

        m_AttachmentsListRecyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerViewAttachmentsListMessageDetailsActivity);
        // The animator set here is cleared again a few lines below, so the list has no item
        // animations.
        m_AttachmentsListRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());
        // The attachments form a horizontal strip of cards with a drawable divider between items.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        m_AttachmentsListRecyclerView.addItemDecoration(new AttachmentsListDividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.attachments_list_item_divider)));
        m_AttachmentsListRecyclerView.setLayoutManager(layoutManager);
        m_AttachmentsListRecyclerView.setItemAnimator(null);
        // The adapter gets the host activity from the callback, so onAttach must have stored a
        // real activity before this runs.
        m_ListOfAttachmentsAdapter = new ListOfAttachmentsAdapter(getContext(), mHeaderMessageDetailsActivityCallback.getCurrentActivity());
        m_ListOfAttachmentsAdapter.setAttachmentItemListener(m_AttachmentItemListener);
        m_AttachmentsListRecyclerView.setAdapter(m_ListOfAttachmentsAdapter);

        m_AttachmentsListContainerFrameLayout = (FrameLayout)rootView.findViewById(R.id.FrameLayoutAttachmentsListContainerMessageDetailsActivity);

        m_AttachmentsTryAgainTextView = (TextView) rootView.findViewById(R.id.TextViewAttachmentTryAgainMessageDetailsActivity);
        // Underlines the try-again text with HTML u tags.
        m_AttachmentsTryAgainTextView.setText(Utils.fromHtml("<u>" + getString(R.string.try_again) + "</u>"));
        m_AttachmentsErrorContainerLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutAttachmentErrorContainerMessageDetailsActivity);

        m_AttachmentProgress = (ProgressWheel)rootView.findViewById(R.id.ProgressBarAttachmentProgressMessageDetailsActivity);

        m_SecondHeaderLinearLayout = (LinearLayout)rootView.findViewById(R.id.custom_webview_header_bottom2);
        m_BottomContainerLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutBottomContainerMessageDetailsActivity);

        m_ProgressBarContainerFrameLayout = (FrameLayout)rootView.findViewById(R.id.FrameLayoutProgressBarContainerMessageDetailsActivity);
        m_SubjectMessageDetailsActivityLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutSubjectMessageDetailsActivity);

        m_SubjectTextView = (TextView) rootView.findViewById(R.id.TextViewSubjectMessageDetailsActivity);
        m_SubjectTextView2 = (TextView) rootView.findViewById(R.id.TextViewSubjectMessageDetailsActivity2);
        m_SenderAvatarTextView = (TextView) rootView.findViewById(R.id.TextViewSenderAvatarMessageDetailsActivity);
        m_SenderAvatarTextView2 = (TextView) rootView.findViewById(R.id.TextViewSenderAvatarMessageDetailsActivity2);
        m_SenderAvatarCircleImageView = (CircleCustomImageView) rootView.findViewById(R.id.CustomRoundedCornersImageViewSenderAvatarMessageDetailsActivity);
        m_SenderMenuThreDotsButton = (ImageView) rootView.findViewById(R.id.ImageViewSenderMenuMessageDetailsActivity);
        m_SenderMenuThreDotsButton2 = (ImageView) rootView.findViewById(R.id.ImageViewSenderMenuMessageDetailsActivity2);
        m_StarImageView = (ImageView) rootView.findViewById(R.id.ImageViewStarMessageDetailsActivity);
        m_StarImageView2 = (ImageView) rootView.findViewById(R.id.ImageViewStarMessageDetailsActivity2);
        m_FromTitleTextView = (TextView)rootView.findViewById(R.id.TextViewFromTitleMessageDetailsActivity);
        m_FromTitleTextView2 = (TextView)rootView.findViewById(R.id.TextViewFromTitleMessageDetailsActivity2);
        m_ToTitleTextView = (TextView)rootView.findViewById(R.id.TextViewToTitleMessageDetailsActivity);
        m_ToTitleTextView2 = (TextView)rootView.findViewById(R.id.TextViewToTitleMessageDetailsActivity2);
        m_ToRecepientsListLayout = (CustomRecipientsListLayout)rootView.findViewById(R.id.CustomRecepientsListLayoutTOMessageDetailsActivity);
        m_ToRecepientsListLayout.setTokenCompleteListener(this);
        m_CcRecepientsListLayout = (CustomRecipientsListLayout)rootView.findViewById(R.id.CustomRecepientsListLayoutCCMessageDetailsActivity);
        m_CcRecepientsListLayout.setTokenCompleteListener(this);
        m_BccRecepientsListLayout = (CustomRecipientsListLayout)rootView.findViewById(R.id.CustomRecepientsListLayoutBCCMessageDetailsActivity);
        m_BccRecepientsListLayout.setTokenCompleteListener(this);

        m_FromTextView = (ContactsAutocompleteView) rootView.findViewById(R.id.TextViewFromMessageDetailsActivity);
        // The From field is a read-only token view: duplicates are refused, and the view is
        // neither clickable nor editable.
        m_FromTextView.allowDuplicates(false);
        m_FromTextView.setClickable(false);
        m_FromTextView.setEnabled(false);//forbid modify
        m_DateReceiveTitleTextView = (TextView)rootView.findViewById(R.id.TextViewDateReceiveTitleMessageDetailsActivity);
        m_DateReceiveTitleTextView2 = (TextView)rootView.findViewById(R.id.TextViewDateReceiveTitleMessageDetailsActivity2);
        m_DateReceiveTextView = (TextView)rootView.findViewById(R.id.TextViewDateReceiveMessageDetailsActivity);
        m_DateReceiveTextView2 = (TextView)rootView.findViewById(R.id.TextViewDateReceiveMessageDetailsActivity2);
        m_ContentWebView = (CustomWebView)rootView.findViewById(R.id.custom_webview_body);
        m_ContentWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Any touch on the body hides quick replies. A press while the attachment list is open
        // also collapses the list by replaying a click on its title. Returning false lets the
        // WebView still scroll and follow links.
        m_ContentWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHeaderMessageDetailsActivityCallback.hideQRs();

                // a touch on the body collapses the open attachments list
                if(event.getAction() == MotionEvent.ACTION_DOWN && m_AttachmentsListContainerFrameLayout.getMeasuredHeight() > 0)
                    onClick(m_AttachmentsTitleContainerLinearLayout);
                return false;
            }
        });
        turnOffHardwareAccelerationIfCrashed();

        m_FullHeaderContainerLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutFullHeaderMessageDetailsActivity);
        m_ShowHideHeaderButton = (ImageButton)rootView.findViewById(R.id.ButtonShowHideHeaderMessageDetailsActivity);
        m_ShowHideHeaderButton.setOnClickListener(this);
        m_ShowHideHeaderLinearLayout = (LinearLayout)rootView.findViewById(R.id.LinearLayoutShowHideHeaderMessageDetailsActivity);
        m_ShowHideHeaderLinearLayout.setOnClickListener(this);
        this.m_SenderMenuMessageDetailLinearLayout = (LinearLayout) rootView.findViewById(R.id.SenderMenuMessageDetailLinearLayout);
        this.m_SenderMenuMessageDetailLinearLayout.setOnClickListener(this);

        VectorDrawableCompat replyDrawable = VectorDrawableCompat.create(getActivity().getResources(), R.drawable.icon_reply_svg, null);
        VectorDrawableCompat replyAllDrawable = VectorDrawableCompat.create(getActivity().getResources(), R.drawable.icon_reply_all_svg, null);
        VectorDrawableCompat forwardDrawable = VectorDrawableCompat.create(getActivity().getResources(), R.drawable.icon_forward_svg, null);

        m_ReplyImageButton = (ImageButton)rootView.findViewById(R.id.ImageButtonReplyMessageDetailsActivity);
        m_ReplyImageButton.setImageDrawable(replyDrawable);

        m_ReplyAllImageButton = (ImageButton)rootView.findViewById(R.id.ImageButtonReplyAllMessageDetailsActivity);
        m_ReplyAllImageButton.setImageDrawable(replyAllDrawable);
        m_ReplyAllImageButton.setOnClickListener(this);

        m_ForwardImageButton = (ImageButton)rootView.findViewById(R.id.ImageButtonForwardMessageDetailsActivity);
        m_ForwardImageButton.setImageDrawable(forwardDrawable);

        // In outbox mode the whole reply and forward bar is hidden. Reply-all keeps its click
        // listener in either mode.
        if(!mPresenter.isOutboxMode()) {
            m_ReplyImageButton.setOnClickListener(this);
            m_ForwardImageButton.setOnClickListener(this);
        }
        else{
            m_BottomContainerLinearLayout.setVisibility(View.GONE);
        }

        TypefaceHelper.applyTypefaceForViews(rootView, "fonts/roboto-medium.ttf", new int[]{
                R.id.TextViewSubjectMessageDetailsActivity,
                R.id.TextViewSenderAvatarMessageDetailsActivity,
                R.id.TextViewFromTitleMessageDetailsActivity,
                R.id.TextViewToLabelMessageDetailsActivity,
                R.id.TextViewToTitleMessageDetailsActivity,
                R.id.TextViewFromLabelMessageDetailsActivity,
                R.id.TextViewFromMessageDetailsActivity,
                R.id.TextViewToTitleLabelMessageDetailsActivity,
                R.id.TextViewToLabelMessageDetailsActivity,
                R.id.TextViewCCLabelMessageDetailsActivity,
                R.id.TextViewBCCLabelMessageDetailsActivity,
                R.id.TextViewBCCMessageDetailsActivity2,
                R.id.TextViewDateReceiveLabelMessageDetailsActivity,
                R.id.TextViewDateReceiveMessageDetailsActivity,

                R.id.TextViewSubjectMessageDetailsActivity2,
                R.id.TextViewSenderAvatarMessageDetailsActivity2,
                R.id.TextViewFromTitleMessageDetailsActivity2,
                R.id.TextViewToLabelMessageDetailsActivity2,
                R.id.TextViewToTitleMessageDetailsActivity2,
                R.id.TextViewFromLabelMessageDetailsActivity2,
                R.id.TextViewFromMessageDetailsActivity2,
                R.id.TextViewToTitleLabelMessageDetailsActivity2,
                R.id.TextViewToLabelMessageDetailsActivity2,
                R.id.TextViewToMessageDetailsActivity2,
                R.id.TextViewCCLabelMessageDetailsActivity2,
                R.id.TextViewCCMessageDetailsActivity2,
                R.id.TextViewBCCLabelMessageDetailsActivity2,
                R.id.TextViewDateReceiveLabelMessageDetailsActivity2,
                R.id.TextViewDateReceiveMessageDetailsActivity2
        });

        TypefaceHelper.applyTypefaceForViews(rootView, "fonts/roboto-bold.ttf", new int[]{
                R.id.TextViewSenderAvatarMessageDetailsActivity,
                R.id.TextViewSenderAvatarMessageDetailsActivity2
        });

        TypefaceHelper.applyTypefaceForViews(rootView, "fonts/roboto-regular.ttf", new int[]{
                R.id.TextViewDateReceiveTitleMessageDetailsActivity,
                R.id.TextViewDateReceiveTitleMessageDetailsActivity2
        });

        m_CustomWebViewLayout = (CustomWebViewLayout)rootView.findViewById(R.id.WebViewContentMessageDetailsActivity);
        // A scroll with a positive oldY shows the action bar. Starting from oldY 0, a newY of at
        // least the action bar's minimum height hides it. Events are ignored once the fragment is
        // detached, because getResources would throw then.
        m_CustomWebViewLayout.setOnScrollChangedListener(new CustomWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int newX, int newY, int oldY){
                if(!isAdded())
                    return;

                if(oldY > 0){
                    mHeaderMessageDetailsActivityCallback.setShowActionBar(true);
                }
                else if(newY >= getResources().getDimensionPixelSize(R.dimen.custom_actionbar_min_height)) {
                    mHeaderMessageDetailsActivityCallback.setShowActionBar(false);
                }
            }
        });

        Resources resources = getResources();
        // Start height of the collapse animation: the download button height, its padding twice,
        // the list item size and the list item padding.
        attachmentBarHeight = (int) (m_DownloadAllAttachmentsButton.getHeight()
                + resources.getDimension(R.dimen.msg_preview_attachments_title_action_button_padding)
                + resources.getDimension(R.dimen.msg_preview_attachments_title_action_button_padding)
                + resources.getDimension(R.dimen.msg_preview_attachments_list_item_size)
                + resources.getDimension(R.dimen.msg_preview_attachments_list_item_padding));
    }

    @Override
    public void notifyUserAboutThatuserDoesntHaveThisMessageAndCloseScreen(){
        mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(Activity.RESULT_CANCELED);
        Utils.showToast(getContext(), getString(R.string.toast_msg_no_longer_exist_in_folder), Toast.LENGTH_LONG);
        mHeaderMessageDetailsActivityCallback.finishActivity();
    }

	@Override
	public void initUi(Message message) {
		// Runs once the presenter has the message. It hides the progress, fills the header and
		// subject, and decides how attachments are obtained. It then either schedules body
		// rendering (when the content is complete) or starts a content download through
		// loadMessage. Afterwards it reapplies subject styling, registers the attachment receiver
		// and restores the bottom bar.
		m_ProgressBarContainerFrameLayout.setVisibility(View.GONE);
		initContent();

		// An empty subject shows the localized no-subject text in both header copies.
		if (message.getSubject().isEmpty()) {
			m_SubjectTextView.setText(Mail2WorldApplication.getAppContext().getString(R.string.no_msg_subject));
			m_SubjectTextView2.setText(getContext().getString(R.string.no_msg_subject));
		} else {
			m_SubjectTextView.setText(message.getSubject());
			m_SubjectTextView2.setText(message.getSubject());
		}

		if (message.getHasAttachment()) {
			m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);

			// When the attachment info is already downloaded, the presenter loads the list from
			// the database. Otherwise local rows are checked, and if there are none the full
			// message is fetched. In that case the strip stays hidden until initAttachments makes
			// it visible.
			if (message.getIsAttachmentInfoDownloaded()) {
				mPresenter.getAttachmentDisplayItemListFromDB();
			} else {
				AttachmentEngine attachmentEngine = new AttachmentEngine(getContext());
				List<Attachment> attachments = attachmentEngine.getAttachmentsForMessage(getContext(), message.getMessageId());
				if (attachments == null || attachments.size() <= 0) {
					Log.d("long_mess", "loadMessage : 1");
					loadMessage();
				} else {
					mPresenter.getAttachmentDisplayItemListFromDB();
				}
				m_AttachmentsContainerLinearLayout.setVisibility(View.GONE);
			}
		}

		// The recipient layouts need the owning account, which is found by member id.
		AccountEngine accountEngine = new AccountEngine();
		Account currentUser = accountEngine.getAccountByMemberId(message.getMemberId());
		m_ToRecepientsListLayout.setCurrentUser(currentUser);
		m_CcRecepientsListLayout.setCurrentUser(currentUser);
		m_BccRecepientsListLayout.setCurrentUser(currentUser);

		// Only a message that is downloaded and fully loaded is rendered. The receipt prompt and
		// read marking run here only for the page whose id the activity reports as current.
		if (message.isContentDownloaded() && message.getIsFullLoaded()) {
			if (mHeaderMessageDetailsActivityCallback.getCurrentMessageId().equals(message.getMessageId())) {
				showIfNeedReceiptConfirmation();
				setIfNeedReadStatus();
			}
			// Rendering is posted 100 ms later on a new main-thread Handler.
			new Handler().postDelayed(() -> initWebViewContent(), 100);
			Log.d("GLIDECALL", "onCreateView");
		} else {
			Log.d("long_mess", "loadMessage : 2");
			loadMessage();
		}

		// For the visible page, the receipt check, read status and title are also run here.
		if (fragmentisVisible) {
			showIfNeedReceiptConfirmation();
			setIfNeedReadStatus();
			setTitle();
		}



		initSubjectContainerContent(getRootView());
		registerAttachReciver();

		// The reply bar is shown unless the screen is in outbox or quick-reply mode;
		// onPageFinished and setMenuVisibility apply the same rule.
		if (!mPresenter.isOutboxMode() && !mHeaderMessageDetailsActivityCallback.isInQuickReplyMode()) {
			m_BottomContainerLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateAttachments(List<Attachment> result) {
		// Replaces the adapter data, then sends every attachment whose downloading state is not 0
		// back to the download service with code 105.
		if (m_ListOfAttachmentsAdapter != null && result != null) {
			m_ListOfAttachmentsAdapter.setListOfAttachments(result);
			m_ListOfAttachmentsAdapter.notifyDataSetChanged();
		}

		Context context = getContext();
		if (context != null && result != null) {
			for (Attachment attachment : result) {
				if (attachment.getAttachmentDownloadingState() != 0) {
					AttachmentDownloaderService.downloadAttachmentService(attachment, 105, false);
				}
			}
		}
	}

	@Override
	public void updateFromFieldMsg(ContactDisplayItem result) {
		fillFromField(result);
	}

	@Override
	public void updateToFieldMsg(ArrayList<ContactDisplayItem> result) {
		fillToField(result);
	}

	@Override
	public void updateCcFieldMsg(ArrayList<ContactDisplayItem> result) {
		// Null means no data arrived. fillCcField ignores an empty list, so the existing chips
		// stay.
		if (result != null) {
			fillCcField(result);
		}
	}

	@Override
	public void updateBccFieldMsg(ArrayList<ContactDisplayItem> result) {
		if (result != null) {
			fillBccField(result);
		}
	}

	@Override
	public void updateStarStatusOfItems(MessageEngine.MessageFlagType result) {
		// Converts the flag type to a color name and stores it on the in-memory message; the
		// message counts as flagged exactly when the name is not empty. An empty name hides both
		// stars. initSubjectContainerContent then shows and colors the stars for a non-empty name.
		String colorFlag = FlagTypeUtils.getFlagType(result);
		Message currentMessage = mPresenter.getCurrentMessage();
		if (currentMessage != null) {
			currentMessage.setColorFlag(colorFlag);
			currentMessage.setIsFlagged(!colorFlag.isEmpty());
		}

		if (colorFlag.isEmpty()) {
			m_StarImageView.setVisibility(View.GONE);
			m_StarImageView2.setVisibility(View.GONE);
		}

		initSubjectContainerContent(getRootView());
	}

	/**
	 * Reapplies the subject text with search highlighting, closes the screen when the message has
	 * no folder id, tints the subject area for spam, shows a colored star for a flagged message
	 * and picks the sender-menu icon by priority. Returns early when there is no context.
	 */
	private void initSubjectContainerContent(View rootView) {
		if (getContext() == null) {
			return;
		}

		m_SubjectTextView.setMaxLines(3);
		m_SubjectTextView.setEllipsize(null);
		m_SubjectTextView2.setMaxLines(3);
		m_SubjectTextView2.setEllipsize(null);

		if (mPresenter.getCurrentMessage().getSubject().isEmpty()) {
			m_SubjectTextView.setText(getContext().getString(R.string.no_msg_subject));
			m_SubjectTextView2.setText(getContext().getString(R.string.no_msg_subject));
		} else {
			m_SubjectTextView.setText(getSearchSpannableString(mPresenter.getCurrentMessage().getSubject(), mHeaderMessageDetailsActivityCallback.getSearchString()));
			m_SubjectTextView2.setText(getSearchSpannableString(mPresenter.getCurrentMessage().getSubject(), mHeaderMessageDetailsActivityCallback.getSearchString()));
		}

		// An empty folder id means the message has left its folder, so the activity finishes with
		// a cancelled result.
		if (mPresenter.getCurrentMessage().getMsgFolderId().isEmpty()) {
			mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(Activity.RESULT_CANCELED);
			Utils.showToast(getContext(), getContext().getString(R.string.toast_msg_no_longer_exist_in_folder), Toast.LENGTH_LONG);
			mHeaderMessageDetailsActivityCallback.finishActivity();
		}

		if (mPresenter.isMessageFromSpam()) {
			m_SubjectMessageDetailsActivityLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.header_message_details_activity_background_spam_message));
		}

		// The flag color is lowercased before matching. Yellow uses the orange drawable, and any
		// color other than the four listed keeps whatever star image the view already had.
		if (mPresenter.getCurrentMessage().getIsFlagged() && !mPresenter.getCurrentMessage().getColorFlag().isEmpty()) {
			rootView.findViewById(R.id.LinearLayoutColorCodeFlagContainerMessageDetailsActivity).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.LinearLayoutColorCodeFlagContainerMessageDetailsActivity2).setVisibility(View.VISIBLE);
			m_StarImageView.setVisibility(View.VISIBLE);
			m_StarImageView2.setVisibility(View.VISIBLE);

			String flagColorText = mPresenter.getCurrentMessage().getColorFlag().toLowerCase();
			switch (flagColorText) {
				case "yellow":
					m_StarImageView.setImageResource(R.drawable.orange_star);
					m_StarImageView2.setImageResource(R.drawable.orange_star);
					break;
				case "red":
					m_StarImageView.setImageResource(R.drawable.red_star);
					m_StarImageView2.setImageResource(R.drawable.red_star);
					break;
				case "blue":
					m_StarImageView.setImageResource(R.drawable.blue_star);
					m_StarImageView2.setImageResource(R.drawable.blue_star);
					break;
				case "green":
					m_StarImageView.setImageResource(R.drawable.green_star);
					m_StarImageView2.setImageResource(R.drawable.green_star);
					break;
			}
		}
		Log.d("ThreDotsButton","ThreDotsButton");
		// Priority 2 switches the sender-menu icon to the red variant; every other priority uses
		// the plain three dots.
		if (mPresenter.getCurrentMessage().getPriority() == 2) {
			m_SenderMenuThreDotsButton.setImageResource(R.drawable.sender_menu_red_white);
			m_SenderMenuThreDotsButton2.setImageResource(R.drawable.sender_menu_red_white);
		} else {
			m_SenderMenuThreDotsButton.setImageResource(R.drawable.three_dot_icon_message);
			m_SenderMenuThreDotsButton2.setImageResource(R.drawable.three_dot_icon_message);
		}
	}

	@Override
	public void initWebViewContent() {
		// Tells the activity the message is loaded, refreshes header content and buttons, installs
		// a WebViewClient that handles every link and tracks zoom, and loads the generated HTML.
		// The client keeps the in-page header sized to m_fStartScale: the first load records that
		// value, and later loads reapply it.
		mHeaderMessageDetailsActivityCallback.msgLoaded();

		if (getContext() == null) {
			return;
		}
		initContent();

		if (mPresenter.isOutboxMode()) {
			m_BottomContainerLinearLayout.setVisibility(View.GONE);
		}

		// Reply-all is hidden when there is no CC and at most one To address; see
		// isNeedHideReplayAll.
		if (isNeedHideReplayAll()) {
			m_ReplyAllImageButton.setVisibility(View.GONE);
		}

		// If a start scale was kept from an earlier load, this load counts as a repeat: it
		// reapplies the scale instead of recording a new one.
		m_bIsFirstStart = m_fStartScale == -1;

		// The generated page relies on JavaScript for the quoted-text toggle and the dark-mode
		// emoji script, and createPrintJob later reads the page back with evaluateJavascript.
		m_ContentWebView.getSettings().setDomStorageEnabled(true);
		m_ContentWebView.getSettings().setJavaScriptEnabled(true);
		m_ContentWebView.setBackgroundColor(Color.TRANSPARENT);

		m_ContentWebView.setWebViewClient(new WebViewClient() {
			// Cleared by onPageFinished; the delayed checks posted in onPageStarted act only while
			// it is still true.
			boolean timeout = true;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				// Relative links resolve against the base set in loadDataToWebView. Dropping its
				// 25 characters and adding the http scheme in front turns a bare href host/page
				// into http plus host/page.
				if (url.startsWith("http://myappname.invalid/")) {
					openBrowser("http://" + url.substring(25));
					return true;
				}

				String[] mailAddresses = null;
				// Everything after the first mailto: (7 characters) or mail: (5 characters)
				// becomes the single address, so mailto:x yields x.
				if (url.indexOf("mailto:") >= 0) {
					mailAddresses = new String[]{url.substring(url.indexOf("mailto:") + 7)};
				} else if (url.indexOf("mail:") >= 0) {
					mailAddresses = new String[]{url.substring(url.indexOf("mail:") + 5)};
				}

				if (mailAddresses != null) {
					// mailto URLs are parsed with MailTo so that cc, subject and body carry over.
					// A URL without a to part opens nothing.
					if(url.contains("mailto:")) {
						MailTo mt = MailTo.parse(url);
						if (mt.getTo() != null) {
							Intent i = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
							i.setAction(Intent.ACTION_SEND);
							i.putExtra("EXTRA_REQUEST_CODE", 400);
							// Comma-separated recipients become separate array entries: a,b gives
							// two addresses.
							i.putExtra(Intent.EXTRA_EMAIL, mt.getTo().split(","));

							if (mt.getCc() != null) {
								i.putExtra(Intent.EXTRA_CC, mt.getCc().split(","));
							}

							if (mt.getSubject() != null) {
								i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
							}

							if(mt.getBody() != null) {
								i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
							}

							// startActivity throws when the fragment is not attached, hence the
							// isAdded check.
							if (isAdded()) {
								startActivity(i);
							}
						}
					} else {
						Intent i = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
						i.setAction(Intent.ACTION_SEND);
						i.putExtra("EXTRA_REQUEST_CODE", 400);
						i.putExtra(Intent.EXTRA_EMAIL, mailAddresses);
						if (isAdded()) {
							startActivity(i);
						}
					}
				}
				else if (url.equals("auto-scale-off://")) {
					Log.d("long_mess", "CALLBACK_SCHEME");
					// set this flag to true, indicating the NEXT scale change
					// is requested by us
					m_bIsSetNewScale = true;

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// reset this flag after certain time to avoid the
							// case
							// that
							// we reset this flag if the layout in html is not
							// changed
							// then much later if user re-set the scale back to
							// small,
							// the flag is not right
							m_bIsSetNewScale = false;
						}
					}, 1000);
				} else {
					Log.d("long_mess", "else");
					openBrowser(url);
				}

				Log.d("setWebViewClient", "shouldOverrideUrlLoading 2");

				return true;
			}

			// Overload used before API 24. It routes URLs the same way, except that mailto links
			// pass only the raw text after the scheme, including any query part, instead of parsed
			// fields.
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://myappname.invalid/")) {
					openBrowser("http://" + url.substring(25));
					return true;
				}

				String[] mailAddresses = null;

				if (url.indexOf("mailto:") >= 0) {
					mailAddresses = new String[]{url.substring(url.indexOf("mailto:") + 7)};
				} else if (url.indexOf("mail:") >= 0) {
					mailAddresses = new String[]{url.substring(url.indexOf("mail:") + 5)};
				}

				if (mailAddresses != null) {
					Intent i = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
					i.setAction(Intent.ACTION_SEND);
					i.putExtra("EXTRA_REQUEST_CODE", 400);
					i.putExtra(Intent.EXTRA_EMAIL, mailAddresses);
					if (isAdded()) {
						startActivity(i);
					}
				} else if (url.equals("auto-scale-off://")) {
					Log.d("long_mess", "CALLBACK_SCHEME");
					// set this flag to true, indicating the NEXT scale change
					// is requested by us
					m_bIsSetNewScale = true;

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// reset this flag after certain time to avoid the
							// case
							// that
							// we reset this flag if the layout in html is not
							// changed
							// then much later if user re-set the scale back to
							// small,
							// the flag is not right
							m_bIsSetNewScale = false;
						}
					}, 1000);
				} else {
					Log.d("long_mess", "else");
					openBrowser(url);
				}

				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// On repeat loads, each resource that loads reapplies the saved scale to the
				// header and makes the body visible.
				if (!m_bIsFirstStart) {
					m_SubjectTextView.setMaxLines(3);
					m_SubjectTextView.setEllipsize(null);
					m_CustomWebViewLayout.setHeaderHeightInWebView(m_fStartScale);
					m_ContentWebView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// One second after the load starts, a page that is still loading gets its header
				// sized, using the display density when no scale is known (a density of 2.0 gives
				// scale 2.0). At seven seconds, a page that is still loading is stopped.
				new Handler(Looper.myLooper()).postDelayed(() -> {
					if (isAdded() && timeout) {
						if (m_fStartScale < 0) {
							m_fStartScale = getResources().getDisplayMetrics().density;
						}
						m_CustomWebViewLayout.setHeaderHeightInWebView(m_fStartScale);
					}
				}, 1000);

				new Handler(Looper.myLooper()).postDelayed(() -> {
					if (isAdded() && timeout) {
						view.stopLoading();
					}
				}, 7000);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Marks the load as finished so the pending timeout callbacks do nothing.
				timeout = false;
				m_ContentWebView.setBackgroundColor(Color.TRANSPARENT);

				if (isAdded()) {
					m_SubjectTextView.setMaxLines(3);
					m_SubjectTextView.setEllipsize(null);
					m_ProgressBarContainerFrameLayout.setVisibility(View.GONE);

					// The bottom bar reappears here because loadMessage hid it before fetching the
					// content.
					if (!mPresenter.isOutboxMode() && !mHeaderMessageDetailsActivityCallback.isInQuickReplyMode()) {
						Log.d("VISIBLE","onPageFinished m_BottomContainerLinearLayout.setVisibility");
						m_BottomContainerLinearLayout.setVisibility(View.VISIBLE);
					}

					// On the first load the header is sized now, with the display density as
					// fallback when onScaleChanged has not reported a zoom.
					if (m_bIsFirstStart) {
						if (m_fStartScale < 0) {
							m_fStartScale = getResources().getDisplayMetrics().density;
						}

						m_CustomWebViewLayout.setHeaderHeightInWebView(m_fStartScale);
					}
				}

				// These two flags control how the custom WebView and onScaleChanged treat later
				// zoom changes.
				m_ContentWebView.setIsPageLoaded(true);
				m_ContentWebView.setIsFixedScale(true);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				// On the first load every zoom is recorded as the start scale. On later loads the
				// saved scale is reapplied once the page is loaded. While the callback flag is
				// raised, the new zoom replaces the saved scale and the WebView stops holding its
				// scale fixed.
				super.onScaleChanged(view, oldScale, newScale);
				// if this is the 1st start, then memo this new scale, which
				// will be
				// used as the new start scale later
				if (m_bIsFirstStart) {
					m_fStartScale = newScale;
					m_CustomWebViewLayout.setHeaderHeightInWebView(m_fStartScale);
				} else {
					// not allow to change when the page is not loaded
					if (m_ContentWebView.getIsPageLoaded()) {
						m_CustomWebViewLayout.setHeaderHeightInWebView(m_fStartScale);
					}
				}

				// allow to set new scale
				if (m_bIsSetNewScale) {
					// Cleared at once, so only this one change is adopted even though the
					// one-second window is still open.
					m_bIsSetNewScale = false;
					m_fStartScale = newScale;
					m_ContentWebView.setIsFixedScale(false);
					m_ContentWebView.setNewScale(m_fStartScale);
					m_CustomWebViewLayout.setHeaderHeightInWebView();
				}
			}
		});


		loadDataToWebView();
	}

    /**
     * Returns the first address that appears in the fixed list below: the current account's
     * address or, in all-accounts mode, the address of any enabled account. Returns null when
     * there is no account, no enabled-account list or no match. The comparison is exact and
     * case-sensitive.
     */
    private String findMeInPolicyList() {
        String[] emails = {"member01@company.example",
                "member02@company.example",
                "member03@company.example",
                "member04@company.example",
                "member05@company.example",
                "member06@company.example",
                "member07@company.example",
                "member08@company.example",
                "member09@company.example",
                "member10@company.example",
                "member11@company.example",
                "member12@company.example"
        };

        AccountEngine accountEngine = new AccountEngine();
        Account currentAccount = accountEngine.getCurrentAccount();
        if (currentAccount == null)
            return null;

        if (currentAccount.isAllAccountMode()) {
            final ArrayList<Account> enabledAccounts = accountEngine.getAllEnabledAccounts();
            if (enabledAccounts == null)
                return null;

            for (Account enabledAccount : enabledAccounts) {
                String email = enabledAccount.getAccountEmail();

                for (String _email : emails) {
                    if (email.equals(_email))
                        return email;
                }
            }
        } else {
            String email = currentAccount.getAccountEmail();

            for (String _email : emails) {
                if (email.equals(_email))
                    return email;
            }
        }

        return null;
    }

    private void loadDataToWebView() {
        // Wraps the stored body HTML in a generated page. The page has viewport and image sizing
        // per the autofit setting, dark-mode inversion styles, a base URL for link routing, an
        // empty header placeholder and a padded body div. In outbox mode with original HTML it
        // also adds the quoted-text toggle script and the original message; otherwise it rewrites
        // the server's quoted-text block to the user's setting and localizes its labels. A null
        // body loads nothing.
        String strContent = mPresenter.getCurrentMessage().getBodyHTML();
        if (strContent == null)
            return;

        // With autofit on, a body that contains a style block, a viewport tag or the word table
        // anywhere (even in its text) starts at an initial scale of 1 percent, so the page opens
        // zoomed out as far as the WebView allows.
        if ((strContent.contains("<style type=\"text/css\">") || strContent.contains("viewport") || strContent.contains("table")) &&
                M2WUserSettingsWrapper.getIsAutofitMessages(Mail2WorldApplication.getAppContext()))
            m_ContentWebView.setInitialScale(1);

        StringBuilder sbHTML = new StringBuilder();
        M2WUserSettingsWrapper.getIsAutofitMessages(getActivity());
        sbHTML.append("<html><head>");
        // Autofit fits the viewport to the device width and shrinks images to the column width;
        // without it, only the initial scale is fixed.
        if (M2WUserSettingsWrapper.getIsAutofitMessages(getContext())) {
            sbHTML.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
            sbHTML.append("<style>img{max-width: 100%; width:auto; height: auto;}</style>");
        } else {
            sbHTML.append("<meta name=\"viewport\" content=\"initial-scale=1\">");
        }

        UserAppSettings.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // With the Dark theme, or the System theme while the device is in night mode, the whole
        // page is inverted and its hues turned by half a turn. Media, and backgrounds that look
        // like image files, are inverted again so they display normally. A script wraps the
        // characters its pattern matches in a span that gets the same double inversion.
        if((theme == UserAppSettings.Theme.DARK) || ((theme == UserAppSettings.Theme.SYSTEM) && (nightModeFlags == Configuration.UI_MODE_NIGHT_YES))) {
            sbHTML.append("<style> \n" +
                    ":root{ filter: invert(1)  hue-rotate(.5turn);} \n" +
                    "img, video, *[background*=\"http\"], *[background*=\"jpg\"], *[background*=\"jpeg\"], *[background*=\"gif\"], *[background*=\"pn\"] { filter: invert(1)  hue-rotate(.5turn); }\n" +
                    ".mail-two-world-emoji {filter: invert(1)  hue-rotate(.5turn); }\n" +
                    "</style>\n" +
                    "<script>\n" +
                    "var regExp = /(\\u00a9|\\u00ae|[\\u2000-\\u3300]|\\ud83c[\\ud000-\\udfff]|\\ud83d[\\ud000-\\udfff]|\\ud83e[\\ud000-\\udfff])/g;\n" +
                    "function customReplace (obj){\n" +
                    "var replacement = '<span class=\"mail-two-world-emoji\">'+obj+'</span>';\n" +
                    "return replacement;\n" +
                    "}\n" +
                    "var ready = (callback) => {\n" +
                    "if (document.readyState != \"loading\") callback();\n" +
                    "else document.addEventListener(\"DOMContentLoaded\", callback);\n" +
                    "}\n" +
                    "ready(() => { \n" +
                    "var bodyArr = document.getElementsByTagName(\"body\");\n" +
                    "var body = bodyArr[0];\n" +
                    "var html = body.innerHTML;\n" +
                    "html = html.replace(regExp,customReplace);\n" +
                    "body.innerHTML = html;\n" +
                    "});\n" +
                    "</script>");
        }
        // Relative hrefs resolve against this base, and shouldOverrideUrlLoading recognizes them
        // by its prefix.
        sbHTML.append("<base href=\"http://myappname.invalid/\" target=\"_blank\">");
        sbHTML.append("</head><body style=\"padding-left: 16px; padding-right: 16px; margin:0px;\">");
        // An empty placeholder at the top of the body; createPrintJob hides it by its id before
        // printing.
        sbHTML.append("<div id=\"div_for_header\" style=\"background-color:#FF0000;\"></div>");
        sbHTML.append("<div id=\"body_text\" style=\"font-size: 14px !important; color:#000000; word-wrap: break-word; word-break: break-word; ");
        sbHTML.append("overflow-wrap: break-word;\">");

        // A detached fragment stops here, before any string resources are read.
        if (getContext() == null)
            return;

        if (checkOriginHtml()) {
            // Toggle script for outbox originals. It first navigates to the callback URL to arm
            // the scale flag, then 50 ms later switches the quote container between the show and
            // hide classes and swaps the button label.
            sbHTML.append("<!-- M2W_SCRIPT BEGIN --><script>function m2wHideShowOriginal0() {  window.location.href = \"auto-scale-off://\";  setTimeout(function() { var container = document.getElementById(\"m2w_original_0\");var button = document.getElementById(\"m2w_show_orig0\"); if (container.className == \"m2whide\"){container.className = \"m2wshow\" ; button.innerHTML =\"▾ Hide quoted text\";}else{container.className = \"m2whide\" ; button.innerHTML =\"▸ Show quoted text\";}}, 50);}</script><!-- M2W_SCRIPT END --><style>.m2wshow{ display:block; } .m2whide{display:none ; } .m2w_show_orig {color: #1772c6; margin:10px 0px 10px 0px;} </style>");
        } else {
            // With hide-quoted-text off, the server's collapsed quote block is switched to shown
            // and its label to the hide form. The match is exact, including the spaces around the
            // equals sign of the class attribute.
            if (!M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(getContext())) {
                strContent = strContent.replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">")
                        .replace(">▸ Show quoted text</div>", ">▾ Hide quoted text</div>");
            }

            // The English labels are replaced with localized strings only after the class swap,
            // because the swap matches the English text.
            strContent = strContent.replace("Show quoted text", getContext().getString(R.string.show_quoted_text)).
                    replace("Hide quoted text", getContext().getString(R.string.hide_quoted_text));
        }
        sbHTML.append(strContent);

        if (checkOriginHtml()) {
            // Appends the toggle and opens the quote container; the original HTML is placed inside
            // it next.
            sbHTML.append(prepareQuotedText());

            sbHTML.append("<div class=\"m2w_original\">");
            sbHTML.append(getCurrentMessage().getOriginalHTML());
            sbHTML.append("</div>");
        }

        sbHTML.append("</div>");
        findMeInPolicyList();
        sbHTML.append("</body></html>");

        // The page is loaded with a null base URL; relative links resolve through the base tag in
        // its head.
        m_ContentWebView.loadDataWithBaseURL(null, sbHTML.toString(), "text/html; charset=UTF-8", null, null);
    }

    private String prepareQuotedText() {
        // Builds the toggle button and the opening of the hidden quote container for outbox
        // originals, shown expanded when the hide-quoted setting is off and with localized labels.
        // The leading closing tag ends the body_text div before the toggle; the caller then closes
        // the quote container, and the final closing div ends it.
        final String quotedTagId = "m2w_original_0";
        String quotedText = "<br></div><div id=\"m2w_show_orig0\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal0();\">▸ Show quoted text</div>"
                + "<div id=\"" + quotedTagId + "\" class = \"m2whide\">" + "<div mobileorigmsg=\"yes\"></div>";

        boolean isHideQuotedTextTurnedOn = M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(getContext());

        if (!isHideQuotedTextTurnedOn) {
            quotedText = quotedText.replace("<div id=\""+quotedTagId+"\" class = \"m2whide\">", "<div id=\""+quotedTagId+"\" class=\"m2wshow\">").
                    replace(">▸ Show quoted text</div>", ">▾ Hide quoted text</div>");
        }

        quotedText = quotedText.replace("Show quoted text", getContext().getString(R.string.show_quoted_text)).
                replace("Hide quoted text", getContext().getString(R.string.hide_quoted_text));

        return quotedText;
    }

    /**
     * True only in outbox mode with non-empty original HTML, which is when the original message is
     * appended below the body.
     */
    private boolean checkOriginHtml() {
        return mPresenter.isOutboxMode() && !TextUtils.isEmpty(getCurrentMessage().getOriginalHTML());
    }

    private void openBrowser(String strURL) {
        // Opens a URL in an external viewer. file: URLs are dropped. A missing handler, a security
        // refusal or a detached fragment (IllegalStateException) is only logged.
        try {
            if (strURL.startsWith("file:/"))
                return;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "ActivityNotFoundException");
        } catch (SecurityException e) {
            Log.d(TAG, "SecurityException");
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException");
        }
    }

    private void initContent() {
        // Picks the sender layout by folder name, schedules the presenter's contact load 50 ms
        // later, hides empty To, CC and BCC rows in both header copies, and writes the detailed
        // and compact received dates. Only the exact name Sent Items selects the sent layout; a
        // missing folder uses the default layout.
        MailboxEngine mailboxEngine = new MailboxEngine(getContext());

        Folder folder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
        String folderName = "";
        if (folder != null)
            folderName = folder.getFolderName();

        switch (folderName) {

            case "Sent Items":
                initContentInSentFolder();
                break;
            default:
                initContentInDefaultFolder();
                break;
        }

        // The contact load is posted to the handler instead of running inside this header pass.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadContactInfo();
            }
        }, 50);

        //TO
        if (mPresenter.getCurrentMessage().getToEmail() == null || mPresenter.getCurrentMessage().getToEmail().isEmpty()){
            getRootView().findViewById(R.id.LinearLayoutTOContainerMessageDetailsActivity).setVisibility(View.GONE);
            getRootView().findViewById(R.id.LinearLayoutTOContainerMessageDetailsActivity2).setVisibility(View.GONE);
        }

        if (mPresenter.getCurrentMessage().getCC() == null || mPresenter.getCurrentMessage().getCC().isEmpty()) {
            getRootView().findViewById(R.id.LinearLayoutCCContainerMessageDetailsActivity).setVisibility(View.GONE);
            getRootView().findViewById(R.id.LinearLayoutCCContainerMessageDetailsActivity2).setVisibility(View.GONE);

        }

        //BCC
        if (mPresenter.getCurrentMessage().getBCC() == null || mPresenter.getCurrentMessage().getBCC().isEmpty()) {
            getRootView().findViewById(R.id.LinearLayoutBCCContainerMessageDetailsActivity).setVisibility(View.GONE);
            getRootView().findViewById(R.id.LinearLayoutBCCContainerMessageDetailsActivity2).setVisibility(View.GONE);
        }

        // The preview date format is used for the detailed date, and the list format for the
        // compact title date.
        m_DateReceiveTextView.setText(DateUtils.getHumanReadableDateMsgPreview(getContext(), mPresenter.getCurrentMessage().getDateReceived()));
        m_DateReceiveTitleTextView.setText(DateUtils.getHumanReadableDateMsgList(getContext(), mPresenter.getCurrentMessage().getDateReceived()));

        m_DateReceiveTextView2.setText(DateUtils.getHumanReadableDateMsgPreview(getContext(), mPresenter.getCurrentMessage().getDateReceived()));
        m_DateReceiveTitleTextView2.setText(DateUtils.getHumanReadableDateMsgList(getContext(), mPresenter.getCurrentMessage().getDateReceived()));
    }

    @Override
    public void onStop() {
        // Cancels the block and unblock tasks so their callbacks do not arrive while the fragment
        // is stopped.
        cancelUnBlockMultipleSenderTask();
        cancelBlockMultipleSenderTask();
        super.onStop();
    }

    private void initContentInSentFolder() {
        // Builds the header for a message in Sent Items. The sender is the message's From address
        // or, when an alias is set, the alias address and name. The account's own address gets the
        // me avatar. Other addresses get a website icon or a colored circle with initials, and the
        // contact name and photo are preferred when the address is in the contacts.
        Log.d("AVATARURI", "contact.getAvatarURI() ");
        if (getContext() == null)
            return;

        String senderMailAddress = mPresenter.getCurrentMessage().getFromEmail().trim();
        String fromName = mPresenter.getCurrentMessage().getFromName();

        // -1 marks a message without an alias.
        if (mPresenter.getCurrentMessage().getAlias() != -1L) {
            EmailAliasDBWrapper wrapper = new EmailAliasDBWrapper();
            EmailAlias alias = wrapper.getAliasById(mPresenter.getCurrentMessage().getAlias());
            if (alias != null) {
                senderMailAddress = alias.getAliasAddress();
                fromName = alias.getAliasName();
            }
        }

        String accountEmail;

        m_ToTitleTextView.setText( senderMailAddress);
        m_ToTitleTextView2.setText( senderMailAddress);
        // With an active search, the current From title and the sender address are highlighted.
        if (mHeaderMessageDetailsActivityCallback.getSearchString() != null) {
            String fromStr =m_FromTitleTextView.getText().toString();
            String toStr =senderMailAddress;

            m_FromTitleTextView.setText(getSearchSpannableString(fromStr, mHeaderMessageDetailsActivityCallback.getSearchString()));
            m_ToTitleTextView.setText(getSearchSpannableString(toStr, mHeaderMessageDetailsActivityCallback.getSearchString()));
        }
        if (senderMailAddress != null && !senderMailAddress.isEmpty()) {

            Account account = new AccountEngine().getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId());
            accountEmail = account.getAccountEmail();

            AccountContactsEngine contactsEngine = new AccountContactsEngine(getContext());


            // A case-insensitive match with the account address means the user sent the message.
            if (accountEmail.equalsIgnoreCase(senderMailAddress)) {
                initMeSender(accountEmail, contactsEngine, senderMailAddress, account);
            } else {
                // A non-zero id means the address belongs to a known site; getIconByType turns the
                // id into that site's icon, which replaces the colored circle.
                int resId = Utils.getIconForTopWebsites(senderMailAddress);
                if (resId == 0) {
                    m_SenderAvatarTextView.setText("");
                    m_SenderAvatarTextView2.setText("");
                    int colorByString = MessagesUtils.getColorByString(senderMailAddress);
                    m_SenderAvatarCircleImageView.setColor(colorByString);
                } else {
                    resId = getIconByType(resId);
                    m_SenderAvatarCircleImageView.setImageResource(resId);
                }

                ContactDisplayItem contact = contactsEngine.searchContact(getContext(), senderMailAddress, account.getMemberId());

                if (contact != null) {
                    mPresenter.getCurrentMessage().setAvatarUri(contact.getAvatarURI());
                    if (!TextUtils.isEmpty(contact.getAvatarURI())) {
                        m_SenderAvatarCircleImageView.setVisibility(View.VISIBLE);
                        Log.d("GLIDECALL", "initContentInSentFolder");
                        // Picasso loads the contact photo scaled to fit the view, and the initials
                        // are cleared.
                        Picasso.with(getContext()).load(contact.getAvatarURI()).fit().into(m_SenderAvatarCircleImageView);
                        m_SenderAvatarTextView.setText("");
                        m_SenderAvatarTextView2.setText("");

                    } else {
                        String text = Utils.getLettersForAvatar(contact.getCompoundName(), senderMailAddress);
                        m_SenderAvatarTextView.setText(text);
                        m_SenderAvatarTextView2.setText(text);
                    }
                    // Title preference order: contact name, then the message's From name, then the
                    // address.
                    if (contact.getCompoundName() != null && !contact.getCompoundName().isEmpty()) {
                        m_FromTitleTextView.setText(contact.getCompoundName());
                        m_FromTitleTextView2.setText(contact.getCompoundName());
                    } else if (fromName != null && !fromName.isEmpty()) {
                        m_FromTitleTextView.setText(fromName);
                        m_FromTitleTextView2.setText(fromName);
                    } else {
                        m_FromTitleTextView.setText(senderMailAddress);
                        m_FromTitleTextView2.setText(senderMailAddress);
                    }
                } else {
                    String title;
                    String avatarName;
                    // Without a contact, the initials come from the From name, or from the address
                    // when the name is empty. They are shown only when no site icon was set.
                    if (fromName != null && !fromName.isEmpty()) {
                        avatarName = Utils.getLettersForAvatar(fromName, "");
                        title = fromName;
                        m_FromTitleTextView.setText(title);
                        m_FromTitleTextView2.setText(title);
                    } else {
                        avatarName = Utils.getLettersForAvatar("", senderMailAddress);
                        title = senderMailAddress;
                        m_FromTitleTextView.setText(title);
                        m_FromTitleTextView2.setText(title);
                    }
                    if (resId == 0) {

                        m_SenderAvatarTextView.setText(avatarName);
                        m_SenderAvatarTextView2.setText(avatarName);
                    }
                }
            }
        }

        String userName = "";


        // Picks the first recipient: the whole To field when it has no comma, otherwise its first
        // entry trimmed. When To is empty, CC and then BCC are tried the same way. For example, To
        // "a, b" gives a.
        if (mPresenter.getCurrentMessage().getToEmail() != null && !mPresenter.getCurrentMessage().getToEmail().isEmpty()) {
            String[] recipientsMails = mPresenter.getCurrentMessage().getToEmail().split(",");
            if (!mPresenter.getCurrentMessage().getToEmail().contains(",")) {
                userName = mPresenter.getCurrentMessage().getToEmail();
            } else if (recipientsMails.length > 0) {
                userName = recipientsMails[0].trim();
            }
        }else if (mPresenter.getCurrentMessage().getCC() != null && !mPresenter.getCurrentMessage().getCC().isEmpty()) {
            String[] recipientsMails = mPresenter.getCurrentMessage().getCC().split(",");
            if (!mPresenter.getCurrentMessage().getCC().contains(",")) {
                userName = mPresenter.getCurrentMessage().getCC();
            } else if (recipientsMails.length > 0) {
                userName = recipientsMails[0].trim();
            }
        }else if (mPresenter.getCurrentMessage().getBCC() != null && !mPresenter.getCurrentMessage().getBCC().isEmpty()) {
            String[] recipientsMails = mPresenter.getCurrentMessage().getBCC().split(",");
            if (!mPresenter.getCurrentMessage().getBCC().contains(",")) {
                userName = mPresenter.getCurrentMessage().getBCC();
            } else if (recipientsMails.length > 0) {
                userName = recipientsMails[0].trim();
            }
        }
    }

    private int getIconByType(int resId) {
        // Maps the id from getIconForTopWebsites to a drawable: 404 to the postmaster icon, 1 to
        // the calendar icon, any id known to DomainNames to that entry's icon, and anything else
        // to 0, which callers treat as no icon.
        if (resId == 404) {
            return R.drawable.postmaster;
        } else if (resId == 1) {
            return R.drawable.calendar;
        } else if (Utils.DomainNames.findByType(resId) != null) {

            return Utils.DomainNames.findByType(resId).getM_DrawIcon();
        }
        return 0;
    }

    private void initMeSender(String accountEmail, AccountContactsEngine contactsEngine, String senderMailAddress, Account account) {
        Spannable title;
        String avatarName;
        // Shows the localized word me in the primary color as the From title, its first letter in
        // upper case as the avatar, and a circle color derived from the account address. If the
        // word is me, the avatar shows M.
        String R_me = getContext().getString(R.string.me);
        Spannable word = new SpannableString(R_me);
        word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primaryDef)), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        avatarName = R_me;
        title = word;

        m_FromTitleTextView.setText(title);
        m_FromTitleTextView2.setText(title);
        m_SenderAvatarTextView.setVisibility(View.VISIBLE);
        m_SenderAvatarTextView2.setVisibility(View.VISIBLE);

        m_SenderAvatarTextView.setText(String.valueOf(Character.toUpperCase(avatarName.charAt(0))));
        m_SenderAvatarTextView2.setText(String.valueOf(Character.toUpperCase(avatarName.charAt(0))));

        int colorByString = MessagesUtils.getColorByString(accountEmail);

        m_SenderAvatarCircleImageView.setColor(colorByString);
    }

    private void initSupportSender() {
        // Shows a fixed sender title with the launcher icon and hides the letter avatars.
        m_FromTitleTextView.setText("ALESTRA MAIL");
        m_FromTitleTextView2.setText("ALESTRA MAIL");
        m_SenderAvatarTextView.setVisibility(View.GONE);
        m_SenderAvatarTextView2.setVisibility(View.GONE);
        m_SenderAvatarCircleImageView.setImageResource(R.drawable.ic_launcher);
    }

    /**
     * Delay in milliseconds before the attachment menu popup is placed and shown.
     */
    private static final int SHOW_ACTION_BAR_DELAY = 500;

    @Override public void setMenuVisibility(boolean visible) {
        // The pager's visibility signal. When a page becomes visible it marks itself visible,
        // resets the bottom bar, closes the screen if the presenter found the message missing or
        // could not load it offline, and updates the title. Before onCreateView the bar and the
        // presenter are both null, so only the flag is set.
        super.setMenuVisibility(visible);
        if (visible) {
            fragmentisVisible = true;
            if(m_BottomContainerLinearLayout != null){
                // Hidden in quick-reply and outbox modes, visible otherwise.
                m_BottomContainerLinearLayout.setVisibility(
                    mHeaderMessageDetailsActivityCallback.isInQuickReplyMode() ? View.GONE :
                        mPresenter.isOutboxMode() ? View.GONE : View.VISIBLE);
            }

            if (mPresenter != null) {
                // A missing message finishes the screen with a toast. For a no-connection failure
                // the activity finishes and shows the message itself.
                if(mPresenter.isNotFound()){
                    mHeaderMessageDetailsActivityCallback.finishActivity();
                    Utils.showToast(Mail2WorldApplication.getAppContext(),
                        BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NOT_FOUND_MESSAGE,
                            Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
                }

                if(mPresenter.isCannotLoadDataNoInternetConnection()){
                    mHeaderMessageDetailsActivityCallback.finishActivityAndShowMessage(BasicsNetworkWrapper
                        .getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                            Mail2WorldApplication.getAppContext()));
                }

                setTitle();
            }
        }
    }

    private void initContentInDefaultFolder() {
        // Builds the header for any folder except Sent Items. The sender address goes on the
        // To-title line. The From title and avatar come from the contact entry when one exists,
        // otherwise from the message's From name or address. A message with a name but no address
        // shows the name on both lines, with the message's avatar color.
        if(getContext() == null){
            return;
        }
        String senderEmail = mPresenter.getCurrentMessage().getFromEmail().trim();
        String senderName = mPresenter.getCurrentMessage().getFromName();
        if(senderName != null){
            senderName =  senderName.trim();
        }


        if(senderEmail != null && !senderEmail.isEmpty()){

            // A detached fragment stops here, before any view is written.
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
            if("".equalsIgnoreCase(senderEmail)){
                initMeSender("", accountContactsEngine, senderEmail, me);


            } else {

                int id = 0;
                // A site icon replaces the circle and makes the initials invisible; INVISIBLE
                // keeps their space.
                id = getIconByType(Utils.getIconForTopWebsites(
                    mPresenter.getCurrentMessage().getFromEmail()));
                if (id == 0) {
                    int color = MessagesUtils.getColorByString(senderEmail);
                    m_SenderAvatarCircleImageView.setColor(color);

                } else {
                    m_SenderAvatarCircleImageView.setImageResource(id);
                    m_SenderAvatarTextView.setVisibility(View.INVISIBLE);
                    m_SenderAvatarTextView2.setVisibility(View.INVISIBLE);
                }


                ContactDisplayItem contactDisplayItem = accountContactsEngine.searchContact(getContext(), senderEmail, me.getMemberId());
                if (contactDisplayItem != null) {
                    Log.d("GLIDECALL", "m_SenderAvatarCircleImageView " + senderEmail);
                    mPresenter.getCurrentMessage().setAvatarUri(contactDisplayItem.getAvatarURI());
                    // The initials are set first and cleared again when the contact has a photo
                    // URI.
                    String letters = Utils.getLettersAvatar(contactDisplayItem, mPresenter.getCurrentMessage());
                    m_SenderAvatarTextView.setText(letters);
                    m_SenderAvatarTextView2.setText(letters);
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
                    // The initials default to ones made from the address and switch to name-based
                    // ones when a From name exists.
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

        // With an active search, the From title and the sender address get highlighted copies;
        // only the first header copy is highlighted.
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

    private void initAttachments(List<Attachment> attachments) {
        // Writes the strip title as the count, the localized word file or files, and the
        // human-readable total size, then gives the list to the adapter and shows the strip. For
        // example, attachments of 1024 and 2048 bytes sum to 3072 and produce 2 files - followed
        // by that size; an empty list gives 0 with the singular word.
        if (!isAdded() || getContext() == null) {
            return;
        }
        if (attachments != null) {
            StringBuilder textTitle = new StringBuilder();
            long size = 0;
            for (Attachment attachment : attachments) {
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

    public void loadMessage() {
        // Starts downloading the message body through the presenter, hiding the reply bar and
        // showing progress in the meantime. When internal storage is running out, it closes the
        // screen instead.
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            Log.d("long_mess", "loadMessage : activity finish");
            mHeaderMessageDetailsActivityCallback.finishActivity();
        } else {
            m_BottomContainerLinearLayout.setVisibility(View.GONE);

            m_SubjectTextView.setMaxLines(3);
            m_SubjectTextView.setEllipsize(null);
            // measure(0,0) measures the subject with unspecified bounds after its line settings
            // change.
            m_SubjectTextView.measure(0, 0);

            showProgress();
            mPresenter.loadContentForCurrentMessage();
        }
    }

    private void showProgress() {
        // Shows the body progress overlay. Reapplying its own layout params forces a new layout
        // pass with the top margin that showFullHeader stored.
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

    private boolean isCurrentMessageVisible() {
        // True when the activity's current message id equals this page's id.
        String openedMessageId = mHeaderMessageDetailsActivityCallback.getCurrentMessageId();
        String myMessageId = mPresenter.getMessageId();
        return openedMessageId.equals(myMessageId);
    }

    private void closeScreenAndNotifyUserThatMessageCannotBeDownloaded() {

        // Closes the screen and shows the opening-error toast through the application context,
        // which outlives the activity.
        mHeaderMessageDetailsActivityCallback.finishActivity();

        Utils.showToast(
            Mail2WorldApplication.getAppContext(),
            Mail2WorldApplication.getAppContext().getResources().getString(R.string.toast_error_opening_msg),
            Toast.LENGTH_LONG);
    }

    @Override public void onClick(View v) {
        // One click handler for the header, attachment and reply views, dispatched by view id.
        switch (v.getId()) {
        case R.id.SenderMenuMessageDetailLinearLayout:
            Message message = mPresenter.getCurrentMessage();
            String emailTo = "";
            // In Sent Items the menu targets the first To address, trimmed, or, when that is
            // empty, the first CC entry. Elsewhere it targets the sender. For example, an empty To
            // with CC c,d gives c.
            if(mPresenter.isMessageFromSentFolder()){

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
            ContactDisplayItem contactDisplayItem = accountContactsEngine.searchContact(getContext(), emailTo, me.getMemberId());
            // The sender's display text becomes the full-info argument, which is used for the
            // initials and the add-contact name.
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
            // Toggles the full header: the arrow points up when the header opens and down when it
            // closes. The header is then resized and the web layout recomputes its height.
            boolean showHeader = m_FullHeaderContainerLinearLayout.getVisibility() == View.GONE;

            if (showHeader) {
                m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
            }
            else {
                m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
            }

            showFullHeader(showHeader);

            m_CustomWebViewLayout.updateHeaderHeight();
            break;
        case R.id.LinearLayoutAttachmentsTitleContainerMessageDetailsActivity:
        case R.id.ImageButtonAttachmentsShowAllActionMessageDetailsActivity:
            // The list counts as collapsed when it is gone or has been animated down to height 0.
            boolean showAttachments =
                (View.GONE == m_AttachmentsListContainerFrameLayout.getVisibility() ||
                    m_AttachmentsListContainerFrameLayout.getLayoutParams().height == 0);
            showAllAttachments(showAttachments);

            break;
        case R.id.ImageButtonAttachmentsDownloadAllActionMessageDetailsActivity:

            // Without write permission, this only requests it under code 1. Once permission
            // exists, a later tap downloads all attachments.
            if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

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
            // The menu is offered only once the attachment info is downloaded. Save to drive is
            // left out for Google accounts.
            if (mPresenter.getCurrentMessage().getIsAttachmentInfoDownloaded()) {
                final ArrayList<MenuItem> menuList = new ArrayList<>();
                menuList.add(new MenuItem(MenuItem.MenuItemType.SHARE));

                Account account = new AccountEngine().getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId());
                if (account.getTypeAccount() != Account.TypeAccount.TYPE_GOOGLE) {
                    menuList.add(new MenuItem(MenuItem.MenuItemType.SAVE_TO_DRIVE));
                }

                mHeaderMessageDetailsActivityCallback.hidekeyboard();
                mHeaderMessageDetailsActivityCallback.getCustomActionBar().measure(0, 0);

                // Runs after SHOW_ACTION_BAR_DELAY and anchors the popup at the menu button's
                // on-screen coordinates. It is skipped if the fragment has detached in the
                // meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        final int xy[] = new int[2];
                        FragmentActivity activity = getActivity();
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
                                        case SHARE:
                                            // Sharing needs read permission. On API 24 and up it
                                            // is requested under code 5 unless a rationale is
                                            // pending, in which case a denial toast is shown
                                            // instead. On API 23, write and contacts permissions
                                            // are requested under code 5.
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
                                            // Save to drive follows the same pattern as share,
                                            // with write permission and code 4.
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

                                        // The popup closes after any choice, including one that
                                        // only triggered a permission request.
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

    private void showSenderMenu(final String senderName, final String senderEmailAddres, final String senderFullInfo)
    {
        // Opens the sender action list for an address. The item list depends on the folder type
        // and the account kind. Call is enabled only when a phone number is known, and Block only
        // outside Sent Items. The title shows the contact name (or me for the user's own address),
        // the avatar and the initials. The trigger view stays unclickable until the dialog is
        // dismissed, and an empty address opens nothing.
        m_SenderMenuMessageDetailLinearLayout.setClickable(false);
        if ( ! senderEmailAddres.isEmpty() )
        {
            AccountEngine accountEngine = new AccountEngine();
            final Account account = accountEngine.getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId());
            final boolean isIMAP = account.getIsIMAPAccount();

            MailboxEngine mailboxEngine = new MailboxEngine(getContext());
            String folderName;
            Folder folder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
            if (folder != null)
                folderName = folder.getFolderName();
            else folderName = "";

            // A folder without a name is treated as having an empty name.
            if(folderName == null) folderName = "";

            final boolean isJunk = folderName.equalsIgnoreCase("Junk Mail");
            boolean isBlocked = false;
            BasicsActivity basicsActivity = (BasicsActivity) getActivity();
            boolean isDeleted = (folderName.equalsIgnoreCase("Deleted Items"));
            boolean isOutbox = folderName.equalsIgnoreCase("Outbox");

            // The blocked state is passed as false. The last argument is true only outside the
            // Junk Mail, Deleted Items and Outbox folders.
            final ArrayList<MenuItem> arrSenderMenuItems = basicsActivity.getSenderMenu(isJunk, isIMAP, isBlocked, !isJunk && !isDeleted && !isOutbox);
            // Holds one enabled flag per menu item, in the same order; DialogSenderMenuAdapter
            // reads the two lists side by side.
            ArrayList<Boolean> arrEnabledSenderMenuItems = new ArrayList<Boolean>(arrSenderMenuItems.size());

            final String from = senderEmailAddres;
            final AccountContactsEngine accountContactsEngine = new AccountContactsEngine(getContext());
            ArrayList<String> arrLocalTelephones = accountContactsEngine.searchPhonesInLocallyForEmail(getContext(), from);
            // fall back to the stored contacts when no local phone number was found
            final ArrayList<String> arrTelephones = (arrLocalTelephones == null || arrLocalTelephones.size() < 1)
                    ? accountContactsEngine.searchPhonesInDBForEmail(getContext(), from)
                    : arrLocalTelephones;

            int enabledItemCounter = 0;
            for(int i = 0; i < arrSenderMenuItems.size(); i++)
            {
                switch (arrSenderMenuItems.get(i).getMenuItemType())
                {
                    case SENDER_MENU_CALL:
                        arrEnabledSenderMenuItems.add(enabledItemCounter++, ((arrTelephones != null && arrTelephones.size() > 0)
                                                                                                           ? Boolean.TRUE
                                                                                                           : Boolean.FALSE));
                        break;
                    case SENDER_MENU_BLOCK: arrEnabledSenderMenuItems.add(enabledItemCounter++, !mPresenter.isMessageFromSentFolder());
                        break;
                    default:
                    {
                        arrEnabledSenderMenuItems.add(enabledItemCounter++, Boolean.TRUE);
                        break;
                    }
                }
            }

            String displayName = senderName;
            final ContactDisplayItem senderContactDisplayItem = accountContactsEngine.searchContact(getContext(), senderEmailAddres, account.getMemberId());

            final String finalEmail = senderEmailAddres, finalName = senderFullInfo;

            String avatarUri="";
            if ( senderContactDisplayItem != null )
            {
                if ( ! account.getAccountEmail().equalsIgnoreCase(senderEmailAddres) )
                {
                    displayName = senderContactDisplayItem.getCompoundName();
                    avatarUri=senderContactDisplayItem.getAvatarURI();
                }
                else displayName = getContext().getString(R.string.me);

            }
            TitleSenderMenuView dialogTitle = new TitleSenderMenuView(getContext(),displayName,
                                                                                                senderEmailAddres,avatarUri,
                                                                                                MessagesUtils.getColorByString(senderEmailAddres),
                                                                                                Utils.getLettersForAvatar(senderFullInfo, senderEmailAddres),
                                                                                                Utils.getPredefineIcon(getContext(), senderEmailAddres));


            AdapterView.OnItemClickListener onClickClient
                    = new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view,
                                        int position,
                                        long id)
                {
                    // Acts on the tapped item's type; positions index the same list that the
                    // adapter shows.
                    switch( arrSenderMenuItems.get(position).getMenuItemType() )
                    {
                        case SENDER_MENU_CALL: {
                            // Calls only on devices with telephony. Several numbers open a chooser
                            // list; a single number is dialed directly.
                            if (Utils.isTelephonyEnabled(getContext())) {
                                if(arrTelephones.size()>1) {
                                    AdapterView.OnItemClickListener onClickClient = new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent,
                                                                View view,
                                                                int position,
                                                                long id) {
                                            Intent intCall = new Intent(Intent.ACTION_DIAL);
                                            intCall.setData(Uri.parse("tel:" + arrTelephones.get(position)));
                                            getContext().startActivity(intCall);
                                        }
                                    };
                                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().showListDialog(onClickClient,arrTelephones);
                                } else {
                                    Intent intCall = new Intent(Intent.ACTION_DIAL);
                                    intCall.setData(Uri.parse("tel:" + arrTelephones.get(0)));
                                    getContext().startActivity(intCall);
                                }
                            }
                        }
                        break;
                        case SENDER_MENU_SEND_EMAIL:
                        {
                            Intent intComposer = new Intent(getContext(), ComposerActivity.class);
                            intComposer.setAction(Intent.ACTION_SEND);
                            intComposer.putExtra("EXTRA_REQUEST_CODE", 400);
                            intComposer.putExtra(Intent.EXTRA_EMAIL, new String[]{finalEmail});
                            intComposer.putExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE",true);
                            startActivityForResult(intComposer, 400);
                        }
                        break;
                        case SENDER_MENU_COPY_EMAIL_ADDRESS:
                        {
                            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the raw address as plain text.
                            ClipData clip = ClipData.newPlainText("simple text", finalEmail);
                            if (finalEmail != null)
                                clipboard.setPrimaryClip(clip);

                            Utils.showToast(Mail2WorldApplication.getAppContext(), getString(R.string.toast_copied_to_clipboard), 0);
                        }break;
                        case SENDER_MENU_ADD_CONTACT:
                        {
                            Intent intContact = new Intent(Intent.ACTION_INSERT);
                            intContact.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            // The new-contact form gets the sender's display text as the name when
                            // it is not empty, plus the address.
                            if(!finalName.toString().isEmpty())
                                intContact.putExtra(ContactsContract.Intents.Insert.NAME, finalName.toString());
                            intContact.putExtra(ContactsContract.Intents.Insert.EMAIL, finalEmail);
                            startActivityForResult(intContact, 1200);
                        }break;
                        case SENDER_MENU_FIND_ALL_EMAIL:
                        {
                            // Returns result code 400 with the flag and the address under the
                            // search-all key, then closes the screen.
                            Intent intLabelPickerMessageDetails = new Intent();
                            intLabelPickerMessageDetails.putExtra("IS_FROM_MESSAGE_DETAILS_FLAG",true);
                            intLabelPickerMessageDetails.putExtra("EXTRA_KEY_SEARCH_ALL", finalEmail);
                            mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(400, intLabelPickerMessageDetails);
                            mHeaderMessageDetailsActivityCallback.finishActivity();
                        }break;
                        case SENDER_MENU_BLOCK: blockSenderMenu();break;
                        case SENDER_MENU_UNBLOCK: unblockSenderMenu();break;
                    }

                }
            };

            DialogInterface.OnDismissListener onDismissListener
                    = new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Makes the trigger view clickable again; it was disabled when the menu
                    // opened.
                    m_SenderMenuMessageDetailLinearLayout.setClickable(true);
                }
            };

            DialogSenderMenuAdapter senderMenuAdapter = new DialogSenderMenuAdapter(getContext(), R.layout.item_dialog_list, arrSenderMenuItems, arrEnabledSenderMenuItems);

            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showListDialog(onClickClient, senderMenuAdapter, dialogTitle, onDismissListener);
        }
    }

    private void blockSenderMenu()
    {
        // Blocks the sender of a received message or, in Sent Items, the To recipients when there
        // are any. The work runs in a background task bound to this fragment, and sendersBlocked
        // reports the result.
        Log.d("blockSenderMenu", "blockSenderMenu");
        if (mPresenter.getCurrentMessage() == null) return;
        MailboxEngine mailboxEngine = new MailboxEngine(getActivity());
        Folder folder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
        boolean isFromElseTo = false;
        Message msg = mPresenter.getCurrentMessage();
        Message messageTemp = new Message();
        // Works on a serialized copy, so the task gets its own Message instance.
        messageTemp.deserialize(msg.serialize());
        isFromElseTo = !folder.getFolderName().equals("Sent Items");
        String strFromEmail = messageTemp.getFromEmail();
        String[] strArrEmails = new String[1];
        strArrEmails[0] = strFromEmail;
        if (!isFromElseTo) {
            Log.d("blockSenderMenu", "isFromElseTo");
            String[] strArrToEmail = messageTemp.getToEmailArray();
            if (strArrToEmail.length > 0) {
                Log.d("blockSenderMenu", "strArrToEmail");
                strArrEmails = strArrToEmail;
            }
        }
        // Any earlier block task is unbound and cancelled first.
        cancelBlockMultipleSenderTask();
        mBlockMultipleSender = new BlockMultipleSender(mPresenter.getCurrentMessage().getMemberId(), strArrEmails);
        mBlockMultipleSender.bind(this);
        mBlockMultipleSender.execute();
    }

    private void cancelBlockMultipleSenderTask()
    {
        // Unbinds the callback, cancels the task with cancel(true) and drops the reference.
        if(mBlockMultipleSender != null)
        {
            mBlockMultipleSender.unbind();
            mBlockMultipleSender.cancel(true);
            mBlockMultipleSender = null;
        }

    }
    private void unblockSenderMenu()
    {
        // Uses the same target rule as blocking, except that in Sent Items the To array is used
        // even when it is empty.
        if(mPresenter.getCurrentMessage() == null) return;
        MailboxEngine mailboxEngine = new MailboxEngine(getContext());
        Folder folder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
        boolean isFromElseTo = false;
        Message msg = mPresenter.getCurrentMessage();
        Message messageTemp = new Message();
        messageTemp.deserialize(msg.serialize());
        isFromElseTo = !folder.getFolderName().equals("Sent Items");
        String strFromEmail = messageTemp.getFromEmail();
        String[] strArrEmails = new String[1];
        strArrEmails[0] = strFromEmail;
        if(!isFromElseTo)
        {
            strArrEmails = messageTemp.getToEmailArray();
        }
        cancelUnBlockMultipleSenderTask();
        mUnblockMultipleSender = new UnblockMultipleSender(mPresenter.getCurrentMessage().getMemberId(), strArrEmails);
        mUnblockMultipleSender.bind(this);
        mUnblockMultipleSender.execute();
    }

    private void cancelUnBlockMultipleSenderTask()
    {
        if(mUnblockMultipleSender != null)
        {
            mUnblockMultipleSender.unbind();
            mUnblockMultipleSender.cancel(true);
            mUnblockMultipleSender = null;
        }
    }

    private void showFullHeader(boolean isFullHeaderVisible)
    {
        // Shows or hides the full header, then sets the header container to its new measured
        // height. When the header opens, the height grows by 6 percent per subject line, and the
        // progress overlay moves below the header. For example, a 3-line subject gives a factor of
        // 1.18, so a measured 200 px becomes 236 px; closing keeps the factor at 1.0.
        View contentContainerView = getRootView().findViewById(R.id.custom_webview_header);

        // The first call stores the current measured height as the minimum, so the header never
        // shrinks below its initial size.
        if(contentContainerView.getMinimumHeight() == 0)
        {
            contentContainerView.setMinimumHeight(contentContainerView.getMeasuredHeight());
        }

        float spaceToBeRequired = 1.0f;

        if ( isFullHeaderVisible )
        {
            m_FullHeaderContainerLinearLayout.setVisibility(View.VISIBLE);
            int newSubjectLines=m_SubjectTextView.getLineCount();
            spaceToBeRequired+=newSubjectLines*0.06f;
        }
        else
        {
            m_FullHeaderContainerLinearLayout.setVisibility(View.GONE);
        }

        // The height spec allows up to (1<<29)-1 px with AT_MOST, the largest size a MeasureSpec
        // can hold, so the content is measured at its natural height.
        contentContainerView.measure(LinearLayout.LayoutParams.MATCH_PARENT,
                                                 View.MeasureSpec.makeMeasureSpec((1<<29) - 1,View.MeasureSpec.AT_MOST));

        int newHeight = (int)( (float)contentContainerView.getMeasuredHeight()*spaceToBeRequired);
        contentContainerView.getLayoutParams().height = newHeight;
        m_CustomWebViewLayout.postInvalidate();

        FrameLayout.MarginLayoutParams lp = (FrameLayout.MarginLayoutParams)m_ProgressBarContainerFrameLayout.getLayoutParams();
        lp.topMargin=newHeight;

        m_ProgressBarContainerFrameLayout.setLayoutParams(lp);
        m_ProgressBarContainerFrameLayout.invalidate();
    }

    private void uploadFilesToM2WDrive(ArrayList<String> arrUri)
    {
        // Sends the file URI strings to the upload service under the message's member id.
        UploadAttachmentService.uploadAttachtoM2WDreive(arrUri, mPresenter.getCurrentMessage().getMemberId());
    }

    private void reply() {
        // Opens the composer in reply mode for this message. It is started from the host activity
        // with code 222, so the result goes to that activity, and messages opened from search are
        // flagged. Half a second later the body scrolls back to the top.
        if (mPresenter.getCurrentMessage() != null) {
            Intent intent = new Intent(getContext(), ComposerActivity.class);
            intent.setAction("EXTRA_ACTION_TYPE_REPLY");
            intent.putExtra("EXTRA_KEY_TITLE", getString(R.string.reply));
            intent.putExtra("EXTRA_KEY_MESSAGE_ID", mPresenter.getCurrentMessage().getMessageId());
            if(mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
                intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE",true);
            }
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().startActivityForResult(intent, 222);

            m_ContentWebView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    m_ContentWebView.scrollTo(0,0);
                }
            },500);
        }
    }

    private void replyAll() {
        // The reply-all counterpart of reply, with its own action and title.
        if (mPresenter.getCurrentMessage() != null) {
            Intent intent = new Intent(getContext(), ComposerActivity.class);
            intent.setAction("EXTRA_ACTION_TYPE_REPLY_ALL");
            intent.putExtra("EXTRA_KEY_TITLE", getString(R.string.reply_all));
            intent.putExtra("EXTRA_KEY_MESSAGE_ID", mPresenter.getCurrentMessage().getMessageId());
            if(mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
                intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE",true);
            }
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().startActivityForResult(intent, 222);

            m_ContentWebView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    m_ContentWebView.scrollTo(0,0);
                }
            },500);
        }
    }

    private void forward() {
        if (mPresenter.getCurrentMessage() != null) {
            // Reads the message again from the search store or the normal store before forwarding.
            // A missing row closes the screen with a toast. A message with attachments whose info
            // is not yet downloaded is refused with a toast.
            Message msgForForward = getCurrentDBWrapper().getByID(mPresenter.getCurrentMessage().getMessageId());
            if( msgForForward == null )
            {
                Utils.showToast(getContext(), getString(R.string.toast_forward_failed_msg_not_exist), 1);
                mHeaderMessageDetailsActivityCallback.finishActivity();
                return;
            }

            if( mPresenter.getCurrentMessage().getHasAttachment() && ! msgForForward.getIsAttachmentInfoDownloaded() )
            {
                Utils.showToast(getContext(), getString(R.string.toast_attachment_info_downloaded), 1);
                return;
            }

            Intent intent = new Intent(getContext(), ComposerActivity.class);
            intent.setAction("EXTRA_ACTION_TYPE_FORWARD");
            intent.putExtra("EXTRA_KEY_TITLE", getString(R.string.forward));
            intent.putExtra("EXTRA_KEY_MESSAGE_ID", mPresenter.getCurrentMessage().getMessageId());
            if(mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
                intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE",true);
            }
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().startActivityForResult(intent, 333);

            m_ContentWebView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    m_ContentWebView.scrollTo(0,0);
                }
            },500);
        }
    }

    private void fillFromField(ContactDisplayItem from)
    {
        // Replaces any token with the single sender contact; null leaves the field as it is.
        if(from == null) return;

        m_FromTextView.clear();
        m_FromTextView.addObject(from);
    }

    private void fillToField(ArrayList<ContactDisplayItem> arrTo)
    {
        // An empty list keeps the existing chips; otherwise all chips are replaced.
        if(arrTo.isEmpty()) return;

        m_ToRecepientsListLayout.removeAllViews();
        m_ToRecepientsListLayout.addRecipient(arrTo.toArray(new ContactDisplayItem[0]));
    }

    private void fillCcField(ArrayList<ContactDisplayItem> arrCc)
    {
        if(arrCc.isEmpty()) return;

        m_CcRecepientsListLayout.removeAllViews();
        m_CcRecepientsListLayout.addRecipient(arrCc.toArray(new ContactDisplayItem[0]));
    }

    private void fillBccField(ArrayList<ContactDisplayItem> arrBcc)
    {
        if(arrBcc.isEmpty()) return;

        m_BccRecepientsListLayout.removeAllViews();
        m_BccRecepientsListLayout.addRecipient(arrBcc.toArray(new ContactDisplayItem[0]));
    }

	private boolean isNeedHideReplayAll() {
        // True when there is no CC and the To field holds at most one comma-separated entry. For
        // example, an empty CC with To a gives true, To a,b gives false, and any CC gives false.
        Message msg = mPresenter.getCurrentMessage();

        if (!(msg.getCC() == null || msg.getCC().isEmpty())) {
            return false;
        }

        if (msg.getToEmail() == null || msg.getToEmail().isEmpty()) {
            return true;
        }

        String[] recipients = msg.getToEmail().split(",");
        if (recipients == null || recipients.length != 1) return false;

        return true;
    }

    private void sendRequestReceiptMessage()
    {
        // Builds a read receipt from the user's account to the message's notification address,
        // with the subject prefixed by the localized word read and an empty body. It clears the
        // receipt request and queues the send after the undo delay plus 750 ms. For example, the
        // 3-second undo setting queues it after 3750 ms; any setting other than 3 or 10 seconds
        // uses 5000 plus 750.
        if ( isAdded() )
        {
            Message message = mPresenter.getCurrentMessage();
            Message msgRequestReceipt = new Message();

            Account accountById = new AccountEngine().getAccountByMemberId(message.getMemberId());
            String accountEmail = accountById.getAccountEmail();

            msgRequestReceipt.setMemberId(accountById.getMemberId());

            // The receipt's message id is the current time in milliseconds.
            Long lMessageId = System.currentTimeMillis();

            Long.valueOf(lMessageId + 1);
            msgRequestReceipt.setMessageId(Long.toString(lMessageId));

            // Set the message sender Address:
            msgRequestReceipt.setFromEmail(accountEmail);

            // Designate receipt as its own message
            msgRequestReceipt.setOriginalMsgId(message.getMessageId());

            // Set the message receiver Address:
            msgRequestReceipt.setToEmail(message.getDispNotificationTo());

            //Set Request receipt subject:
            msgRequestReceipt.setSubject(getString(R.string.read) + ": " + message.getSubject());

            // Clear body field:
            msgRequestReceipt.setBodyText("");

            // Html message is clear as well:
            msgRequestReceipt.setBodyHTML("");

            msgRequestReceipt.setPriority(1L);

            // Initialize: the request receipt message should be in unflagged state at the beginning!!!
            msgRequestReceipt.setIsFlagged(false);

            // Network availability validation.
            if ( !BasicsNetworkWrapper.isInternetConnected() )
            {
                // When offline, nothing is sent and the receipt request stays set.
                Utils.showToast(getContext(), getString(R.string.toast_no_network_connection), Toast.LENGTH_LONG);
                return;
            }

            mPresenter.markMessageRequestReceiptMessage(false);

            //create new operation and put in queue
            int timeDelay = 0;
            UserAppSettings.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication.getAppContext());
            if ( undoTimer == UserAppSettings.UndoTimer.SECONDS_3 )
            {
                timeDelay = 3000;
            }
            else if ( undoTimer == UserAppSettings.UndoTimer.SECONDS_10 )
            {
                timeDelay = 10000;
            }
            else
            {
                timeDelay = 5000;
            }
            SendMessageQueue sendMessageQueue = Mail2WorldApplication.getSendMessageQueue();
            CancelableSendOperation cancelableSendOperation = new CancelableSendOperation(msgRequestReceipt, null, null, null, "NT");
            //make it longer so the queue works slower than the waiting notification
            timeDelay += 750;
            sendMessageQueue.use(cancelableSendOperation, timeDelay);
        }
    }

    /**
     * Method {@link #showAllAttachments(boolean)} - method show or hide list of attachments with animation.
     *
     * @param isShowListOfAttachment - flag for animation view;
     */

    private void showAllAttachments(boolean isShowListOfAttachment)
    {
        // Opening animates the list height from 0 to m_nTargetHeight over 300 ms and changes the
        // arrow when the target is reached. Closing animates from attachmentBarHeight down to 0.
        // Opening when the height already equals the target does nothing.
        final ImageView arrowImage = m_ShowAllAttachmentsButton;
        ValueAnimator heightAnimator = new ValueAnimator();
        heightAnimator.setIntValues(attachmentBarHeight, 0);

        heightAnimator.setInterpolator(new DecelerateInterpolator());

        heightAnimator.setDuration(300);

        if(m_AttachmentsListContainerFrameLayout == null)
        {
            return;
        }

        if(isShowListOfAttachment)
        {
            if(m_AttachmentsListContainerFrameLayout.getLayoutParams().height == m_nTargetHeight)
            {
                return;
            }

            m_AttachmentsListContainerFrameLayout.getLayoutParams().height = 0;
            m_AttachmentsListContainerFrameLayout.setVisibility(View.VISIBLE);

            heightAnimator.setIntValues(0, m_nTargetHeight);

            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate( ValueAnimator valueAnimator )
                {
                    m_AttachmentsListContainerFrameLayout.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                    m_AttachmentsListContainerFrameLayout.requestLayout();

                    if ( (Integer) valueAnimator.getAnimatedValue() == m_nTargetHeight )
                        arrowImage.setImageResource(R.drawable.dropdown_arrow_icon);
                }
            });

            heightAnimator.start();

            // Opening the attachment list closes the quick-reply views.
            mHeaderMessageDetailsActivityCallback.closeAllQuickReplyViews();
        }
        else
        {
            // Registers a layout listener that records the natural height the first time one is
            // measured and replaces a WRAP_CONTENT height (-2) with that number, so later
            // animations have a concrete end value.
            m_AttachmentsListContainerFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener( () ->
            {

                if (m_nTargetHeight < 1)
                {
                    m_nTargetHeight = m_AttachmentsListContainerFrameLayout.getMeasuredHeight() ;
                }

                //when open new message frameLayout height equals -2
                //we should change this to measured height for animation effect
                if (m_AttachmentsListContainerFrameLayout.getLayoutParams().height == -2)
                {
                    m_AttachmentsListContainerFrameLayout.getLayoutParams().height = m_nTargetHeight;
                }

                if (m_AttachmentsListContainerFrameLayout.getLayoutParams().height < m_nTargetHeight)
                {
                }

            });

            heightAnimator.setIntValues( attachmentBarHeight,0);
            heightAnimator.addUpdateListener( valueAnimator ->
            {
                m_AttachmentsListContainerFrameLayout.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                m_AttachmentsListContainerFrameLayout.requestLayout();

                if ( (Integer) valueAnimator.getAnimatedValue() == 0 )
                    arrowImage.setImageResource(R.drawable.dropdown_arrow_up_icon);
            });

            heightAnimator.start();
        }
        m_CustomWebViewLayout.postInvalidate();
    }

    /**
     * Method {@link #openFile(Attachment, int)} - open file for view;
     *
     * @param attachment - attachment for  opening file by intent;
     */

    private void openFile( Attachment attachment, int position )
    {
        // Pictures open in the in-app viewer at their index among the message's picture
        // attachments. The index is found with indexOf, so it relies on Attachment's equality, and
        // a picture not in that list opens nothing. Other files open through ACTION_VIEW on a URI
        // for the local file, with read access granted to every activity that can handle it.
        if ( AttachmentUtils.isAttachmentPicture(Mail2WorldApplication.getAppContext(), attachment) )
        {
            ArrayList<Attachment> listAttachments = (ArrayList<Attachment>)  new AttachmentsDBWrapper().getPicturesAttachmentIDsByMessageId(mPresenter.getCurrentMessage().getMessageId());
            if ( listAttachments != null && !listAttachments.isEmpty() )
            {
                int attachmentIndex = listAttachments.indexOf(attachment);
                if ( attachmentIndex != -1 )
                {
                    Intent viewerMailIntent = new Intent(Mail2WorldApplication.getAppContext(), ViewerActivity.class);
                    viewerMailIntent.putExtra("EXTRA_KEY_MESSAGES_ID", mPresenter.getCurrentMessage().getMessageId());
                    viewerMailIntent.putExtra("EXTRA_KEY_ATTACHMENT_POSITION", attachmentIndex);

                    if (isAdded())
                        startActivity(viewerMailIntent);
                }
            }

        }
        else
        {
            Uri uri = AttachmentHelper.getUriFromAttachmentFile(Mail2WorldApplication.getAppContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName());
            Intent intent = new Intent( Intent.ACTION_VIEW );

            if (uri == null)
            {
                mHeaderMessageDetailsActivityCallback.getCurrentActivity().showAlert(getString(R.string.info), getString(R.string.dialog_can_not_open_for_view));
                return;
            }

            // For example, report.pdf gives the extension pdf and the type application/pdf. Names
            // without an extension, or with an unknown one, fall back to the attachment's stored
            // MIME type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if ( extension.equalsIgnoreCase("") || mimetype == null )
            {
                // if there is no extension or there is no definite mimetype, still try to open the file
                intent.setDataAndType(uri, attachment.getMimeType() );
            }
            else
            {
                intent.setDataAndType(uri, mimetype );
            }

            // Every package that resolves the intent gets read permission on the URI, since any of
            // them may end up handling it.
            List<ResolveInfo> resInfoLi = Mail2WorldApplication.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for ( ResolveInfo resolveInfo : resInfoLi )
            {
                String packageName = resolveInfo.activityInfo.packageName;
                Mail2WorldApplication.getAppContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try
            {
                // apply the intent
                if (isAdded())
                    startActivity(intent);
            }
            catch ( ActivityNotFoundException anfe )
            {
                // When no viewer exists, the attachments are refreshed and an info alert says the
                // file cannot be opened.
                updateAttachments();
                mHeaderMessageDetailsActivityCallback.getCurrentActivity().showAlert(getString(R.string.info), getString(R.string.dialog_can_not_open_for_view));
            }
        }
    }

    private UserAppSettings.AutoAdvance getAutoAdvance(String currentMessageId)
    {
        // Reads the auto-advance setting and falls back to LIST when NEXT is set on the last
        // message or PREVIOUS on the first, so there is always a place to go.
        UserAppSettings.AutoAdvance mode = M2WUserSettingsWrapper.getAutoAdvance(getActivity());
        if ( mode == UserAppSettings.AutoAdvance.NEXT && mHeaderMessageDetailsActivityCallback.isLastMessage(currentMessageId) )
        {
            mode = UserAppSettings.AutoAdvance.LIST;
        }
        else if ( mode == UserAppSettings.AutoAdvance.PREVIOUS && mHeaderMessageDetailsActivityCallback.isFirstMessage(currentMessageId) )
        {
            mode = UserAppSettings.AutoAdvance.LIST;
        }
        return mode;
    }

    private void finishedDeletion(UserAppSettings.AutoAdvance mode, String currentMessageString, long operationId, String originalFolderId, Intent serviceIntent, String currentMessageId,
                                  int actionType)
    {
        // Finishes a move-type action according to the advance mode. LIST starts the operation
        // service at once, returns result 200 with the serialized message, the ids, the action
        // type and the original folder, and closes the screen. NEXT and PREVIOUS pass the service
        // intent to the activity's navigation instead. Any other mode does nothing.
        if (mode == UserAppSettings.AutoAdvance.LIST)
        {
            Mail2WorldApplication.getAppContext().startService(serviceIntent);

            Intent goBackIntent = new Intent();
            goBackIntent.putExtra("EXTRA_KEY_MSG", currentMessageString);
            goBackIntent.putExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO", currentMessageId);
            goBackIntent.putExtra("KEY_INT_TYPE_ACTION", actionType);
            goBackIntent.putExtra("KEY_LONG_OPERATION_ID", operationId);
            goBackIntent.putExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID", originalFolderId);

            // Without an activity, no result is returned and the screen stays open.
            if (mHeaderMessageDetailsActivityCallback.getCurrentActivity() != null)
            {
                mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(200, goBackIntent);
                mHeaderMessageDetailsActivityCallback.finishActivity();
            }
        }
        else if (mode == UserAppSettings.AutoAdvance.NEXT)
        {
            mHandler.post(() ->
                        mHeaderMessageDetailsActivityCallback.moveToNextMessage(true, serviceIntent, actionType, operationId, currentMessageId, originalFolderId)
            );

        }
        else if (mode == UserAppSettings.AutoAdvance.PREVIOUS)
        {
            mHandler.post(() ->
                        mHeaderMessageDetailsActivityCallback.moveToPreviosMessage(true, serviceIntent, actionType, operationId, currentMessageId, originalFolderId)
            );
        }
    }

    @Override
    public void onDetach()
    {
        // Stops thumbnail work and the presenter's load, and swaps the activity callback back to
        // the stub so late callbacks do not reach the detached activity.
        if (m_ListOfAttachmentsAdapter != null)
            m_ListOfAttachmentsAdapter.cancelThumbnailTasks();

        if (mPresenter != null)
            mPresenter.destroyLoadMessageUseCase();

        mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();
        if (mHandler != null)
            mHandler.removeCallbacks(null);

        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    public void changeMessageReadStatus(boolean isNextMessage)
    {
        // Changes the read state through the presenter, then follows the advance setting. LIST
        // returns result 600 with message status false and closes the screen; NEXT and PREVIOUS
        // move to the neighboring message.
        mPresenter.changeReadMessage(isNextMessage);

        UserAppSettings.AutoAdvance autoAdvance = M2WUserSettingsWrapper.getAutoAdvance(getActivity());
        if (autoAdvance == UserAppSettings.AutoAdvance.LIST)
        {
            Intent goBackIntent = new Intent();
            goBackIntent.putExtra("EXTRA_MESSAGE_STATUS", false);
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(600, goBackIntent);
            mHeaderMessageDetailsActivityCallback.finishActivity();
        }
        else if (autoAdvance ==UserAppSettings.AutoAdvance.NEXT)
        {
            mHeaderMessageDetailsActivityCallback.moveToNextMessage();
        }
        else if (autoAdvance == UserAppSettings.AutoAdvance.PREVIOUS)
        {
            mHeaderMessageDetailsActivityCallback.moveToPreviousMessage();
        }
    }

    public void onMoveToAction()
    {
        // Lists the account's folders in a dialog whose title is white in dark mode and black
        // otherwise. Picking a folder closes the dialog and moves the message there through
        // moveToMessage.
        MailboxEngine mailboxEngine = new MailboxEngine(getContext());
        long memberId = mPresenter.getCurrentMessage().getMemberId();
        Account account = new AccountEngine().getAccountByMemberId(memberId);

        //It will return empty list for Outbox folder
        final ArrayList arrFolders = new ArrayList<>(mailboxEngine.getUnsortedMailboxFolderList(getContext(), account));

        boolean isDarkMode = false;
        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof BasicsActivity)
        {
            isDarkMode = ((BasicsActivity) currentActivity).isDarkMode;
        }

        final CustomTextTitleListDialogView dialogTitleView = new CustomTextTitleListDialogView(getContext(), getString(R.string.dialog_move_selected_to), (isDarkMode ?
                Color.WHITE : Color.BLACK));

        ChooseFolderLocationAdapter folderLocationAdapter = new ChooseFolderLocationAdapter(getContext(), isDarkMode);
        folderLocationAdapter.setOnAllItemClickListener( (view, position) ->
        {
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
            moveToMessage(arrFolders, position, false);
        });

        folderLocationAdapter.setListOfMainItems(arrFolders);

        mHeaderMessageDetailsActivityCallback.getCurrentActivity().showListDialog(folderLocationAdapter, dialogTitleView, null);
    }

    public void onToSpamAction(boolean isMarkingSelected)
    {
        // Moves the message to the account's spam folder as operation type 4. isMarkingSelected
        // also means the move is already confirmed: with confirmation enabled and a false flag, a
        // dialog asks first, and OK calls this method again with true. The sent-folder id list
        // gets the message only when it is in Sent Items.
        long memberId  = mPresenter.getCurrentMessage().getMemberId();
        Account account = new AccountEngine().getAccountByMemberId(memberId);
        MailboxEngine mailboxEngine = new MailboxEngine(getContext());
        MessageEngine messageEngine = new MessageEngine(getContext());
        boolean isConfBeforeMarkingSpam = M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(getContext()),
                isConfBeforeMoving = M2WUserSettingsWrapper.getIsConfBeforeMoving(getContext());

        if (isConfBeforeMarkingSpam && !isMarkingSelected)
        {
            DialogInterface.OnClickListener confirmMarkingSpamClickListener = new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                    switch (which)
                    {
                        case DialogInterface.BUTTON_POSITIVE:
                            onToSpamAction(true);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showSelectableAlert(getString(R.string.mail_settings_confirmation), getString(R.string.dialog_mark_as_spam),
                    getString(R.string.ok), getString(R.string.cancel_lowercase), confirmMarkingSpamClickListener);

            return;
        }

        // A missing spam folder stops the action with a toast.
        Folder spamFolder = mailboxEngine.getSpamFolderByMemberId(getContext(), account.getMemberId());

        if (spamFolder == null)
        {
            Utils.showToast(getContext(), getString(R.string.toast_spam_folder_not_exist), Toast.LENGTH_LONG);
            return;
        }

        if (mPresenter.getCurrentMessage().getMsgFolderId().equals(spamFolder.getFolderName()))
        {
            //Selected folder equals current
            //Nothing to do here
            return;
        }

        String currentFolderId = mPresenter.getCurrentMessage().getMsgFolderId();
        String currentMessageId;
        Folder sentItemsFolder = mailboxEngine.getSentItemsFolderByEmail(getContext(), mPresenter.getCurrentMessage().getMemberId());
        ArrayList<String> messageInSentFolderIds = new ArrayList<>();

        if (sentItemsFolder.getFolderId().equals(currentFolderId))
        {
            messageInSentFolderIds.add(mPresenter.getCurrentMessage().getMessageId());
        }

        // Search results and normal messages are marked as moving in different stores; the normal
        // path also updates the counters.
        if (mHeaderMessageDetailsActivityCallback.getIsSearchMessage())
        {
            messageEngine.setSearchMessageInMovingProcess(getContext(), spamFolder, mPresenter.getCurrentMessage());
        }
        else
        {
            messageEngine.setMessageInMovingProcessAndUpdateCounters(getContext(), true, spamFolder, mPresenter.getCurrentMessage());
        }

        // The current time is used as the operation id for the cancelable service.
        long operationId = System.currentTimeMillis();

        Intent serviceIntent = new Intent(getContext(), CancelableOperationsService.class);
        serviceIntent.putExtra("KEY_INT_TYPE_ACTION", 4);
        serviceIntent.putExtra("KEY_LONG_OPERATION_ID", operationId);
        serviceIntent.putExtra("KEY_STR_FOLDER_ID", spamFolder.getFolderId());
        ArrayList<String> arraySelectedMessageIds = new ArrayList<>();

        arraySelectedMessageIds.add(mPresenter.getCurrentMessage().getMessageId());
        serviceIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", arraySelectedMessageIds);

        serviceIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER", messageInSentFolderIds);

        currentMessageId = mPresenter.getCurrentMessage().getMessageId();
        String currentMessageString = mPresenter.getCurrentMessage().serialize().toString();
        int actionType = 4;
        UserAppSettings.AutoAdvance autoAdvance = getAutoAdvance(currentMessageId);

        finishedDeletion(autoAdvance, currentMessageString, operationId, currentFolderId, serviceIntent, currentMessageId, actionType);
    }

    public void onNotSpamAction() {
        // Moves the message back to the account's Inbox as operation type 5; a message already in
        // the Inbox is left alone.
        MailboxEngine folderEngine = new MailboxEngine(getContext());
        MessageEngine messageEngine = new MessageEngine(getContext());
        long currentMemberId = mPresenter.getCurrentMessage().getMemberId();
        Account account = new AccountEngine().getAccountByMemberId(currentMemberId);
        Folder moveToFolder = folderEngine.getInboxFolderByMemberId(getContext(), account.getMemberId());

        if (mPresenter.getCurrentMessage().getMsgFolderId().equals(moveToFolder.getFolderId())) {
            return;
        }
        String lastFolderId = mPresenter.getCurrentMessage().getMsgFolderId();
        if (mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
            messageEngine.setSearchMessageInMovingProcess(getContext(), moveToFolder, mPresenter.getCurrentMessage());
        } else {
            messageEngine.setMessageInMovingProcessAndUpdateCounters(getContext(), true, moveToFolder, mPresenter.getCurrentMessage());
        }
        long operationId = System.currentTimeMillis();
        Intent intentMovingMessages = new Intent(getContext(), CancelableOperationsService.class);
        intentMovingMessages.putExtra("KEY_INT_TYPE_ACTION", 5);
        intentMovingMessages.putExtra("KEY_LONG_OPERATION_ID", operationId);
        intentMovingMessages.putExtra("KEY_STR_FOLDER_ID", moveToFolder.getFolderId());
        ArrayList<String> idsMessages = new ArrayList<>();
        idsMessages.add(mPresenter.getCurrentMessage().getMessageId());
        intentMovingMessages.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", idsMessages);

        String idMessageForAutoAdvance = mPresenter.getCurrentMessage().getMessageId();
        String dataUndo = mPresenter.getCurrentMessage().serialize().toString();
        finishedDeletion(getAutoAdvance(idMessageForAutoAdvance), dataUndo, operationId, lastFolderId,
                intentMovingMessages, idMessageForAutoAdvance, 5);
    }

    public void shareMessage() {
        // Shares the subject and plain-text body through a chooser. Every attachment that is not
        // in state 1 and exists on disk under its original file name is added. A message whose
        // content is not downloaded only gets a toast.
        Message currentMessage = mPresenter.getCurrentMessage();
        if (currentMessage.isContentDownloaded()) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, currentMessage.getSubject());
            intent.putExtra(Intent.EXTRA_TEXT, currentMessage.getBodyText());

            if (currentMessage.getHasAttachment() && currentMessage.getIsAttachmentInfoDownloaded()) {
                ArrayList<Attachment> listOfAttachments = (ArrayList<Attachment>) m_ListOfAttachmentsAdapter.getListOfAttachments();
                ArrayList<Uri> arrayListUriAttachmentFiles = new ArrayList<>();
                for (Attachment attachment : listOfAttachments) {
                    if (attachment.getAttachmentDownloadingState() != 1
                            && AttachmentHelper.isAttachedFileExists(getContext(), currentMessage.getMessageId(), attachment.getOriginalFileName()))
                        arrayListUriAttachmentFiles.add(AttachmentHelper.getUriFromAttachmentFile(getContext(), currentMessage.getMessageId(), attachment.getOriginalFileName()));
                }
                if (arrayListUriAttachmentFiles.size() > 0) {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListUriAttachmentFiles);
                }
            }

            try {
                this.startActivity(Intent.createChooser(intent, getString(R.string.chooser_send_mail)));
            } catch (ActivityNotFoundException e) {
                Utils.showToast(getContext(), getString(R.string.toast_no_email_clients), Toast.LENGTH_LONG);
            }

        } else {
            Utils.showToast(getContext(), getString(R.string.toast_read_msg_first), Toast.LENGTH_LONG);
        }
    }


    public void setStarMessage() {
        // Opens the star color dialog, telling it whether the current account is IMAP; with no
        // current account it counts as not IMAP.
        Account acc = new AccountEngine().getCurrentAccount();
        boolean isImapAccount = false;
        if (acc != null) {
            isImapAccount = acc.getIsIMAPAccount();
        }
        showSekectStarDialog(isImapAccount);
    }

    private void moveToMessage(final ArrayList<SideMenuItem> arrFolders, final int position, boolean isAccette) {
        // Moves the message to the folder picked at position, as operation type 3 with the
        // original folder id. If move confirmation is on and not yet accepted, it asks first. OK
        // sends Junk Mail to the spam flow, Deleted Items to the activity's delete, and any other
        // folder back here with isAccette true. A missing folder, or the message's current folder,
        // does nothing.
        MessageEngine messageEngine = new MessageEngine(getContext());
        Message currentMessage = mPresenter.getCurrentMessage();
        if (currentMessage == null) {
            return;
        }
        String lastFolderId = currentMessage.getMsgFolderId();
        String moveToFolderId = arrFolders.get(position).getExtraData().getString("EXTRA_KEY_FOLDER_ID", "");
        final Folder selectedFolder = new MailboxEngine(getContext()).getFolderById(moveToFolderId);

        if (selectedFolder == null) {
            return;
        }
        if (mPresenter.getCurrentMessage().getMsgFolderId().equals(selectedFolder.getFolderId())) {
            return;
        }

        if (!(M2WUserSettingsWrapper.getIsConfBeforeMoving(getContext())) || isAccette) {
            if (mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
                messageEngine.setSearchMessageInMovingProcess(getContext(), selectedFolder, mPresenter.getCurrentMessage());
            } else {
                messageEngine.setMessageInMovingProcessAndUpdateCounters(getContext(), true, selectedFolder, mPresenter.getCurrentMessage());
            }
            long operationId = System.currentTimeMillis();
            Intent intentMovingMessages = new Intent(getContext(), CancelableOperationsService.class);
            intentMovingMessages.putExtra("KEY_INT_TYPE_ACTION", 3);
            intentMovingMessages.putExtra("KEY_LONG_OPERATION_ID", operationId);
            intentMovingMessages.putExtra("KEY_STR_FOLDER_ID", selectedFolder.getFolderId());
            intentMovingMessages.putExtra("KEY_STR_ORIGINAL_FOLDER_ID", lastFolderId);
            ArrayList<String> idsMessages = new ArrayList<>();
            idsMessages.add(mPresenter.getCurrentMessage().getMessageId());
            intentMovingMessages.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", idsMessages);
            // A move to Junk Mail also passes the message id in the sent-folder list.
            if (selectedFolder.getFolderName().equals("Junk Mail")) {
                ArrayList<String> idsSentMessages = new ArrayList<>();
                idsSentMessages.add(mPresenter.getCurrentMessage().getMessageId());
                intentMovingMessages.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER", idsSentMessages);
            }

            String idMessageForAutoAdvance = mPresenter.getCurrentMessage().getMessageId();
            String dataUndo = mPresenter.getCurrentMessage().serialize().toString();
            finishedDeletion(getAutoAdvance(idMessageForAutoAdvance), dataUndo, operationId, lastFolderId,
                    intentMovingMessages, idMessageForAutoAdvance, 3);
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (selectedFolder.getFolderName().equals("Junk Mail")) {
                            // onToSpamAction(false) may show its own spam confirmation afterwards.
                            onToSpamAction(false);
                        } else if (selectedFolder.getFolderName().equals("Deleted Items")) {
                            mHeaderMessageDetailsActivityCallback.deleteMessage(false);
                        } else {
                            moveToMessage(arrFolders, position, true);
                        }
                    }
                }
            };

            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showSelectableAlert(
                    getString(R.string.mail_settings_confirmation),
                    getString(R.string.dialog_move_this_email),
                    getString(R.string.ok), getString(R.string.cancel_lowercase),
                    listener);
        }
    }


    public void createPrintJob(final PrintManager printManager) {
        // Prints the message. On KitKat and later, the rendered page is read back from the body
        // WebView with JavaScript, the header placeholder is hidden, and a table of message
        // details from PrintMessageHelper is inserted right after the body tag. That HTML is
        // loaded into a new off-screen WebView, which starts the print job once the page finishes
        // loading. On older versions, getHtmlForPrinting's version of the stored body is printed.
        final WebView webView = new WebView(getContext());
        final String[] strHtml = {mPresenter.getCurrentMessage().getBodyHTML()};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            m_ContentWebView.getSettings().setJavaScriptEnabled(true);
            m_ContentWebView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String html) {
                            // evaluateJavascript returns a JSON string literal: unescaping turns
                            // its escaped sequences back into characters, and the substring drops
                            // the surrounding quotes.
                            String unescapeHtml = StringEscapeUtils.unescapeJava(html);
                            String sanitizeHtml = unescapeHtml.substring(1, unescapeHtml.length() - 1);
                            String document = sanitizeHtml.replace("id=\"div_for_header\"", "id=\"div_for_header\" style=\"display: none;\"");

                            strHtml[0] = document;
                            PrintMessageHelper printMessageHelper = new PrintMessageHelper(mPresenter.getCurrentMessage(), getContext());

                            // Splices the table in after the body tag: the text before the first
                            // <body, then the tag's attributes up to its first >, then the table,
                            // then the remaining pieces, each followed by >. For example,
                            // <html><body style=a><p>x</p> becomes <html><body style=a>, then the
                            // table, then <p>x</p>.
                            String[] split = strHtml[0].split("<body");
                            strHtml[0] = split[0] + "<body";

                            String[] split_for_table = split[1].split(">");
                            strHtml[0] += split_for_table[0] + ">";

                            strHtml[0] += printMessageHelper.getTableWithAdditionalInfo();

                            for (int i = 1; i < split_for_table.length; i++) {

                                strHtml[0] += split_for_table[i] + ">";
                            }

                            webView.loadDataWithBaseURL("", strHtml[0], "text/html; charset=UTF-8", null, "");
                            webView.getSettings().setDomStorageEnabled(true);

                            if (isAdded()) {
                                webView.setWebViewClient(new WebViewClient() {

                                    public void onPageFinished(WebView view, String url) {
                                        if (isAdded()) {
                                            super.onPageFinished(view, url);
                                            // On Lollipop and later the adapter is named after the
                                            // job, and the job starts only while the activity is
                                            // not finishing.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                // Create a print job with name and adapter instance
                                                String jobName = getString(R.string.app_name) + " Document";
                                                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
                                                if (!getActivity().isFinishing()) {
                                                    m_PrintJob = printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                                                }
                                            } else {
                                                // Get a print adapter instance
                                                PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
                                                // Create a print job with name and adapter instance
                                                String jobName = getString(R.string.app_name) + " Document";
                                                m_PrintJob = printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            webView.loadDataWithBaseURL("", getHtmlForPrinting(mPresenter.getCurrentMessage().getBodyHTML()), "text/html; charset=UTF-8", null, "");
            webView.getSettings().setDomStorageEnabled(true);
            if (isAdded()) {
                webView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Get a print adapter instance
                        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
                        // Create a print job with name and adapter instance
                        String jobName = getString(R.string.app_name) + " Document";
                        m_PrintJob = printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                    }
                });
            }
        }
    }

    private String getHtmlForPrinting(String htmlBody) {
        // Builds a printable page from the stored body. It uses the same viewport rules as the
        // screen, zero side padding and grey text. Quoted text is shown or hidden per the setting,
        // with localized labels, and the details table is spliced in after the body tag as in
        // createPrintJob.
        Log.d("getHtmlForPrinting", "getHtmlForPrinting 1");
        Log.d("getHtmlForPrinting", "getHtmlForPrinting " + htmlBody);
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\n");
        sb.append("<html><head>");
        if (M2WUserSettingsWrapper.getIsAutofitMessages(getContext())) {
            sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
            sb.append("<style>img{max-width: 100%; width:auto; height: auto;}</style>");
        } else {
            sb.append("<meta name=\"viewport\" content=\"initial-scale=1\">");
        }
        sb.append("</head><body style=\"padding-left: 0px; padding-right: 0px; margin:0px;\">");
        sb.append("<div id=\"div_for_header\" style=\"background-color:#FF0000;\"></div>");
        sb.append("<div id=\"body_text\" style=\"font-size: 14px !important; color:#757575; word-wrap: break-word; word-break: break-word; overflow-wrap: break-word;\">");
        if (!M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(getContext())) {
            htmlBody = htmlBody.replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");
            htmlBody = htmlBody.replace(">\u25b8 Show quoted text</div>", ">\u25be Hide quoted text</div>");
        }
        htmlBody = htmlBody.replace("Show quoted text", getContext().getString(R.string.show_quoted_text));
        htmlBody = htmlBody.replace("Hide quoted text", getContext().getString(R.string.hide_quoted_text));
        sb.append(htmlBody);
        sb.append("</div></body></html>");

        String document = sb.toString();

        PrintMessageHelper printMessageHelper = new PrintMessageHelper(mPresenter.getCurrentMessage(), getContext());

        String[] split = document.split("<body");
        document = split[0] + "<body";

        String[] split_for_table = split[1].split(">");
        document = document + split_for_table[0] + ">";

        document += printMessageHelper.getTableWithAdditionalInfo();

        for (int i = 1; i < split_for_table.length; i++) {

            document = document + split_for_table[i] + ">";
        }

        return document;
    }

    private void onDownloadAllAttachments() {
        // Queues a download for every listed attachment not in state 1, the state the receiver
        // sets while progress broadcasts arrive. Does nothing until the attachment info is
        // downloaded.
        if (mPresenter.getCurrentMessage().getIsAttachmentInfoDownloaded()) {
            Utils.showToast(getContext(), getString(R.string.toast_downloading_all_attachments), Toast.LENGTH_LONG);
            ArrayList<Attachment> listofAttachments = (ArrayList<Attachment>) m_ListOfAttachmentsAdapter.getListOfAttachments();
            for (int i = 0; i < listofAttachments.size(); i++) {
                Attachment currentAttach = listofAttachments.get(i);
                if (currentAttach.getAttachmentDownloadingState() != 1) {
                    downloadAttach(currentAttach);
                }
            }
        }
    }

    private void onSaveToDrive() {
        // Collects file URIs for attachments that exist on disk under their local names and are
        // not in state 1, then uploads them. If there are none, an alert asks the user to download
        // at least one first.
        ArrayList<Attachment> listOfAttachments = (ArrayList<Attachment>) m_ListOfAttachmentsAdapter.getListOfAttachments();
        final ArrayList<String> arrayListUriAttachmentFiles = new ArrayList<>();
        for (Attachment attachment : listOfAttachments) {
            if (attachment.getAttachmentDownloadingState() != 1
                    && AttachmentHelper.isAttachedFileExists(getContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName()))
                arrayListUriAttachmentFiles.add(Uri.fromFile(AttachmentHelper.getAttachmentFile(getContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName())).toString());
        }
        if (!arrayListUriAttachmentFiles.isEmpty()) {
            uploadFilesToM2WDrive(arrayListUriAttachmentFiles);
        } else {
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showAlert(getString(R.string.dialog_save_to_drive), getString(R.string.dialog_should_download_one_attachment), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                }
            }, true);
        }
    }


    private void onShareAttachments() {
        ArrayList<Attachment> listOfAttachments = (ArrayList<Attachment>) m_ListOfAttachmentsAdapter.getListOfAttachments();
        final ArrayList<Uri> arrayListUriAttachmentFiles = new ArrayList<Uri>();
        for (Attachment attachment : listOfAttachments) {
            if (attachment.getAttachmentDownloadingState() != 1
                    && AttachmentHelper.isAttachedFileExists(getContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName()))
                arrayListUriAttachmentFiles.add(AttachmentHelper.getUriFromAttachmentFile(getContext(), mPresenter.getCurrentMessage().getMessageId(), attachment.getLocalFileName()));
        }
        if (!arrayListUriAttachmentFiles.isEmpty()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListUriAttachmentFiles);
            shareIntent.setType("*/*");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.dialog_share_attachments)));
        } else {
            mHeaderMessageDetailsActivityCallback.getCurrentActivity().showAlert(getString(R.string.dialog_share_attachments), getString(R.string.dialog_should_download_one_attachment), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                }
            }, true);
        }
    }

    public void setRootView(View rootView) {
        m_rootView = rootView;
    }


    public void setTitle() {
        // Sets the action bar title to the snooze label for a snoozed message and to the folder
        // display name otherwise. Placeholder pages and detached fragments are skipped.
        if (!mPresenter.getMessageId().equals("--NO_ID--")) {
            if (mPresenter.getCurrentMessage() != null && getContext() != null) {
                String folderName;
                if (mPresenter.getCurrentMessage() != null && mPresenter.getCurrentMessage().getIsSnoozed()) {
                    folderName = getString(R.string.folder_snooze);
                } else {
                    folderName = getFolderName();
                }
                mHeaderMessageDetailsActivityCallback.setActionBarTitle(folderName);
            }
        }
    }

    private String getFolderName() {
        // Looks the folder up once and caches it in m_currentFolder for the rest of the fragment's
        // life. Returns an empty string when the message or the folder is missing.
        String result = "";
        Message currentMessage = mPresenter.getCurrentMessage();
        if (currentMessage == null) {
            return result;
        }

        if (this.m_currentFolder == null) {
            MailboxEngine mailboxEngine = new MailboxEngine(getContext());
            this.m_currentFolder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
        }
        if (m_currentFolder != null) {
            return MailboxEngine.getDisplayNameForFolder(m_currentFolder, getContext());
        } else {
            return result;
        }

    }


    public void setIfNeedReadStatus() {
        // Clears the snooze timestamp of a message that is not snoozed when its received and
        // snoozed dates differ, and marks an unread message as read.
        String messageId = mPresenter.getMessageId();
        if (messageId.equals("--NO_ID--")) {
            return;
        }
        if (mPresenter.getCurrentMessage() != null) {
            if (!mPresenter.getCurrentMessage().getIsSnoozed() &&
                    mPresenter.getCurrentMessage().getDateReceived() != mPresenter.getCurrentMessage().getDateSnoozed()) {
                mPresenter.clearSnoozedTimeshtamp();
            }
            if (!mPresenter.getCurrentMessage().getIsRead()) {
                mPresenter.markAsReadMessage();
            }
        }
    }

    @Override
    public void showAttachmentProgress() {
        m_AttachmentProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAttachmentProgress() {
        m_AttachmentProgress.setVisibility(View.GONE);
    }

    /**
     * Check if sender requested a receipt confirmation for the message
     * if yes - confirmation dialog will be shown with variants of send or say no
     */
    @Override
    public void showIfNeedReceiptConfirmation() {

        // no real message id - nothing to confirm
        if (mPresenter.getMessageId().equals("--NO_ID--"))
            return;

        // Prompts only for a message that asked for a receipt, and only while an activity exists.
        // Yes sends the receipt, No clears the request, and either way the dialog is dismissed.
        if (mPresenter.getCurrentMessage() != null &&
                mPresenter.getCurrentMessage().getIsRequestReceipt() &&
                mHeaderMessageDetailsActivityCallback.getCurrentActivity() != null) {
            // initialize custom click listener object
            DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int button) {
                    if (button == DialogInterface.BUTTON_POSITIVE) {
                        // we clicked OK
                        sendRequestReceiptMessage();
                    }
                    if (button == DialogInterface.BUTTON_NEGATIVE) {
                        // we clicked Cancel
                        mPresenter.markMessageRequestReceiptMessage(false);
                    }

                    if (mHeaderMessageDetailsActivityCallback.getCurrentActivity() != null) {
                        // close dialog
                        mHeaderMessageDetailsActivityCallback.getCurrentActivity().dismissDialog();
                    }
                }
            };
            if (mHeaderMessageDetailsActivityCallback.getCurrentActivity() != null) {
                // fire the alert now
                mHeaderMessageDetailsActivityCallback.getCurrentActivity()
                        .showSelectableAlert(getString(R.string.dialog_receipt_confirmation),
                                getString(R.string.dialog_sender_has_requested_response),
                                getString(R.string.yes_send),
                                getString(R.string.no), alertListener);
            }
        }
    }
    
    private void updateAttachments() {
        // Asks the presenter to reload the attachment data. Called when the receiver is registered
        // and after a file fails to open.
        mPresenter.updateAttachment();
    }

    public View getRootView() {
        return m_rootView;
    }

    @Override
    public void onResume() {
        // Registers the attachment receiver again, since onPause unregistered it; registering also
        // refreshes the attachments.
        super.onResume();
        Log.d("attachments", "PageMessageDetailsFragment : onResume " + mPresenter.getCurrentMessage());
        registerAttachReciver();
    }

    /**
     * settup new attach reciver
     */
    public void registerAttachReciver() {
        // Listens only for broadcasts whose action is the download action plus this message id, so
        // downloads for other pages are ignored. The flag is set before registering, so a failed
        // registration is not retried until onPause clears the flag.
        if (mPresenter.getMessageId() != null && !isBroadcastRegister) {
            isBroadcastRegister = true;
            updateAttachments();
            Log.d("registerReceiver", "m_AttachmentReceiver registerReceiver");
            try {
                getContext().registerReceiver(m_AttachmentReceiver,
                        new IntentFilter(AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD + mPresenter.getMessageId()));
            } catch (Exception e) {
                Log.d("registerAttachReciver", e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onPause() {
        // Unregisters the receiver. The IllegalArgumentException raised for a receiver that is not
        // registered is caught and printed.
        super.onPause();
        Log.d("attachments", "PageMessageDetailsFragment : onPause ");
        try {
            if (isBroadcastRegister) {
                isBroadcastRegister = false;
                getContext().unregisterReceiver(m_AttachmentReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public BaseMessageDBWrapper<Message> getCurrentDBWrapper() {
        BaseMessageDBWrapper wrapper;
        // Search results are kept in a separate store, so the wrapper follows the activity's
        // search mode.
        if (mHeaderMessageDetailsActivityCallback.getIsSearchMessage()) {
            Log.d("long_mess", "Fragment get SearchMessageDbWrapper");
            wrapper = new SearchMessageDBWrapper();
        } else {
            Log.d("long_mess", "Fragment get MessageDbWrapper");
            wrapper = new MessageDBWrapper();
        }
        return wrapper;
    }

    private void turnOffHardwareAccelerationIfCrashed() {
    }

    private void downloadAttach(Attachment attachment) {
        // Uses code 101. The flag is false here and true in downloadAttachAndCreateNewFile,
        // matching the replace and new-file choices in onOpen.
        AttachmentDownloaderService.downloadAttachmentService(attachment, 101, false);
    }

    private void downloadAttachAndCreateNewFile(Attachment attachment) {
        AttachmentDownloaderService.downloadAttachmentService(attachment, 101, true);
    }

    @Override
    public void updateCountHiddenSpans(View v, int countHidden) {
    }

    @Override
    public void sendersBlocked(boolean isBlocked) {
        // Only success is reported; a failed block shows nothing.
        if (isBlocked) {
            Utils.showToast(getContext(), getResources().getString(R.string.toast_sender_got_blocked), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void unblockedSenders(boolean isUnblocked) {
        if (isUnblocked) {
            Utils.showToast(getContext(), getResources().getString(R.string.toast_sender_got_unblocked), Toast.LENGTH_LONG);
        }
    }


    @Override
    public void clicked(View view, Object data) {

        // A tapped recipient chip opens the sender menu for that contact, titled me when it is the
        // account's own address. The menu opens only for valid addresses.
        String strSenderName = "";
        ContactDisplayItem contactDisplayItem = (ContactDisplayItem) data;
        if (new AccountEngine().getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId()).getAccountEmail().equalsIgnoreCase(contactDisplayItem.getEmail()))
            strSenderName = getContext().getString(R.string.me);
        else
            strSenderName = contactDisplayItem.getCompoundName();

        if (contactDisplayItem.isEmailValid() && Validators.isEmailCorrect(contactDisplayItem.getEmail()))
            showSenderMenu(strSenderName, contactDisplayItem.getEmail(), strSenderName);
    }


    public Message getCurrentMessage() {
        return mPresenter.getCurrentMessage();
    }

    public String getMessageId() {
        return mPresenter.getMessageId();
    }

    public SpannableStringBuilder getSearchSpannableString(String msgBody, String searchFor) {
        // Highlights each space-separated search term at its first occurrence in the text,
        // matching against the lowercased text, with a background color that depends on the theme.
        // For example, Hello World with the search world hel marks 6 to 11 and 0 to 3. Terms are
        // not lowercased, so a term typed as World finds nothing.
        boolean isDarkMode = false;
        if (getActivity() instanceof BasicsActivity)
            isDarkMode = ((BasicsActivity) getActivity()).isDarkMode;

        int backgroundColor;

        if (isDarkMode)
            backgroundColor = ContextCompat.getColor(getContext(), R.color.activity_search_spannable_dark);
        else
            backgroundColor = ContextCompat.getColor(getContext(), R.color.activity_search_spannable);

        String lowerMsgBody = msgBody.toLowerCase();

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(msgBody);

        if (searchFor != null) {
            String[] splitSearch = searchFor.split(" ");
            int start = 0;
            for (String aSplitSearch : splitSearch) {
                start = lowerMsgBody.indexOf(aSplitSearch);
                int end = start + aSplitSearch.length();
                // A start of -1 means the term was not found, and it is skipped.
                if (start >= 0 && start <= end) {

                    spannable.setSpan(new BackgroundColorSpan(backgroundColor),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannable;
    }


    public void hideBottomBar() {
        if (m_BottomContainerLinearLayout != null)
            m_BottomContainerLinearLayout.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        // The bottom bar stays hidden in outbox mode.
        if (m_BottomContainerLinearLayout != null && !mPresenter.isOutboxMode())
            m_BottomContainerLinearLayout.setVisibility(View.VISIBLE);
    }

    public void hideAttachmentBar() {
        m_AttachmentsContainerLinearLayout.setVisibility(View.GONE);
    }

    public void showAttachmentBar() {
        Log.d(TAG, "showAttachmentBar called");
        m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);
    }

    public void closeAttachmentBar() {
        // Collapses the attachment list with the closing animation.
        showAllAttachments(false);
    }

    public void openAttachmentIfNeed() {
        // Makes the strip visible for a message with attachments; the list inside keeps its
        // collapsed or expanded state.
        final Message msg = mPresenter.getCurrentMessage();
        if (msg != null) {
            if (msg.getHasAttachment()) {
                showAttachmentBar();
            }
        }
    }

    private void dismissShowedDialogFragment(){
        if (mShowedDialogFragment != null){
            // dismissAllowingStateLoss lets this run even after the fragment's state has been
            // saved.
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }

    private void showSekectStarDialog(boolean isIMAP) {
        // Replaces any open dialog with a new star dialog and tells it whether the account is
        // IMAP.
        dismissShowedDialogFragment();
        mShowedDialogFragment = new SelectStarDialog();

        Bundle args = new Bundle();
        args.putBoolean("account_imap", isIMAP);

        mShowedDialogFragment.setArguments(args);
        mShowedDialogFragment.show(getFragmentManager(), SelectStarDialog.TAG);
    }

    public void applyFlag(MessageEngine.MessageFlagType messageFlagType) {
        // Passes the chosen flag to the presenter.
        mPresenter.applyFlag(messageFlagType);
    }
}

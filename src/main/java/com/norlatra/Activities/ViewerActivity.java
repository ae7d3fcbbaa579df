/*
 * Shows a message's attachments, or one stored attachment, as swipeable pages, with the file name
 * and size in a custom action bar. onCreate builds the views first and then checks the storage
 * write permission. Once it is granted, either at once or through the request result, the private
 * onCreate reads the intent and starts one background thread that reads the attachments from the
 * database. That thread hands the list to the main thread, which fills the pager adapter, opens
 * the requested page and hides the progress view. Selecting a page downloads its file if it is
 * missing, and the overflow menu shares the current file or uploads it on another thread.
 */
package com.norlatra.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.norlatra.Adapters.ViewerFragmentPagerAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Fragments.ImagePageFragment;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own action bar listener; onAction detaches itself while handling an event and
 * reattaches 500 ms later.
 */
public class ViewerActivity extends BasicsActivity implements CustomActionBar.OnActionBarEventListener {

    /**
     * Intent keys: the messages id selects the multi-attachment path, the single-attachment flag
     * selects the path that reads a long local id, and the position is the starting page,
     * defaulting to 0.
     */
    public static final String EXTRA_KEY_MESSAGES_ID = "EXTRA_KEY_MESSAGES_ID";
    public static final String EXTRA_KEY_ATTACHMENT_POSITION = "EXTRA_KEY_ATTACHMENT_POSITION";
    public static final String EXTRA_KEY_OPEN_SINGLE_ATTACHMENT = "EXTRA_KEY_OPEN_SINGLE_ATTACHMENT";
    public static final String EXTRA_KEY_LOCAL_ATTACHMENT_ID = "EXTRA_KEY_LOCAL_ATTACHMENT_ID";

    private CustomActionBar m_ActionBar = null;
    private ViewPager m_viewPager = null;
    private ViewerFragmentPagerAdapter m_pagerAdapter = null;
    private FrameLayout m_ProgressFrameLayout = null;

    /**
     * Backs the pages. The message path replaces it with the database list, and the single path
     * appends to it. getAttachmentList hands out this same list object.
     */
    private ArrayList<Attachment> m_arrAttachments = new ArrayList<>();

    private String m_strMessagesId = null;
    /**
     * Stays -1 until the intent is read, then holds the intent's position or 0.
     */
    private int m_nAttachmentPosition = -1;

    /**
     * The only load thread kept; each load interrupts and drops any previous one before starting
     * its own.
     */
    private Thread m_LoadAttachments = null;
    /**
     * Created in LoadAttachments on the main thread, so runnables the worker posts to it run on
     * the main thread; onDestroy clears its queue.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed to the superclass, so the superclass gets nothing to
        // restore from; the pages are rebuilt from the intent instead.
        super.onCreate(null);
        setContentView(R.layout.activity_viewer);

        // Must run before any load, because the load threads and the page listener use the pager,
        // adapter and action bar created here.
        initActivity();
        // A non-null saved state without storage write permission means the activity was recreated
        // after the permission was taken away; this path shows the permission-denied toast and
        // closes. Other recreations reload from the intent.
        if (savedInstanceState != null && ActivityCompat.checkSelfPermission(ViewerActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showToast(getString(R.string.activity_viewer_permission_denied), Toast.LENGTH_LONG);
            finish();
        } else {
            // Loads at once when the permission is held; otherwise on API 23 and above it asks
            // with request code 0, whose answer arrives in onRequestPermissionsResult. Below 23,
            // if the check fails, neither request branch runs and nothing loads.
            if (ActivityCompat.checkSelfPermission(ViewerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                onCreate();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else if (Build.VERSION.SDK_INT == 23){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0, the storage request made in onCreate, is acted on; other codes reach only
        // the superclass.
        if (requestCode == 0) {
            // The storage permission's result decides whether loading goes ahead.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCreate();
            } else {
                showToast(getString(R.string.activity_viewer_permission_denied), Toast.LENGTH_LONG);
                finish();
            }
        }
    }

    /**
     * Picks the load path from the intent. For example, messages id "abc" with position 2 loads
     * all of "abc"'s attachments and opens page 2. The single flag with local id 7 loads just that
     * attachment, and a missing id reads as 0. The messages id wins when both extras are present,
     * and an intent with neither extra closes the activity.
     */
    private void onCreate(){
        Intent Intent = getIntent();

        if (Intent != null) {
            m_nAttachmentPosition = Intent.getIntExtra(EXTRA_KEY_ATTACHMENT_POSITION, 0);
            if (Intent.hasExtra(EXTRA_KEY_MESSAGES_ID)) {
                String strMessageId = Intent.getStringExtra(EXTRA_KEY_MESSAGES_ID);
                setMessageId(strMessageId);
                LoadAttachments(getMessageId());
            } else if (Intent.hasExtra(EXTRA_KEY_OPEN_SINGLE_ATTACHMENT)){
                LoadSingleAttachment(Intent.getLongExtra(EXTRA_KEY_LOCAL_ATTACHMENT_ID, 0));
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * Reads the message's attachments off the main thread. A null or empty result sets
     * RESULT_CANCELED and finishes, called from the worker thread. Otherwise the list becomes the
     * pages.
     */
    private void LoadAttachments(final String strMessageId){
        if (m_LoadAttachments != null) {
            m_LoadAttachments.interrupt();
            m_LoadAttachments = null;
        }
        mHandler =  new Handler();
        m_LoadAttachments = new Thread(){

            @Override
            public void run() {
                super.run();
                AttachmentsDBWrapper attachmentsDB = new AttachmentsDBWrapper();
                List<Attachment> listOfAttachmentIDsFromDB = attachmentsDB.getPicturesAttachmentIDsByMessageId(strMessageId);
                if (listOfAttachmentIDsFromDB == null || listOfAttachmentIDsFromDB.isEmpty()){
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // The worker assigns the list here, and only the runnable posted next reads it, on
                // the main thread.
                m_arrAttachments = (ArrayList<Attachment>) listOfAttachmentIDsFromDB;
                // Views may only be touched on the main thread, hence the post. ViewPager clamps
                // setCurrentItem into range, so position 5 with 3 attachments opens page 2. Its
                // listener fires only when the page actually changes, so onPageSelected is also
                // called directly to set the title for a starting page such as 0.
                mHandler.post(() -> {
                    m_pagerAdapter.setAttachments(m_arrAttachments);
                    m_pagerAdapter.notifyDataSetChanged();
                    m_viewPager.setCurrentItem(m_nAttachmentPosition);
                    onPageSelected();
                    showProgress(false);
                });
            }
        };
        m_LoadAttachments.start();
    }

    /**
     * Same flow as LoadAttachments for one attachment looked up by local id; a null result cancels
     * and finishes. It uses runOnUiThread rather than mHandler, so mHandler stays null on this
     * path.
     */
    private void LoadSingleAttachment(final long nLocalId) {
        if (m_LoadAttachments != null) {
            m_LoadAttachments.interrupt();
            m_LoadAttachments = null;
        }
        m_LoadAttachments = new Thread(){
            @Override
            public void run() {
                super.run();
                AttachmentsDBWrapper attachmentsDB = new AttachmentsDBWrapper();
                Attachment attachment = attachmentsDB.getByLocalID(nLocalId);
                if (attachment == null){
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // Appends rather than replaces, so the list holds this one attachment only when it
                // started empty.
                m_arrAttachments.add(attachment);
                runOnUiThread(() -> {
                    m_pagerAdapter.setAttachments(m_arrAttachments);
                    m_pagerAdapter.notifyDataSetChanged();
                    m_viewPager.setCurrentItem(m_nAttachmentPosition);
                    onPageSelected();
                    showProgress(false);
                });
            }
        };
        m_LoadAttachments.start();
    }

    /**
     * Themes the status bar in dark mode on Lollipop and later, wires the action bar and sets up
     * the pager with its adapter and page listener.
     */
    private void initActivity(){
        // dark status bar in dark mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isDarkMode) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.custom_statusbar_gray_bg_color_dark));
            }
        }

        m_ActionBar = (CustomActionBar) findViewById(R.id.CustomActionBarActivityViewer);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.VIEWER, isDarkMode);
        m_ActionBar.setOnUpButtonClickListener(v -> {
            // If onBackPressed throws IllegalStateException, the activity is finished through
            // supportFinishAfterTransition instead.
            try {
                onBackPressed();
            } catch (IllegalStateException ignore) {
                supportFinishAfterTransition();
            }
        });

        m_ActionBar.setOnActionBarEventListener(this);
        m_ActionBar.showTitle();

        m_ProgressFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutProgressActivityViewer);

        m_viewPager = (ViewPager) findViewById(R.id.ViewPagerActivityViewer);
        m_pagerAdapter = new ViewerFragmentPagerAdapter(getSupportFragmentManager());

        m_viewPager.setAdapter(m_pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so one neighbouring page on each side is still
        // kept alive.
        m_viewPager.setOffscreenPageLimit(0);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            public void onPageScrollStateChanged(int arg0) {}

            // Uses the pager's current item rather than the position argument; it starts the
            // page's download if needed, then refreshes the title.
            public void onPageSelected(int position) {
                Attachment attachment = m_pagerAdapter.getAttachmentForItem(m_viewPager.getCurrentItem());
                downloadIfNeeded(attachment);
                ViewerActivity.this.onPageSelected();
            }
        });
    }

    /**
     * Sets the title to the current attachment's original file name and the subtitle to its size
     * in human-readable form; it needs a non-null attachment at the current item.
     */
    private void onPageSelected(){
        Attachment attachment = m_pagerAdapter.getAttachmentForItem(m_viewPager.getCurrentItem());
        getCustomActionBar().setTitle(attachment.getOriginalFileName());
        getCustomActionBar().setSubtitle(Utils.getHumanReadableFileSize(attachment.getSize()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear search with a case-insensitive comparison of server ids; it returns the first match
     * or -1. For example, ids ["A1", "b2"] and query "B2" give 1.
     */
    public int getAttachmentPosition(String strServerID){
        for (int i = 0; i < m_arrAttachments.size(); i++) {
            if (m_arrAttachments.get(i).getServerId().equalsIgnoreCase(strServerID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Detaching the listener drops repeated taps while an event is handled. Nothing is done while
     * the current page's attachment is downloading, and only the overflow menu event is handled.
     */
    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType) {
        m_ActionBar.setOnActionBarEventListener(null);

        if (getCurrentPage().getCurrentAttachment().getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
            switch (actionEventType) {
                case OVERFLOW_MENU:
                    ArrayList<MenuItem> arrMenuItem = getMenuViewerActivity();
                    // Anchors the menu near the bar's right edge. For example, width 1080, height
                    // 168 and padding 16 give offsets (1064, -152).
                    m_ActionBar.measure(0, 0);
                    int padding = getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
                    int offsetX = m_ActionBar.getWidth() - padding;
                    int offsetY = -m_ActionBar.getHeight() + padding;
                    Attachment currentAttachment = getCurrentPage().getCurrentAttachment();
                    Uri uriFile = null;

                    // Prefers the file on disk, found by message id and original file name. When
                    // no such file exists, it falls back to parsing the attachment's stored local
                    // URI string.
                    if (currentAttachment.getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING
                            && AttachmentHelper.isAttachedFileExists(this, currentAttachment.getMessageId(), currentAttachment.getOriginalFileName())) {
                        uriFile = AttachmentHelper.getUriFromAttachmentFile(this, currentAttachment.getMessageId(), currentAttachment.getOriginalFileName());
                    } else if (currentAttachment.getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
                        uriFile = Uri.parse(currentAttachment.getLocalURIPath());
                    }
                    // Copied into a final variable so the click lambda can capture it.
                    Uri finalUriFile = uriFile;

                    showActionBarMenu(m_ActionBar, offsetX, offsetY, arrMenuItem, (adapterView, view, position, l) -> {
                        MenuItem.MenuItemType menuItemType = ((MenuItem) adapterView.getAdapter().getItem(position)).getMenuItemType();
                        switch (menuItemType) {
                            case SHARE:
                                if (finalUriFile != null) {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    ArrayList<Uri> fileList = new ArrayList<>();
                                    fileList.add(finalUriFile);
                                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
                                    shareIntent.setType("*/*");
                                    startActivity(Intent.createChooser(shareIntent, getString(R.string.dialog_share_attachments)));
                                } else {
                                    showToast(getString(R.string.toast_can_not_share_attachment), Toast.LENGTH_LONG);
                                }
                                break;
                            case SAVE_TO_DRIVE:
                                // Builds the file from the message id and original file name
                                // without checking that the file exists, and hands it to the
                                // upload.
                                Uri file = Uri.fromFile(AttachmentHelper.getAttachmentFile(this, currentAttachment.getMessageId(), currentAttachment.getOriginalFileName()));
                                if (file != null) {
                                    uploadFilesToM2WDrive(file);
                                } else {
                                    showToast(getString(R.string.toast_can_not_save_attachment_to_drive), Toast.LENGTH_LONG);
                                }
                                break;
                        }
                        // The popup closes after any item is clicked, including types with no case
                        // here.
                        dismissPopupWindow();
                    });
                    break;
            }
        }

        // Reattaches the listener 500 ms later on every path, including when the event was skipped
        // during a download.
        m_ActionBar.postDelayed(() -> m_ActionBar.setOnActionBarEventListener(ViewerActivity.this), 500);
    }

    /**
     * A null URI returns silently. Otherwise a waiting dialog is shown, and a worker uploads the
     * URI string for the current account. The main thread then closes the dialog and shows
     * success, the engine's error text, or a generic failure toast when that text is empty.
     */
    private void uploadFilesToM2WDrive(final Uri uri) {
        if (uri == null) {
            return;
        }
        showWaitingDialog(getString(R.string.alert_upload_file_title));

        new Thread(new Runnable() {
            // Starts true and becomes false only when uploadFile fails; the worker writes it and
            // the runOnUiThread runnable reads it.
            boolean result = true;

            @Override
            public void run() {
                final Account account = new AccountEngine().getCurrentAccount();
                M2WDriveEngine driveEngine = new M2WDriveEngine();
                if (!driveEngine.uploadFile(ViewerActivity.this, uri.toString(), account)) {
                    result = false;
                }
                runOnUiThread(() -> {
                    dismissWaitingDialog();
                    if (result) {
                        showToast(getString(R.string.toast_file_uploaded), Toast.LENGTH_LONG);
                    } else {
                        String errorMessage = driveEngine.getError();
                        if (errorMessage.isEmpty()) {
                            showToast(getString(R.string.toast_failed_upload_file), Toast.LENGTH_LONG);
                        } else {
                            showToast(errorMessage, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden progress view takes no layout space; the loads
     * call this with false once the pages are filled.
     */
    public void showProgress(boolean show) {
        if (show) {
            m_ProgressFrameLayout.setVisibility(View.VISIBLE);
        } else {
            m_ProgressFrameLayout.setVisibility(View.GONE);
        }
    }

    public CustomActionBar getCustomActionBar(){
        return m_ActionBar;
    }

    public String getMessageId() {
        return m_strMessagesId;
    }

    public void setMessageId(String strMessagesId) {
        m_strMessagesId= strMessagesId;
    }

    /**
     * Fetches the fragment at the current position through instantiateItem and casts it, so every
     * page must be an ImagePageFragment.
     */
    public ImagePageFragment getCurrentPage(){
        return ((ImagePageFragment) m_pagerAdapter.instantiateItem(m_viewPager, m_viewPager.getCurrentItem()));
    }

    public ArrayList<Attachment> getAttachmentList(){
        return m_arrAttachments;
    }

    /**
     * Skips when a file already exists under the attachment's local file name or a download is in
     * progress; otherwise it starts the download service.
     */
    public void downloadIfNeeded(Attachment attachment) {
        if (AttachmentHelper.isAttachedFileExists(this, attachment.getMessageId(), attachment.getLocalFileName())
                || attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
            return;
        }
        AttachmentDownloaderService.downloadAttachmentService(attachment, 101, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

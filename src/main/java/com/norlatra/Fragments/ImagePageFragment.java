/*
 * Displays one image attachment in a zoomable photo view inside the viewer activity, with a
 * progress overlay until the picture is loaded. The attachment arrives serialized in the fragment
 * arguments and is deserialized on demand. onCreateView checks storage write permission and either
 * loads the image at once or requests it, and onRequestPermissionsResult then continues the load
 * or closes the activity. A broadcast receiver, registered in onResume and removed in
 * onDestroyView, follows download events for the attachment's message: it toggles the overlay and
 * reloads the image once a refreshed record is read back. The host context is expected to be a
 * ViewerActivity.
 */
package com.norlatra.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norlatra.Activities.ViewerActivity;
import com.norlatra.CustomViews.photoview.PhotoView;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.util.ArrayList;

public class ImagePageFragment extends Fragment implements View.OnClickListener
{
    public final static String EXTRA_KEY_SERIALIZED_ATTACHMENT="EXTRA_KEY_SERIALIZED_ATTACHMENT";
    /**
     * Request code matched in onRequestPermissionsResult; both the single-permission request and
     * the two-permission request use it.
     */
    public static final int REQUEST_PERMISSION_ON_DISPLAY_ATTACH = 1;
    private PhotoView m_PhotoView           =null;
    private Context m_context               =null;
    private FrameLayout m_ProgressFrameLayout     =null;
    private View m_rootView                 =null;
    /**
     * Filled from the arguments in onCreateView or lazily by getCurrentAttachment, and replaced by
     * the record read back when a download finishes.
     */
    private Attachment m_CurrentAttachment  =null;
    //----------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        m_context = context;
    }
    //----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();

        // getString with a null default makes a missing bundle and a missing key both skip
        // deserialization, leaving the field as it was.
        if(args!=null && args.getString(EXTRA_KEY_SERIALIZED_ATTACHMENT,null)!=null)
        {
            m_CurrentAttachment = new Attachment();
            m_CurrentAttachment.deserialize(args.getString(EXTRA_KEY_SERIALIZED_ATTACHMENT, null));
        }

        // An attachment with an empty server id closes the whole viewer activity and returns no
        // view, so nothing below runs for it.
        if(m_CurrentAttachment != null && m_CurrentAttachment.getServerId().isEmpty())
        {
            getActivity().finish();
            return null;
        }

        // Inflated without a parent, so the layout's root parameters are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_image_page_details, null);
        setRootView(rootView);

        // Shows the progress overlay at once; it stays up until initContent or a download
        // broadcast hides it.
        initFrame(rootView);

        if (ContextCompat.checkSelfPermission(m_context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // On API 24 and later, the image is loaded straight away without asking when the
            // system reports that a rationale should be shown. Otherwise the permission is
            // requested and loading waits for the result.
            if (Build.VERSION.SDK_INT >= 24) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    initContent();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_ON_DISPLAY_ATTACH);
                }
            }

            // API 23 always requests, and adds contact write access to the same request; only the
            // first result, storage write, is checked later.
            if (Build.VERSION.SDK_INT == 23) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_CONTACTS}, REQUEST_PERMISSION_ON_DISPLAY_ATTACH);
            }

        } else {
            initContent();
        }

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used above is handled; any other code does nothing here.
        switch (requestCode) {
            case REQUEST_PERMISSION_ON_DISPLAY_ATTACH: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0) {
                    // An empty result array, as from a cancelled request, skips both branches. A
                    // granted storage permission loads the image, and a denial shows a toast and
                    // closes the viewer.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initContent();
                    } else {
                        getCurrentActivity().showToast(getString(R.string.activity_viewer_permission_denied), Toast.LENGTH_LONG);
                        getCurrentActivity().finish();
                    }
                }
                    return;
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    protected void initFrame(View rootView)
    {
        // showProgress and initContent use these two fields directly, so initFrame must run before
        // either of them.
        m_PhotoView=(PhotoView)rootView.findViewById(R.id.PhotoViewImagePageFragment);
        m_ProgressFrameLayout=(FrameLayout)rootView.findViewById(R.id.FrameLayoutProgressImagePageFragment);

        showProgress(true);
    }
    //----------------------------------------------------------------------------------------------
    private void initContent()
    {
        // Picks an image source in priority order: first a file already saved for this attachment,
        // then a stored URI if it can still be opened. With neither, the view is left as it is,
        // but the overlay is still hidden.
        Uri imageUri=null;

        if(AttachmentHelper.isAttachedFileExists(getCurrentActivity(),getCurrentAttachment().getMessageId(),getCurrentAttachment().getLocalFileName()))
        {
            imageUri = AttachmentHelper.getUriFromAttachmentFile(getCurrentActivity(),getCurrentActivity().getMessageId(),getCurrentAttachment().getLocalFileName());
        }
        else if(!TextUtils.isEmpty(getCurrentAttachment().getLocalURIPath()) && FileUtils.isURIOpenable(getCurrentActivity(), getCurrentAttachment().getLocalURIPath()))
        {
            imageUri = Uri.parse(getCurrentAttachment().getLocalURIPath());
        }
        if(imageUri!=null)
        {
            m_PhotoView.setImageURI(imageUri);
        }

        showProgress(false);
    }
    //----------------------------------------------------------------------------------------------
    private void showProgress(boolean bShow)
    {
        if(bShow)
        {
            m_ProgressFrameLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
            m_ProgressFrameLayout.setVisibility(View.GONE);
        }
    }
    //----------------------------------------------------------------------------------------------
    private void uploadFilesToM2WDrive(final ArrayList<Uri> arrListOfUri)
    {
        if(arrListOfUri==null || arrListOfUri.size()==0)
        {
            return;
        }

        getCurrentActivity().showWaitingDialog(getString(R.string.alert_upload_file_title));

        new Thread(new Runnable() {
            boolean result = true;
            public void run()
            {
                AccountEngine accEngine = new AccountEngine();
                Account currentAccount = accEngine.getCurrentAccount();

                M2WDriveEngine driveEngine = new M2WDriveEngine();

                for(final Uri uriPath:arrListOfUri)
                {
                    boolean res = driveEngine.uploadFile(getCurrentActivity(), uriPath.toString(), currentAccount);
                    if(!res)
                    {
                        result = false;
                    }
                }

                Activity activity = getCurrentActivity();
                if(activity!=null)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getCurrentActivity().dismissWaitingDialog();
                            if (result)
                                getCurrentActivity().showToast(getString(R.string.toast_file_uploaded), Toast.LENGTH_LONG);
                            else
                                getCurrentActivity().showToast(getString(R.string.toast_failed_upload_file), Toast.LENGTH_LONG);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
    }

    public void setCurrentAttachment(Attachment attachment){
        m_CurrentAttachment = attachment;
    }
    public void setRootView(View view){
        m_rootView = view;
    }
    public Attachment getCurrentAttachment(){
        // Lazily deserializes from the arguments when the field is empty, so callers still get the
        // attachment when only the arguments hold it; returns null when the arguments have none.
        if(m_CurrentAttachment==null){
            Bundle args = getArguments();

            if(args!=null && args.getString(EXTRA_KEY_SERIALIZED_ATTACHMENT,null)!=null) {
                m_CurrentAttachment = new Attachment();
                m_CurrentAttachment.deserialize(args.getString(EXTRA_KEY_SERIALIZED_ATTACHMENT, null));
            }
        }
        return m_CurrentAttachment;
    }
    public View getRootView(){
        return m_rootView;
    }
    //----------------------------------------------------------------------------------------------
    private ViewerActivity getCurrentActivity()
    {
        // Prefers the context captured in onAttach and falls back to getActivity(). Either way the
        // result is cast to ViewerActivity, so any other host fails with ClassCastException.
        if(m_context!=null)
        {
            return (ViewerActivity) m_context;
        }
        return (ViewerActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action is the service's download prefix plus the message id, so only broadcasts for
        // this message reach the receiver; onReceive then tells attachments apart by server id.
        String action = AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD + getCurrentAttachment().getMessageId();
        getCurrentActivity().registerReceiver(m_AttachmentReceiver, new IntentFilter(action));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if the view is destroyed without onResume having run; that case is ignored.
        try
        {
            getCurrentActivity().unregisterReceiver(m_AttachmentReceiver);
        }
        catch(IllegalArgumentException e)
        {

        }
    }

    /**
     * Reads a status code and a server attachment id from each broadcast, and acts only when the
     * id matches the current attachment, compared without regard to case.
     */
    private BroadcastReceiver m_AttachmentReceiver=new BroadcastReceiver()
    {
        @Override
        public synchronized void onReceive(Context context, Intent intent)
        {
            // A missing status defaults to -1, which matches no case, so the broadcast is ignored.
            int nStatus=intent.getIntExtra("ATTACHMENT_STATUS",-1);
            String serverAttachmentID=intent.getStringExtra("SERVER_ATTACHMENT_ID");

            if(m_CurrentAttachment.getServerId().equalsIgnoreCase(serverAttachmentID))
            {
                switch(nStatus)
                {
                    // download started
                    case 222:
                    {
                        // Marks the attachment as downloading and shows the overlay again.
                        m_CurrentAttachment.setAttachmentDownloadingState(1);
                        showProgress(true);
                        break;
                    }
                    // download failed
                    case 333:
                    {
                        String sExtraName=intent.getStringExtra("PROCESS_ATTACHMENT_FILE_NAME");

                        // Resets the downloading state and retries loading from local copies,
                        // which also hides the overlay, before telling the user about the failure.
                        m_CurrentAttachment.setAttachmentDownloadingState(0);
                        initContent();


                        String sMessage;
                        // A file name in the broadcast gives a message naming that file; without
                        // one, the failure is reported as a missing internet connection.
                        if (sExtraName != null)
                        {
                            sMessage = getString(R.string.toast_cant_download_file, sExtraName);
                        }
                        else
                        {
                           sMessage = BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, getContext());
                        }
                        getCurrentActivity().showToast(sMessage, Toast.LENGTH_SHORT);
                        break;
                    }
                    // download finished
                    case 444:
                    {
                        // Replaces the current attachment with the record read back by server id,
                        // then writes it into the activity's attachment list at its position; a
                        // position of -1 leaves the list untouched.
                        AttachmentEngine attachmentEngine=new AttachmentEngine(m_context);
                        Attachment newAttachment=attachmentEngine.getByServerId(m_context, m_CurrentAttachment.getServerId());
                        m_CurrentAttachment = newAttachment;
                        int nPos = getCurrentActivity().getAttachmentPosition(m_CurrentAttachment.getServerId());
                        if(nPos != -1){
                            getCurrentActivity().getAttachmentList().set(nPos,m_CurrentAttachment);
                        }
                        initContent();
                        showProgress(false);
                        break;
                    }
                }
            }
        }
    };

}

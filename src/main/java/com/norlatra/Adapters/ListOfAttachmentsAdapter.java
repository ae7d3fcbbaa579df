/*
 * Shows a message's attachments as list rows, each with either a downloaded thumbnail or a
 * coloured extension badge, plus the file size and controls for download progress, cancel and
 * retry. onBindViewHolder takes the Attachment at a position and gets its AttachmentsDisplayItem
 * from a cache keyed by local id, creating it on first use. It reads the cached thumbnail bitmap
 * or starts a worker thread that loads or downloads it, caches it and posts it back to the row.
 * changeItemState updates both the Attachment and its display item and rebinds the row, and row
 * clicks are sent to IAttachmentItemListener according to the attachment's download state.
 * setListOfAttachments clears the display-item cache, so display items are rebuilt from the new
 * list.
 */
package com.norlatra.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Listeners.OnFetchBitmapListener;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.AttachmentsDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.ThumbnailHelper;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ListOfAttachmentsAdapter extends BaseAdapter {

    /**
     * Tag key under which each row view stores its AttachmentViewHolder.
     */
    private static int KEY_HOLDER = R.id.RecyclerViewAttachmentsListMessageDetailsActivity;

    /**
     * Thumbnails keyed by server id; filled by worker threads and read during binding, so access
     * goes through synchronized blocks.
     */
    private HashMap<String, Bitmap> m_arrCashedBitmap = null;
    /**
     * Display items keyed by attachment local id, so per-item display state such as progress and
     * the thumbnail-downloading flag survives rebinds of the same row.
     */
    private HashMap<Long, AttachmentsDisplayItem> m_arrCashedInitedAttachments = null;

    private Context m_Context = null;
    private Activity m_Activity = null;
    private OnAllItemClickListener m_OnAllItemClickListener;
    private IAttachmentItemListener m_AttachmentItemListener;
    private OnFetchBitmapListener m_OnFetchBitmapListener = null;
    private ArrayList<Attachment> m_arrListOfAttachments = null;
    /**
     * Shared with every thumbnail thread; once set by cancelThumbnailTasks, threads stop retrying
     * and no longer publish results.
     */
    private AtomicBoolean m_IsThreadsCanceled = null;

    private final Typeface TYPEFACE_ROBOTO_MEDIUM;
    private final Typeface TYPEFACE_ROBOTO_BOLD;

    public ListOfAttachmentsAdapter(Context context, Activity activity) {
        m_Context = context;
        m_Activity = activity;

        m_arrListOfAttachments = new ArrayList<Attachment>();
        m_arrCashedBitmap = new HashMap<String, Bitmap>();
        m_arrCashedInitedAttachments = new HashMap<Long, AttachmentsDisplayItem>();

        TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-medium.ttf");
        TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-bold.ttf");

        m_IsThreadsCanceled = new AtomicBoolean(false);
    }

    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_of_attacments, parent, false);

        return new AttachmentViewHolder(v);
    }

    /**
     * Each bind first hides the thumbnail, cancel, retry and progress views. It then turns on only
     * those that match the item's thumbnail availability and download state, so nothing left over
     * from a recycled row stays visible.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final AttachmentViewHolder holder = (AttachmentViewHolder) holder1;
        holder.position = position;

        holder.thumbnailCircleImageView.setVisibility(View.GONE);
        // Reset to the default image, a recycled holder still shows the previous item's thumbnail
        holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
        holder.CancelImageView.setVisibility(View.GONE);
        holder.RetryImageView.setVisibility(View.GONE);
        holder.downloadingProgress.setVisibility(View.GONE);

        Attachment itemAttach = getItem(position);

        final AttachmentsDisplayItem displayItem;
        // A missing cache entry is built once, with setupDisplayingParams computing its colours
        // and labels, and stored. Later binds reuse it.
        if (getDisplayItemFromCash(itemAttach.getLocalId()) == null) {
            displayItem = new AttachmentsDisplayItem(itemAttach);
            displayItem.setupDisplayingParams(m_Context);
            addDisplayItemToCash(displayItem);
        } else {
            displayItem = getDisplayItemFromCash(itemAttach.getLocalId());
        }

        // Rows that qualify for a thumbnail show the image view and the file-size colours; other
        // rows get the extension badge through fillViewHolder.
        if (AttachmentUtils.isDownloadThumbnail(m_Context, displayItem)) {
            holder.thumbnailCircleImageView.setVisibility(View.VISIBLE);
            holder.fileSizeTextView.setBackgroundColor(displayItem.getFileSizeBackgroundColor());
            holder.fileSizeTextView.setTextColor(displayItem.getFileSizeTextColor());
            if (getCachedBitmap(displayItem.getServerId()) != null)
                holder.thumbnailCircleImageView.setImageBitmap(getCachedBitmap(displayItem.getServerId()));
            else {
                // Both storage permissions must be granted before a thumbnail thread is started;
                // otherwise the placeholder stays.
                int res1 = ContextCompat.checkSelfPermission(m_Context, Manifest.permission.READ_EXTERNAL_STORAGE);
                int res2 = ContextCompat.checkSelfPermission(m_Context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The downloading flag on the display item stops a second thread being started for
                // the same item while one is already running.
                if ((displayItem.isAttachmentThumbnailDownloading() ||
                        res1 != PackageManager.PERMISSION_GRANTED ||
                       res2 != PackageManager.PERMISSION_GRANTED)) {
                    holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
                } else {
                    // One raw thread per bind with no pooling. The result is written to the holder
                    // captured here only if that holder still shows this item when it finishes.
                    Thread t = new Thread() {
                        public void run() {
                            runnableOperation(displayItem, holder);
                        }
                    };
                    // The thread is named after the attachment's file name, so it can be
                    // identified in thread dumps.
                    t.setName(displayItem.getOriginalFileName());
                    t.start();
                }
            }
        } else
            fillViewHolder(holder, displayItem);

        holder.fileSizeTextView.setText(displayItem.getHumanReadableFileSize());

        // 1: downloading with progress, 8: indeterminate progress, 7: failed, can be retried
        if (displayItem.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
            if (holder.downloadingProgress.getVisibility() != View.VISIBLE)
                holder.downloadingProgress.setVisibility(View.VISIBLE);
            if (holder.CancelImageView.getVisibility() != View.VISIBLE)
                holder.CancelImageView.setVisibility(View.VISIBLE);
            // Progress is applied only when the percent text is non-empty, and it is scaled to a
            // 0–1 fraction. For example, progress 45 becomes 0.45f.
            if (!TextUtils.isEmpty(displayItem.getAttachmentProgressInPercents()))
                holder.downloadingProgress.setInstantProgress(displayItem.getAttachmentProgress() / 100f);

        } else if (displayItem.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
            if (holder.downloadingProgress.getVisibility() != View.VISIBLE)
                holder.downloadingProgress.setVisibility(View.VISIBLE);
            if (holder.CancelImageView.getVisibility() != View.VISIBLE)
                holder.CancelImageView.setVisibility(View.VISIBLE);
            // In the queued state the wheel spins with no progress value, since the transfer has
            // not started.
            holder.downloadingProgress.spin();
        } else if (displayItem.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING) {
            holder.RetryImageView.setVisibility(View.VISIBLE);
        } else {
            holder.downloadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of one attachment row and turns a click on the row into a retry, cancel or
     * open call, chosen by the attachment's current download state.
     */
    public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView fileNameTextView = null;
        TextView extensionLetterTextView = null;
        TextView extensionTextView = null;
        TextView fileSizeTextView = null;

        CustomImageView bg_CircleImageView = null;
        CustomImageView thumbnailCircleImageView = null;

        ProgressWheel downloadingProgress = null;
        ImageView CancelImageView = null;
        ImageView RetryImageView = null;

        /**
         * Set to the bound position on each bind; onClick and the thumbnail callback use
         * getAdapterPosition instead.
         */
        int position = 0;
        View currentView = null;

        public AttachmentViewHolder(View v) {
            super(v);

            currentView = v;

            fileNameTextView = (TextView) v.findViewById(R.id.TextViewFileNameAttachmentsListItem);
            fileNameTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);

            extensionLetterTextView = (TextView) v.findViewById(R.id.TextViewLetterAttachmentsListItem);
            extensionLetterTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);

            extensionTextView = (TextView) v.findViewById(R.id.TextViewExtensionAttachmentsListItem);
            extensionTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);

            fileSizeTextView = (TextView) v.findViewById(R.id.TextViewFileSizeAttachmentsListItem);
            fileSizeTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);

            bg_CircleImageView = (CustomImageView) v.findViewById(R.id.CustomImageViewBGAttachmentsListItem);

            thumbnailCircleImageView = (CustomImageView) v.findViewById(R.id.CustomRoundedCornersImageViewThumbnailAttachmentsListItem);

            CancelImageView = (ImageView) v.findViewById(R.id.ImageViewCancelAttachmentsListItem);

            RetryImageView = (ImageView) v.findViewById(R.id.ImageViewRetryAttachmentsListItem);

            downloadingProgress = (ProgressWheel) v.findViewById(R.id.ProgressBarAttachmentsListItem);

            // Stores the holder on its view under KEY_HOLDER so code holding only the view can get
            // back to it.
            v.setTag(KEY_HOLDER, this);

            v.setOnClickListener(this);
        }

        /**
         * The click is ignored when no listener is set, the holder has no adapter position, or
         * isAllowClick() returns false. The state comes from the Attachment, which changeItemState
         * keeps in step with the display item.
         */
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (getAttachmentItemListener() != null && pos != ListView.INVALID_POSITION && isAllowClick()) {
                Attachment att = getItem(pos);
                Log.i("LogAttListener", "AttListener Downloading state: " + att.getAttachmentDownloadingState());
                if (att.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING) {
                    // Retry is refused with a toast when external storage is running low, so a
                    // download is not restarted without room for it.
                    if (StorageUtils.isExternalStorageSpaceRunningOut()) {
                        Toast.makeText(v.getContext(), R.string.low_storage_could_not_sync_info, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getAttachmentItemListener().onRetry(ListOfAttachmentsAdapter.this, this, att);
                } else if (att.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING || att.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE)
                    getAttachmentItemListener().onCancel(ListOfAttachmentsAdapter.this, this, att);
                else if (att.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_DOWNLOADED) {
                    getAttachmentItemListener().onOpen(ListOfAttachmentsAdapter.this, this, att);
                } else if (att.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED) {
                    // Opening an attachment that is not downloaded yet needs storage, so the same
                    // low-space check runs first. An already downloaded attachment opens without
                    // it.
                    if (StorageUtils.isExternalStorageSpaceRunningOut()) {
                        Toast.makeText(v.getContext(), R.string.low_storage_could_not_sync_info, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getAttachmentItemListener().onOpen(ListOfAttachmentsAdapter.this, this, att);
                }
            }
        }
    }

    /**
     * Runs on a worker thread. It uses the cached thumbnail file when it exists, otherwise
     * downloads it, and decodes the bitmap. There are at most three attempts: counter goes
     * 3→2→1→0, and the loop breaks at 0. It stops early when a bitmap is obtained or the tasks are
     * cancelled.
     */
    private void runnableOperation(AttachmentsDisplayItem displayItem, AttachmentViewHolder holder) {
        // Marks the item busy so binds during the download show the placeholder instead of
        // starting another thread.
        displayItem.setIsAttachmentThumbnailDownloading(true);
        Bitmap thumbnailBitmap = null;
        int counter = 3;
        while (thumbnailBitmap == null) {
            if (ThumbnailHelper.isThumbnailFileExists(m_Context, displayItem.getMessageId(), displayItem.getServerId()))
                thumbnailBitmap = ThumbnailHelper.getThumbnailBitmap(m_Context, displayItem.getServerId());
            else {
                if (ThumbnailHelper.downloadThumbnail(m_Context, displayItem.getThumbnailUrl(), displayItem.getMemberId(), displayItem.getServerId()))
                    thumbnailBitmap = ThumbnailHelper.getThumbnailBitmap(m_Context, displayItem.getServerId());

            }

            if (thumbnailBitmap != null || m_IsThreadsCanceled.get()) break;
            counter--;
            if (counter == 0) break;
        }
        if (thumbnailBitmap != null && !m_IsThreadsCanceled.get()) {
            // The bitmap cache is written here from worker threads and read on the UI thread in
            // onBindViewHolder, so every access is synchronized on it.
            synchronized (m_arrCashedBitmap) {
                m_arrCashedBitmap.put(displayItem.getServerId(), thumbnailBitmap);
            }
            final Bitmap finalThumbnailBitmap = thumbnailBitmap;
            // The view must be touched on the UI thread. Before the image is set, the holder is
            // checked again: it must still have a valid position inside the list, and the item at
            // that position must have this item's local id. If the check fails, the bitmap stays
            // cached and is shown on the next bind.
            m_Activity.runOnUiThread(() -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < getItemCount() && getItemId(pos) == displayItem.getLocalId())
                    holder.thumbnailCircleImageView.setImageBitmap(finalThumbnailBitmap);
            });
        }

        // Cleared on every exit path of the loop, including failure and cancellation, so a later
        // bind can try again.
        displayItem.setIsAttachmentThumbnailDownloading(false);
    }

    /**
     * Fills the badge-style row: circle colour, extension letter and text, file name and file-size
     * colours, all taken from the display item.
     */
    private void fillViewHolder(AttachmentViewHolder holder, AttachmentsDisplayItem displayItem) {
        holder.bg_CircleImageView.setColor(displayItem.getBackgroundColor());

        holder.extensionLetterTextView.setText(displayItem.getExtensionLetter());
        holder.extensionTextView.setText(displayItem.getExtension());
        holder.extensionLetterTextView.setTextColor(displayItem.getExtensionLetterTextColor());

        holder.fileNameTextView.setText(displayItem.getOriginalFileName());

        holder.fileSizeTextView.setBackgroundColor(displayItem.getFileSizeBackgroundColor());
        holder.fileSizeTextView.setTextColor(displayItem.getFileSizeTextColor());
    }

    /**
     * Affects every thread started by this adapter; none of the shown code sets the flag back to
     * false.
     */
    public void cancelThumbnailTasks() {
        m_IsThreadsCanceled.set(true);
    }

    /**
     * Does nothing when no attachment equals a probe carrying this server id.
     */
    public void changeItemState(String serverId, int operationState, Object... params) {
        int position = getItemPositionByServerId(serverId);
        if (position != -1) changeItemState(position, operationState, params);
    }

    /**
     * Sets the new state on both the Attachment and its display item, resets progress to 0 except
     * while downloading, caches the display item and rebinds the row. For IS_DOWNLOADING,
     * params[0] must be an Integer percentage. Any other state code changes nothing but still
     * caches the item and rebinds the row.
     */
    public void changeItemState(int position, int operationState, Object... params) {

        Attachment itemAttach = getItem(position);
        AttachmentsDisplayItem displayItem = getDisplayItemFromCash(itemAttach.getLocalId());
        if (displayItem == null) {
            displayItem = new AttachmentsDisplayItem(itemAttach);
            displayItem.setupDisplayingParams(m_Context);
        }

        switch (operationState) {
            case Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED: {
                itemAttach.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
                displayItem.setAttachmentProgress(0);
                break;
            }
            case Attachment.ATTACHMENT_STATE_IS_DOWNLOADING: {
                itemAttach.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IS_DOWNLOADING);
                displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IS_DOWNLOADING);
                displayItem.setAttachmentProgress((Integer) params[0]);
                break;
            }
            case Attachment.ATTACHMENT_STATE_IN_QUEUE: {
                itemAttach.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
                displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
                displayItem.setAttachmentProgress(0);
                break;
            }
            case Attachment.ATTACHMENT_STATE_DOWNLOADED: {
                itemAttach.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_DOWNLOADED);
                displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_DOWNLOADED);
                displayItem.setAttachmentProgress(0);
                break;
            }
            case Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING: {
                itemAttach.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
                displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
                displayItem.setAttachmentProgress(0);
                break;
            }
        }

        addDisplayItemToCash(displayItem);
        notifyItemChanged(position);
    }

    public void updateItem(Attachment att, int position) {
        m_arrListOfAttachments.set(position, att);
        notifyItemChanged(position);
    }

    public long getItemId(int position) {
        return m_arrListOfAttachments.get(position).getLocalId();
    }

    public String getItemServerId(int position) {
        return m_arrListOfAttachments.get(position).getServerId();
    }

    public int getItemCount() {
        if (m_arrListOfAttachments != null) return m_arrListOfAttachments.size();
        return 0;
    }

    public Attachment getItem(int position) {
        return m_arrListOfAttachments.get(position);
    }

    /**
     * indexOf returns the first element that equals a probe holding only this local id, so the
     * match depends on how Attachment.equals compares. The result is -1 when nothing matches.
     */
    public int getItemPositionByLocalId(long localId) {
        Attachment component = new Attachment();
        component.setLocalId(localId);
        return m_arrListOfAttachments.indexOf(component);
    }

    public int getItemPositionByServerId(String serverId) {
        Attachment component = new Attachment();
        component.setServerId(serverId);
        return m_arrListOfAttachments.indexOf(component);
    }

    public Attachment getItem(String serverId) {
        int position = getItemPositionByServerId(serverId);
        if (position != -1) return m_arrListOfAttachments.get(position);
        else return null;
    }

    /**
     * The list is kept by reference, not copied, and must be an ArrayList because of the cast.
     * Display items are dropped so they are rebuilt from the new attachments, while cached
     * thumbnail bitmaps are kept.
     */
    public void setListOfAttachments(List<Attachment> list) {
        this.m_arrListOfAttachments = (ArrayList<Attachment>) list;
        m_arrCashedInitedAttachments.clear();
    }

    public List<Attachment> getListOfAttachments() {
        return m_arrListOfAttachments;
    }

    public void setOnAllItemClickListener(OnAllItemClickListener onAllItemClickListener) {
        this.m_OnAllItemClickListener = onAllItemClickListener;
    }

    public OnAllItemClickListener getOnAllItemClickListener() {
        return m_OnAllItemClickListener;
    }

    public void setAttachmentItemListener(IAttachmentItemListener attachmentItemListener) {
        this.m_AttachmentItemListener = attachmentItemListener;
    }

    private IAttachmentItemListener getAttachmentItemListener() {
        return m_AttachmentItemListener;
    }

    public void setOnFetchBitmapListener(OnFetchBitmapListener onFetchBitmapListener) {
        this.m_OnFetchBitmapListener = onFetchBitmapListener;
    }

    private AttachmentsDisplayItem getDisplayItemFromCash(long attachmentId) {
        return m_arrCashedInitedAttachments.get(attachmentId);
    }

    private void addDisplayItemToCash(AttachmentsDisplayItem attachmentId) {
        m_arrCashedInitedAttachments.put(attachmentId.getLocalId(), attachmentId);
    }

    private void removeDisplayItemFromCash(long attachmentId) {
        m_arrCashedInitedAttachments.remove(attachmentId);
    }

    /**
     * Synchronized on the map itself, the same lock the worker threads take when they store
     * bitmaps.
     */
    private Bitmap getCachedBitmap(String serverId) {
        synchronized (m_arrCashedBitmap) {
            return m_arrCashedBitmap.get(serverId);
        }
    }

    public OnFetchBitmapListener OnFetchBitmapListener() {
        return this.m_OnFetchBitmapListener;
    }
}

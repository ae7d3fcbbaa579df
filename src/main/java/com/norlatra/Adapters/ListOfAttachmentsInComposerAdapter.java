package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Listeners.OnFetchBitmapListener;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.AttachmentsDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.ToolsAndConstants.ThumbnailHelper;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class in general will use to show list of attaches into the new mail
 * composer and to the existing message to allow preview all attachments
 */
public class ListOfAttachmentsInComposerAdapter extends BaseAdapter {

	/** Tag for debug things. */
	private String TAG = ListOfAttachmentsInComposerAdapter.class.getName();

	private Context m_Context = null;
	private Handler mHandler = null;
	private IAttachmentItemListener m_AttachmentItemListener = null;
	private OnAllItemClickListener m_OnAllItemClickListener = null;
	private OnFetchBitmapListener m_OnFetchBitmapListener = null;
	private ArrayList<Attachment> mArrListOfAttachments = null;
	private Map<Long, Bitmap> m_arrCashedBitmap = null;
	private HashMap<Long, AttachmentsDisplayItem> m_arrCashedInitedAttachments = null;
	private AtomicBoolean m_IsThreadsCanceled = null;
	private final Typeface TYPEFACE_ROBOTO_MEDIUM;
	private final Typeface TYPEFACE_ROBOTO_BOLD;
	private static int KEY_HOLDER = R.id.RecyclerViewAttachmentsListMessageDetailsActivity;

	/**
	 * Constructor
	 */
	public ListOfAttachmentsInComposerAdapter(Context context, Handler handler) {
		m_Context = context;
		mHandler = handler;
		mArrListOfAttachments = new ArrayList<Attachment>();
		m_arrCashedBitmap = Collections.synchronizedMap(new HashMap<Long, Bitmap>());
		m_arrCashedInitedAttachments = new HashMap<>();
		// Fonts are loaded once per adapter and shared by every holder, instead of once per row.
		TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(m_Context,
				"fonts/roboto-medium.ttf");
		TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(m_Context,
				"fonts/roboto-bold.ttf");
		m_IsThreadsCanceled = new AtomicBoolean(false);
	}

	public class AttachmentViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnLongClickListener {

		FrameLayout infoContainer = null;
		TextView fileNameTextView = null;
		TextView extensionLetterTextView = null;
		TextView extensionTextView = null;
		TextView fileSizeTextView = null;
		CustomImageView bg_CircleImageView = null;
		CustomImageView thumbnailCircleImageView = null;
		ImageView CancelImageView = null;
		ImageView RetryImageView = null;
		ProgressWheel attachmentProgress = null;
		int position = 0;
		View currentView = null;

		/**
		 * Constructor
		 * 
		 * @param v
		 *            - The view
		 */
		AttachmentViewHolder(View v) {
			super(v);
			currentView = v;
			infoContainer = v.findViewById(R.id.InfoContainerAttachmentsListItem);
			fileNameTextView = (TextView)v.findViewById(R.id.TextViewFileNameAttachmentsListItem);
			fileNameTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
			extensionLetterTextView = (TextView)v.findViewById(R.id.TextViewLetterAttachmentsListItem);
			extensionLetterTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
			extensionTextView = (TextView)v.findViewById(R.id.TextViewExtensionAttachmentsListItem);
			extensionTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
			fileSizeTextView = (TextView)v.findViewById(R.id.TextViewFileSizeAttachmentsListItem);
			fileSizeTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
			bg_CircleImageView = (CustomImageView)v.findViewById(R.id.CustomImageViewBGAttachmentsListItem);
			this.thumbnailCircleImageView = (CustomImageView)v.findViewById(R.id.CustomRoundedCornersImageViewThumbnailAttachmentsListItem);
			CancelImageView = (ImageView)v.findViewById(R.id.ImageViewCancelAttachmentsListItem);
			RetryImageView = (ImageView)v.findViewById(R.id.ImageViewRetryAttachmentsListItem);
			attachmentProgress = (ProgressWheel)v.findViewById(R.id.ProgressBarAttachmentsListItem);
			// The holder is stored on the row view under this key, so code holding only the view
			// can find its holder.
			currentView.setTag(KEY_HOLDER, this);
			currentView.setOnClickListener(this);
			currentView.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			/** Get the holder position **/
			int iHolderPosition = getAdapterPosition();
			// Clicks are dropped while no listener is set, while the holder has no adapter
			// position (for example during a removal animation), or when isAllowClick() refuses.
			if (getAttachmentItemListener() != null
					&& iHolderPosition != RecyclerView.NO_POSITION && isAllowClick()) {
				Attachment attachment = getItem(iHolderPosition);
				// Retry takes priority: it is checked before any cancel, open or remove branch, so
				// a failed upload or failed download always goes to onRetry.
				if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING
						|| attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING) {
					getAttachmentItemListener().onRetry(ListOfAttachmentsInComposerAdapter.this, this, attachment);
				} else {
					if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IS_UPLOADING
							|| attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
						// An upload being cancelled takes its row out of the list. The list entry
						// goes first, then its cached display item, then the notify at the same
						// position, so the next bind rebuilds fresh fields.
						getAttachmentItemListener().onCancel(ListOfAttachmentsInComposerAdapter.this, this, attachment);
						/** Remove the item from the global array **/
						mArrListOfAttachments.remove(iHolderPosition);
						/** Remove the item from the cashed display items to allow refresh the fields **/
						removeDisplayItemFromCash(attachment.getLocalId());
						/** Notify the adapter to remove this item **/
						notifyItemRemoved(iHolderPosition);
					} else if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING
							|| attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
						/** Downloads are only cancelled, the item stays in the list **/
						getAttachmentItemListener().onCancel(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					} else if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_UPLOADED
							&& attachment.getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
						// Open is offered only when the download state is not 1. A download in
						// state 1 is caught by the branch above anyway.
						getAttachmentItemListener().onOpen(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					} else if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED) {
						getAttachmentItemListener().onRemove(ListOfAttachmentsInComposerAdapter.this, this, attachment);
						/** Remove the item from the global array **/
						mArrListOfAttachments.remove(iHolderPosition);
						/** Remove the item from the cashed display items to allow refresh the fields **/
						removeDisplayItemFromCash(attachment.getLocalId());
						/** Notify the adapter to remove this item **/
						notifyItemRemoved(iHolderPosition);
					} else if(attachment.getAttachmentUploadingState() == -1) {
						getAttachmentItemListener().onOpen(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					}
				}
			}
		}

		@Override
		public boolean onLongClick(View v) {
			/** Get the holder position **/
			int iHolderPosition = getAdapterPosition();
			if (getAttachmentItemListener() != null
					&& iHolderPosition != RecyclerView.NO_POSITION) {
				Attachment attachment = getItem(iHolderPosition);
				Log.i("LogAttListener", "AttListener item Downloading state: "+attachment.getAttachmentDownloadingState());
				Log.i("LogAttListener", "AttListener item Uploading state: "+attachment.getAttachmentUploadingState());
				// Long click removes or cancels for the listed upload states and returns true to
				// consume the event. Any other state returns false, so the click handler may run.
				if (attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING
						|| attachment.getAttachmentUploadingState() == 9
						|| attachment.getAttachmentUploadingState() == -1) {
					getAttachmentItemListener().onRemove(
							ListOfAttachmentsInComposerAdapter.this, this,
							attachment);
					/** Remove the item from the global array **/
					mArrListOfAttachments.remove(iHolderPosition);
					/** Remove the item from the cashed display items to allow refresh the fields **/
					removeDisplayItemFromCash(attachment.getLocalId());
					/** Notify the adapter to remove this item **/
					notifyItemRemoved(iHolderPosition);
					return true;
				} else 	if(attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IS_UPLOADING
						|| attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE){
					getAttachmentItemListener().onCancel(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					/** Remove the item from the global array **/
					mArrListOfAttachments.remove(iHolderPosition);
					/** Remove the item from the cashed display items to allow refresh the fields **/
					removeDisplayItemFromCash(attachment.getLocalId());
					/** Notify the adapter to remove this item **/
					notifyItemRemoved(iHolderPosition);
					return true;
				} else if(attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_UPLOADED){
						getAttachmentItemListener().onRemove(ListOfAttachmentsInComposerAdapter.this, this, attachment);
						/** Remove the item from the global array **/
						mArrListOfAttachments.remove(iHolderPosition);
						/** Remove the item from the cashed display items to allow refresh the fields **/
						removeDisplayItemFromCash(attachment.getLocalId());
						/** Notify the adapter to remove this item **/
						notifyItemRemoved(iHolderPosition);
						return true;
					} else if(attachment.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED){
							getAttachmentItemListener().onRemove(ListOfAttachmentsInComposerAdapter.this, this, attachment);
							/** Remove the item from the global array **/
							mArrListOfAttachments.remove(iHolderPosition);
							/** Remove the item from the cashed display items to allow refresh the fields **/
							removeDisplayItemFromCash(attachment.getLocalId());
							/** Notify the adapter to remove this item **/
							notifyItemRemoved(iHolderPosition);
							return true;

				}
			}
			return false;
		}
	}

	@Override
	public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		AttachmentViewHolder viewHolder = null;
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_list_of_attacments, parent, false);
		viewHolder = new AttachmentViewHolder(itemView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		/** Cast the holder to AttachmentViewHolder **/
		final AttachmentViewHolder AttachmentViewHolder =
				(AttachmentViewHolder)holder;
		/** Init position first **/
		AttachmentViewHolder.position = position;
		/** Reset the displaying layouts **/
		AttachmentViewHolder.infoContainer.setVisibility(View.VISIBLE);
		AttachmentViewHolder.thumbnailCircleImageView.setVisibility(View.GONE);
		AttachmentViewHolder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
		AttachmentViewHolder.CancelImageView.setVisibility(View.GONE);
		AttachmentViewHolder.RetryImageView.setVisibility(View.GONE);
		AttachmentViewHolder.attachmentProgress.setVisibility(View.GONE);
		/** Get attachment item **/
		Attachment attachment = getItem(position);
		/** Setup/Init the parameters for displaying attachment information **/
		AttachmentsDisplayItem attachmentDisplayItem;
		/** Check current item exists into cash **/
		if(getDisplayItemFromCash(attachment.getLocalId()) == null){
			/** Init the new one from the attachment **/
			attachmentDisplayItem = new AttachmentsDisplayItem(attachment);
			/** Init all parameters for displaying **/
			attachmentDisplayItem.setupDisplayingParams(m_Context);
			/** Add this item to cash **/
			addDisplayItemToCash(attachmentDisplayItem);
		} else {
			/** Get item from the cash **/
			attachmentDisplayItem = getDisplayItemFromCash(attachment.getLocalId());
		}
		// Both branches currently run the same steps. Only the comment on the state call differs.
		if(!attachmentDisplayItem.isOrigAttachment() && !attachmentDisplayItem.isM2WDriveAttachment()) {
			/** Check whether a thumbnail should be shown **/
			if (AttachmentUtils.isDownloadThumbnail(m_Context, attachmentDisplayItem)) {
				AttachmentViewHolder.thumbnailCircleImageView.setVisibility(View.VISIBLE);
				/** Set colors **/
				AttachmentViewHolder.fileSizeTextView.setBackgroundColor(attachmentDisplayItem.getFileSizeBackgroundColor());
				AttachmentViewHolder.fileSizeTextView.setTextColor(attachmentDisplayItem.getFileSizeTextColor());
				// A cached bitmap is shown at once. Otherwise a loader thread starts, but only
				// when none is already running for this item.
				if (m_arrCashedBitmap.containsKey(attachmentDisplayItem.getLocalId())) {
					AttachmentViewHolder.thumbnailCircleImageView.setImageBitmap(
							m_arrCashedBitmap.get(attachmentDisplayItem.getLocalId()));
				} else {
					/** Check item thumbnail availability for downloading **/
					if (!attachmentDisplayItem.isAttachmentThumbnailDownloading()) {
						/** final item for runnable operation **/
						final AttachmentsDisplayItem displayItem = attachmentDisplayItem;
						/** Add this operation to the thread **/
						new Thread() {
							public void run() {
								runnableOperation(displayItem, AttachmentViewHolder);
							}
						}.start();
					} else {
						AttachmentViewHolder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
					}
				}
			} else {
				fillViewHolder(AttachmentViewHolder, attachmentDisplayItem);
			}
			/** Set text **/
			AttachmentViewHolder.fileSizeTextView.setText(attachmentDisplayItem.getHumanReadableFileSize());
			/** Do an operation with the attachment uploading state **/
			processAttachmentState(attachmentDisplayItem, AttachmentViewHolder);
		} else {
			/** Check whether a thumbnail should be shown **/
			if (AttachmentUtils.isDownloadThumbnail(m_Context, attachmentDisplayItem)) {
				AttachmentViewHolder.thumbnailCircleImageView.setVisibility(View.VISIBLE);
				/** Set colors **/
				AttachmentViewHolder.fileSizeTextView.setBackgroundColor(attachmentDisplayItem.getFileSizeBackgroundColor());
				AttachmentViewHolder.fileSizeTextView.setTextColor(attachmentDisplayItem.getFileSizeTextColor());
				if (m_arrCashedBitmap.containsKey(attachmentDisplayItem.getLocalId())) {
					AttachmentViewHolder.thumbnailCircleImageView.setImageBitmap(
							m_arrCashedBitmap.get(attachmentDisplayItem.getLocalId()));
				} else {
					/** Check item thumbnail availability for downloading **/
					if (!attachmentDisplayItem.isAttachmentThumbnailDownloading()) {
						/** final item for runnable operation **/
						final AttachmentsDisplayItem displayItem = attachmentDisplayItem;
						/** Add this operation to the thread **/
						new Thread() {
							public void run() {
								runnableOperation(displayItem, AttachmentViewHolder);
							}
						}.start();
					} else {
						AttachmentViewHolder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
					}
				}
			} else {
				fillViewHolder(AttachmentViewHolder, attachmentDisplayItem);
			}
			/** Set text **/
			AttachmentViewHolder.fileSizeTextView.setText(attachmentDisplayItem.getHumanReadableFileSize());
			/** Do an operation with the attachment uploading/downloading state **/
			processAttachmentState(attachmentDisplayItem, AttachmentViewHolder);
		}
	}

	/**
	 * Load the thumbnail of the attachment in the background and post it to the holder
	 *
	 * @param attachmentsDisplayItem - The attachment
	 */
	private void runnableOperation(AttachmentsDisplayItem attachmentsDisplayItem, AttachmentViewHolder AttachmentViewHolder){
		/** Set the flag, that we started to download thumbnail **/
		attachmentsDisplayItem.setIsAttachmentThumbnailDownloading(true);
		/** Set init value of attempts number **/
		int iAttemptsNumber = 3;
		/** Init bitmap variable **/
		Bitmap bitmap = null;
		/** Retry until the bitmap is loaded or the attempts run out **/
		while(bitmap == null){
			/** Check thumbnail contains in files storage **/
			if(ThumbnailHelper.isThumbnailFileExists(
					m_Context, attachmentsDisplayItem.getMessageId(), attachmentsDisplayItem.getServerId())){
				bitmap = ThumbnailHelper.getThumbnailBitmap(m_Context, attachmentsDisplayItem.getServerId());
			} else {
				/** Download thumbnail to the files storage **/
				if(ThumbnailHelper.downloadThumbnail(
						m_Context,
						attachmentsDisplayItem.getThumbnailUrl(),
						attachmentsDisplayItem.getMemberId(),
						attachmentsDisplayItem.getServerId())){
					bitmap = ThumbnailHelper.getThumbnailBitmap(m_Context, attachmentsDisplayItem.getServerId());
				}
			}
			/** Break the loop, if thumbnail downloading was successful or the tasks were cancelled **/
			if(bitmap != null || m_IsThreadsCanceled.get()) break;
			/** Take 1 attempt **/
			iAttemptsNumber--;
			/** Break the loop, if all attempts were took **/
			if(iAttemptsNumber == 0) break;
		}
		// Once cancellation is set, a finished bitmap is neither cached nor shown. The flag is
		// only set, never cleared, so every later load on this adapter is dropped as well.
		if(bitmap != null && !m_IsThreadsCanceled.get()){
			/** Cache it **/
			m_arrCashedBitmap.put(attachmentsDisplayItem.getLocalId(), bitmap);
			/** Get bitmap to show **/
			final Bitmap bitmapToShow = bitmap;
			/** Post the bitmap **/
			mHandler.post(() -> {
				int iHolderPosition = AttachmentViewHolder.getAdapterPosition();
				if (iHolderPosition != RecyclerView.NO_POSITION
						&& iHolderPosition == getItemPositionByLocalId(attachmentsDisplayItem.getLocalId())) {
					AttachmentViewHolder.thumbnailCircleImageView.setImageBitmap(bitmapToShow);
				}
			});
		}
		/** Set the flag, that we finished to download thumbnail **/
		attachmentsDisplayItem.setIsAttachmentThumbnailDownloading(false);
	}

	private void fillViewHolder(
			AttachmentViewHolder AttachmentViewHolder,
			AttachmentsDisplayItem attachmentDisplayItem) {
		AttachmentViewHolder.extensionLetterTextView.setVisibility(View.VISIBLE);
		AttachmentViewHolder.bg_CircleImageView.setColor(
				attachmentDisplayItem.getBackgroundColor());
		AttachmentViewHolder.extensionLetterTextView.setText(
				attachmentDisplayItem.getExtensionLetter());
		AttachmentViewHolder.extensionTextView.setText(
				attachmentDisplayItem.getExtension());
		AttachmentViewHolder.extensionLetterTextView.setTextColor(
				attachmentDisplayItem.getExtensionLetterTextColor());
		AttachmentViewHolder.fileNameTextView.setText(
				attachmentDisplayItem.getOriginalFileName());
		AttachmentViewHolder.fileSizeTextView.setBackgroundColor(
				attachmentDisplayItem.getFileSizeBackgroundColor());
		AttachmentViewHolder.fileSizeTextView.setTextColor(
				attachmentDisplayItem.getFileSizeTextColor());
	}

	/**
	 * Process attachment state for show loader if attachment is uploading etc.
	 * 
	 * @param attachmentsDisplayItem
	 *            - The attachment
	 */
	private void processAttachmentState(
			AttachmentsDisplayItem attachmentsDisplayItem,
			AttachmentViewHolder AttachmentViewHolder) {
		// Progress arrives as a whole percent and the wheel takes a fraction, so 45 becomes 0.45f.
		// The value is applied only when the percent text is not empty.
		if (attachmentsDisplayItem.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IS_UPLOADING
				|| attachmentsDisplayItem.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {

			if(AttachmentViewHolder.attachmentProgress.getVisibility() != View.VISIBLE){
				AttachmentViewHolder.attachmentProgress.setVisibility(View.VISIBLE);
			}
			if(AttachmentViewHolder.CancelImageView.getVisibility() != View.VISIBLE){
				AttachmentViewHolder.CancelImageView.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(attachmentsDisplayItem.getAttachmentProgressInPercents())){
				AttachmentViewHolder.attachmentProgress.setInstantProgress(
						(float)attachmentsDisplayItem.getAttachmentProgress()/100);
			}
		}
		else if (attachmentsDisplayItem.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE
				|| attachmentsDisplayItem.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED
				|| attachmentsDisplayItem.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
			if(AttachmentViewHolder.attachmentProgress.getVisibility() != View.VISIBLE){
				AttachmentViewHolder.attachmentProgress.setVisibility(View.VISIBLE);
			}
			if(AttachmentViewHolder.CancelImageView.getVisibility() != View.VISIBLE){
				AttachmentViewHolder.CancelImageView.setVisibility(View.VISIBLE);
			}
			AttachmentViewHolder.attachmentProgress.spin();

		} else if (attachmentsDisplayItem.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING) {
			AttachmentViewHolder.RetryImageView.setVisibility(View.VISIBLE);
		} else if (attachmentsDisplayItem.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING) {
			AttachmentViewHolder.RetryImageView.setVisibility(View.VISIBLE);
		} else if (attachmentsDisplayItem.getAttachmentUploadingState() == 9) {
			// In this state the file info is hidden and only the progress wheel is shown.
			AttachmentViewHolder.infoContainer.setVisibility(View.GONE);
			AttachmentViewHolder.attachmentProgress.setVisibility(View.VISIBLE);
		} else {
			AttachmentViewHolder.attachmentProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops thumbnail loader threads that are running or started later. Nothing in this adapter
	 * resets it.
	 */
	public void cancelThumbnailTasks(){
		m_IsThreadsCanceled.set(true);
	}

	/**
	 * This method is used to insert new item in the list
	 * 
	 * @param attachment
	 *            - The new item
	 */
	public void insertItem(Attachment attachment) {

		mArrListOfAttachments.add(attachment);
		notifyItemInserted(mArrListOfAttachments.size() - 1);
	}

	/**
	 * This method is used to insert new list in the list
	 *
	 * @param arrListOfAttachments
	 *            - The new items
	 */
	public void insertItem(List<Attachment> arrListOfAttachments) {

		// The count is taken before addAll so that it marks the first new position.
		int listSize = getItemCount();
		mArrListOfAttachments.addAll(arrListOfAttachments);
		notifyItemRangeInserted(listSize,arrListOfAttachments.size());
	}

	/**
	 * This method will use to update an item in the attachment list
	 * 
	 * @param position
	 *            - Item position
	 * @param attachment
	 *            - Attachment object
	 */
	public void updateItem(int position, Attachment attachment) {

		// Throws IndexOutOfBoundsException when the position is outside the current list.
		mArrListOfAttachments.set(position, attachment);
		notifyItemChanged(position);
	}

	/**
	 * Reset list
	 */
	public void removeAllItems() {
		mArrListOfAttachments.clear();
		notifyDataSetChanged();
	}

	/**
	 * Remove item from the list
	 * 
	 * @param position
	 *            - The item position in the list
	 */
	public void removeItem(int position) {

		mArrListOfAttachments.remove(position);
		notifyItemRemoved(position);
	}

	/**
	 * Get item position by local id
	 * @param localAttachmentID - Attachment local id
	 * @return - Item position
	 */
	public int getItemPositionByLocalId(long localAttachmentID){

		// Lookup goes through List.indexOf, which matches with Attachment.equals against a probe
		// carrying only the local id. Returns -1 when nothing matches.
		Attachment tempAtt = new Attachment();
		tempAtt.setLocalId(localAttachmentID);

		return mArrListOfAttachments.indexOf(tempAtt);
	}

	public int getItemPositionByServerId(String serverAttachmentID){
		// Same probe approach, carrying only the server id. Returns -1 when nothing matches.
		Attachment tempAtt = new Attachment();
		tempAtt.setServerId(serverAttachmentID);
		return mArrListOfAttachments.indexOf(tempAtt);
	}

	/**
	 * Change attachment item state
	 *
	 * @param localAttachmentID
	 *            - Attachment local id
	 * @param newState
	 *            - The item new state
	 * @param params
	 *            - Additional parameters
	 */
	public void changeItemUploadingState(long localAttachmentID, int newState, Object... params){

		int attachmentPosition = getItemPositionByLocalId(localAttachmentID);
		// An unknown local id is ignored with no notify.
		if(attachmentPosition != -1) {

			Attachment attachment = getItem(attachmentPosition);
			/** Get item from the cash **/
			AttachmentsDisplayItem displayItem = getDisplayItemFromCash(attachment.getLocalId());
			// A missing cache entry is built here and cached below, so the next bind uses the
			// updated state.
			if(displayItem == null){
				/** Init the new one from the attachment **/
				displayItem = new AttachmentsDisplayItem(attachment);
				/** Init all parameters for displaying **/
				displayItem.setupDisplayingParams(m_Context);
			}

			switch (newState){
				case Attachment.ATTACHMENT_STATE_IS_UPLOADING:
					displayItem.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IS_UPLOADING);
					// State 4 expects params[0] to be an Integer percent. Anything else, or no
					// params at all, throws.
					displayItem.setAttachmentProgress((int)params[0]);
					attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IS_UPLOADING);
					break;
				case Attachment.ATTACHMENT_STATE_NOT_UPLOADED:
					attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_NOT_UPLOADED);
					displayItem.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_NOT_UPLOADED);
					displayItem.setAttachmentProgress(0);
					break;
				case Attachment.ATTACHMENT_STATE_IN_QUEUE:
					attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
					displayItem.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
					displayItem.setAttachmentProgress(0);
					break;
				case Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING:
					/** Set the failed state **/
					attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
					displayItem.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
					displayItem.setAttachmentProgress(0);
					break;
				case Attachment.ATTACHMENT_STATE_UPLOADED:
					/** Replace the item with the provided attachment **/
					attachment = (Attachment)params[0];
					if(attachment == null) return;
					attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
					mArrListOfAttachments.set(attachmentPosition, attachment);
					displayItem = new AttachmentsDisplayItem(attachment);
					displayItem.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
					displayItem.setAttachmentProgress(0);
					/** Init all parameters for displaying **/
					displayItem.setupDisplayingParams(m_Context);
					break;
			}
			/** Add this item to cash **/
			addDisplayItemToCash(displayItem);
			notifyItemChanged(attachmentPosition);
		}
	}

	/**
	 * Change attachment item state
	 *
	 * @param localAttachmentID
	 *            - Attachment local id
	 * @param newState
	 *            - The item new state
	 * @param params
	 *            - Additional parameters
	 */
	public void changeItemDownloadingState(long localAttachmentID, int newState, Object... params){

		int attachmentPosition = getItemPositionByLocalId(localAttachmentID);
		if(attachmentPosition != -1) {

			Attachment attachment = getItem(attachmentPosition);
			/** Get item from the cash **/
			AttachmentsDisplayItem displayItem = getDisplayItemFromCash(attachment.getLocalId());
			if(displayItem == null){
				/** Init the new one from the attachment **/
				displayItem = new AttachmentsDisplayItem(attachment);
				/** Init all parameters for displaying **/
				displayItem.setupDisplayingParams(m_Context);
			}

			switch (newState){
				case Attachment.ATTACHMENT_STATE_IS_DOWNLOADING:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IS_DOWNLOADING);
					displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IS_DOWNLOADING);
					// State 1 expects params[0] to be an Integer percent, as the upload progress
					// does.
					displayItem.setAttachmentProgress((int)params[0]);
					break;
				case Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
					displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
					displayItem.setAttachmentProgress(0);
					break;
				case Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
					displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
					displayItem.setAttachmentProgress(0);
					break;
				case Attachment.ATTACHMENT_STATE_DOWNLOADED:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_DOWNLOADED);
					displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_DOWNLOADED);
					displayItem.setAttachmentProgress(0);
					break;
				case Attachment.ATTACHMENT_STATE_IN_QUEUE:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
					displayItem.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
					displayItem.setAttachmentProgress(0);
					break;
			}
			/** Add this item to cash **/
			addDisplayItemToCash(displayItem);
			notifyItemChanged(attachmentPosition);
		}
	}
	/**
	 * Getter for item size
	 * 
	 * @return int - The item size
	 */

	@Override
	public int getItemCount() {
		// Guards the case where a null list was passed to setListOfAttachments.
		return mArrListOfAttachments != null ? mArrListOfAttachments.size() : 0;
	}

	/**
	 * Getter for item in the list
	 * 
	 * @param position
	 *            - The item position int he list
	 * @return Attachment - The attachment
	 */

	@Override
	public Attachment getItem(int position) {
		return mArrListOfAttachments.get(position);
	}

	@Override
	public long getItemId(int i) {
		// Ids are positions, so they shift whenever items are inserted or removed.
		return i;
	}

	/**
	 * Set list of attachments to the adapter
	 * 
	 * @param arrListOfAttachments - List of attachments
	 */
	public void setListOfAttachments(List<Attachment> arrListOfAttachments) {

		// The list must be an ArrayList, or the cast throws ClassCastException. The adapter keeps
		// this same list object and sends no notify, so the caller must refresh the view.
		mArrListOfAttachments = (ArrayList<Attachment>) arrListOfAttachments;
	}

	/**
	 * Get the list of attachments
	 * 
	 * @return Array of attachments
	 */
	public List<Attachment> getListOfAttachments() {
		// Returns the adapter's own list, not a copy. Changes made through it bypass the notify
		// calls.
		return mArrListOfAttachments;
	}

	/**
	 * Set item listener
	 * 
	 * @param listener
	 *            - A listener for calling when we click or see long click on
	 *            the list item
	 */
	public void setAttachmentItemListener(IAttachmentItemListener listener) {

		m_AttachmentItemListener = listener;
	}

	/**
	 * Getter for listener
	 * 
	 * @return IAttachmentItemListener - The item listener
	 */
	public IAttachmentItemListener getAttachmentItemListener() {

		return m_AttachmentItemListener;
	}

	/**
	 * Set listener on all item views
	 * 
	 * @param onAllItemClickListener
	 *            - Listener for all items views
	 */
	public void setOnAllItemClickListener(
			OnAllItemClickListener onAllItemClickListener) {

		m_OnAllItemClickListener = onAllItemClickListener;
	}

	/**
	 * Getter for listener on all item views
	 * 
	 * @return OnAllItemClickListener - Listener for all items views
	 */

	public OnAllItemClickListener getOnAllItemClickListener() {
		return m_OnAllItemClickListener;
	}

	/**
	 * Set listener on fetch attachment bitmap
	 * 
	 * @param onFetchBitmapListener
	 *            - Listener for fetched bitmaps
	 */
	public void setOnFetchBitmapListener(
			OnFetchBitmapListener onFetchBitmapListener) {

		m_OnFetchBitmapListener = onFetchBitmapListener;
	}

	/**
	 * This method will use for storing all fetched bitmap to cash
	 *
	 * @param providedID
	 *            - The id which use for associating attachment with
	 * @param providedBitmap
	 *            - The bitmap
	 */
	public synchronized void setFetchedBitmapToCash(long providedID, Bitmap providedBitmap) {
		// The first bitmap stored for an id is kept, and later ones for that id are ignored.
		if(!m_arrCashedBitmap.containsKey(providedID))
			m_arrCashedBitmap.put(providedID, providedBitmap);
	}

	/**
	 * This method will use for getting an attachment display item from the cash
	 *
	 * @param providedItemID - The id which use for associating attachment with
	 */
	private AttachmentsDisplayItem getDisplayItemFromCash(long providedItemID) {
		return m_arrCashedInitedAttachments.get(providedItemID);
	}

	/**
	 * This method will use for storing a new attachment display item to the cash
	 *
	 * @param providedDisplayItem - The attachment display item to cash
	 */
	private void addDisplayItemToCash(AttachmentsDisplayItem providedDisplayItem) {
		m_arrCashedInitedAttachments.put(providedDisplayItem.getLocalId(), providedDisplayItem);
	}

	/**
	 * This method will use for removing an attachment display item from the cash
	 *
	 * @param providedItemID - The id which use for associating attachment display item with
	 */
	private void removeDisplayItemFromCash(long providedItemID) {
		m_arrCashedInitedAttachments.remove(providedItemID);
	}
}

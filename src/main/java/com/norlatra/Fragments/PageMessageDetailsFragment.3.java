package com.norlatra.Fragments;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Adapters.ListOfAttachmentsAdapter;
import com.norlatra.CustomViews.CustomRecipientsListLayout;
import com.norlatra.CustomViews.CustomWebView;
import com.norlatra.CustomViews.CustomWebViewLayout;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.callback.StubHeadedMessageDetailActivityCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;
import com.norlatra.utils.FlagTypeUtils;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class PageMessageDetailsFragment extends Fragment
		implements View.OnClickListener,
		IBlockMultipleSenderCallback,
		IUnblockMultipleSenderCallback, ITokenCompleteCallback, IPageMessageDetailsView {

	private IPageMessageDetailsPresenter mPresenter;
	private LinearLayout m_AttachmentsContainerLinearLayout = null;
	private LinearLayout m_BottomContainerLinearLayout = null;
	private LinearLayout m_SubjectMessageDetailsActivityLinearLayout = null;
	private boolean fragmentisVisible = false;

	private FrameLayout m_ProgressBarContainerFrameLayout = null;

	private CustomRecipientsListLayout m_ToRecepientsListLayout = null;
	private CustomRecipientsListLayout m_CcRecepientsListLayout = null;
	private CustomRecipientsListLayout m_BccRecepientsListLayout = null;

	private CustomWebViewLayout m_CustomWebViewLayout = null;
	private TextView m_SubjectTextView = null;
	private TextView m_SubjectTextView2 = null;
	private ImageView m_SenderMenuThreDotsButton = null;
	private ImageView m_SenderMenuThreDotsButton2 = null;
	private ImageView m_StarImageView = null;
	private ImageView m_StarImageView2 = null;
	private ImageButton m_ReplyAllImageButton = null;
	private CustomWebView m_ContentWebView = null;
	private ListOfAttachmentsAdapter m_ListOfAttachmentsAdapter = null;
	private boolean m_bIsFirstStart = false;
	private boolean m_bIsSetNewScale = false;
	private float m_fStartScale = -1;

	private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();
	private Handler mHandler = null;

	@Override
	public void initUi(Message message) {
		m_ProgressBarContainerFrameLayout.setVisibility(View.GONE);
		initContent();

		if (message.getSubject().isEmpty()) {
			m_SubjectTextView.setText(Mail2WorldApplication.getAppContext().getString(R.string.no_msg_subject));
			m_SubjectTextView2.setText(getContext().getString(R.string.no_msg_subject));
		} else {
			m_SubjectTextView.setText(message.getSubject());
			m_SubjectTextView2.setText(message.getSubject());
		}

		if (message.getHasAttachment()) {
			m_AttachmentsContainerLinearLayout.setVisibility(View.VISIBLE);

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

		AccountEngine accountEngine = new AccountEngine();
		Account currentUser = accountEngine.getAccountByMemberId(message.getMemberId());
		m_ToRecepientsListLayout.setCurrentUser(currentUser);
		m_CcRecepientsListLayout.setCurrentUser(currentUser);
		m_BccRecepientsListLayout.setCurrentUser(currentUser);

		if (message.isContentDownloaded() && message.getIsFullLoaded()) {
			if (mHeaderMessageDetailsActivityCallback.getCurrentMessageId().equals(message.getMessageId())) {
				showIfNeedReceiptConfirmation();
				setIfNeedReadStatus();
			}
			new Handler().postDelayed(() -> initWebViewContent(), 100);
			Log.d("GLIDECALL", "onCreateView");
		} else {
			Log.d("long_mess", "loadMessage : 2");
			loadMessage();
		}

		if (fragmentisVisible) {
			showIfNeedReceiptConfirmation();
			setIfNeedReadStatus();
			setTitle();
		}



		initSubjectContainerContent(getRootView());
		registerAttachReciver();

		if (!mPresenter.isOutboxMode() && !mHeaderMessageDetailsActivityCallback.isInQuickReplyMode()) {
			m_BottomContainerLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateAttachments(List<Attachment> result) {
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

		if (mPresenter.getCurrentMessage().getMsgFolderId().isEmpty()) {
			mHeaderMessageDetailsActivityCallback.getCurrentActivity().setResult(Activity.RESULT_CANCELED);
			Utils.showToast(getContext(), getContext().getString(R.string.toast_msg_no_longer_exist_in_folder), Toast.LENGTH_LONG);
			mHeaderMessageDetailsActivityCallback.finishActivity();
		}

		if (mPresenter.isMessageFromSpam()) {
			m_SubjectMessageDetailsActivityLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.header_message_details_activity_background_spam_message));
		}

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
		mHeaderMessageDetailsActivityCallback.msgLoaded();

		if (getContext() == null) {
			return;
		}
		initContent();

		if (mPresenter.isOutboxMode()) {
			m_BottomContainerLinearLayout.setVisibility(View.GONE);
		}

		if (isNeedHideReplayAll()) {
			m_ReplyAllImageButton.setVisibility(View.GONE);
		}

		m_bIsFirstStart = m_fStartScale == -1;

		m_ContentWebView.getSettings().setDomStorageEnabled(true);
		m_ContentWebView.getSettings().setJavaScriptEnabled(true);
		m_ContentWebView.setBackgroundColor(Color.TRANSPARENT);

		m_ContentWebView.setWebViewClient(new WebViewClient() {
			boolean timeout = true;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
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
					if(url.contains("mailto:")) {
						MailTo mt = MailTo.parse(url);
						if (mt.getTo() != null) {
							Intent i = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
							i.setAction(Intent.ACTION_SEND);
							i.putExtra("EXTRA_REQUEST_CODE", 400);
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
				if (!m_bIsFirstStart) {
					m_SubjectTextView.setMaxLines(3);
					m_SubjectTextView.setEllipsize(null);
					m_CustomWebViewLayout.setHeaderHeightInWebView(m_fStartScale);
					m_ContentWebView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
				timeout = false;
				m_ContentWebView.setBackgroundColor(Color.TRANSPARENT);

				if (isAdded()) {
					m_SubjectTextView.setMaxLines(3);
					m_SubjectTextView.setEllipsize(null);
					m_ProgressBarContainerFrameLayout.setVisibility(View.GONE);

					if (!mPresenter.isOutboxMode() && !mHeaderMessageDetailsActivityCallback.isInQuickReplyMode()) {
						Log.d("VISIBLE","onPageFinished m_BottomContainerLinearLayout.setVisibility");
						m_BottomContainerLinearLayout.setVisibility(View.VISIBLE);
					}

					if (m_bIsFirstStart) {
						if (m_fStartScale < 0) {
							m_fStartScale = getResources().getDisplayMetrics().density;
						}

						m_CustomWebViewLayout.setHeaderHeightInWebView(m_fStartScale);
					}
				}

				m_ContentWebView.setIsPageLoaded(true);
				m_ContentWebView.setIsFixedScale(true);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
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
}

package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

/**
 * Mail settings hub: rows that open the mail sub-screens, list rows whose choice is made in a
 * ListDialogFragment, and switch rows stored straight through M2WUserSettingsWrapper. The list is
 * rebuilt on every resume, so values changed in the sub-screens show on return.
 */
public class MailSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback {

    private SettingsListAdapter m_Adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    private void initActivity() {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.mail_settings_activity_name);
        actionBar.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView list = findViewById(R.id.RecyclerViewSettingsList);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        list.setAdapter(m_Adapter);
    }

    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> items = new ArrayList<>();

        SettingsItem notifications = new SettingsItem(Mail.NOTIFICATIONS, 1, getString(R.string.notifications_settings_activity_name), "", false);
        Bundle firstExtra = new Bundle();
        firstExtra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        notifications.setExtraData(firstExtra);
        items.add(notifications);
        items.add(new SettingsItem(Mail.SIGNATURES, 1, getString(R.string.signatures_settings_activity_name), "", false));
        items.add(new SettingsItem(Mail.VACATION_RESPONDER, 1, getString(R.string.vacation_responder_settings_activity_name), "", false));

        // General
        items.add(new SettingsItem(Mail.MORE_GENERAL, 6, getString(R.string.mail_settings_general), "", false));
        items.add(new SettingsItem(Mail.SYNC_FREQUENCY, 2, getString(R.string.sync_frequency_settings_activity_name),
                M2WUserSettingsWrapper.getSyncFrequency(this).getName(this), false));
        items.add(new SettingsItem(Mail.BADGE_COUNTER, 2, getString(R.string.badge_counter_settings_activity_name),
                getString(M2WUserSettingsWrapper.getIsShowBadgeCounter(this) ? R.string.settings_on : R.string.settings_off), false));
        items.add(new SettingsItem(Mail.WIDGET, 1, getString(R.string.widget_settings_activity_name), "", false));
        items.add(new SettingsItem(Mail.CONFIRMATION, 1, getString(R.string.confirmations_settings_activity_name), "", false));
        items.add(new SettingsItem(Mail.LANGUAGE, 2, getString(R.string.mail_settings_language),
                M2WUserSettingsWrapper.getAppLanguage(this).getName(this), false));

        // Swipes: the four directions are only editable while swipe actions are on
        boolean isSwipes = M2WUserSettingsWrapper.getIsSwipeActions(this);
        items.add(new SettingsItem(Mail.Swipes.ENABLE_SWIPES, 4, getString(R.string.mail_settings_swipes), "", isSwipes));
        addSwipeItem(items, Mail.Swipes.RIGHT_SHORT, R.string.mail_settings_swipe_right_short, M2WUserSettingsWrapper.getRSSwipeAction(this), isSwipes);
        addSwipeItem(items, Mail.Swipes.RIGHT_LONG, R.string.mail_settings_swipe_right_long, M2WUserSettingsWrapper.getRLSwipeAction(this), isSwipes);
        addSwipeItem(items, Mail.Swipes.LEFT_SHORT, R.string.mail_settings_swipe_left_short, M2WUserSettingsWrapper.getLSSwipeAction(this), isSwipes);
        addSwipeItem(items, Mail.Swipes.LEFT_LONG, R.string.mail_settings_swipe_left_long, M2WUserSettingsWrapper.getLLSwipeAction(this), isSwipes);
        SettingsItem restoreSwipes = new SettingsItem(Mail.Swipes.RESTORE_DEFAULTS, 1, getString(R.string.settings_restore_defaults), "", false);
        restoreSwipes.setEnabled(isSwipes);
        items.add(restoreSwipes);

        items.add(new SettingsItem(Mail.SNIPPETS, 2, getString(R.string.snippets_settings_activity_name),
                M2WUserSettingsWrapper.getUserSnippetsSize(this).getName(this), false));
        items.add(new SettingsItem(Mail.SENDER_AVATAR, 2, getString(R.string.mail_settings_sender_avatar),
                M2WUserSettingsWrapper.getUserAvatarSize(this).getName(this), false));
        items.add(new SettingsItem(Mail.AUTO_HIDE_TOP_HEADER_AND_COMPOSE, 4, getString(R.string.mail_settings_auto_hide_header_and_compose), "",
                M2WUserSettingsWrapper.getIsHideTopHeaderAndCompose(this)));
        items.add(new SettingsItem(Mail.AUTO_FIT_MESSAGE, 4, getString(R.string.mail_settings_auto_fit_message), "",
                M2WUserSettingsWrapper.getIsAutofitMessages(this)));
        boolean isUndo = M2WUserSettingsWrapper.getIsAllowUndoActions(this);
        items.add(new SettingsItem(Mail.ALLOW_UNDO_ACTION, 4, getString(R.string.mail_settings_allow_undo), "", isUndo));
        SettingsItem undoTimer = new SettingsItem(Mail.UNDO_TIMER, 2, getString(R.string.mail_settings_undo_timer),
                M2WUserSettingsWrapper.getUndoTimer(this).getName(this), false);
        undoTimer.setEnabled(isUndo);
        items.add(undoTimer);
        items.add(new SettingsItem(Mail.AUTO_ADVANCE, 2, getString(R.string.mail_settings_auto_advance),
                M2WUserSettingsWrapper.getAutoAdvance(this).getName(this), false));
        items.add(new SettingsItem(Mail.SHOW_QUICK_REPLY, 4, getString(R.string.mail_settings_show_quick_reply), "",
                M2WUserSettingsWrapper.getIsAllowQuickReplyActions(this)));

        // Message
        items.add(new SettingsItem(Mail.MORE_MESSAGE, 6, getString(R.string.mail_settings_message), "", false));
        items.add(new SettingsItem(Mail.AUTO_HIDE_TOP_HEADER, 4, getString(R.string.mail_settings_auto_hide_top_header), "",
                M2WUserSettingsWrapper.getIsHideTopHeaderMsgPreview(this)));
        items.add(new SettingsItem(Mail.HIDE_QUOTED_TEXT, 4, getString(R.string.hide_quoted_text), "",
                M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(this)));
        items.add(new SettingsItem(Mail.OPEN_LINKS_IN_BROWSER, 4, getString(R.string.mail_settings_open_links_in_browser), "",
                M2WUserSettingsWrapper.getIsOpenLinksInBrowser(this)));

        // Compose
        items.add(new SettingsItem(Mail.MORE_COMPOSE, 6, getString(R.string.compose), "", false));
        items.add(new SettingsItem(Mail.SHOW_CC_BCC, 4, getString(R.string.show_cc_bcc), "",
                M2WUserSettingsWrapper.getIsShowCcBcc(this)));
        items.add(new SettingsItem(Mail.ALWAYS_BCC_MYSELF, 4, getString(R.string.mail_settings_always_bcc_myself), "",
                M2WUserSettingsWrapper.getIsBbcMyself(this)));
        items.add(new SettingsItem(Mail.ALWAYS_REQUEST_READ_RECEIPT, 4, getString(R.string.request_read_receipt), "",
                M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(this)));
        items.add(new SettingsItem(Mail.ALWAYS_REQUEST_DELIVERY_RECEIPT, 4, getString(R.string.request_delivery_receipt), "",
                M2WUserSettingsWrapper.getIsAlwaysRequestDeliveryReceipt(this)));
        items.add(new SettingsItem(Mail.AUTO_DETECT_MISSING_ATTACHMENTS, 4, getString(R.string.mail_settings_auto_detect_missing_attachments), "",
                M2WUserSettingsWrapper.getIsAutoDetectMissingAttachments(this)));
        items.add(new SettingsItem(Mail.AUTO_DETECT_HIGH_URGENCY, 4, getString(R.string.mail_settings_auto_detect_high_urgency), "",
                M2WUserSettingsWrapper.getIsAutoDetectHighUrgency(this)));
        items.add(new SettingsItem(Mail.AUTO_DOWNLOAD_ATTACHMENTS, 1, getString(R.string.auto_download_attachments_settings_activity_name), "", false));
        SettingsItem prefetch = new SettingsItem(Mail.PRE_FETCH_EMAILS, 4, getString(R.string.mail_settings_prefetch_emails), "",
                M2WUserSettingsWrapper.getIsPrefetchEmails(this));
        Bundle lastExtra = new Bundle();
        lastExtra.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        prefetch.setExtraData(lastExtra);
        items.add(prefetch);

        return items;
    }

    private void addSwipeItem(ArrayList<SettingsItem> items, int type, int titleId, ActionSwipe.ActionName action, boolean isEnabled) {
        SettingsItem item = new SettingsItem(type, 2, getString(titleId), action.getName(this), false);
        item.setEnabled(isEnabled);
        items.add(item);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {
        int type = item.getItemType();
        boolean checked = item.isChecked();

        if (type == Mail.NOTIFICATIONS) {
            startActivity(new Intent(this, NotificationsSettingsActivity.class));
        } else if (type == Mail.SIGNATURES) {
            startActivity(new Intent(this, SignaturesSettingsActivity.class));
        } else if (type == Mail.VACATION_RESPONDER) {
            startActivity(new Intent(this, VacationResponderSettingsActivity.class));
        } else if (type == Mail.SYNC_FREQUENCY) {
            startActivity(new Intent(this, SyncFrequencySettingsActivity.class));
        } else if (type == Mail.BADGE_COUNTER) {
            startActivity(new Intent(this, BadgeCounterSettingsActivity.class));
        } else if (type == Mail.WIDGET) {
            startActivity(new Intent(this, WidgetSettingsActivity.class));
        } else if (type == Mail.CONFIRMATION) {
            startActivity(new Intent(this, ConfirmationSettingsActivity.class));
        } else if (type == Mail.SNIPPETS) {
            startActivity(new Intent(this, SnippetsSettingsActivity.class));
        } else if (type == Mail.AUTO_DOWNLOAD_ATTACHMENTS) {
            startActivity(new Intent(this, AutoDownloadAttachmentsSettingsActivity.class));
        } else if (type == Mail.LANGUAGE) {
            ArrayList<String> names = new ArrayList<>();
            for (UserAppSettings.AppLanguage language : UserAppSettings.AppLanguage.values()) names.add(language.getName(this));
            showListDialog(R.string.mail_settings_language, names, ListDialogFragment.ARGS_DIALOG_LANGUAGE,
                    M2WUserSettingsWrapper.getAppLanguage(this).ordinal());
        } else if (type == Mail.SENDER_AVATAR) {
            ArrayList<String> names = new ArrayList<>();
            for (UserAppSettings.ContactImage size : UserAppSettings.ContactImage.values()) names.add(size.getName(this));
            showListDialog(R.string.mail_settings_sender_avatar, names, ListDialogFragment.ARGS_DIALOG_CONTACT_IMAGE,
                    M2WUserSettingsWrapper.getUserAvatarSize(this).ordinal());
        } else if (type == Mail.UNDO_TIMER) {
            ArrayList<String> names = new ArrayList<>();
            for (UserAppSettings.UndoTimer timer : UserAppSettings.UndoTimer.values()) names.add(timer.getName(this));
            showListDialog(R.string.mail_settings_undo_timer, names, ListDialogFragment.ARGS_UNDO_TIMER,
                    M2WUserSettingsWrapper.getUndoTimer(this).ordinal());
        } else if (type == Mail.AUTO_ADVANCE) {
            ArrayList<String> names = new ArrayList<>();
            for (UserAppSettings.AutoAdvance advance : UserAppSettings.AutoAdvance.values()) names.add(advance.getName(this));
            showListDialog(R.string.mail_settings_auto_advance, names, ListDialogFragment.ARGS_AUTO_ADVANCE,
                    M2WUserSettingsWrapper.getAutoAdvance(this).ordinal());
        } else if (type == Mail.Swipes.RIGHT_SHORT) {
            showSwipeDialog(R.string.mail_settings_swipe_right_short, ListDialogFragment.ARGS_DIALOG_ACTION_RIGHT_SHORT, M2WUserSettingsWrapper.getRSSwipeAction(this));
        } else if (type == Mail.Swipes.RIGHT_LONG) {
            showSwipeDialog(R.string.mail_settings_swipe_right_long, ListDialogFragment.ARGS_DIALOG_ACTION_RIGHT_LONG, M2WUserSettingsWrapper.getRLSwipeAction(this));
        } else if (type == Mail.Swipes.LEFT_SHORT) {
            showSwipeDialog(R.string.mail_settings_swipe_left_short, ListDialogFragment.ARGS_DIALOG_ACTION_LEFT_SHORT, M2WUserSettingsWrapper.getLSSwipeAction(this));
        } else if (type == Mail.Swipes.LEFT_LONG) {
            showSwipeDialog(R.string.mail_settings_swipe_left_long, ListDialogFragment.ARGS_DIALOG_ACTION_LEFT_LONG, M2WUserSettingsWrapper.getLLSwipeAction(this));
        } else if (type == Mail.Swipes.RESTORE_DEFAULTS) {
            M2WUserSettingsWrapper.setRSSwipeAction(this, UserAppSettings.DEFAULT_VALUE_RS_SWIPE_ACTION);
            M2WUserSettingsWrapper.setRLSwipeAction(this, UserAppSettings.DEFAULT_VALUE_RL_SWIPE_ACTION);
            M2WUserSettingsWrapper.setLSSwipeAction(this, UserAppSettings.DEFAULT_VALUE_LS_SWIPE_ACTION);
            M2WUserSettingsWrapper.setLLSwipeAction(this, UserAppSettings.DEFAULT_VALUE_LL_SWIPE_ACTION);
            m_Adapter.setListOfSettings(initContent());
        } else if (type == Mail.Swipes.ENABLE_SWIPES) {
            M2WUserSettingsWrapper.setIsSwipeActions(this, checked);
            setItemsEnabled(checked, Mail.Swipes.RIGHT_SHORT, Mail.Swipes.RIGHT_LONG, Mail.Swipes.LEFT_SHORT,
                    Mail.Swipes.LEFT_LONG, Mail.Swipes.RESTORE_DEFAULTS);
        } else if (type == Mail.ALLOW_UNDO_ACTION) {
            M2WUserSettingsWrapper.setIsAllowUndoActions(this, checked);
            setItemsEnabled(checked, Mail.UNDO_TIMER);
        } else if (type == Mail.AUTO_HIDE_TOP_HEADER_AND_COMPOSE) {
            M2WUserSettingsWrapper.setIsHideTopHeaderAndCompose(this, checked);
        } else if (type == Mail.AUTO_FIT_MESSAGE) {
            M2WUserSettingsWrapper.setIsAutofitMessages(this, checked);
        } else if (type == Mail.SHOW_QUICK_REPLY) {
            M2WUserSettingsWrapper.setIsAllowQuickReplyActions(this, checked);
        } else if (type == Mail.AUTO_HIDE_TOP_HEADER) {
            M2WUserSettingsWrapper.setIsHideTopHeaderMsgPreview(this, checked);
        } else if (type == Mail.HIDE_QUOTED_TEXT) {
            M2WUserSettingsWrapper.setIsHideQuotedText(this, checked);
        } else if (type == Mail.OPEN_LINKS_IN_BROWSER) {
            M2WUserSettingsWrapper.setIsOpenLinksInBrowser(this, checked);
        } else if (type == Mail.SHOW_CC_BCC) {
            M2WUserSettingsWrapper.setIsShowCcBcc(this, checked);
        } else if (type == Mail.ALWAYS_BCC_MYSELF) {
            M2WUserSettingsWrapper.setIsBbcMyself(this, checked);
        } else if (type == Mail.ALWAYS_REQUEST_READ_RECEIPT) {
            M2WUserSettingsWrapper.setIsAlwaysRequestReadReceipt(this, checked);
        } else if (type == Mail.ALWAYS_REQUEST_DELIVERY_RECEIPT) {
            M2WUserSettingsWrapper.setIsAlwaysRequestDeliveryReceipt(this, checked);
        } else if (type == Mail.AUTO_DETECT_MISSING_ATTACHMENTS) {
            M2WUserSettingsWrapper.setIsAutoDetectMissingAttachments(this, checked);
        } else if (type == Mail.AUTO_DETECT_HIGH_URGENCY) {
            M2WUserSettingsWrapper.setIsAutoDetectHighUrgency(this, checked);
        } else if (type == Mail.PRE_FETCH_EMAILS) {
            M2WUserSettingsWrapper.setIsPrefetchEmails(this, checked);
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {
    }

    private void setItemsEnabled(boolean isEnabled, int... types) {
        for (int type : types) {
            m_Adapter.getItemByType(type).setEnabled(isEnabled);
            m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(type));
        }
    }

    private void showSwipeDialog(int titleId, int dialogType, ActionSwipe.ActionName current) {
        ArrayList<String> names = new ArrayList<>();
        for (ActionSwipe.ActionName action : ActionSwipe.ActionName.values()) names.add(action.getName(this));
        showListDialog(titleId, names, dialogType, current.ordinal());
    }

    private void showListDialog(int titleId, ArrayList<String> items, int dialogType, long chosenPosition) {
        ListDialogFragment dialog = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString(ListDialogFragment.ARGS_TITLE, getString(titleId));
        args.putStringArrayList(ListDialogFragment.ARGS_ITEMS, items);
        args.putInt(ListDialogFragment.ARGS_TYPE, dialogType);
        args.putLong(ListDialogFragment.ARGS_CHOSEN_POSITION, chosenPosition);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    @Override
    public void itemClick(int position, int typeDialog) {
    }

    /**
     * Stores the choice for the dialog's type and shows it in its row. A new language restarts the
     * app in it, as a new theme does in AppearanceSettingsActivity; a new avatar size redraws the
     * message lists.
     */
    @Override
    public void okClick(int position, int typeDialog, String name, long memberId) {
        int rowType;
        switch (typeDialog) {
            case ListDialogFragment.ARGS_DIALOG_LANGUAGE:
                M2WUserSettingsWrapper.setAppLanguage(this, UserAppSettings.AppLanguage.getByPositionInList(position));
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    recreate();
                    TaskStackBuilder.create(MailSettingsActivity.this)
                            .addNextIntent(new Intent(MailSettingsActivity.this, MainActivity.class))
                            .startActivities();
                }, 100);
                rowType = Mail.LANGUAGE;
                break;
            case ListDialogFragment.ARGS_DIALOG_CONTACT_IMAGE:
                M2WUserSettingsWrapper.setUserAvatarSize(this, UserAppSettings.ContactImage.getByPositionInList(position));
                sendUpdateBroadcast();
                rowType = Mail.SENDER_AVATAR;
                break;
            case ListDialogFragment.ARGS_UNDO_TIMER:
                M2WUserSettingsWrapper.setUndoTimer(this, UserAppSettings.UndoTimer.getByPositionInList(position));
                rowType = Mail.UNDO_TIMER;
                break;
            case ListDialogFragment.ARGS_AUTO_ADVANCE:
                M2WUserSettingsWrapper.setAutoAdvance(this, UserAppSettings.AutoAdvance.getByPositionInList(position));
                rowType = Mail.AUTO_ADVANCE;
                break;
            case ListDialogFragment.ARGS_DIALOG_ACTION_RIGHT_SHORT:
                M2WUserSettingsWrapper.setRSSwipeAction(this, ActionSwipe.ActionName.getByPositionInList(position));
                rowType = Mail.Swipes.RIGHT_SHORT;
                break;
            case ListDialogFragment.ARGS_DIALOG_ACTION_RIGHT_LONG:
                M2WUserSettingsWrapper.setRLSwipeAction(this, ActionSwipe.ActionName.getByPositionInList(position));
                rowType = Mail.Swipes.RIGHT_LONG;
                break;
            case ListDialogFragment.ARGS_DIALOG_ACTION_LEFT_SHORT:
                M2WUserSettingsWrapper.setLSSwipeAction(this, ActionSwipe.ActionName.getByPositionInList(position));
                rowType = Mail.Swipes.LEFT_SHORT;
                break;
            case ListDialogFragment.ARGS_DIALOG_ACTION_LEFT_LONG:
                M2WUserSettingsWrapper.setLLSwipeAction(this, ActionSwipe.ActionName.getByPositionInList(position));
                rowType = Mail.Swipes.LEFT_LONG;
                break;
            default:
                return;
        }
        m_Adapter.getItemByType(rowType).setSecondLine(name);
        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(rowType));
    }
}

/*
 * Runs small one-off background jobs, one at a time, through an IntentService. Each static starter
 * builds an explicit intent whose action names the job and whose extras carry its arguments, then
 * passes it to Utils.getServiceForApi. On the IntentService worker thread, onHandleIntent looks
 * the action up in a map filled in the constructor and hands the whole intent to the matching
 * IAction, which reads its own extras.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.action.BlockMultiplySender;
import com.norlatra.action.CheckForUpdateAction;
import com.norlatra.action.DeleteAccountAction;
import com.norlatra.action.IAction;
import com.norlatra.action.LoadSearchTips;
import com.norlatra.action.RegisterDeviceOnServerAction;
import com.norlatra.action.SaveNonSendDraftAction;
import com.norlatra.action.SetQuickReplyViewSettingAction;
import com.norlatra.action.UpdateAccountAliases;

import java.util.HashMap;

public class BackgroundOperation extends IntentService {
    public static final String TAG = BackgroundOperation.class.getCanonicalName();

    public static final String CHECK_FOR_UPDATE = "check_for_update";
    public static final String REGISTER_DEVICE_ON_SERVER = "register_device_on_server";
    public static final String BLOCK_MULTIPLY_SENDER = "block_multiply_sender";
    public static final String SAVE_NON_SEND_DRAFT = "save_non_send_draft";
    public static final String SET_QUICK_REPLY_VIEW = "SET_QUICK_REPLY_VIEW";
    public static final String DELETE_ACCOUNT = "DELETE_ACCOUNT";
    public static final String LOAD_SEARCH_TIPS = "LOAD_SIRCH_TIPS";
    public static final String UPDATE_ACCOUNT_ALIASES = "update_account_aliases";

    /**
     * ARGS_VALUE is shared. It holds a long member id for three actions and a boolean for
     * SET_QUICK_REPLY_VIEW, so each action must read it with the type its starter wrote.
     */
    public static final String ARGS_VALUE = "args_value";
    public static final String ARGS_CONTACTS_ARR = "args_contacts_arr";
    public static final String ID_FOR_DELETION = "ID_FOR_DELETION";
    public static final String SEARCH_STRING = "SEARCH_STRING";

    /**
     * One handler instance per action, reused for every intent this service instance handles.
     */
    private HashMap<String, IAction> mActions = new HashMap<>();

    /**
     * Filled before any intent can arrive, with one entry for each of the eight action constants.
     */
    public BackgroundOperation() {
        super(TAG);
        mActions.put(CHECK_FOR_UPDATE, new CheckForUpdateAction());
        mActions.put(REGISTER_DEVICE_ON_SERVER, new RegisterDeviceOnServerAction());
        mActions.put(BLOCK_MULTIPLY_SENDER, new BlockMultiplySender());
        mActions.put(SAVE_NON_SEND_DRAFT, new SaveNonSendDraftAction());
        mActions.put(SET_QUICK_REPLY_VIEW, new SetQuickReplyViewSettingAction());
        mActions.put(DELETE_ACCOUNT, new DeleteAccountAction());
        mActions.put(LOAD_SEARCH_TIPS, new LoadSearchTips());
        mActions.put(UPDATE_ACCOUNT_ALIASES, new UpdateAccountAliases());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles queued intents in order on a single worker thread and stops itself
        // once the queue is empty.
        if (intent != null) {
            String action = intent.getAction();
            IAction actionHandler = mActions.get(action);
            // A null or unknown action finds no handler and is dropped.
            if (actionHandler != null) {
                actionHandler.use(intent);
            }
        }
    }

    public static void updateAccountAliases(long memberId) {
        Context context = Mail2WorldApplication.getAppContext();
        Intent intent = new Intent(context, BackgroundOperation.class);
        intent.setAction(UPDATE_ACCOUNT_ALIASES);
        intent.putExtra(ARGS_VALUE, memberId);
        Utils.getServiceForApi(intent);
    }

    /**
     * The varargs arrive as a String[]; a call with no emails stores an empty array.
     */
    public static void startBlockMultiplySender(long memberId, String... contactsEmails) {
        Context context = Mail2WorldApplication.getAppContext();
        Intent intent = new Intent(context, BackgroundOperation.class);
        intent.setAction(BLOCK_MULTIPLY_SENDER);
        intent.putExtra(ARGS_VALUE, memberId);
        intent.putExtra(ARGS_CONTACTS_ARR, contactsEmails);
        Utils.getServiceForApi(intent);
    }

    /**
     * This job needs no extras; the action alone selects it.
     */
    public static void startCheckForUpdate() {
        Context context = Mail2WorldApplication.getAppContext();
        Intent intent = new Intent(context, BackgroundOperation.class);
        intent.setAction(CHECK_FOR_UPDATE);
        Utils.getServiceForApi(intent);
    }

    public static void startSaveNonSendDraft() {
        Context context = Mail2WorldApplication.getAppContext();
        Intent intent = new Intent(context, BackgroundOperation.class);
        intent.setAction(SAVE_NON_SEND_DRAFT);
        Utils.getServiceForApi(intent);
    }

    public static void setQuickReplyView(boolean value) {
        Context context = Mail2WorldApplication.getAppContext();
        Intent intent = new Intent(context, BackgroundOperation.class);
        intent.setAction(BackgroundOperation.SET_QUICK_REPLY_VIEW);
        intent.putExtra(ARGS_VALUE, value);
        Utils.getServiceForApi(intent);
    }

    /**
     * The account id goes under ID_FOR_DELETION, not ARGS_VALUE.
     */
    public static void deleteAccount(Long id) {
        Context context = Mail2WorldApplication.getAppContext();
        Intent intent = new Intent(context, BackgroundOperation.class);
        intent.setAction(DELETE_ACCOUNT);
        intent.putExtra(ID_FOR_DELETION, id);
        Utils.getServiceForApi(intent);
    }

    /**
     * The partial search text travels under SEARCH_STRING.
     */
    public static void loadSearchTips(String part) {
        Context context = Mail2WorldApplication.getAppContext();
        Intent intent = new Intent(context, BackgroundOperation.class);
        intent.setAction(LOAD_SEARCH_TIPS);
        intent.putExtra(SEARCH_STRING, part);
        Utils.getServiceForApi(intent);
    }

    public static void registerDeviceOnServer(long memberId) {
        Context context = Mail2WorldApplication.getAppContext();
        Intent intent = new Intent(context, BackgroundOperation.class);
        intent.setAction(REGISTER_DEVICE_ON_SERVER);
        intent.putExtra(ARGS_VALUE, memberId);
        Utils.getServiceForApi(intent);
    }
}

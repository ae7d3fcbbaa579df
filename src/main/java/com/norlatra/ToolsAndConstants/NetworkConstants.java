package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.utils.Log;

import java.util.HashMap;

/**
 * Class, that contains constants for communication with API server
 */
public class NetworkConstants {
    //////////////////////////////////////////////
    // Server addresses //
    //////////////////////////////////////////////

    // IMAP API
    public static final String SERVER_ADDRESS_IMAP = "https://api.mailservice.example/imaprestapi/imap";
    // POP API
    private static final String DEV_STABLE_NEW_BETADROID_REST_API_SERVER_ADDRESS = "https://api.mailservice.example/restapi";


    //////////////////////////////////////////////

    // Accounts already looked up, keyed by email
    private static HashMap<String, Account> cahs = new HashMap<>();

    /**
     * Returns the API server address for the given account: the IMAP API for IMAP accounts,
     * otherwise the REST API.
     */
    public static String getServerAddress(Context context, String currentLogin) {
        Account account;
        // Accounts are cached per email for the life of the process. Only found accounts are
        // stored, so an unknown login is looked up again on every call.
        if (cahs.containsKey(currentLogin)) {
            account = cahs.get(currentLogin);
        } else {
            account = new AccountEngine().getAccountByEmail(currentLogin);
            if (account != null) {
                cahs.put(currentLogin, account);
            }
        }

        String server = "";
        // An IMAP account gets the IMAP API. Any other account, or no account at all, gets the
        // REST API.
        if (account != null && account.getIsIMAPAccount()){
            server = SERVER_ADDRESS_IMAP;
        } else if (account != null && !account.getIsIMAPAccount() || account == null) {
            server = DEV_STABLE_NEW_BETADROID_REST_API_SERVER_ADDRESS;
        }

        Log.d("REST_API", "getServerAddress -> " + currentLogin +" -> " + server);

        return server;
    }

    //////////////////////////////////////////////

    // Time out, that is set when connection is established (it include also loading of data)
    public static final int REQUEST_TIMEOUT = 120 * 1000;
    /**
     * Both timeouts are in milliseconds: 120 000 for REST and 180 000 for IMAP.
     */
    public static final int REQUEST_TIMEOUT_IMAP = 180 * 1000;


}

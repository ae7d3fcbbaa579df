package com.norlatra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Services.SendOutboxMessageService;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

/**
 * When the device gets a connection again, the messages waiting in the Outbox are sent.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BasicsNetworkWrapper.isInternetConnected()) {
            Utils.getServiceForApi(SendOutboxMessageService.sendMessageintent());
        }
    }
}

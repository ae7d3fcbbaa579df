/*
 * Sends what is waiting in the outbox. Each run widens the period of the outbox job scheduler and
 * loads the messages in the united Outbox folder. Only when the internet is connected does it pass
 * each message ID to the message sender. Static helpers build the intent and start the service
 * through a utility.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.sendmessage.SendMessagesService;

import java.util.List;

public class SendOutboxMessageService extends IntentService {

    public static final String TAG = SendOutboxMessageService.class.getName();

    public SendOutboxMessageService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The period grows on every handled intent, including runs that find nothing to send
            // or have no connection.
            Mail2WorldApplication.getSendOutboxMessagesJobScheduler().increasePeriod();

            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            List<Message> list = messageEngine.getMessagesInUnitedFolder("Outbox");

            // A null list or no connectivity skips sending; the messages stay in the outbox for a
            // later run.
            if (list != null && BasicsNetworkWrapper.isInternetConnected()) {
                for (Message m : list) {
                    SendMessagesService.sendMessage(m.getMessageId(),false);
                }

            }
        }
    }

    public static void sendMessage() {
        Utils.getServiceForApi(sendMessageintent());
    }

    public static Intent sendMessageintent() {
        return new Intent(Mail2WorldApplication.getAppContext(), SendOutboxMessageService.class);
    }
}

/*
 * Downloads one message's full content on a worker thread and emits the Message that the
 * downloader returns.
 */
package com.norlatra.usercase;

import com.norlatra.Model.Message;
import com.norlatra.prefetch.DownloadMessageFullContent;

public class LoadMessageUseCase extends AbstractUseCase<Message> {

    private Message mMessage;
    private DownloadMessageFullContent mDownloadMessageFullContent;
    private boolean isSearchMessage;

    public LoadMessageUseCase(Message message, boolean isSearchMessage) {
        mMessage = message;
        this.isSearchMessage = isSearchMessage;
        // The downloader is bound to the message id here, so the message must be non-null at
        // construction, not only when action runs.
        mDownloadMessageFullContent = new DownloadMessageFullContent(mMessage.getMessageId());
    }

    @Override
    public Message action() {
        return mDownloadMessageFullContent.downloadContent(mMessage, isSearchMessage);
    }
}

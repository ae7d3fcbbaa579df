/*
 * Holds two independent flags, one for quick reply and one for quick response, passed as a single
 * value. The quick-reply accessors keep the spelling "Qiuck" in their names, so callers must use
 * that exact spelling.
 */
package com.norlatra.Model.transmitingdata;

public class QuickReplyPermission {
    private boolean isQiuckReplyAllow;
    private boolean isQuickResponseAllow;

    public QuickReplyPermission(boolean isQuickReplyAllow, boolean isQuickResponseAllow){
        isQiuckReplyAllow = isQuickReplyAllow;
        this.isQuickResponseAllow = isQuickResponseAllow;
    }

    public boolean isQiuckReplyAllow() {
        return isQiuckReplyAllow;
    }

    public void setQiuckReplyAllow(boolean qiuckReplyAllow) {
        isQiuckReplyAllow = qiuckReplyAllow;
    }

    public boolean isQuickResponseAllow() {
        return isQuickResponseAllow;
    }

    public void setQuickResponseAllow(boolean quickResponseAllow) {
        isQuickResponseAllow = quickResponseAllow;
    }
}

/*
 * Gson model for an IMAP login to a custom server: it extends ImapLogin with IMAP and SMTP host,
 * port and encryption settings, all kept as Strings and bound to the keys in their annotations.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImapOtherLogin extends ImapLogin {

    @SerializedName("ImapHost")
    @Expose
    private String imapHost;
    /**
     * The port is a String, so a JSON number such as 993 arrives as "993", and the class does no
     * range check.
     */
    @SerializedName("ImapPort")
    @Expose
    private String imapPort;
    @SerializedName("ImapEncrypt")
    @Expose
    private String imapEncrypt;

    /**
     * These fields use the spelling smpt while the keys are Smtp, and the key is what Gson
     * matches. The accessors mix both spellings: getSmptHost and getSmptEncrypt, but getSmtpPort
     * and setSmtpPort.
     */
    @SerializedName("SmtpHost")
    @Expose
    private String smptHost;
    @SerializedName("SmtpPort")
    @Expose
    private String smptPort;
    @SerializedName("SmtpEncrypt")
    @Expose
    private String smptEncrypt;


    public String getImapHost() {
        return imapHost;
    }

    public void setImapHost(String imapHost) {
        this.imapHost = imapHost;
    }

    public String getImapPort() {
        return imapPort;
    }

    public void setImapPort(String imapPort) {
        this.imapPort = imapPort;
    }

    public String getImapEncrypt() {
        return imapEncrypt;
    }

    public void setImapEncrypt(String imapEncrypt) {
        this.imapEncrypt = imapEncrypt;
    }

    public String getSmptHost() {
        return smptHost;
    }

    public void setSmptHost(String smptHost) {
        this.smptHost = smptHost;
    }

    public String getSmtpPort() {
        return smptPort;
    }

    public void setSmtpPort(String smtpPort) {
        this.smptPort = smtpPort;
    }

    public String getSmptEncrypt() {
        return smptEncrypt;
    }

    public void setSmptEncrypt(String smptEncrypt) {
        this.smptEncrypt = smptEncrypt;
    }
}

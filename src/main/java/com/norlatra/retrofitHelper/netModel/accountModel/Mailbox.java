/*
 * Gson model of one mailbox's account record: user name and domain, member ID, creation date,
 * storage size and a long set of per-feature entries such as Calendar, Translation or
 * DisableSending. Every field is a String, so the class does no parsing or validation and callers
 * interpret each value themselves. Each field is bound to the capitalised JSON key in its
 * @SerializedName and also carries @Expose, so it survives a Gson instance built to skip
 * unannotated fields. The accessors hold no state beyond the field each one reads or writes.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mailbox {

    /**
     * Username and Domainname come from separate keys, and nothing here joins them into one
     * address; a caller that needs both must combine them itself.
     */
    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("Domainname")
    @Expose
    private String domainname;
    /**
     * Key matching is exact, so a payload that spells this key "calendar" would leave the field
     * null instead of binding to it.
     */
    @SerializedName("Calendar")
    @Expose
    private String calendar;
    @SerializedName("EmailScheduling")
    @Expose
    private String emailScheduling;
    @SerializedName("Business")
    @Expose
    private String business;
    /**
     * Gson's String adapter also accepts JSON booleans and numbers, so a value sent as true
     * arrives as "true" and 1 arrives as "1"; an object or array in its place makes parsing fail.
     */
    @SerializedName("Prepaid")
    @Expose
    private String prepaid;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    @SerializedName("Postpaid")
    @Expose
    private String postpaid;
    @SerializedName("Consumer")
    @Expose
    private String consumer;
    @SerializedName("MobileEmail")
    @Expose
    private String mobileEmail;
    @SerializedName("MobileFileSync")
    @Expose
    private String mobileFileSync;
    /**
     * A key missing from the payload, or sent as null, leaves this field null, so callers testing
     * it must handle null as well as any text value.
     */
    @SerializedName("InactiveMember")
    @Expose
    private String inactiveMember;
    @SerializedName("MobilePushEmail")
    @Expose
    private String mobilePushEmail;
    @SerializedName("MobilePIMSync")
    @Expose
    private String mobilePIMSync;
    @SerializedName("DesktopPIMSync")
    @Expose
    private String desktopPIMSync;
    @SerializedName("DisableReceiving")
    @Expose
    private String disableReceiving;
    /**
     * Stored as text, unlike the long quota fields of MailboxStorage; a numeric JSON value such as
     * 500 becomes "500" and must be parsed before any arithmetic.
     */
    @SerializedName("StorageSize")
    @Expose
    private String storageSize;
    @SerializedName("Broadband")
    @Expose
    private String broadband;
    @SerializedName("FixedLine")
    @Expose
    private String fixedLine;
    /**
     * The field name starts with a lower-case p while the key and the accessors use POPSMTPIMAP;
     * the key is what Gson matches, so renaming the field alone changes nothing in the JSON.
     */
    @SerializedName("POPSMTPIMAP")
    @Expose
    private String pOPSMTPIMAP;
    /**
     * MemberID is text here, while NotAuthorizedUserInterceptor takes the member ID as a long, so
     * a value read from this model has to be parsed before it can be passed there.
     */
    @SerializedName("MemberID")
    @Expose
    private String memberID;
    /**
     * Same pattern as POPSMTPIMAP: the field is sMSEnabled, while the key and the accessors use
     * SMSEnabled.
     */
    @SerializedName("SMSEnabled")
    @Expose
    private String sMSEnabled;
    @SerializedName("UnrestrictedEmailForwarding")
    @Expose
    private String unrestrictedEmailForwarding;
    /**
     * CreateDate is kept exactly as sent; no date format is assumed or checked here.
     */
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("AlertsAliases")
    @Expose
    private String alertsAliases;
    @SerializedName("PublicContacts")
    @Expose
    private String publicContacts;
    @SerializedName("AdFree")
    @Expose
    private String adFree;
    /**
     * UnlimitedStorage is a separate key from StorageSize, and nothing here makes one override the
     * other.
     */
    @SerializedName("UnlimitedStorage")
    @Expose
    private String unlimitedStorage;
    @SerializedName("UnlimitedFilteringColorCoding")
    @Expose
    private String unlimitedFilteringColorCoding;
    @SerializedName("Translation")
    @Expose
    private String translation;
    @SerializedName("DisableSending")
    @Expose
    private String disableSending;
    @SerializedName("Favorites")
    @Expose
    private String favorites;
    @SerializedName("ExpressAttachments")
    @Expose
    private String expressAttachments;
    /**
     * Gson skips keys in the payload that have no matching field, so a new server key needs a
     * field with its own annotation here before it can be read.
     */
    @SerializedName("MessageDownload")
    @Expose
    private String messageDownload;

    /**
     *
     * @return
     * The translation
     */
    public String getTranslation() {
        // The accessors do not follow field order; each pair touches only its own field, so a new
        // pair can go anywhere in the class.
        return translation;
    }

    /**
     *
     * @param translation
     * The Translation
     */
    public void setTranslation(String translation) {
        // Gson fills fields by reflection and never calls setters, so logic added to a setter
        // would not run during parsing; setters only matter for code that builds a Mailbox by
        // hand.
        this.translation = translation;
    }

    /**
     *
     * @return
     * The disableSending
     */
    public String getDisableSending() {
        // Gson likewise reads fields directly when serialising, so a getter is never consulted for
        // the JSON output.
        return disableSending;
    }

    /**
     *
     * @param disableSending
     * The DisableSending
     */
    public void setDisableSending(String disableSending) {
        this.disableSending = disableSending;
    }

    /**
     *
     * @return
     * The mobilePushEmail
     */
    public String getMobilePushEmail() {
        return mobilePushEmail;
    }

    /**
     *
     * @param mobilePushEmail
     * The MobilePushEmail
     */
    public void setMobilePushEmail(String mobilePushEmail) {
        this.mobilePushEmail = mobilePushEmail;
    }

    /**
     *
     * @return
     * The postpaid
     */
    public String getPostpaid() {
        return postpaid;
    }

    /**
     *
     * @param postpaid
     * The Postpaid
     */
    public void setPostpaid(String postpaid) {
        this.postpaid = postpaid;
    }

    /**
     *
     * @return
     * The desktopPIMSync
     */
    public String getDesktopPIMSync() {
        return desktopPIMSync;
    }

    /**
     *
     * @param desktopPIMSync
     * The DesktopPIMSync
     */
    public void setDesktopPIMSync(String desktopPIMSync) {
        this.desktopPIMSync = desktopPIMSync;
    }

    /**
     *
     * @return
     * The createDate
     */
    public String getCreateDate() {
        return createDate;
    }

    /**
     *
     * @param createDate
     * The CreateDate
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     *
     * @return
     * The emailScheduling
     */
    public String getEmailScheduling() {
        return emailScheduling;
    }

    /**
     *
     * @param emailScheduling
     * The EmailScheduling
     */
    public void setEmailScheduling(String emailScheduling) {
        this.emailScheduling = emailScheduling;
    }

    /**
     *
     * @return
     * The unrestrictedEmailForwarding
     */
    public String getUnrestrictedEmailForwarding() {
        return unrestrictedEmailForwarding;
    }

    /**
     *
     * @param unrestrictedEmailForwarding
     * The UnrestrictedEmailForwarding
     */
    public void setUnrestrictedEmailForwarding(String unrestrictedEmailForwarding) {
        this.unrestrictedEmailForwarding = unrestrictedEmailForwarding;
    }

    /**
     *
     * @return
     * The fixedLine
     */
    public String getFixedLine() {
        return fixedLine;
    }

    /**
     *
     * @param fixedLine
     * The FixedLine
     */
    public void setFixedLine(String fixedLine) {
        this.fixedLine = fixedLine;
    }

    /**
     *
     * @return
     * The sMSEnabled
     */
    public String getSMSEnabled() {
        // Returns the raw text, possibly null; the getter does not turn it into a boolean.
        return sMSEnabled;
    }

    /**
     *
     * @param sMSEnabled
     * The SMSEnabled
     */
    public void setSMSEnabled(String sMSEnabled) {
        this.sMSEnabled = sMSEnabled;
    }

    /**
     *
     * @return
     * The alertsAliases
     */
    public String getAlertsAliases() {
        return alertsAliases;
    }

    /**
     *
     * @param alertsAliases
     * The AlertsAliases
     */
    public void setAlertsAliases(String alertsAliases) {
        this.alertsAliases = alertsAliases;
    }

    /**
     *
     * @return
     * The mobilePIMSync
     */
    public String getMobilePIMSync() {
        return mobilePIMSync;
    }

    /**
     *
     * @param mobilePIMSync
     * The MobilePIMSync
     */
    public void setMobilePIMSync(String mobilePIMSync) {
        this.mobilePIMSync = mobilePIMSync;
    }

    /**
     * @return
     * The publicContacts
     */
    public String getPublicContacts() {
        return publicContacts;
    }

    /**
     *
     * @param publicContacts
     * The PublicContacts
     */
    public void setPublicContacts(String publicContacts) {
        this.publicContacts = publicContacts;
    }

    /**
     *
     * @return
     * The mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     *
     * @param mobile
     * The Mobile
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @return
     * The unlimitedStorage
     */
    public String getUnlimitedStorage() {
        return unlimitedStorage;
    }

    /**
     *
     * @param unlimitedStorage
     * The UnlimitedStorage
     */
    public void setUnlimitedStorage(String unlimitedStorage) {
        this.unlimitedStorage = unlimitedStorage;
    }

    /**
     *
     * @return
     * The inactiveMember
     */
    public String getInactiveMember() {
        return inactiveMember;
    }

    /**
     *
     * @param inactiveMember
     * The InactiveMember
     */
    public void setInactiveMember(String inactiveMember) {
        this.inactiveMember = inactiveMember;
    }

    /**
     * @return
     * The adFree
     */
    public String getAdFree() {
        return adFree;
    }

    /**
     *
     * @param adFree
     * The AdFree
     */
    public void setAdFree(String adFree) {
        this.adFree = adFree;
    }

    /**
     *
     * @return
     * The storageSize
     */
    public String getStorageSize() {
        return storageSize;
    }

    /**
     *
     * @param storageSize
     * The StorageSize
     */
    public void setStorageSize(String storageSize) {
        this.storageSize = storageSize;
    }

    /**
     *
     * @return
     * The unlimitedFilteringColorCoding
     */
    public String getUnlimitedFilteringColorCoding() {
        return unlimitedFilteringColorCoding;
    }

    /**
     *
     * @param unlimitedFilteringColorCoding
     * The UnlimitedFilteringColorCoding
     */
    public void setUnlimitedFilteringColorCoding(String unlimitedFilteringColorCoding) {
        this.unlimitedFilteringColorCoding = unlimitedFilteringColorCoding;
    }

    /**
     *
     * @return
     * The business
     */
    public String getBusiness() {
        return business;
    }

    /**
     *
     * @param business
     * The Business
     */
    public void setBusiness(String business) {
        this.business = business;
    }

    /**
     *
     * @return
     * The mobileEmail
     */
    public String getMobileEmail() {
        return mobileEmail;
    }

    /**
     *
     * @param mobileEmail
     * The MobileEmail
     */
    public void setMobileEmail(String mobileEmail) {
        this.mobileEmail = mobileEmail;
    }

    /**
     *
     * @return
     * The mobileFileSync
     */
    public String getMobileFileSync() {
        return mobileFileSync;
    }

    /**
     *
     * @param mobileFileSync
     * The MobileFileSync
     */
    public void setMobileFileSync(String mobileFileSync) {
        this.mobileFileSync = mobileFileSync;
    }

    /**
     *
     * @return
     * The broadband
     */
    public String getBroadband() {
        return broadband;
    }

    /**
     *
     * @param broadband
     * The Broadband
     */
    public void setBroadband(String broadband) {
        this.broadband = broadband;
    }

    /**
     *
     * @return
     * The disableReceiving
     */
    public String getDisableReceiving() {
        return disableReceiving;
    }

    /**
     *
     * @param disableReceiving
     * The DisableReceiving
     */
    public void setDisableReceiving(String disableReceiving) {
        this.disableReceiving = disableReceiving;
    }

    /**
     *
     * @return
     * The calendar
     */
    public String getCalendar() {
        return calendar;
    }

    /**
     *
     * @param calendar
     * The Calendar
     */
    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    /**
     *
     * @return
     * The favorites
     */
    public String getFavorites() {
        return favorites;
    }

    /**
     *
     * @param favorites
     * The Favorites
     */
    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    /**
     *
     * @return
     * The memberID
     */
    public String getMemberID() {
        // May be null when the key is absent; nothing here falls back to another ID.
        return memberID;
    }

    /**
     *
     * @param memberID
     * The MemberID
     */
    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    /**
     *
     * @return
     * The pOPSMTPIMAP
     */
    public String getPOPSMTPIMAP() {
        return pOPSMTPIMAP;
    }

    /**
     *
     * @param pOPSMTPIMAP
     * The POPSMTPIMAP
     */
    public void setPOPSMTPIMAP(String pOPSMTPIMAP) {
        this.pOPSMTPIMAP = pOPSMTPIMAP;
    }

    /**
     *
     * @return
     * The expressAttachments
     */
    public String getExpressAttachments() {
        return expressAttachments;
    }

    /**
     *
     * @param expressAttachments
     * The ExpressAttachments
     */
    public void setExpressAttachments(String expressAttachments) {
        this.expressAttachments = expressAttachments;
    }

    /**
     *
     * @return
     * The consumer
     */
    public String getConsumer() {
        return consumer;
    }

    /**
     *
     * @param consumer
     * The Consumer
     */
    public void setConsumer(String consumer) {
        this.consumer = consumer;
    }

    /**
     *
     * @return
     * The domainname
     */
    public String getDomainname() {
        // Returns the domain exactly as received, with its case unchanged, unlike the IDs that
        // NetworkModelConverter lowercases.
        return domainname;
    }

    /**
     *
     * @param domainname
     * The Domainname
     */
    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    /**
     *
     * @return
     * The username
     */
    public String getUsername() {
        return username;
    }

    /**
     *
     * @param username
     * The Username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessageDownload() {
        return messageDownload;
    }

    public void setMessageDownload(String messageDownload) {
        this.messageDownload = messageDownload;
    }

    /**
     * Prepaid and Postpaid come from separate keys and can both be set or both be null; the class
     * enforces no rule between them.
     */
    public String getPrepaid() {
        return prepaid;
    }

    public void setPrepaid(String prepaid) {
        this.prepaid = prepaid;
    }


}

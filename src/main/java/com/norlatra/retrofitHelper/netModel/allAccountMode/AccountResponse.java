/*
 * Gson model for one account's result, grouping identity, status, quotas, message data and mail
 * events. Nested objects such as FolderResponse, Quotas, Data, MailEventModel and Common are
 * filled from their own JSON keys, and callers reach them only through the getters. Nothing in
 * this class checks the values or links one field to another.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AccountResponse {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * memberId is a primitive, so a missing key reads as 0 rather than null. The same holds for
     * state, which reads as 0, and auth, which reads as false.
     */
    @SerializedName("memberId")
    @Expose
    private int memberId;
    /**
     * Read from the JSON key folder, not folderResponse. The explicit null initializer matches the
     * default and changes nothing.
     */
    @SerializedName("folder")
    @Expose
    private FolderResponse folderResponse = null;
    @SerializedName("state")
    @Expose
    private int state;
    @SerializedName("auth")
    @Expose
    private boolean auth;
    @SerializedName("quotas")
    @Expose
    private Quotas quotas;
    /**
     * The list of strings is null, not empty, when the JSON has no recents key.
     */
    @SerializedName("recents")
    @Expose
    private ArrayList<String> recents;
    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * Filled from the key mail, but its accessors are named getMailEventResponse and
     * setMailEventResponse. Gson binds fields, not methods, so those names have no effect on
     * parsing.
     */
    @SerializedName("mail")
    @Expose
    private MailEventModel mailResponse ;
    @SerializedName("common")
    @Expose
    private Common common;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }


    public FolderResponse getFolderResponse() {
        return folderResponse;
    }

    public void setFolderResponse(FolderResponse folderResponse) {
        this.folderResponse = folderResponse;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public Quotas getQuotas() {
        return quotas;
    }

    public void setQuotas(Quotas quotas) {
        this.quotas = quotas;
    }

    public ArrayList<String> getRecents() {
        return recents;
    }

    public void setRecents(ArrayList<String> recents) {
        this.recents = recents;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public MailEventModel getMailEventResponse() {
        return mailResponse;
    }

    public void setMailEventResponse(MailEventModel mailResponse) {
        this.mailResponse = mailResponse;
    }

    public Common getCommon() {
        return common;
    }

    public void setCommon(Common common) {
        this.common = common;
    }


}

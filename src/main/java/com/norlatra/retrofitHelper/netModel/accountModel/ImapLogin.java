/*
 * Gson model of an IMAP account login payload, adding status, member ID, service type, OAuth
 * details and password to the fields inherited from BaseLogin. Each field maps to the capitalised
 * JSON key named in its @SerializedName, and each accessor only reads or writes one field.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImapLogin  extends BaseLogin {
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("MemberID")
    @Expose
    private String memberID;
    /**
     * Primitive long, so a payload without ServiceType leaves 0 rather than null.
     */
    @SerializedName("ServiceType")
    @Expose
    private long serviceType;
    /**
     * The field names start with a lower-case o (oAuthAppId, oAuthCode, oAuthRefreshToken) while
     * the keys and accessors use OAuth; Gson matches on the key, not on the field name.
     */
    @SerializedName("OAuthAppId")
    @Expose
    private String oAuthAppId;
    @SerializedName("AuthMode")
    @Expose
    private String authMode;
    @SerializedName("OAuthCode")
    @Expose
    private String oAuthCode;
    /**
     * This field has a setter but no getter in this class; Gson reads the field itself, so a value
     * set here is still written out when the object is serialised.
     */
    @SerializedName("OAuthRefreshToken")
    @Expose
    private String oAuthRefreshToken;
    @SerializedName("Password")
    @Expose
    private String password;

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The Status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The memberID
     */
    public String getMemberID() {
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
     * The serviceType
     */
    public long getServiceType() {
        return serviceType;
    }

    /**
     *
     * @param serviceType
     * The ServiceType
     */
    public void setServiceType(long serviceType) {
        this.serviceType = serviceType;
    }

    /**
     *
     * @return
     * The oAuthAppId
     */
    public String getOAuthAppId() {
        return oAuthAppId;
    }

    /**
     *
     * @param oAuthAppId
     * The OAuthAppId
     */
    public void setOAuthAppId(String oAuthAppId) {
        this.oAuthAppId = oAuthAppId;
    }

    /**
     *
     * @return
     * The authMode
     */
    public String getAuthMode() {
        return authMode;
    }

    /**
     *
     * @param authMode
     * The AuthMode
     */
    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public String getOAuthCode() {
        return oAuthCode;
    }

    public void setOAuthCode(String oAuthCode) {
        this.oAuthCode = oAuthCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) { this.password = password; }

    public void setOAuthRefreshToken(String oAuthRefreshToken) {
        this.oAuthRefreshToken = oAuthRefreshToken;
    }

}

/*
 * Holds one email alias: an alias id, a user member id, an alias member id, an alias name and
 * address, a reply-to name and address, and issued and updated strings. Two JSON mappings exist
 * side by side: the Gson annotations set the keys used when the class passes through Gson, while
 * serialize and deserialize use the DBConstants.EmailAliasesFields column names with org.json. The
 * user member id is transient, so only the second mapping carries it.
 */
package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.DBConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EmailAlias extends Entity {

    @Expose
    @SerializedName("id")
    private long AliasId;

    /**
     * transient makes Gson skip this field when reading and writing, so it is filled only by the
     * constructors, setUserMemberId or deserialize.
     */
    private transient long UserMemberId;

    @Expose
    @SerializedName("mw:aliasMemberID")
    private long AliasMemberId;

    @Expose
    @SerializedName("mw:aliasName")
    private String AliasName;

    @Expose
    @SerializedName("mw:aliasAddress")
    private String AliasAddress;

    @Expose
    @SerializedName("mw:replyToName")
    private String ReplyToName;

    @Expose
    @SerializedName("mw:replyToAddress")
    private String ReplyToAddress;

    @Expose
    @SerializedName("issued")
    private String Issued;

    @Expose
    @SerializedName("updated")
    private String Updated;

    /**
     * Ids default to -1 and strings to "", so a freshly built alias has no null fields.
     */
    public EmailAlias() {

        this.AliasId = -1;
        this.UserMemberId = -1;
        this.AliasMemberId = -1;
        this.AliasName = "";
        this.AliasAddress = "";
        this.ReplyToName = "";
        this.ReplyToAddress = "";
        this.Issued = "";
        this.Updated = "";
    }

    /**
     * Stores each argument as given, nulls included, with no checks on any value.
     */
    public EmailAlias(long AliasID, long UserMemberID, long AliasMemberID, String AliasName, String AliasAddress,
                      String ReplyToName, String ReplyToAddress, String Issued, String Updated) {
        this.AliasId = AliasID;
        this.UserMemberId = UserMemberID;
        this.AliasMemberId = AliasMemberID;
        this.AliasName = AliasName;
        this.AliasAddress = AliasAddress;
        this.ReplyToName = ReplyToName;
        this.ReplyToAddress = ReplyToAddress;
        this.Issued = Issued;
        this.Updated = Updated;
    }

    public long getAliasId() {
        return AliasId;
    }

    public void setAliasId(long aliasId) {
        AliasId = aliasId;
    }

    public long getUserMemberId() {
        return UserMemberId;
    }

    public void setUserMemberId(long userMemberId) {
        UserMemberId = userMemberId;
    }

    public long getAliasMemberId() {
        return AliasMemberId;
    }

    public void setAliasMemberId(long aliasMemberId) {
        AliasMemberId = aliasMemberId;
    }

    public String getAliasName() {
        return AliasName;
    }

    public void setAliasName(String aliasName) {
        AliasName = aliasName;
    }

    public String getAliasAddress() {
        return AliasAddress;
    }

    public void setAliasAddress(String aliasAddress) {
        AliasAddress = aliasAddress;
    }

    public String getReplyToName() {
        return ReplyToName;
    }

    public void setReplyToName(String replyToName) {
        ReplyToName = replyToName;
    }

    public String getReplyToAddress() {
        return ReplyToAddress;
    }

    public void setReplyToAddress(String replyToAddress) {
        ReplyToAddress = replyToAddress;
    }

    public String getIssued() {
        return Issued;
    }

    public void setIssued(String issued) {
        Issued = issued;
    }

    public String getUpdated() {
        return Updated;
    }

    public void setUpdated(String updated) {
        Updated = updated;
    }

    /**
     * Strings are put without replacing null, so a null field leaves its key out of the JSON
     * entirely, and a later deserialize of that text stops with a JSONException at that key.
     * Returns "" if any put throws.
     */
    @Override
    public String serialize() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(DBConstants.EmailAliasesFields.AliasId.getColumnName(), getAliasId());
            obj.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName(), getUserMemberId());
            obj.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), getAliasMemberId());
            obj.put(DBConstants.EmailAliasesFields.AliasName.getColumnName(), getAliasName());
            obj.put(DBConstants.EmailAliasesFields.AliasName.getColumnName(), getAliasName());
            obj.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName(), getAliasAddress());
            obj.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName(), getReplyToName());
            obj.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName(), getReplyToAddress());
            obj.put(DBConstants.EmailAliasesFields.Issued.getColumnName(), getIssued());
            obj.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), getUpdated());
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }

        return obj != null ? obj.toString() : "";
    }

    /**
     * Works like Contact.deserialize: a parse failure changes nothing, and a missing key or
     * unconvertible value stops the assignments there while keeping the fields already set.
     */
    @Override
    public void deserialize(String json) {

        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(jsonTokener);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        if (jsonObject != null) {
            try {
                setAliasId(jsonObject.getLong(DBConstants.EmailAliasesFields.AliasId.getColumnName()));
                setUserMemberId(jsonObject.getLong(DBConstants.EmailAliasesFields.UserMemberId.getColumnName()));
                setAliasMemberId(jsonObject.getLong(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName()));
                setAliasName(jsonObject.getString(DBConstants.EmailAliasesFields.AliasName.getColumnName()));
                setAliasName(jsonObject.getString(DBConstants.EmailAliasesFields.AliasName.getColumnName()));
                setAliasAddress(jsonObject.getString(DBConstants.EmailAliasesFields.AliasAddress.getColumnName()));
                setReplyToName(jsonObject.getString(DBConstants.EmailAliasesFields.ReplyToName.getColumnName()));
                setReplyToAddress(jsonObject.getString(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName()));
                setIssued(jsonObject.getString(DBConstants.EmailAliasesFields.Issued.getColumnName()));
                setUpdated(jsonObject.getString(DBConstants.EmailAliasesFields.Updated.getColumnName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

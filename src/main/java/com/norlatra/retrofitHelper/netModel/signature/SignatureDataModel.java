/*
 * Maps one signature's "data" object (SignatureID, Name, Text, IsRich) and converts it into the
 * app's Signature model for local use.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Signature;

public class SignatureDataModel {

    @SerializedName("SignatureID")
    @Expose
    private String mServerSignatureId;

    @SerializedName("Name")
    @Expose
    private String mName;

    @SerializedName("Text")
    @Expose
    private String mText;

    /**
     * Primitive boolean, so a response without "IsRich" reads as false.
     */
    @SerializedName("IsRich")
    @Expose
    private boolean isRich;

    public String getServerSignatureId() {
        return mServerSignatureId;
    }

    public void setServerSignatureId(String pServerSignatureId) {
        mServerSignatureId = pServerSignatureId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String pName) {
        mName = pName;
    }

    public String getText() {
        return mText;
    }

    public void setText(String pText) {
        mText = pText;
    }

    public boolean isRich() {
        return isRich;
    }

    public void setRich(boolean pRich) {
        isRich = pRich;
    }

    /**
     * Builds a new Signature on each call, copying text, name and SignatureID into the Signature's
     * text, name and server id. The isRich flag is not carried over.
     */
    public Signature intoSignature(){
        Signature tSignature = new Signature();
        tSignature.setText(mText);
        tSignature.setName(mName);

        tSignature.setServerId(mServerSignatureId);

        return tSignature;
    }
}

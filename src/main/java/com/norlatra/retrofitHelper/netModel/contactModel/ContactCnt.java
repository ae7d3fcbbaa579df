/*
 * Holds one contact as a flat set of nullable String fields, and Gson maps each of them to and
 * from JSON by the short key in its @SerializedName, so the Java field names never appear on the
 * wire. None of the fields has a default, so a key missing from the payload leaves that field
 * null, and a default Gson instance leaves null fields out when writing. Several properties have
 * two accessor pairs that differ only in case or an underscore and both reach the same field. Gson
 * reads and writes the fields directly, so none of the accessors affects the JSON.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactCnt {

    @Expose
    @SerializedName("brt")
    private String brt;
    @Expose
    @SerializedName("mn")
    private String mn;
    @Expose
    @SerializedName("fn")
    private String fn;
    @Expose
    @SerializedName("sff")
    private String sff;
    @Expose
    @SerializedName("ln")
    private String ln;
    @Expose
    @SerializedName("cmp")
    private String cmp;
    @Expose
    @SerializedName("ttl")
    private String ttl;
    @Expose
    @SerializedName("nick")
    private String nick;
    @Expose
    @SerializedName("web_w")
    private String webw;
    @Expose
    @SerializedName("w_ph")
    private String wPh;
    @Expose
    @SerializedName("w_mbph")
    private String wmbph;
    @Expose
    @SerializedName("w_st")
    private String wSt;
    @Expose
    @SerializedName("w_ctr")
    private String wCtr;
    @Expose
    @SerializedName("w_e")
    private String wE;
    @Expose
    @SerializedName("w_e2")
    private String we2;
    @Expose
    @SerializedName("w_pc")
    private String wPc;
    @Expose
    @SerializedName("w_str")
    private String wStr;
    @Expose
    @SerializedName("w_str2")
    private String wStr2;
    @Expose
    @SerializedName("w_ct")
    private String wCt;
    @Expose
    @SerializedName("w_fax")
    private String wfax;
    @Expose
    @SerializedName("w_t")
    private String wt;
    @Expose
    @SerializedName("hm_st")
    private String hmSt;
    @Expose
    @SerializedName("hm_ctr")
    private String hmCtr;
    @Expose
    @SerializedName("hm_e")
    private String hme;
    @Expose
    @SerializedName("hm_e2")
    private String hme2;
    @Expose
    @SerializedName("hm_ph")
    private String hmph;
    @Expose
    @SerializedName("hm_pc")
    private String hmpc;
    @Expose
    @SerializedName("hm_str")
    private String hmstr;
    /**
     * Bound to the key hmstr2 exactly as written, without the underscore that the other hm_ keys
     * carry, so only a payload key spelled hmstr2 fills this field.
     */
    @Expose
    @SerializedName("hmstr2")
    private String hmstr2;
    @Expose
    @SerializedName("hm_fax")
    private String hmfax;
    @Expose
    @SerializedName("hm_ct")
    private String hmCt;
    @Expose
    @SerializedName("mb_ph")
    private String mbph;
    @Expose
    @SerializedName("note_p")
    private String notep;
    @Expose
    @SerializedName("web_e")
    private String webe;
    @Expose
    @SerializedName("web_st")
    private String webst;
    @Expose
    @SerializedName("web_stp")
    private String webstp;
    @Expose
    @SerializedName("note_w")
    private String notew;
    /**
     * Stored as the raw string from the payload; nothing in this class checks or parses it, and it
     * is null when the avatar_url key is absent.
     */
    @Expose
    @SerializedName("avatar_url")
    private String avatarurl;

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getBrt() {
        return brt;
    }

    public void setBrt(String brt) {
        this.brt = brt;
    }

    public String getSff() {
        return sff;
    }

    public void setSff(String sff) {
        this.sff = sff;
    }

    public String getNotew() {
        return notew;
    }

    public void setNotew(String notew) {
        this.notew = notew;
    }

    /**
     * setNotep and setNote_p below both assign notep, so code calling either one changes the same
     * value; Gson ignores both, because it writes the field directly.
     */
    public void setNotep(String notep) {
        this.notep = notep;
    }


    public String getNotep() {
        return notep;
    }

    /**
     * The name echoes the JSON key note_p, but that does not make Gson call it: it is a plain
     * alias of setNotep.
     */
    public void setNote_p(String notep) {
        this.notep = notep;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getWebw() {
        return webw;
    }

    public void setWebw(String webw) {
        this.webw = webw;
    }

    public String getWmbph() {
        return wmbph;
    }

    public void setWmbph(String wmbph) {
        this.wmbph = wmbph;
    }

    public String getWfax() {
        return wfax;
    }

    public void setWfax(String wfax) {
        this.wfax = wfax;
    }

    /**
     * wStr2 has only this lower-case pair, unlike wStr, which also has the upper-case getWStr and
     * setWStr further down.
     */
    public String getwStr2() {
        return wStr2;
    }

    public void setwStr2(String wStr2) {
        this.wStr2 = wStr2;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getWe2() {
        return we2;
    }

    public void setWe2(String we2) {
        this.we2 = we2;
    }

    public String getWebstp() {
        return webstp;
    }

    public void setWebstp(String webstp) {
        this.webstp = webstp;
    }

    public String getWebe() {
        return webe;
    }

    public void setWebe(String webe) {
        this.webe = webe;
    }

    public String getWebst() {
        return webst;
    }

    public void setWebst(String webst) {
        this.webst = webst;
    }

    public String getMbph() {
        return mbph;
    }

    public void setMbph(String mbph) {
        this.mbph = mbph;
    }

    public String getHmfax() {
        return hmfax;
    }

    public void setHmfax(String hmfax) {
        this.hmfax = hmfax;
    }

    public String getHmph() {
        return hmph;
    }

    public void setHmph(String hmph) {
        this.hmph = hmph;
    }

    public String getHmpc() {
        return hmpc;
    }

    public void setHmpc(String hmpc) {
        this.hmpc = hmpc;
    }

    public String getHmstr() {
        return hmstr;
    }

    public void setHmstr(String hmstr) {
        this.hmstr = hmstr;
    }

    public String getHmstr2() {
        return hmstr2;
    }

    public void setHmstr2(String hmstr2) {
        this.hmstr2 = hmstr2;
    }

    public String getHme2() {
        return hme2;
    }

    public void setHme2(String hme2) {
        this.hme2 = hme2;
    }

    public String getHme() {
        return hme;
    }

    public void setHme(String hme) {
        this.hme = hme;
    }

    /**
     * Each lower-case-w accessor in this run (wCt, wPh, wStr, wSt, wCtr, wE, wPc) has an
     * upper-case twin below that reads or writes the same field, so a change that makes one of
     * them do more than a plain read or write leaves the twins disagreeing.
     */
    public String getwCt() {
        return wCt;
    }

    public void setwCt(String wCt) {
        this.wCt = wCt;
    }

    public String getwPh() {
        return wPh;
    }

    public void setwPh(String wPh) {
        this.wPh = wPh;
    }

    public String getwStr() {
        return wStr;
    }

    public void setwStr(String wStr) {
        this.wStr = wStr;
    }

    public String getwSt() {
        return wSt;
    }

    public void setwSt(String wSt) {
        this.wSt = wSt;
    }

    public String getwCtr() {
        return wCtr;
    }

    public void setwCtr(String wCtr) {
        this.wCtr = wCtr;
    }

    public String getwE() {
        return wE;
    }

    public void setwE(String wE) {
        this.wE = wE;
    }

    public String getwPc() {
        return wPc;
    }

    public void setwPc(String wPc) {
        this.wPc = wPc;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getLn() {
        return ln;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }

    /**
     * Twin of getwCt and setwCt above; both return and assign the same wCt field.
     */
    public String getWCt() {
        return wCt;
    }

    public void setWCt(String wCt) {
        this.wCt = wCt;
    }

    public String getWPh() {
        return wPh;
    }

    public void setWPh(String wPh) {
        this.wPh = wPh;
    }

    /**
     * hmSt and hmCt have only these upper-case accessors, while hmCtr has getHmCtr further down
     * and the other hm fields use all-lower-case names such as getHmph.
     */
    public String getHmSt() {
        return hmSt;
    }

    public void setHmSt(String hmSt) {
        this.hmSt = hmSt;
    }

    public String getHmCt() {
        return hmCt;
    }

    public void setHmCt(String hmCt) {
        this.hmCt = hmCt;
    }

    public String getWStr() {
        return wStr;
    }

    public void setWStr(String wStr) {
        this.wStr = wStr;
    }

    public String getWSt() {
        return wSt;
    }

    public void setWSt(String wSt) {
        this.wSt = wSt;
    }

    public String getCmp() {
        return cmp;
    }

    public void setCmp(String cmp) {
        this.cmp = cmp;
    }

    /**
     * Reaches the same wCtr field as getwCtr and setwCtr above.
     */
    public String getWCtr() {
        return wCtr;
    }

    public void setWCtr(String wCtr) {
        this.wCtr = wCtr;
    }

    public String getWE() {
        return wE;
    }

    public void setWE(String wE) {
        this.wE = wE;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getHmCtr() {
        return hmCtr;
    }

    public void setHmCtr(String hmCtr) {
        this.hmCtr = hmCtr;
    }

    /**
     * The last of the upper-case twins; it shares wPc with getwPc and setwPc.
     */
    public String getWPc() {
        return wPc;
    }

    public void setWPc(String wPc) {
        this.wPc = wPc;
    }
}

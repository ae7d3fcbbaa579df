/*
 * Holds one contact's personal and work details together with the sync state inherited from
 * BaseSyncEntity (deleted and dirty flags, server id, client id, revision), and converts it to and
 * from several wire forms. Data comes in through the static valueOf overloads, which take a sync
 * JSON object with its fields under "cnt" or a ContactItem network model. It can also come in
 * through valueOfPublicContact for flat JSON keyed by "title" and "mw:" names, or through
 * createDeletedContact and getEmptyRawContact. Data goes out through toJSONObject or
 * toContactItem, which mirror each other: every text field is sent, with null or empty turned into
 * "", and envelope values are added only when they hold a meaningful value. Birthdays arrive as
 * "MM/dd/yyyy hh:mm:ss a" and are kept as "yyyy-MM-dd". The outgoing methods also accept "--MM-dd"
 * and rewrite the stored birthday in place, so calling them changes the object.
 */
package com.norlatra.Model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactCnt;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactItem;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactReqItem;
import com.norlatra.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact fields are plain nullable strings stored without validation; null and empty are treated
 * alike by the outgoing converters, which send "" for both.
 */
public final class RawContact extends BaseSyncEntity {
	/**
	 * Log tag for the parse failures caught in the JSON factories.
	 */
	private static final String TAG = "RawContact";


	/**
	 * Gson writes this field under "title", the same key valueOfPublicContact splits into first
	 * and last name; since mLastName is transient, Gson output carries only the first name in that
	 * key.
	 */
	@Expose
    @SerializedName("title")
	private String mFirstName;

	/**
	 * Transient, like every field without annotations here, so Gson leaves it out; it reaches the
	 * server only through toJSONObject under "ln" or through toContactItem.
	 */
	private transient String mLastName;

	private transient String mMiddleMame;

	/**
	 * The "mw:" names on this and the other annotated fields are the keys valueOfPublicContact
	 * reads, so Gson output of these fields uses the flat public-contact layout rather than the
	 * "cnt" layout.
	 */
	@Expose
    @SerializedName("mw:homeemail")
	private String mHomeEmail;

    @Expose
    @SerializedName("mw:homeemail2")
	private String mHomeEmail2;

    @Expose
    @SerializedName("mw:homestreet")
	private String mHomeStreet;

    @Expose
    @SerializedName("mw:homestreet2")
	private String mHomeStreet2;

    @Expose
    @SerializedName("mw:homecity")
	private String mHomeCity;

    @Expose
    @SerializedName("mw:homestate")
	private String mHomeState;

    @Expose
    @SerializedName("mw:homezip")
	private String mHomePostalCode;

    @Expose
    @SerializedName("mw:homecountry")
	private String mHomeCountry;

    @Expose
    @SerializedName("mw:homephone")
	private String mHomePhone;

    @Expose
    @SerializedName("mw:homefax")
	private String mHomeFax;

    @Expose
    @SerializedName("mw:mobilephone")
	private String mMobilePhone;

	private transient String mWebSite;

	private transient String mWebEmail;

	private transient String mPersonalWebSite;

	@Expose
    @SerializedName("mw:company")
	private String mCompany;

    @Expose
    @SerializedName("mw:workemail")
	private String mWorkEmail;

	private transient String mWorkEmail2;

	private transient String mWorkTitle;

    @Expose
    @SerializedName("mw:workstreet")
	private String mWorkStreet;

    @Expose
    @SerializedName("mw:workstreet2")
	private String mWorkStreet2;

    @Expose
    @SerializedName("mw:workcity")
	private String mWorkCity;

    @Expose
    @SerializedName("mw:workstate")
	private String mWorkState;

    @Expose
    @SerializedName("mw:workzip")
	private String mWorkPostalCode;

    @Expose
    @SerializedName("mw:workcountry")
	private String mWorkCountry;

    @Expose
    @SerializedName("mw:workphone")
	private String mWorkPhone;

    @Expose
    @SerializedName("mw:workfax")
	private String mWorkFax;

	private transient String mWorkMobilePhone;

	private transient String mWorkWebSite;

	private transient String mNickname;

	private transient String mTitle;

	private transient String mPersonalNote;

	private transient String mWorkNote;

	private transient String mSuffix;

	/**
	 * After valueOf(JSONObject) this is "yyyy-MM-dd"; toJSONObject and toContactItem also accept
	 * "--MM-dd" here and overwrite it with a full date carrying the current year.
	 */
	private transient String mBirthday;

	private transient String mAvatarUrl;

	/**
	 * Transient and false by default; among the shown factories only valueOfPublicContact sets it
	 * to true.
	 */
	private transient boolean mIsPublicContact = false;

    /**
     * Base values are not deleted, not dirty, and -1 for server id, client id and revision, the
     * same -1 the factories use for an absent id; every contact field stays null.
     */
    private RawContact() {
        super(false, false, -1, -1, -1);
    }

	/**
	 * Every factory below calls this with a long positional list of Strings, so swapping two
	 * parameters compiles silently and mixes fields up; the order here must match each call site.
	 * The public-contact flag is not a parameter and starts false.
	 */
	public RawContact(final String mFirstName, final String mLastName,
                      final String mMiddleMame, final String mHomeEmail,
                      final String mHomeEmail2, final String mHomeStreet,
                      final String mHomeStreet2, final String mHomeCity,
                      final String mHomeState, final String mHomePostalCode,
                      final String mHomeCountry, final String mHomePhone,
                      final String mHomeFax, final String mMobilePhone,
                      final String mWebSite, final String mWebEmail,
                      final String mPersonalWebSite, final String mCompany,
                      final String mWorkEmail, final String mWorkEmail2,
                      final String mWorkTitle, final String mWorkStreet,
                      final String mWorkStreet2, final String mWorkCity,
                      final String mWorkState, final String mWorkPostalCode,
                      final String mWorkCountry, final String mWorkPhone,
                      final String mWorkFax, final String mWorkMobilePhone,
                      final String mWorkWebSite, final String mNickname,
                      final String mTitle, final String mPersonalNote,
                      final String mWorkNote, final String mSuffix,
                      final String mBirthday, final String mAvatarUrl,
                      final boolean isDeleted, final boolean isDirty,
                      final long id, final long clientId, final long revision) {
		super(isDeleted, isDirty, id, clientId, revision);

		this.mFirstName = mFirstName;
		this.mLastName = mLastName;
		this.mMiddleMame = mMiddleMame;
		this.mHomeEmail = mHomeEmail;
		this.mHomeEmail2 = mHomeEmail2;
		this.mHomeStreet = mHomeStreet;
		this.mHomeStreet2 = mHomeStreet2;
		this.mHomeCity = mHomeCity;
		this.mHomeState = mHomeState;
		this.mHomePostalCode = mHomePostalCode;
		this.mHomeCountry = mHomeCountry;
		this.mHomePhone = mHomePhone;
		this.mHomeFax = mHomeFax;
		this.mMobilePhone = mMobilePhone;
		this.mWebSite = mWebSite;
		this.mWebEmail = mWebEmail;
		this.mPersonalWebSite = mPersonalWebSite;
		this.mCompany = mCompany;
		this.mWorkEmail = mWorkEmail;
		this.mWorkEmail2 = mWorkEmail2;
		this.mWorkTitle = mWorkTitle;
		this.mWorkStreet = mWorkStreet;
		this.mWorkStreet2 = mWorkStreet2;
		this.mWorkCity = mWorkCity;
		this.mWorkState = mWorkState;
		this.mWorkPostalCode = mWorkPostalCode;
		this.mWorkCountry = mWorkCountry;
		this.mWorkPhone = mWorkPhone;
		this.mWorkFax = mWorkFax;
		this.mWorkMobilePhone = mWorkMobilePhone;
		this.mWorkWebSite = mWorkWebSite;
		this.mNickname = mNickname;
		this.mTitle = mTitle;
		this.mPersonalNote = mPersonalNote;
		this.mWorkNote = mWorkNote;
		this.mSuffix = mSuffix;
		this.mBirthday = mBirthday;
		this.mAvatarUrl = mAvatarUrl;
	}

    /**
     * Gives a contact with all fields null and -1 ids, to be filled through the setters.
     */
    public static RawContact getEmptyRawContact(){
        return new RawContact();
    }

	/**
	 * Getters return stored values unchanged, which may be null or empty; only toJSONObject and
	 * toContactItem turn those into "".
	 */
	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getMiddleMame() {
		return mMiddleMame;
	}

	public String getHomeEmail() {
		return mHomeEmail;
	}

	public String getHomeEmail2() {
		return mHomeEmail2;
	}

	public String getHomeStreet() {
		return mHomeStreet;
	}

	public String getHomeStreet2() {
		return mHomeStreet2;
	}

	public String getHomeCity() {
		return mHomeCity;
	}

	public String getHomeState() {
		return mHomeState;
	}

	public String getHomePostalCode() {
		return mHomePostalCode;
	}

	public String getHomeCountry() {
		return mHomeCountry;
	}

	public String getHomePhone() {
		return mHomePhone;
	}

	public String getHomeFax() {
		return mHomeFax;
	}

	public String getMobilePhone() {
		return mMobilePhone;
	}

	public String getWebSite() {
		return mWebSite;
	}

	public String getWebEmail() {
		return mWebEmail;
	}

	public String getPersonalWebSite() {
		return mPersonalWebSite;
	}

	public String getCompany() {
		return mCompany;
	}

	public String getWorkEmail() {
		return mWorkEmail;
	}

	public String getWorkEmail2() {
		return mWorkEmail2;
	}

	public String getWorkTitle() {
		return mWorkTitle;
	}

	public String getWorkStreet() {
		return mWorkStreet;
	}

	public String getWorkStreet2() {
		return mWorkStreet2;
	}

	public String getWorkCity() {
		return mWorkCity;
	}

	public String getWorkState() {
		return mWorkState;
	}

	public String getWorkPostalCode() {
		return mWorkPostalCode;
	}

	public String getWorkCountry() {
		return mWorkCountry;
	}

	public String getWorkPhone() {
		return mWorkPhone;
	}

	public String getWorkFax() {
		return mWorkFax;
	}

	public String getWorkMobilePhone() {
		return mWorkMobilePhone;
	}

	public String getWorkWebSite() {
		return mWorkWebSite;
	}

	public String getNickname() {
		return mNickname;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPersonalNote() {
		return mPersonalNote;
	}

	public String getWorkNote() {
		return mWorkNote;
	}

	public String getSuffix() {
		return mSuffix;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}
	public boolean isPublicContact(){
		return mIsPublicContact;
	}

	/**
	 * Setters store values without any check or conversion.
	 */
	public void setFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}

	public void setLastName(String mLastName) {
		this.mLastName = mLastName;
	}

	public void setMiddleMame(String mMiddleMame) {
		this.mMiddleMame = mMiddleMame;
	}

	public void setHomeEmail(String mHomeEmail) {
		this.mHomeEmail = mHomeEmail;
	}

	public void setHomeEmail2(String mHomeEmail2) {
		this.mHomeEmail2 = mHomeEmail2;
	}

	public void setHomeStreet(String mHomeStreet) {
		this.mHomeStreet = mHomeStreet;
	}

	public void setHomeStreet2(String mHomeStreet2) {
		this.mHomeStreet2 = mHomeStreet2;
	}

	public void setHomeCity(String mHomeCity) {
		this.mHomeCity = mHomeCity;
	}

	public void setHomeState(String mHomeState) {
		this.mHomeState = mHomeState;
	}

	public void setHomePostalCode(String mHomePostalCode) {
		this.mHomePostalCode = mHomePostalCode;
	}

	public void setHomeCountry(String mHomeCountry) {
		this.mHomeCountry = mHomeCountry;
	}

	public void setHomePhone(String mHomePhone) {
		this.mHomePhone = mHomePhone;
	}

	public void setHomeFax(String mHomeFax) {
		this.mHomeFax = mHomeFax;
	}

	public void setMobilePhone(String mMobilePhone) {
		this.mMobilePhone = mMobilePhone;
	}

	public void setWebSite(String mWebSite) {
		this.mWebSite = mWebSite;
	}

	public void setWebEmail(String mWebEmail) {
		this.mWebEmail = mWebEmail;
	}

	public void setPersonalWebSite(String mPersonalWebSite) {
		this.mPersonalWebSite = mPersonalWebSite;
	}

	public void setCompany(String mCompany) {
		this.mCompany = mCompany;
	}

	public void setWorkEmail(String mWorkEmail) {
		this.mWorkEmail = mWorkEmail;
	}

	public void setWorkEmail2(String mWorkEmail2) {
		this.mWorkEmail2 = mWorkEmail2;
	}

	public void setWorkTitle(String mWorkTitle) {
		this.mWorkTitle = mWorkTitle;
	}

	public void setWorkStreet(String mWorkStreet) {
		this.mWorkStreet = mWorkStreet;
	}

	public void setWorkStreet2(String mWorkStreet2) {
		this.mWorkStreet2 = mWorkStreet2;
	}

	public void setWorkCity(String mWorkCity) {
		this.mWorkCity = mWorkCity;
	}

	public void setWorkState(String mWorkState) {
		this.mWorkState = mWorkState;
	}

	public void setWorkPostalCode(String mWorkPostalCode) {
		this.mWorkPostalCode = mWorkPostalCode;
	}

	public void setWorkCountry(String mWorkCountry) {
		this.mWorkCountry = mWorkCountry;
	}

	public void setWorkPhone(String mWorkPhone) {
		this.mWorkPhone = mWorkPhone;
	}

	public void setWorkFax(String mWorkFax) {
		this.mWorkFax = mWorkFax;
	}

	public void setWorkMobilePhone(String mWorkMobilePhone) {
		this.mWorkMobilePhone = mWorkMobilePhone;
	}

	public void setWorkWebSite(String mWorkWebSite) {
		this.mWorkWebSite = mWorkWebSite;
	}

	public void setNickname(String mNickname) {
		this.mNickname = mNickname;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setPersonalNote(String mPersonalNote) {
		this.mPersonalNote = mPersonalNote;
	}

	public void setWorkNote(String mWorkNote) {
		this.mWorkNote = mWorkNote;
	}

	public void setSuffix(String mSuffix) {
		this.mSuffix = mSuffix;
	}

	/**
	 * For the outgoing converters to normalise it, a value set here should be "yyyy-MM-dd" or
	 * "--MM-dd"; any other text is sent as given.
	 */
	public void setBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}

	public void setAvatarUrl(String mAvatarUrl) {
		this.mAvatarUrl = mAvatarUrl;
	}

	public void setIsPublicContact(boolean isPublicContact){
		this.mIsPublicContact = isPublicContact;
	}

	/**
	 * With both names non-empty they are joined by one space, so "Ann" and "Lee" give "Ann Lee".
	 * With an empty first name the last name is returned as is, so a contact with neither name
	 * yields null or "" rather than a placeholder. Otherwise the first name is returned alone.
	 */
	public String getBestName() {
		if (!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mLastName)) {
			return mFirstName + " " + mLastName;
		} else if (TextUtils.isEmpty(mFirstName)) {
			return mLastName;
		} else {
			return mFirstName;
		}
	}

	/**
	 * Serializes the contact into a sync JSON object, with the contact
	 * fields nested under "cnt".
	 * 
	 * @return The JSON object
	 */
	public JSONObject toJSONObject() {
		// cntJson is attached to json only at the end, so a failure before that point returns an
		// envelope without "cnt".
		JSONObject cntJson = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			// Null and empty both become "", so the receiver always sees every key; these short
			// keys are the same ones valueOf(JSONObject) reads back.
			cntJson.put("fn", TextUtils.isEmpty(mFirstName) ? "" : mFirstName);
			cntJson.put("ln", TextUtils.isEmpty(mLastName) ? "" : mLastName);
			cntJson.put("mn", TextUtils.isEmpty(mMiddleMame) ? "" : mMiddleMame);
			cntJson.put("hm_e", TextUtils.isEmpty(mHomeEmail) ? "" : mHomeEmail);
			cntJson.put("hm_e2", TextUtils.isEmpty(mHomeEmail2) ? "" : mHomeEmail2);
			cntJson.put("hm_str", TextUtils.isEmpty(mHomeStreet) ? "" : mHomeStreet);
			cntJson.put("hm_str2", TextUtils.isEmpty(mHomeStreet2) ? "" : mHomeStreet2);
			cntJson.put("hm_ct", TextUtils.isEmpty(mHomeCity) ? "" : mHomeCity);
			cntJson.put("hm_st", TextUtils.isEmpty(mHomeState) ? "" : mHomeState);
			cntJson.put("hm_pc", TextUtils.isEmpty(mHomePostalCode) ? ""
					: mHomePostalCode);
			cntJson.put("hm_ctr", TextUtils.isEmpty(mHomeCountry) ? "" : mHomeCountry);
			cntJson.put("hm_ph", TextUtils.isEmpty(mHomePhone) ? "" : mHomePhone);
			cntJson.put("hm_fax", TextUtils.isEmpty(mHomeFax) ? "" : mHomeFax);
			cntJson.put("mb_ph", TextUtils.isEmpty(mMobilePhone) ? "" : mMobilePhone);
			cntJson.put("web_st", TextUtils.isEmpty(mWebSite) ? "" : mWebSite);
			cntJson.put("web_e", TextUtils.isEmpty(mWebEmail) ? "" : mWebEmail);
			cntJson.put("web_stp", TextUtils.isEmpty(mPersonalWebSite) ? ""
					: mPersonalWebSite);
			cntJson.put("cmp", TextUtils.isEmpty(mCompany) ? "" : mCompany);
			cntJson.put("w_e", TextUtils.isEmpty(mWorkEmail) ? "" : mWorkEmail);
			cntJson.put("w_e2", TextUtils.isEmpty(mWorkEmail2) ? "" : mWorkEmail2);
			cntJson.put("w_t", TextUtils.isEmpty(mWorkTitle) ? "" : mWorkTitle);
			cntJson.put("w_str", TextUtils.isEmpty(mWorkStreet) ? "" : mWorkStreet);
			cntJson.put("w_str2", TextUtils.isEmpty(mWorkStreet2) ? "" : mWorkStreet2);
			cntJson.put("w_ct", TextUtils.isEmpty(mWorkCity) ? "" : mWorkCity);
			cntJson.put("w_st", TextUtils.isEmpty(mWorkState) ? "" : mWorkState);
			cntJson.put("w_pc", TextUtils.isEmpty(mWorkPostalCode) ? ""
					: mWorkPostalCode);
			cntJson.put("w_ctr", TextUtils.isEmpty(mWorkCountry) ? "" : mWorkCountry);
			cntJson.put("w_ph", TextUtils.isEmpty(mWorkPhone) ? "" : mWorkPhone);
			cntJson.put("w_fax", TextUtils.isEmpty(mWorkFax) ? "" : mWorkFax);
			cntJson.put("w_mbph", TextUtils.isEmpty(mWorkMobilePhone) ? ""
					: mWorkMobilePhone);
			cntJson.put("web_w", TextUtils.isEmpty(mWorkWebSite) ? "" : mWorkWebSite);
			cntJson.put("nick", TextUtils.isEmpty(mNickname) ? "" : mNickname);
			cntJson.put("ttl", TextUtils.isEmpty(mTitle) ? "" : mTitle);
			cntJson.put("note_p", TextUtils.isEmpty(mPersonalNote) ? ""
					: mPersonalNote);
			cntJson.put("note_w", TextUtils.isEmpty(mWorkNote) ? "" : mWorkNote);
			cntJson.put("sff", TextUtils.isEmpty(mSuffix) ? "" : mSuffix);
			// The birthday is normalised before sending. A full "yyyy-MM-dd" value parses at once,
			// while a year-less "--MM-dd" value fails that parse and is handled in the catch
			// below.
			if (!TextUtils.isEmpty(mBirthday)) {
				SimpleDateFormat formatter;
				Date date = null;

				formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				// Parsing and formatting both go through this formatter's calendar in the default
				// time zone, so the parsed day is written back as the same day.
				formatter.setCalendar(Calendar.getInstance());

				try {
					// DateFormat.parse reads from the start of the string and ignores trailing
					// text, so any value that begins with a full date takes this path.
					date = formatter.parse(mBirthday);
				} catch (ParseException e) {
					// ignore, birthday doesn't have year
					Calendar currentCalendar = Calendar.getInstance();
					// The year is read before setTime, because setTime replaces the calendar's
					// fields with the parsed date, whose year does not come from the input.
					int currentYear = currentCalendar.get(Calendar.YEAR);
					formatter.applyPattern("--MM-dd");
					// A birthday that matches neither pattern is only printed. date stays null and the
					// stored birthday is sent unchanged.
					try {
						currentCalendar.setTime(formatter.parse(mBirthday));
						// The year-less date's default year is replaced with the current one, so
						// "--MM-dd" is sent as the current year's "yyyy-MM-dd".
						currentCalendar.set(Calendar.YEAR, currentYear);
						date = currentCalendar.getTime();
					} catch (ParseException ex) {
						ex.printStackTrace();
					}
				}
				// The full pattern is restored for output. Writing the result back to mBirthday
				// means a second call finds a full date and takes the first parse.
				formatter.applyPattern("yyyy-MM-dd");
				if (date != null) {
					mBirthday = formatter.format(date);
				}
			}
			cntJson.put("brt", TextUtils.isEmpty(mBirthday) ? "" : mBirthday);
			cntJson.put("avatar_url", TextUtils.isEmpty(mAvatarUrl) ? "" : mAvatarUrl);

			// An envelope value is omitted when it is zero or negative, Unknown, or false. A
			// contact without a positive server id therefore produces JSON that
			// valueOf(JSONObject) rejects, since that method requires "id".
			if (getRevision() > 0) {
				json.put("rev", getRevision());
			}
			if (getServerId() > 0) {
				json.put("id", getServerId());
			}
			if (getSyncEventType() != SyncEventType.Unknown) {
				json.put("type", getSyncEventType().toString());
			}
			if (getClientId() > 0) {
				json.put("id_cl", getClientId());
			}
			if (isDeleted()) {
				json.put("is_deleted", isDeleted());
			}
			if (isDirty()) {
				json.put("is_dirty", isDirty());
			}
			json.put("cnt", cntJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

    /**
     * Builds the same payload as toJSONObject but as typed request objects: ContactCnt carries the
     * contact fields and ContactReqItem the envelope. Null and empty become "" in the same way,
     * and the same conditions decide which envelope values are set. This method also rewrites
     * mBirthday in place.
     */
    public ContactReqItem toContactItem() {
        ContactReqItem recAdd = new ContactReqItem();
        ContactCnt cnt = new ContactCnt();
        cnt.setFn(TextUtils.isEmpty(mFirstName) ? "" : mFirstName);
        cnt.setLn(TextUtils.isEmpty(mLastName) ? "" : mLastName);
        cnt.setMn(TextUtils.isEmpty(mMiddleMame) ? "" : mMiddleMame);
        cnt.setHme(TextUtils.isEmpty(mHomeEmail) ? "" : mHomeEmail);
        cnt.setHme2(TextUtils.isEmpty(mHomeEmail2) ? "" : mHomeEmail2);
        cnt.setHmstr(TextUtils.isEmpty(mHomeStreet) ? "" : mHomeStreet);
        cnt.setHmstr2(TextUtils.isEmpty(mHomeStreet2) ? "" : mHomeStreet2);
        cnt.setHmCt(TextUtils.isEmpty(mHomeCity) ? "" : mHomeCity);
        cnt.setHmSt(TextUtils.isEmpty(mHomeState) ? "" : mHomeState);
        cnt.setHmpc(TextUtils.isEmpty(mHomePostalCode) ? "" : mHomePostalCode);
        cnt.setHmCtr(TextUtils.isEmpty(mHomeCountry) ? "" : mHomeCountry);
        cnt.setHmph(TextUtils.isEmpty(mHomePhone) ? "" : mHomePhone);
        cnt.setHmfax(TextUtils.isEmpty(mHomeFax) ? "" : mHomeFax);
        cnt.setMbph(TextUtils.isEmpty(mMobilePhone) ? "" : mMobilePhone);
        cnt.setWebst(TextUtils.isEmpty(mWebSite) ? "" : mWebSite);
        cnt.setWebe(TextUtils.isEmpty(mWebEmail) ? "" : mWebEmail);
        cnt.setWebstp(TextUtils.isEmpty(mPersonalWebSite) ? "" : mPersonalWebSite);
        cnt.setCmp(TextUtils.isEmpty(mCompany) ? "" : mCompany);
        cnt.setWE(TextUtils.isEmpty(mWorkEmail) ? "" : mWorkEmail);
        cnt.setWe2(TextUtils.isEmpty(mWorkEmail2) ? "" : mWorkEmail2);
        cnt.setWt(TextUtils.isEmpty(mWorkTitle) ? "" : mWorkTitle);
        cnt.setwStr(TextUtils.isEmpty(mWorkStreet) ? "" : mWorkStreet);
        cnt.setwStr2(TextUtils.isEmpty(mWorkStreet2) ? "" : mWorkStreet2);
        cnt.setWCt(TextUtils.isEmpty(mWorkCity) ? "" : mWorkCity);
        cnt.setWSt(TextUtils.isEmpty(mWorkState) ? "" : mWorkState);
        cnt.setWPc(TextUtils.isEmpty(mWorkPostalCode) ? "" : mWorkPostalCode);
        cnt.setWCtr(TextUtils.isEmpty(mWorkCountry) ? "" : mWorkCountry);
        cnt.setWPh(TextUtils.isEmpty(mWorkPhone) ? "" : mWorkPhone);
        cnt.setWfax(TextUtils.isEmpty(mWorkFax) ? "" : mWorkFax);
        cnt.setWmbph(TextUtils.isEmpty(mWorkMobilePhone) ? "" : mWorkMobilePhone);
        cnt.setWebw(TextUtils.isEmpty(mWorkWebSite) ? "" : mWorkWebSite);
        cnt.setNick(TextUtils.isEmpty(mNickname) ? "" : mNickname);
        cnt.setTtl(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        cnt.setNotep(TextUtils.isEmpty(mPersonalNote) ? "" : mPersonalNote);
        cnt.setNotew(TextUtils.isEmpty(mWorkNote) ? "" : mWorkNote);
        cnt.setSff(TextUtils.isEmpty(mSuffix) ? "" : mSuffix);
        // Same birthday normalisation as toJSONObject. Here the year-less parse and the year
        // replacement are separate steps, and the null check skips the replacement when the second
        // pattern also fails.
        if (!TextUtils.isEmpty(mBirthday)) {
            SimpleDateFormat formatter;
            Date date = null;

            formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            formatter.setCalendar(Calendar.getInstance());

            try {
                date = formatter.parse(mBirthday);
            } catch (ParseException e) {
                // ignore, birthday doesn't have year
                Calendar currentCalendar = Calendar.getInstance();
                int currentYear = currentCalendar.get(Calendar.YEAR);
                formatter.applyPattern("--MM-dd");
                // As in toJSONObject, a birthday matching neither pattern is only printed. date
                // stays null and the raw birthday string is sent unchanged.
                try {
                    date = formatter.parse(mBirthday);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                if (date != null) {
                    currentCalendar.setTime(date);
                    currentCalendar.set(Calendar.YEAR, currentYear);
                    date = currentCalendar.getTime();
                }
            }
            formatter.applyPattern("yyyy-MM-dd");
            if (date != null) {
                mBirthday = formatter.format(date);
            }
        }
        cnt.setBrt(TextUtils.isEmpty(mBirthday) ? "" : mBirthday);
        cnt.setAvatarurl(TextUtils.isEmpty(mAvatarUrl) ? "" : mAvatarUrl);
        // Unset envelope values stay at ContactReqItem's own defaults, following the same rules as
        // toJSONObject.
        if (getRevision() > 0) {
            recAdd.setRev(getRevision());
        }
        if (getServerId() > 0) {
            recAdd.setId(getServerId());
        }
        if (getSyncEventType() != SyncEventType.Unknown) {
            recAdd.setType(getSyncEventType().toString());
        }
        if (getClientId() > 0) {
            recAdd.setIdcl(getClientId());
        }
        if (isDeleted()) {
            recAdd.setDeleted(isDeleted());
        }
        if (isDirty()) {
            recAdd.setIs_dirty(isDirty());
        }
        recAdd.setCnt(cnt);
        return recAdd;
    }

	/**
	 * valueOf Function
	 * 
	 * Returns a RawContact object based on the given JSON data
	 * 
	 * @param json
	 *          the json object containing contact data
	 * @return RawContact the newly created contact, or null if parsing fails
	 */
	public static RawContact valueOf(final JSONObject json) {
		try {
			// A missing or null "id", or a value of zero or less, is rejected by throwing; the
			// catch below turns that into a null result.
			final long id = !json.isNull("id") ? json.getLong("id") : -1;
			if (id <= 0) {
				throw new JSONException("JSON contact missing required 'u' or 'id' fields");
			}

			// Optional ids and revision fall back to -1, the same absent value the private
			// constructor uses.
			final long client_id = !json.isNull("id_cl") ? json.getLong("id_cl") : -1;
			
			final long revision = !json.isNull("rev") ? json.getLong("rev")
					: -1;

            // The event type arrives as an int, and a missing type becomes -1. Deletion comes only
            // from the type being Delete, never from an "is_deleted" key, even though toJSONObject
            // writes one.
            final SyncEventType type = SyncEventType.getByType(!json.isNull("type") ? json.getInt("type")
					: -1);
			final boolean isDeleted = type == SyncEventType.Delete;
			final boolean isDirty = !json.isNull("is_dirty") ? json.getBoolean("is_dirty")
					: false;

			// optJSONObject gives null for a missing or non-object "cnt", and then every contact
			// field below stays null. When "cnt" is present, each missing or null key becomes ""
			// instead.
			final JSONObject cnt = json.optJSONObject("cnt");
			String first_name = null;
			String last_name = null;
			String middle_mame = null;
			String home_e = null;
			String home_e2 = null;
			String home_street = null;
			String home_street2 = null;
			String home_city = null;
			String home_state = null;
			String home_zip = null;
			String home_country = null;
			String home_ph = null;
			String home_fax = null;
			String mob_ph = null;
			String web_st = null;
			String web_e = null;
			String web_stp = null;
			String cmp = null;
			String w_e = null;
			String w_e2 = null;
			String w_t = null;
			String w_street = null;
			String w_street2 = null;
			String w_city = null;
			String w_state = null;
			String w_zip = null;
			String w_country = null;
			String w_ph = null;
			String w_fax = null;
			String w_mob_ph = null;
			String web_w = null;
			String nick = null;
			String title = null;
			String note_p = null;
			String note_w = null;
			String suffix = null;
			String birthday = null;
			String avatarurl = null;

			if (cnt != null) {
				// isNull is true both for an absent key and for JSON null, so either case yields
				// "".
				first_name = !cnt.isNull("fn") ? cnt.getString("fn") : "";
				last_name = !cnt.isNull("ln") ? cnt.getString("ln") : "";
				middle_mame = !cnt.isNull("mn") ? cnt.getString("mn") : "";
				home_e = !cnt.isNull("hm_e") ? cnt.getString("hm_e") : "";
				home_e2 = !cnt.isNull("hm_e2") ? cnt.getString("hm_e2") : "";
				home_street = !cnt.isNull("hm_str") ? cnt.getString("hm_str") : "";
				home_street2 = !cnt.isNull("hm_str2") ? cnt.getString("hm_str2") : "";
				home_city = !cnt.isNull("hm_ct") ? cnt.getString("hm_ct") : "";
				home_state = !cnt.isNull("hm_st") ? cnt.getString("hm_st") : "";
				home_zip = !cnt.isNull("hm_pc") ? cnt.getString("hm_pc") : "";
				home_country = !cnt.isNull("hm_ctr") ? cnt.getString("hm_ctr") : "";
				home_ph = !cnt.isNull("hm_ph") ? cnt.getString("hm_ph") : "";
				home_fax = !cnt.isNull("hm_fax") ? cnt.getString("hm_fax") : "";
				mob_ph = !cnt.isNull("mb_ph") ? cnt.getString("mb_ph") : "";
				web_st = !cnt.isNull("web_st") ? cnt.getString("web_st") : "";
				web_e = !cnt.isNull("web_e") ? cnt.getString("web_e") : "";
				web_stp = !cnt.isNull("web_stp") ? cnt.getString("web_stp") : "";
				cmp = !cnt.isNull("cmp") ? cnt.getString("cmp") : "";
				w_e = !cnt.isNull("w_e") ? cnt.getString("w_e") : "";
				w_e2 = !cnt.isNull("w_e2") ? cnt.getString("w_e2") : "";
				w_t = !cnt.isNull("w_t") ? cnt.getString("w_t") : "";
				w_street = !cnt.isNull("w_str") ? cnt.getString("w_str") : "";
				w_street2 = !cnt.isNull("w_str2") ? cnt.getString("w_str2") : "";
				w_city = !cnt.isNull("w_ct") ? cnt.getString("w_ct") : "";
				w_state = !cnt.isNull("w_st") ? cnt.getString("w_st") : "";
				w_zip = !cnt.isNull("w_pc") ? cnt.getString("w_pc") : "";
				w_country = !cnt.isNull("w_ctr") ? cnt.getString("w_ctr") : "";
				w_ph = !cnt.isNull("w_ph") ? cnt.getString("w_ph") : "";
				w_fax = !cnt.isNull("w_fax") ? cnt.getString("w_fax") : "";
				w_mob_ph = !cnt.isNull("w_mbph") ? cnt.getString("w_mbph") : "";
				web_w = !cnt.isNull("web_w") ? cnt.getString("web_w") : "";
				nick = !cnt.isNull("nick") ? cnt.getString("nick") : "";
				title = !cnt.isNull("ttl") ? cnt.getString("ttl") : "";
				note_p = !cnt.isNull("note_p") ? cnt.getString("note_p") : "";
				note_w = !cnt.isNull("note_w") ? cnt.getString("note_w") : "";
				suffix = !cnt.isNull("sff") ? cnt.getString("sff") : "";
				birthday = !cnt.isNull("brt") ? cnt.getString("brt") : "";

				if (!TextUtils.isEmpty(birthday)) {
					Date date;
					SimpleDateFormat formatter;

                    // Incoming birthdays are expected as "MM/dd/yyyy hh:mm:ss a" and are stored as
                    // "yyyy-MM-dd". For example, "03/15/1990 12:00:00 AM" becomes "1990-03-15". A
                    // value in any other format throws and makes the whole method return null. The
                    // AM/PM marker and the digits are read and written in English whatever the
                    // device's locale.
                    formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
					date = formatter.parse(birthday);

					formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					birthday = formatter.format(date);
				}
				// Read after the birthday conversion, so this line is not reached when that
				// conversion throws, and the whole method returns null.
				avatarurl = !cnt.isNull("avatar_url") ? cnt.getString("avatar_url") : "";
			}

			RawContact contact = new RawContact(first_name, last_name,
					middle_mame, home_e, home_e2, home_street, home_street2,
					home_city, home_state, home_zip, home_country, home_ph,
					home_fax, mob_ph, web_st, web_e, web_stp, cmp, w_e, w_e2, w_t,
					w_street, w_street2, w_city, w_state, w_zip, w_country, w_ph,
					w_fax, w_mob_ph, web_w, nick, title, note_p, note_w, suffix,
					birthday, avatarurl, isDeleted, isDirty, id, client_id, revision);
			// The type is stored on the entity too, because the constructor only receives the
			// deleted flag derived from it.
			contact.setSyncEventType(type);

			return contact;
		} catch (Exception e) {
			Log.i(TAG, "Error parsing JSON contact object" + e.toString());
		}

		return null;
	}

    /**
     * Builds a contact from the typed network model. Unlike the JSON overload, this method has no
     * try block, checks no id when a body is present, and keeps a bad birthday instead of
     * rejecting it. A null contactItem throws at the first call.
     */
    public static RawContact valueOf(final ContactItem contactItem) {
        final long id = contactItem.getId();
        final long client_id = contactItem.getIdcl();
        final long revision = contactItem.getRev();

        final SyncEventType type = SyncEventType.getByType((int) contactItem.getType());
        final boolean isDeleted = type == SyncEventType.Delete;
        final boolean isDirty = contactItem.is_dirty();

        final ContactCnt contactCnt = contactItem.getCnt();
        // Values are copied from ContactCnt with no null-to-"" step, unlike valueOf(JSONObject),
        // so fields can end up null here.
        if (contactCnt != null) {
            final String first_name =  contactCnt.getFn();
            final String last_name =  contactCnt.getLn();
            final String middle_mame =  contactCnt.getMn();
            final String home_e =  contactCnt.getHme();
            final String home_e2 =  contactCnt.getHme2();
            final String home_street =  contactCnt.getHmstr();
            final String home_street2 =  contactCnt.getHmstr2();
            final String home_city =  contactCnt.getHmCt();
            final String home_state =  contactCnt.getHmSt();
            final String home_zip =  contactCnt.getHmpc();
            final String home_country =  contactCnt.getHmCtr();
            final String home_ph =  contactCnt.getHmph();
            final String home_fax =  contactCnt.getHmfax();
            final String mob_ph =  contactCnt.getMbph();
            final String web_st =  contactCnt.getWebst();
            final String web_e =  contactCnt.getWebe();
            final String web_stp =  contactCnt.getWebstp();
            final String cmp =  contactCnt.getCmp();
            final String w_e =  contactCnt.getWE();
            final String w_e2 =  contactCnt.getWe2();
            final String w_t =  contactCnt.getWt();
            final String w_street =  contactCnt.getWStr();
            final String w_street2 =  contactCnt.getwStr2();
            final String w_city =  contactCnt.getWCt();
            final String w_state =  contactCnt.getWSt();
            final String w_zip =  contactCnt.getWPc();
            final String w_country =  contactCnt.getWCtr();
            final String w_ph = contactCnt.getWPh();
            final String w_fax =  contactCnt.getWfax();
            final String w_mob_ph =  contactCnt.getWmbph();
            final String web_w =  contactCnt.getWebw();
            final String nick =  contactCnt.getNick();
            final String title =  contactCnt.getTtl();
            final String note_p =  contactCnt.getNotep();
            final String note_w =  contactCnt.getNotew();
            final String suffix =  contactCnt.getSff();
            String birthday =  contactCnt.getBrt();

            // Expects the same incoming "MM/dd/yyyy hh:mm:ss a" format as the JSON overload. On a
            // mismatch the exception is only printed and the birthday is kept exactly as received.
            if (!TextUtils.isEmpty(birthday)) {
                Date date;
                SimpleDateFormat formatter;
                try {
                    formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                    date = formatter.parse(birthday);
                    formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    birthday = formatter.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            final String avatarurl =  contactCnt.getAvatarurl();
            RawContact rawContact = new RawContact(first_name, last_name,
                    middle_mame, home_e, home_e2, home_street, home_street2,
                    home_city, home_state, home_zip, home_country, home_ph,
                    home_fax, mob_ph, web_st, web_e, web_stp, cmp, w_e, w_e2, w_t,
                    w_street, w_street2, w_city, w_state, w_zip, w_country, w_ph,
                    w_fax, w_mob_ph, web_w, nick, title, note_p, note_w, suffix,
                    birthday, avatarurl, isDeleted, isDirty, id, client_id, revision);
            rawContact.setSyncEventType(type);
            return rawContact;
        }
        else if (id != -1) {
            RawContact rawContact = new RawContact("", "",
                    "", "", "", "", "",
                    "", "", "", "", "",
                    "", "", "", "", "", "",
                    "", "", "", "",
                    "", "", "", "",
                    "", "", "", "", "", "",
                    "", "", "",
                    "", "", "", isDeleted, isDirty, id, client_id, revision);
            rawContact.setSyncEventType(type);
            return rawContact;
        }
        return null;
    }

	/**
	 * valueOfPublicContact Function
	 *
	 * Returns a public RawContact object based on the given JSON data
	 *
	 * @param json
	 *          the json object containing contact data
	 * @return RawContact the newly created contact, or null if the id is "0" or parsing fails
	 */
	public static RawContact valueOfPublicContact(final JSONObject json) {
		// json.getString throws when "id" is absent, and the catch turns that into null. The
		// literal string "0" is refused without an exception, and any other value must still read
		// as a positive long.
		try {
            if (!json.getString("id").equals("0")) {
				final long id = !json.isNull("id") ?
											 json.getLong("id") : -1;
				if (id <= 0) {
					throw new JSONException("JSON contact missing required 'u' or 'id' fields");
				}

				// Public contacts carry no sync state: client id and revision are -1, the type
				// comes from -1 like a missing type in valueOf, and the contact is neither deleted
				// nor dirty.
				final long client_id = -1;

				final long revision = -1;

				final SyncEventType type = SyncEventType.getByType(-1);
				final boolean isDeleted = false;
				final boolean isDirty = false;

				// Both names come from the single "title" value, split by Utils. "title" is
				// required, because getString throws without it and the result becomes null.
				String first_name =
												Utils.parseTitleFirstName(json.getString("title"));
				String last_name =
												Utils.parseTitleLastName(json.getString("title"));
				String middle_mame = "";
				// optString with a "" default means a missing "mw:" key gives an empty field;
				// these are the same names the Gson annotations on the fields use.
				String home_e = json.optString("mw:homeemail", "");
				String home_e2 = json.optString("mw:homeemail2", "");
				String home_street = json.optString("mw:homestreet", "");
				String home_street2 = json.optString("mw:homestreet2", "");
				String home_city = json.optString("mw:homecity", "");
				String home_state = json.optString("mw:homestate", "");
				String home_zip = json.optString("mw:homezip", "");
				String home_country = json.optString("mw:homecountry", "");
				String home_ph = json.optString("mw:homephone", "");
				String home_fax = json.optString("mw:homefax", "");
				String mob_ph = json.optString("mw:mobilephone", "");
				// Fields that have no public-contact key are set to "" rather than null, so the
				// outgoing converters send them as empty.
				String web_st = "";
				String web_e = "";
				String web_stp = "";
				String cmp = json.optString("mw:company", "");
				String w_e = json.optString("mw:workemail", "");
				String w_e2 = "";
				String w_t = "";
				String w_street = json.optString("mw:workstreet", "");
				String w_street2 = json.optString("mw:workstreet2", "");
				String w_city = json.optString("mw:workcity", "");
				String w_state = json.optString("mw:workstate", "");
				String w_zip = json.optString("mw:workzip", "");
				String w_country = json.optString("mw:workcountry", "");
				String w_ph = json.optString("mw:workphone", "");
				String w_fax = json.optString("mw:workfax", "");
				String w_mob_ph = "";
				String web_w = "";
				String nick = "";
				String title = "";
				String note_p = "";
				String note_w = "";
				String suffix = "";
				String birthday = "";
				String avatarurl = "";

				RawContact rawContact = new RawContact(first_name, last_name,
						middle_mame, home_e, home_e2, home_street, home_street2,
						home_city, home_state, home_zip, home_country, home_ph,
						home_fax, mob_ph, web_st, web_e, web_stp, cmp, w_e, w_e2, w_t,
						w_street, w_street2, w_city, w_state, w_zip, w_country, w_ph,
						w_fax, w_mob_ph, web_w, nick, title, note_p, note_w, suffix,
						birthday, avatarurl, isDeleted, isDirty, id, client_id, revision);
				rawContact.setSyncEventType(type);
                // This flag is what tells public contacts apart from synced ones; the other shown
                // factories leave it false.
                rawContact.setIsPublicContact(true);
				return rawContact;
			}

		} catch (Exception e) {
			Log.i(TAG, "Error parsing JSON contact object" + e.toString());
		}
		return null;
	}

	/**
	 * Builds a deleted contact that carries only identity and revision: every contact field is
	 * null, deleted is true, dirty is false, and setSyncEventType is not called. The parameters
	 * come in clientId, serverId order, but the constructor takes the server id first, so they are
	 * passed swapped below. Sent through toJSONObject, such a contact gives every "cnt" key as ""
	 * plus is_deleted true.
	 */
	public static RawContact createDeletedContact(final long clientId, final long serverId,
			final long revision) {
		RawContact contact = new RawContact(null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, true, false, serverId, clientId,
				revision);
		return contact;
	}
}

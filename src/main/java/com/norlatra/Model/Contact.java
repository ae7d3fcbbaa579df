/*
 * Holds one contact record: two long ids, an int avatar colour and thirty-one strings covering
 * names, issued/updated/create values, emails, phones, websites, job title, company, and a home
 * and a work postal address. It is filled from a database cursor row, from a full argument list,
 * or from the no-arg defaults, and getters and setters expose each field one to one. serialize
 * turns the object into a JSON string keyed by the column names in DBConstants.ContactsFields, and
 * deserialize reads those same keys back through the setters. The cursor constructor and both JSON
 * methods therefore all depend on that one enum for column indexes and key names. Errors in either
 * JSON direction are printed and swallowed rather than thrown to the caller.
 */
package com.norlatra.Model;

import android.database.Cursor;

import com.norlatra.ToolsAndConstants.DBConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Extends Entity, so code holding an Entity can call serialize and deserialize on a contact
 * without knowing its concrete type.
 */
public class Contact extends Entity {

    /**
     * Both ids are -1 after the no-arg constructor and 0 after initEmptyUserContact, so the id
     * value tells which of the two empty states an instance was put in.
     */
    private long MemberId;
    private long ContactID;
    private String issued;
    private String updated;
    private String CreateDate;
    private String FirstName;
    private String LastName;
    private String Nickname;
    private String homeemail1;
    private String homeemail2;
    private String workemail;
    /**
     * The only int field: it is read with cursor.getInt and JSONObject.getInt, and written as a
     * JSON number rather than a string.
     */
    private int AvatarColor;
    private String homephone;
    private String workphone;
    private String personalMobilePhone;
    private String workMobilePhone;
    private String personalWebsite;
    private String WorkWebsite;
    private String JobTitle;
    private String company;
    private String homestreet1;
    private String homestreet2;
    private String homecity;
    private String homestate;
    private String homezip;
    private String homecountry;
    private String homefax;
    private String workstreet1;
    private String workstreet2;
    private String workcity;
    private String workstate;
    private String workzip;
    private String workcountry;
    private String workfax;

    /**
     * Every string starts as "" rather than null, so getters on a freshly built contact return
     * empty text instead of null.
     */
    public Contact() {
        this.MemberId = -1;
        this.ContactID = (long) -1;
        this.issued = "";
        this.updated = "";
        this.CreateDate = "";
        this.FirstName = "";
        this.LastName = "";
        this.Nickname = "";
        this.homeemail1 = "";
        this.homeemail2 = "";
        this.workemail = "";
        this.AvatarColor = 0;
        this.homephone = "";
        this.workphone = "";
        this.personalMobilePhone = "";
        this.workMobilePhone = "";
        this.personalWebsite = "";
        this.WorkWebsite = "";
        this.JobTitle = "";
        this.company = "";
        this.homestreet1 = "";
        this.homestreet2 = "";
        this.homecity = "";
        this.homestate = "";
        this.homezip = "";
        this.homecountry = "";
        this.homefax = "";
        this.workstreet1 = "";
        this.workstreet2 = "";
        this.workcity = "";
        this.workstate = "";
        this.workzip = "";
        this.workcountry = "";
        this.workfax = "";
    }

    /**
     * Builds an otherwise empty contact with only ContactID set; MemberId and every other field
     * keep the defaults from the no-arg constructor.
     */
    public Contact(long contactID) {
        this();
        this.ContactID = contactID;
    }

    /**
     * Stores each argument as given, with no null or range checks; a null string stays null in the
     * object until serialize writes it as "". Many neighbouring parameters are all String, so
     * passing two of them in the wrong order still compiles and silently puts values into the
     * wrong fields.
     */
    public Contact(long MemberId, long ContactID, String issued, String updated, String CreateDate,
                   String FirstName, String LastName, String Nickname, String homeemail1, String homeemail2,
                   String workemail, int AvatarColor, String homephone, String workphone, String personalMobilePhone,
                   String workMobilePhone, String personalWebsite, String WorkWebsite, String JobTitle,
                   String company, String homestreet1, String homestreet2, String homecity, String homestate,
                   String homezip, String homecountry, String homefax, String workstreet1, String workstreet2,
                   String workcity, String workstate, String workzip, String workcountry, String workfax) {
        this.MemberId = MemberId;
        this.ContactID = ContactID;
        this.issued = issued;
        this.updated = updated;
        this.CreateDate = CreateDate;
        this.FirstName = FirstName;
        this.LastName = LastName;
        this.Nickname = Nickname;
        this.homeemail1 = homeemail1;
        this.homeemail2 = homeemail2;
        this.workemail = workemail;
        this.AvatarColor = AvatarColor;
        this.homephone = homephone;
        this.workphone = workphone;
        this.personalMobilePhone = personalMobilePhone;
        this.workMobilePhone = workMobilePhone;
        this.personalWebsite = personalWebsite;
        this.WorkWebsite = WorkWebsite;
        this.JobTitle = JobTitle;
        this.company = company;
        this.homestreet1 = homestreet1;
        this.homestreet2 = homestreet2;
        this.homecity = homecity;
        this.homestate = homestate;
        this.homezip = homezip;
        this.homecountry = homecountry;
        this.homefax = homefax;
        this.workstreet1 = workstreet1;
        this.workstreet2 = workstreet2;
        this.workcity = workcity;
        this.workstate = workstate;
        this.workzip = workzip;
        this.workcountry = workcountry;
        this.workfax = workfax;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a
     * valid row. Each column is fetched at the index that ContactsFields.getOrdinal() returns,
     * which means the query's result columns must sit at exactly those positions; if, say,
     * ContactID's getOrdinal() returns 1, column 1 of the result must hold the contact id or the
     * value lands in the wrong field.
     */
    public Contact(Cursor cursor) {
        this();
        this.MemberId = cursor.getLong(DBConstants.ContactsFields.MemberId.getOrdinal());
        this.ContactID = cursor.getLong(DBConstants.ContactsFields.ContactID.getOrdinal());
        this.issued = cursor.getString(DBConstants.ContactsFields.Issued.getOrdinal());
        this.updated = cursor.getString(DBConstants.ContactsFields.Updated.getOrdinal());
        this.CreateDate = cursor.getString(DBConstants.ContactsFields.CreateDate.getOrdinal());
        this.FirstName = cursor.getString(DBConstants.ContactsFields.FirstName.getOrdinal());
        this.LastName = cursor.getString(DBConstants.ContactsFields.LastName.getOrdinal());
        this.Nickname = cursor.getString(DBConstants.ContactsFields.Nickname.getOrdinal());
        this.homeemail1 = cursor.getString(DBConstants.ContactsFields.Homeemail1.getOrdinal());
        this.homeemail2 = cursor.getString(DBConstants.ContactsFields.Homeemail2.getOrdinal());
        this.workemail = cursor.getString(DBConstants.ContactsFields.Workemail.getOrdinal());
        // AvatarColor is the only column read with getInt; apart from the two ids read with
        // getLong, every other column is read with getString.
        this.AvatarColor = cursor.getInt(DBConstants.ContactsFields.AvatarColor.getOrdinal());
        this.homephone = cursor.getString(DBConstants.ContactsFields.Homephone.getOrdinal());
        this.workphone = cursor.getString(DBConstants.ContactsFields.Workphone.getOrdinal());
        this.personalMobilePhone = cursor.getString(DBConstants.ContactsFields.PersonalMobilePhone.getOrdinal());
        this.workMobilePhone = cursor.getString(DBConstants.ContactsFields.WorkMobilePhone.getOrdinal());
        this.personalWebsite = cursor.getString(DBConstants.ContactsFields.PersonalWebsite.getOrdinal());
        this.WorkWebsite = cursor.getString(DBConstants.ContactsFields.WorkWebsite.getOrdinal());
        this.JobTitle = cursor.getString(DBConstants.ContactsFields.JobTitle.getOrdinal());
        this.company = cursor.getString(DBConstants.ContactsFields.Company.getOrdinal());

        // The home address columns are read here and the work address columns below, each through
        // its own ordinal, so the grouping and blank lines do not affect which column is read.
        this.homestreet1 = cursor.getString(DBConstants.ContactsFields.Homestreet1.getOrdinal());
        this.homestreet2 = cursor.getString(DBConstants.ContactsFields.Homestreet2.getOrdinal());
        this.homecity = cursor.getString(DBConstants.ContactsFields.Homecity.getOrdinal());
        this.homestate = cursor.getString(DBConstants.ContactsFields.Homestate.getOrdinal());
        this.homezip = cursor.getString(DBConstants.ContactsFields.Homezip.getOrdinal());
        this.homecountry = cursor.getString(DBConstants.ContactsFields.Homecountry.getOrdinal());
        this.homefax = cursor.getString(DBConstants.ContactsFields.Homefax.getOrdinal());

        this.workstreet1 = cursor.getString(DBConstants.ContactsFields.Workstreet1.getOrdinal());
        this.workstreet2 = cursor.getString(DBConstants.ContactsFields.Workstreet2.getOrdinal());
        this.workcity = cursor.getString(DBConstants.ContactsFields.Workcity.getOrdinal());
        this.workstate = cursor.getString(DBConstants.ContactsFields.Workstate.getOrdinal());
        this.workzip = cursor.getString(DBConstants.ContactsFields.Workzip.getOrdinal());
        this.workcountry = cursor.getString(DBConstants.ContactsFields.Workcountry.getOrdinal());
        this.workfax = cursor.getString(DBConstants.ContactsFields.Workfax.getOrdinal());
    }

    public long getMemberId() {
        return MemberId;
    }

    public void setMemberId(long memberId) {
        MemberId = memberId;
    }

    /**
     * Returns a boxed Long autoboxed from the primitive field, so the result is never null even
     * though the type allows it.
     */
    public Long getContactID() {
        return ContactID;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
     * NullPointerException; deserialize passes the primitive long from getLong, which autoboxes
     * and never hits that case.
     */
    public void setContactID(Long contactID) {
        ContactID = contactID;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getHomeemail1() {
        return homeemail1;
    }

    public void setHomeemail1(String homeemail1) {
        this.homeemail1 = homeemail1;
    }

    public String getHomeemail2() {
        return homeemail2;
    }

    public void setHomeemail2(String homeemail2) {
        this.homeemail2 = homeemail2;
    }

    public String getWorkemail() {
        return workemail;
    }

    public void setWorkemail(String workemail) {
        this.workemail = workemail;
    }

    public int getAvatarColor() {
        return AvatarColor;
    }

    public void setAvatarColor(int avatarColor) {
        AvatarColor = avatarColor;
    }

    public String getHomephone() {
        return homephone;
    }

    public void setHomephone(String homephone) {
        this.homephone = homephone;
    }

    public String getWorkphone() {
        return workphone;
    }

    public void setWorkphone(String workphone) {
        this.workphone = workphone;
    }

    public String getPersonalMobilePhone() {
        return personalMobilePhone;
    }

    public void setPersonalMobilePhone(String personalMobilePhone) {
        this.personalMobilePhone = personalMobilePhone;
    }

    public String getWorkMobilePhone() {
        return workMobilePhone;
    }

    public void setWorkMobilePhone(String workMobilePhone) {
        this.workMobilePhone = workMobilePhone;
    }

    public String getPersonalWebsite() {
        return personalWebsite;
    }

    public void setPersonalWebsite(String personalWebsite) {
        this.personalWebsite = personalWebsite;
    }

    public String getWorkWebsite() {
        return WorkWebsite;
    }

    public void setWorkWebsite(String workWebsite) {
        WorkWebsite = workWebsite;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getHomestreet1() {
        return homestreet1;
    }

    public void setHomestreet1(String homestreet1) {
        this.homestreet1 = homestreet1;
    }

    public String getHomestreet2() {
        return homestreet2;
    }

    public void setHomestreet2(String homestreet2) {
        this.homestreet2 = homestreet2;
    }

    public String getHomecity() {
        return homecity;
    }

    public void setHomecity(String homecity) {
        this.homecity = homecity;
    }

    public String getHomestate() {
        return homestate;
    }

    public void setHomestate(String homestate) {
        this.homestate = homestate;
    }

    public String getHomezip() {
        return homezip;
    }

    public void setHomezip(String homezip) {
        this.homezip = homezip;
    }

    public String getHomecountry() {
        return homecountry;
    }

    public void setHomecountry(String homecountry) {
        this.homecountry = homecountry;
    }

    public String getHomefax() {
        return homefax;
    }

    public void setHomefax(String homefax) {
        this.homefax = homefax;
    }

    public String getWorkstreet1() {
        return workstreet1;
    }

    public void setWorkstreet1(String workstreet1) {
        this.workstreet1 = workstreet1;
    }

    public String getWorkstreet2() {
        return workstreet2;
    }

    public void setWorkstreet2(String workstreet2) {
        this.workstreet2 = workstreet2;
    }

    public String getWorkcity() {
        return workcity;
    }

    public void setWorkcity(String workcity) {
        this.workcity = workcity;
    }

    public String getWorkstate() {
        return workstate;
    }

    public void setWorkstate(String workstate) {
        this.workstate = workstate;
    }

    public String getWorkzip() {
        return workzip;
    }

    public void setWorkzip(String workzip) {
        this.workzip = workzip;
    }

    public String getWorkcountry() {
        return workcountry;
    }

    public void setWorkcountry(String workcountry) {
        this.workcountry = workcountry;
    }

    public String getWorkfax() {
        return workfax;
    }

    public void setWorkfax(String workfax) {
        this.workfax = workfax;
    }

    /**
     * Resets every field of this existing instance, matching the no-arg constructor except that
     * both ids become 0 instead of -1. Because it mutates in place, every other holder of the same
     * reference sees the reset contact as well.
     */
    public void initEmptyUserContact() {
        this.MemberId = 0;
        this.ContactID = (long) 0;
        this.issued = "";
        this.updated = "";
        this.CreateDate = "";
        this.FirstName = "";
        this.LastName = "";
        this.Nickname = "";
        this.homeemail1 = "";
        this.homeemail2 = "";
        this.workemail = "";
        this.AvatarColor = 0;
        this.homephone = "";
        this.workphone = "";
        this.personalMobilePhone = "";
        this.workMobilePhone = "";
        this.personalWebsite = "";
        this.WorkWebsite = "";
        this.JobTitle = "";
        this.company = "";
        this.homestreet1 = "";
        this.homestreet2 = "";
        this.homecity = "";
        this.homestate = "";
        this.homezip = "";
        this.homecountry = "";
        this.homefax = "";
        this.workstreet1 = "";
        this.workstreet2 = "";
        this.workcity = "";
        this.workstate = "";
        this.workzip = "";
        this.workcountry = "";
        this.workfax = "";
    }

    /**
     * Builds a fresh JSONObject keyed by ContactsFields column names and returns its compact
     * string form, or "" if any put throws. For example, new Contact(7) with FirstName set to null
     * yields an object whose ContactID key holds 7, whose MemberId key holds -1, and whose
     * FirstName key holds an empty string.
     */
    @Override
    public String serialize() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(DBConstants.ContactsFields.MemberId.getColumnName(), getMemberId());
            // getContactID returns a Long, so this goes through put(String, Object), which still
            // stores the value as a JSON number.
            obj.put(DBConstants.ContactsFields.ContactID.getColumnName(), getContactID());
            obj.put(DBConstants.ContactsFields.Updated.getColumnName(), orEmpty(getUpdated()));
            obj.put(DBConstants.ContactsFields.CreateDate.getColumnName(), orEmpty(getCreateDate()));
            // JSONObject.put with a null value removes the key, so null fields are written as ""
            // to keep every key that deserialize reads.
            obj.put(DBConstants.ContactsFields.FirstName.getColumnName(), orEmpty(getFirstName()));
            obj.put(DBConstants.ContactsFields.LastName.getColumnName(), orEmpty(getLastName()));
            obj.put(DBConstants.ContactsFields.Nickname.getColumnName(), orEmpty(getNickname()));
            obj.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), orEmpty(getHomeemail1()));
            obj.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), orEmpty(getHomeemail2()));
            obj.put(DBConstants.ContactsFields.Workemail.getColumnName(), orEmpty(getWorkemail()));
            // Written with the int overload, so the key holds a plain number that deserialize
            // reads back with getInt.
            obj.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), getAvatarColor());
            obj.put(DBConstants.ContactsFields.Homephone.getColumnName(), orEmpty(getHomephone()));
            obj.put(DBConstants.ContactsFields.Workphone.getColumnName(), orEmpty(getWorkphone()));
            obj.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), orEmpty(getPersonalMobilePhone()));
            obj.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), orEmpty(getWorkMobilePhone()));
            obj.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), orEmpty(getPersonalWebsite()));
            obj.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), orEmpty(getWorkWebsite()));
            obj.put(DBConstants.ContactsFields.JobTitle.getColumnName(), orEmpty(getJobTitle()));
            obj.put(DBConstants.ContactsFields.Company.getColumnName(), orEmpty(getCompany()));

            // Each key written here must be the same key deserialize reads, or that field is lost
            // on a serialize and deserialize round trip.
            obj.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), orEmpty(getHomestreet1()));
            obj.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), orEmpty(getHomestreet2()));
            obj.put(DBConstants.ContactsFields.Homecity.getColumnName(), orEmpty(getHomecity()));
            obj.put(DBConstants.ContactsFields.Homestate.getColumnName(), orEmpty(getHomestate()));
            obj.put(DBConstants.ContactsFields.Homezip.getColumnName(), orEmpty(getHomezip()));
            obj.put(DBConstants.ContactsFields.Homecountry.getColumnName(), orEmpty(getHomecountry()));
            obj.put(DBConstants.ContactsFields.Homefax.getColumnName(), orEmpty(getHomefax()));

            obj.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), orEmpty(getWorkstreet1()));
            obj.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), orEmpty(getWorkstreet2()));
            obj.put(DBConstants.ContactsFields.Workcity.getColumnName(), orEmpty(getWorkcity()));
            obj.put(DBConstants.ContactsFields.Workstate.getColumnName(), orEmpty(getWorkstate()));
            obj.put(DBConstants.ContactsFields.Workzip.getColumnName(), orEmpty(getWorkzip()));
            obj.put(DBConstants.ContactsFields.Workcountry.getColumnName(), orEmpty(getWorkcountry()));
            obj.put(DBConstants.ContactsFields.Workfax.getColumnName(), orEmpty(getWorkfax()));

        } catch (JSONException e) {
            // obj is set to null so the return below yields "" rather than the text of a partly
            // filled object.
            e.printStackTrace();
            obj = null;
        }

        // Failure is signalled by "" and not by null; passing that "" to deserialize fails to
        // parse and leaves the target contact unchanged.
        return obj != null ? obj.toString() : "";
    }

    /**
     * Maps null to "" and returns every other value unchanged, including a string that is already
     * empty.
     */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Parses the text as one JSON object and copies each key into this instance through its
     * setter, in the same key order serialize writes. It fills the current object instead of
     * returning a new one, so any field whose key is never reached keeps the value the instance
     * already held.
     */
    @Override
    public void deserialize(String json) {

        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject;

        try {
            // Malformed text, including an empty string, throws here and is caught, so the method
            // never passes a JSONException on to its caller.
            jsonObject = new JSONObject(jsonTokener);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        // Only a successfully parsed object moves on to the setters; after a parse failure every
        // field keeps its previous value.
        if (jsonObject != null) {
            try {
                // The keys are read in a fixed order, and the first missing key or value that
                // cannot be converted throws and jumps to the catch. Fields set before that point
                // keep their new values and later ones keep their old ones; for example, JSON that
                // lacks only the Nickname key updates MemberId through LastName and leaves
                // Nickname and every field after it untouched.
                setMemberId(jsonObject.getLong(DBConstants.ContactsFields.MemberId.getColumnName()));
                setContactID(jsonObject.getLong(DBConstants.ContactsFields.ContactID.getColumnName()));
                setUpdated(jsonObject.getString(DBConstants.ContactsFields.Updated.getColumnName()));
                setCreateDate(jsonObject.getString(DBConstants.ContactsFields.CreateDate.getColumnName()));
                setFirstName(jsonObject.getString(DBConstants.ContactsFields.FirstName.getColumnName()));
                setLastName(jsonObject.getString(DBConstants.ContactsFields.LastName.getColumnName()));
                setNickname(jsonObject.getString(DBConstants.ContactsFields.Nickname.getColumnName()));
                setHomeemail1(jsonObject.getString(DBConstants.ContactsFields.Homeemail1.getColumnName()));
                setHomeemail2(jsonObject.getString(DBConstants.ContactsFields.Homeemail2.getColumnName()));
                setWorkemail(jsonObject.getString(DBConstants.ContactsFields.Workemail.getColumnName()));
                // Read as an int to match the field, mirroring the int overload that serialize
                // uses to write it.
                setAvatarColor(jsonObject.getInt(DBConstants.ContactsFields.AvatarColor.getColumnName()));
                setHomephone(jsonObject.getString(DBConstants.ContactsFields.Homephone.getColumnName()));
                setWorkphone(jsonObject.getString(DBConstants.ContactsFields.Workphone.getColumnName()));
                setPersonalMobilePhone(jsonObject.getString(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName()));
                setWorkMobilePhone(jsonObject.getString(DBConstants.ContactsFields.WorkMobilePhone.getColumnName()));
                setPersonalWebsite(jsonObject.getString(DBConstants.ContactsFields.PersonalWebsite.getColumnName()));
                setWorkWebsite(jsonObject.getString(DBConstants.ContactsFields.WorkWebsite.getColumnName()));
                setJobTitle(jsonObject.getString(DBConstants.ContactsFields.JobTitle.getColumnName()));
                setCompany(jsonObject.getString(DBConstants.ContactsFields.Company.getColumnName()));

                setHomestreet1(jsonObject.getString(DBConstants.ContactsFields.Homestreet1.getColumnName()));
                setHomestreet2(jsonObject.getString(DBConstants.ContactsFields.Homestreet2.getColumnName()));
                setHomecity(jsonObject.getString(DBConstants.ContactsFields.Homecity.getColumnName()));
                setHomestate(jsonObject.getString(DBConstants.ContactsFields.Homestate.getColumnName()));
                setHomezip(jsonObject.getString(DBConstants.ContactsFields.Homezip.getColumnName()));
                setHomecountry(jsonObject.getString(DBConstants.ContactsFields.Homecountry.getColumnName()));
                setHomefax(jsonObject.getString(DBConstants.ContactsFields.Homefax.getColumnName()));

                setWorkstreet1(jsonObject.getString(DBConstants.ContactsFields.Workstreet1.getColumnName()));
                setWorkstreet2(jsonObject.getString(DBConstants.ContactsFields.Workstreet2.getColumnName()));
                setWorkcity(jsonObject.getString(DBConstants.ContactsFields.Workcity.getColumnName()));
                setWorkstate(jsonObject.getString(DBConstants.ContactsFields.Workstate.getColumnName()));
                setWorkzip(jsonObject.getString(DBConstants.ContactsFields.Workzip.getColumnName()));
                setWorkcountry(jsonObject.getString(DBConstants.ContactsFields.Workcountry.getColumnName()));
                setWorkfax(jsonObject.getString(DBConstants.ContactsFields.Workfax.getColumnName()));

            } catch (JSONException e) {

                // The exception is only printed, so the caller gets no signal that the object may
                // now be only partly updated.
                e.printStackTrace();
            }
        }
    }
}

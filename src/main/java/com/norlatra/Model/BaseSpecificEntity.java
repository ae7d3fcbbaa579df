/*
 * Base for entities that pair a member id with a sender string, and each subclass supplies its own
 * ContentValues mapping.
 */
package com.norlatra.Model;

import android.content.ContentValues;

public abstract class BaseSpecificEntity extends Entity{
    private long     mId;
    private String   mSpecificSender;
    private long     mMemberId;

    /**
     * Leaves the id at 0 and the sender null, unlike the two-argument form, which sets the id to
     * -1.
     */
    public BaseSpecificEntity()
    {

    }

    public BaseSpecificEntity(long memberId,
                              String specificSender)
    {
        mMemberId = memberId;
        mSpecificSender = specificSender;
        mId = -1L;
    }

    public BaseSpecificEntity(long id, long memberId,
                              String specificSender)
    {
        mId = id;
        mMemberId = memberId;
        mSpecificSender = specificSender;
    }

    public String getSpecificSender() {
        return mSpecificSender;
    }

    public void setSpecificSender(String specificSender) {
        this.mSpecificSender = specificSender;
    }

    /**
     * Shows only the sender, so it is null when none was set.
     */
    @Override
    public String toString() {
        return mSpecificSender;
    }

    /**
     * Each subclass decides which fields and column names go into the row.
     */
    public abstract ContentValues toContentValue();

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getMemberId() {
        return mMemberId;
    }

    public void setMemberId(long userId) {
        this.mMemberId = userId;
    }
}

// Stand-in for the Zendesk SDK's help-centre Section.
package com.zendesk.sdk.model.helpcenter;

public class Section {
    private final long mId;

    public Section(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }
}

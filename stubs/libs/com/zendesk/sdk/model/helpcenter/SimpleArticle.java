// Stand-in for the Zendesk SDK's SimpleArticle: a help-centre article's id and title.
package com.zendesk.sdk.model.helpcenter;

public class SimpleArticle {
    private final long mId;
    private final String mTitle;

    public SimpleArticle(long id, String title) {
        mId = id;
        mTitle = title;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}

// Stand-in for the Zendesk SDK's ViewArticleActivity: shows one article of the in-memory help
// centre (title and text).
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class ViewArticleActivity extends Activity {
    private static final String EXTRA_ARTICLE_ID = "extra_article_id";
    private static final String EXTRA_ARTICLE_TITLE = "extra_article_title";

    public static void startActivity(Context context, SimpleArticle article) {
        Intent intent = new Intent(context, ViewArticleActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, article.getId());
        intent.putExtra(EXTRA_ARTICLE_TITLE, article.getTitle());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HelpCenterProvider helpCenter = ZendeskConfig.INSTANCE.provider().helpCenterProvider();
        long id = getIntent().getLongExtra(EXTRA_ARTICLE_ID, -1);
        String title = helpCenter.getArticleTitle(id);
        if (title == null) {
            title = getIntent().getStringExtra(EXTRA_ARTICLE_TITLE);
        }
        String body = helpCenter.getArticleBody(id);

        TextView titleView = new TextView(this);
        titleView.setTextSize(20);
        titleView.setText(TextUtils.isEmpty(title) ? "Help" : title);
        TextView bodyView = new TextView(this);
        bodyView.setText(body != null ? body : "This article is not available.");
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, padding);
        column.addView(titleView);
        column.addView(bodyView);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }
}

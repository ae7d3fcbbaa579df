// Stand-in for the Zendesk SDK's SupportActivity: lists the articles of the in-memory help centre
// for the sections or categories given to the Builder; an article opens in ViewArticleActivity and
// the contact-us button (and menu item) opens RequestActivity.
package com.zendesk.sdk.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlatra.R;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.requests.RequestActivity;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {
    private static final String EXTRA_SECTION_IDS = "extra_section_ids";
    private static final String EXTRA_CATEGORY_IDS = "extra_category_ids";
    private static final String EXTRA_SHOW_CONTACT_US_BUTTON = "extra_show_contact_us_button";

    private FloatingActionButton contactUsButton;

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder withArticlesForCategoryIds(long... categoryIds) {
            args.remove(EXTRA_SECTION_IDS);
            args.putLongArray(EXTRA_CATEGORY_IDS, categoryIds);
            return this;
        }

        public Builder withArticlesForSectionIds(long... sectionIds) {
            args.remove(EXTRA_CATEGORY_IDS);
            args.putLongArray(EXTRA_SECTION_IDS, sectionIds);
            return this;
        }

        public Builder showContactUsButton(boolean show) {
            args.putBoolean(EXTRA_SHOW_CONTACT_US_BUTTON, show);
            return this;
        }

        public Builder withContactConfiguration(ZendeskFeedbackConfiguration feedbackConfiguration) {
            args.putSerializable("extra_contact_configuration", feedbackConfiguration);
            return this;
        }

        public Builder withLabelNames(String... labelNames) {
            args.putStringArray("extra_label_names", labelNames);
            return this;
        }

        public void show(Context context) {
            context.startActivity(new Intent(context, SupportActivity.class).putExtras(args));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        if (getSupportActionBar() == null) {
            Toolbar toolbar = new Toolbar(this);
            column.addView(toolbar);
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setTitle("Help");

        final List<SimpleArticle> articles = ZendeskConfig.INSTANCE.provider().helpCenterProvider()
                .getArticles(getIntent().getLongArrayExtra(EXTRA_SECTION_IDS), getIntent().getLongArrayExtra(EXTRA_CATEGORY_IDS));
        List<String> titles = new ArrayList<>();
        for (SimpleArticle article : articles) {
            titles.add(article.getTitle());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> ViewArticleActivity.startActivity(this, articles.get(position)));
        TextView empty = new TextView(this);
        empty.setText("No articles");
        empty.setGravity(Gravity.CENTER);
        list.setEmptyView(empty);
        FrameLayout content = new FrameLayout(this);
        content.addView(list);
        content.addView(empty);
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        FrameLayout root = new FrameLayout(this);
        root.addView(column);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CONTACT_US_BUTTON, true)) {
            contactUsButton = new FloatingActionButton(this);
            contactUsButton.setImageResource(android.R.drawable.ic_dialog_email);
            contactUsButton.setContentDescription("Contact us");
            contactUsButton.setOnClickListener(v -> contactUs());
            int margin = (int) (16 * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            params.setMargins(margin, margin, margin, margin);
            root.addView(contactUsButton, params);
        }
        setContentView(root);
    }

    private void contactUs() {
        startActivity(new Intent(this, RequestActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.fragment_help_menu_contact, Menu.NONE, "Contact us");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fragment_help_menu_contact) {
            contactUs();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

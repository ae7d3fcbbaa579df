// Stand-in for the Zendesk SDK's HelpCenterProvider: there is no Zendesk server here, so the help
// centre is a small in-memory list of sections and articles built by the stand-in itself.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterProvider {
    private static final long CATEGORY_HELP = 203974527L;

    // {section id, category id}
    private static final long[][] SECTIONS = {
            {206168467L, CATEGORY_HELP},   // FAQ
            {206175447L, CATEGORY_HELP},   // tips and tricks
            {206175367L, CATEGORY_HELP},   // troubleshooting
            {206168487L, CATEGORY_HELP},   // accounts
            {206168507L, CATEGORY_HELP},   // messages
    };

    private static final class Article {
        final long id;
        final long sectionId;
        final String title;
        final String body;

        Article(long id, long sectionId, String title, String body) {
            this.id = id;
            this.sectionId = sectionId;
            this.title = title;
            this.body = body;
        }
    }

    private static final Article[] ARTICLES = {
            new Article(360019268753L, 206168467L, "Privacy policy",
                    "Your mail, contacts and settings are used only to provide the mail service. They are not sold or shared."),
            new Article(360019268754L, 206168467L, "Which accounts can I add?",
                    "You can add accounts of this mail service and any account that offers IMAP and SMTP access."),
            new Article(360019268755L, 206175447L, "Snooze a message",
                    "Open a message and choose Snooze to move it out of the inbox until the date and time you pick."),
            new Article(360019268756L, 206175447L, "Quick responses",
                    "Save replies you send often under Settings and insert them while writing a message."),
            new Article(115005207307L, 206175367L, "Signing in to Yahoo and AOL accounts",
                    "Yahoo and AOL accept sign-in from mail apps only with an app password. Create one in your account's security settings and enter it here instead of your usual password."),
            new Article(1500012880161L, 206175367L, "Signing in to Gmail accounts",
                    "Gmail accepts sign-in from mail apps only when IMAP access is turned on and an app password is used. Turn on IMAP in Gmail's settings and create an app password in your Google account."),
            new Article(360019268757L, 206168487L, "Add another account",
                    "Open the side menu, choose Settings, then Add account, and pick your mail provider."),
            new Article(360019268758L, 206168507L, "Search your mail",
                    "Tap the search icon and type a name, address or word. Results show matching messages and contacts."),
    };

    public void getSections(long categoryId, ZendeskCallback<List<Section>> callback) {
        List<Section> sections = new ArrayList<>();
        for (long[] section : SECTIONS) {
            if (section[1] == categoryId) {
                sections.add(new Section(section[0]));
            }
        }
        callback.onSuccess(sections);
    }

    /** Articles of the given sections and of the sections in the given categories (either may be null). */
    public List<SimpleArticle> getArticles(long[] sectionIds, long[] categoryIds) {
        List<SimpleArticle> articles = new ArrayList<>();
        for (Article article : ARTICLES) {
            if (contains(sectionIds, article.sectionId) || contains(categoryIds, categoryOf(article.sectionId))) {
                articles.add(new SimpleArticle(article.id, article.title));
            }
        }
        return articles;
    }

    /** The title of an article, or null when there is no article with that id. */
    public String getArticleTitle(long articleId) {
        Article article = find(articleId);
        return article == null ? null : article.title;
    }

    /** The text of an article, or null when there is no article with that id. */
    public String getArticleBody(long articleId) {
        Article article = find(articleId);
        return article == null ? null : article.body;
    }

    private static Article find(long articleId) {
        for (Article article : ARTICLES) {
            if (article.id == articleId) {
                return article;
            }
        }
        return null;
    }

    private static long categoryOf(long sectionId) {
        for (long[] section : SECTIONS) {
            if (section[0] == sectionId) {
                return section[1];
            }
        }
        return -1;
    }

    private static boolean contains(long[] ids, long id) {
        if (ids != null) {
            for (long each : ids) {
                if (each == id) {
                    return true;
                }
            }
        }
        return false;
    }
}

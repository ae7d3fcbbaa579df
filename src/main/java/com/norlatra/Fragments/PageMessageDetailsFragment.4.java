package com.norlatra.Fragments;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.CustomViews.CustomWebView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.callback.StubHeadedMessageDetailActivityCallback;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PageMessageDetailsFragment extends Fragment implements View.OnClickListener, IBlockMultipleSenderCallback,IUnblockMultipleSenderCallback, ITokenCompleteCallback, IPageMessageDetailsView {

    private static final String TAG;
    private Handler mHandler = null;
    private IPageMessageDetailsPresenter mPresenter;
    private TextView m_SenderAvatarTextView = null;
    private TextView m_SenderAvatarTextView2 = null;
    private TextView m_FromTitleTextView = null;
    private TextView m_FromTitleTextView2 = null;
    private TextView m_ToTitleTextView = null;
    private TextView m_ToTitleTextView2 = null;
    private TextView m_DateReceiveTitleTextView = null;
    private TextView m_DateReceiveTitleTextView2 = null;
    private TextView m_DateReceiveTextView = null;
    private TextView m_DateReceiveTextView2 = null;
    private CircleCustomImageView m_SenderAvatarCircleImageView = null;
    private CustomWebView m_ContentWebView = null;
    private IHeadedMessageDetailActivityCallback mHeaderMessageDetailsActivityCallback = new StubHeadedMessageDetailActivityCallback();

    /**
     * This returns the first account email that exactly matches the fixed list. In all-accounts
     * mode every enabled account is checked in order. The match is case-sensitive. It returns null
     * when there is no current account, no enabled-account list, or no match.
     */
    private String findMeInPolicyList() {
        String[] emails = {"member01@company.example",
                "member02@company.example",
                "member03@company.example",
                "member04@company.example",
                "member05@company.example",
                "member06@company.example",
                "member07@company.example",
                "member08@company.example",
                "member09@company.example",
                "member10@company.example",
                "member11@company.example",
                "member12@company.example"
        };

        AccountEngine accountEngine = new AccountEngine();
        Account currentAccount = accountEngine.getCurrentAccount();
        if (currentAccount == null)
            return null;

        if (currentAccount.isAllAccountMode()) {
            final ArrayList<Account> enabledAccounts = accountEngine.getAllEnabledAccounts();
            if (enabledAccounts == null)
                return null;

            for (Account enabledAccount : enabledAccounts) {
                String email = enabledAccount.getAccountEmail();

                for (String _email : emails) {
                    if (email.equals(_email))
                        return email;
                }
            }
        } else {
            String email = currentAccount.getAccountEmail();

            for (String _email : emails) {
                if (email.equals(_email))
                    return email;
            }
        }

        return null;
    }

    private void loadDataToWebView() {
        String strContent = mPresenter.getCurrentMessage().getBodyHTML();
        if (strContent == null)
            return;

        // A scale of 1 lets the WebView start fully zoomed out, so wide layouts fit the screen.
        // This only happens when autofit is on and the body looks like it carries its own layout
        // (a CSS style block, a viewport or a table). Because this uses a plain substring test,
        // any body containing the word "table" also qualifies.
        if ((strContent.contains("<style type=\"text/css\">") || strContent.contains("viewport") || strContent.contains("table")) &&
                M2WUserSettingsWrapper.getIsAutofitMessages(Mail2WorldApplication.getAppContext()))
            m_ContentWebView.setInitialScale(1);

        StringBuilder sbHTML = new StringBuilder();
        M2WUserSettingsWrapper.getIsAutofitMessages(getActivity());
        sbHTML.append("<html><head>");
        // With autofit on, the viewport follows the device width and images are capped at 100% of
        // their container. Otherwise only the initial scale is fixed, and wide content scrolls
        // sideways.
        if (M2WUserSettingsWrapper.getIsAutofitMessages(getContext())) {
            sbHTML.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
            sbHTML.append("<style>img{max-width: 100%; width:auto; height: auto;}</style>");
        } else {
            sbHTML.append("<meta name=\"viewport\" content=\"initial-scale=1\">");
        }

        UserAppSettings.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Dark styling applies when the app theme is DARK, or when it is SYSTEM and the device
        // reports night mode. A LIGHT theme, or SYSTEM in day mode, leaves the message colours
        // untouched.
        if((theme == UserAppSettings.Theme.DARK) || ((theme == UserAppSettings.Theme.SYSTEM) && (nightModeFlags == Configuration.UI_MODE_NIGHT_YES))) {
            // The page is turned to dark by inverting the whole root and rotating hues half a
            // turn. Images, videos, elements whose background attribute holds an image reference,
            // and emoji spans get the same filter again, so the two inversions cancel and they
            // keep their real colours.
            sbHTML.append("<style> \n" +
                    ":root{ filter: invert(1)  hue-rotate(.5turn);} \n" +
                    "img, video, *[background*=\"http\"], *[background*=\"jpg\"], *[background*=\"jpeg\"], *[background*=\"gif\"], *[background*=\"pn\"] { filter: invert(1)  hue-rotate(.5turn); }\n" +
                    ".mail-two-world-emoji {filter: invert(1)  hue-rotate(.5turn); }\n" +
                    "</style>\n" +
                    "<script>\n" +
                    "var regExp = /(\\u00a9|\\u00ae|[\\u2000-\\u3300]|\\ud83c[\\ud000-\\udfff]|\\ud83d[\\ud000-\\udfff]|\\ud83e[\\ud000-\\udfff])/g;\n" +
                    "function customReplace (obj){\n" +
                    "var replacement = '<span class=\"mail-two-world-emoji\">'+obj+'</span>';\n" +
                    "return replacement;\n" +
                    "}\n" +
                    "var ready = (callback) => {\n" +
                    "if (document.readyState != \"loading\") callback();\n" +
                    "else document.addEventListener(\"DOMContentLoaded\", callback);\n" +
                    "}\n" +
                    "ready(() => { \n" +
                    "var bodyArr = document.getElementsByTagName(\"body\");\n" +
                    "var body = bodyArr[0];\n" +
                    "var html = body.innerHTML;\n" +
                    "html = html.replace(regExp,customReplace);\n" +
                    "body.innerHTML = html;\n" +
                    "});\n" +
                    "</script>");
        }
        // The base element gives relative links and images in the message body a fixed root to
        // resolve against, and its target makes every link open outside the current frame. The
        // page itself is loaded with a null base URL.
        sbHTML.append("<base href=\"http://myappname.invalid/\" target=\"_blank\">");
        sbHTML.append("</head><body style=\"padding-left: 16px; padding-right: 16px; margin:0px;\">");
        sbHTML.append("<div id=\"div_for_header\" style=\"background-color:#FF0000;\"></div>");
        sbHTML.append("<div id=\"body_text\" style=\"font-size: 14px !important; color:#000000; word-wrap: break-word; word-break: break-word; ");
        sbHTML.append("overflow-wrap: break-word;\">");

        if (getContext() == null)
            return;

        // Outbox messages that keep their original HTML get a toggle script plus the m2wshow and
        // m2whide classes. The quoted block itself is appended after the body by
        // prepareQuotedText. All other messages already carry their own m2w_original_1 block
        // inside the body HTML, so only its class and label are rewritten there.
        if (checkOriginHtml()) {
            sbHTML.append("<!-- M2W_SCRIPT BEGIN --><script>function m2wHideShowOriginal0() {  window.location.href = \"auto-scale-off://\";  setTimeout(function() { var container = document.getElementById(\"m2w_original_0\");var button = document.getElementById(\"m2w_show_orig0\"); if (container.className == \"m2whide\"){container.className = \"m2wshow\" ; button.innerHTML =\"▾ Hide quoted text\";}else{container.className = \"m2whide\" ; button.innerHTML =\"▸ Show quoted text\";}}, 50);}</script><!-- M2W_SCRIPT END --><style>.m2wshow{ display:block; } .m2whide{display:none ; } .m2w_show_orig {color: #1772c6; margin:10px 0px 10px 0px;} </style>");
        } else {
            if (!M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(getContext())) {
                // These replacements match the exact markup text, including the spaces in class =
                // "m2whide". If that markup differs even slightly, nothing is replaced and the
                // quoted text stays hidden.
                strContent = strContent.replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">")
                        .replace(">▸ Show quoted text</div>", ">▾ Hide quoted text</div>");
            }

            // Localisation runs after the show and hide swap. The swap matches the English labels,
            // so swapping the order would break it.
            strContent = strContent.replace("Show quoted text", getContext().getString(R.string.show_quoted_text)).
                    replace("Hide quoted text", getContext().getString(R.string.hide_quoted_text));
        }
        sbHTML.append(strContent);

        if (checkOriginHtml()) {
            sbHTML.append(prepareQuotedText());

            sbHTML.append("<div class=\"m2w_original\">");
            sbHTML.append(getCurrentMessage().getOriginalHTML());
            sbHTML.append("</div>");
        }

        sbHTML.append("</div>");
        findMeInPolicyList();
        sbHTML.append("</body></html>");

        m_ContentWebView.loadDataWithBaseURL(null, sbHTML.toString(), "text/html; charset=UTF-8", null, null);
    }

    /**
     * This builds the opening of the collapsible quoted section for outbox messages. It starts
     * with a closing div, and its own m2w_original_0 div is left open. The caller closes it after
     * appending the original HTML. The block starts hidden unless the hide-quoted-text setting is
     * off.
     */
    private String prepareQuotedText() {
        final String quotedTagId = "m2w_original_0";
        String quotedText = "<br></div><div id=\"m2w_show_orig0\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal0();\">▸ Show quoted text</div>"
                + "<div id=\"" + quotedTagId + "\" class = \"m2whide\">" + "<div mobileorigmsg=\"yes\"></div>";

        boolean isHideQuotedTextTurnedOn = M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(getContext());

        if (!isHideQuotedTextTurnedOn) {
            // The search pattern must be built with the same quotedTagId and spacing as the string
            // above, or the visible state is never applied.
            quotedText = quotedText.replace("<div id=\""+quotedTagId+"\" class = \"m2whide\">", "<div id=\""+quotedTagId+"\" class=\"m2wshow\">").
                    replace(">▸ Show quoted text</div>", ">▾ Hide quoted text</div>");
        }

        quotedText = quotedText.replace("Show quoted text", getContext().getString(R.string.show_quoted_text)).
                replace("Hide quoted text", getContext().getString(R.string.hide_quoted_text));

        return quotedText;
    }

    /**
     * This is true only in outbox mode when the message has non-empty original HTML. Both
     * loadDataToWebView calls depend on it returning the same value.
     */
    private boolean checkOriginHtml() {
        return mPresenter.isOutboxMode() && !TextUtils.isEmpty(getCurrentMessage().getOriginalHTML());
    }

    /**
     * Links that start with file:/ are dropped before any intent is built. A failure to launch an
     * activity is only logged, so a tap on an unhandled link does nothing visible.
     */
    private void openBrowser(String strURL) {
        try {
            if (strURL.startsWith("file:/"))
                return;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "ActivityNotFoundException");
        } catch (SecurityException e) {
            Log.d(TAG, "SecurityException");
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException");
        }
    }

    private void initContent() {
        MailboxEngine mailboxEngine = new MailboxEngine(getContext());

        Folder folder = mailboxEngine.getFolderById(mPresenter.getCurrentMessage().getMsgFolderId());
        String folderName = "";
        if (folder != null)
            folderName = folder.getFolderName();

        // Only a folder named exactly "Sent Items" shows the sender as the recipient side. A
        // missing folder maps to the empty name and uses the default layout.
        switch (folderName) {

            case "Sent Items":
                initContentInSentFolder();
                break;
            default:
                initContentInDefaultFolder();
                break;
        }

        // Contact info loads 50 ms later through mHandler. This lets the header set up below
        // finish first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadContactInfo();
            }
        }, 50);

        //TO
        if (mPresenter.getCurrentMessage().getToEmail() == null || mPresenter.getCurrentMessage().getToEmail().isEmpty()){
            getRootView().findViewById(R.id.LinearLayoutTOContainerMessageDetailsActivity).setVisibility(View.GONE);
            getRootView().findViewById(R.id.LinearLayoutTOContainerMessageDetailsActivity2).setVisibility(View.GONE);
        }

        if (mPresenter.getCurrentMessage().getCC() == null || mPresenter.getCurrentMessage().getCC().isEmpty()) {
            getRootView().findViewById(R.id.LinearLayoutCCContainerMessageDetailsActivity).setVisibility(View.GONE);
            getRootView().findViewById(R.id.LinearLayoutCCContainerMessageDetailsActivity2).setVisibility(View.GONE);

        }

        //BCC
        if (mPresenter.getCurrentMessage().getBCC() == null || mPresenter.getCurrentMessage().getBCC().isEmpty()) {
            getRootView().findViewById(R.id.LinearLayoutBCCContainerMessageDetailsActivity).setVisibility(View.GONE);
            getRootView().findViewById(R.id.LinearLayoutBCCContainerMessageDetailsActivity2).setVisibility(View.GONE);
        }

        m_DateReceiveTextView.setText(DateUtils.getHumanReadableDateMsgPreview(getContext(), mPresenter.getCurrentMessage().getDateReceived()));
        m_DateReceiveTitleTextView.setText(DateUtils.getHumanReadableDateMsgList(getContext(), mPresenter.getCurrentMessage().getDateReceived()));

        m_DateReceiveTextView2.setText(DateUtils.getHumanReadableDateMsgPreview(getContext(), mPresenter.getCurrentMessage().getDateReceived()));
        m_DateReceiveTitleTextView2.setText(DateUtils.getHumanReadableDateMsgList(getContext(), mPresenter.getCurrentMessage().getDateReceived()));
    }

    /**
     * Pending block and unblock tasks are cancelled before the fragment stops, so their results do
     * not reach a view that is no longer shown.
     */
    @Override
    public void onStop() {
        cancelUnBlockMultipleSenderTask();
        cancelBlockMultipleSenderTask();
        super.onStop();
    }

    private void initContentInSentFolder() {
        Log.d("AVATARURI", "contact.getAvatarURI() ");
        if (getContext() == null)
            return;

        String senderMailAddress = mPresenter.getCurrentMessage().getFromEmail().trim();
        String fromName = mPresenter.getCurrentMessage().getFromName();

        // An alias id of -1 means no alias. When an alias row is found, its address and name
        // replace the From values of the message.
        if (mPresenter.getCurrentMessage().getAlias() != -1L) {
            EmailAliasDBWrapper wrapper = new EmailAliasDBWrapper();
            EmailAlias alias = wrapper.getAliasById(mPresenter.getCurrentMessage().getAlias());
            if (alias != null) {
                senderMailAddress = alias.getAliasAddress();
                fromName = alias.getAliasName();
            }
        }

        String accountEmail;

        m_ToTitleTextView.setText( senderMailAddress);
        m_ToTitleTextView2.setText( senderMailAddress);
        if (mHeaderMessageDetailsActivityCallback.getSearchString() != null) {
            // The From text used for highlighting is whatever is already shown, read before it is
            // updated below.
            String fromStr =m_FromTitleTextView.getText().toString();
            String toStr =senderMailAddress;

            m_FromTitleTextView.setText(getSearchSpannableString(fromStr, mHeaderMessageDetailsActivityCallback.getSearchString()));
            m_ToTitleTextView.setText(getSearchSpannableString(toStr, mHeaderMessageDetailsActivityCallback.getSearchString()));
        }
        if (senderMailAddress != null && !senderMailAddress.isEmpty()) {

            // The account is looked up by the member id of the message, and its email is compared
            // to the sender ignoring case. A match renders the sender as the localised "me".
            Account account = new AccountEngine().getAccountByMemberId(mPresenter.getCurrentMessage().getMemberId());
            accountEmail = account.getAccountEmail();

            AccountContactsEngine contactsEngine = new AccountContactsEngine(getContext());


            if (accountEmail.equalsIgnoreCase(senderMailAddress)) {
                initMeSender(accountEmail, contactsEngine, senderMailAddress, account);
            } else {
                // A non-zero id from getIconForTopWebsites picks a fixed icon. Zero falls back to
                // a colour that is derived from the address, so the same address always gets the
                // same colour.
                int resId = Utils.getIconForTopWebsites(senderMailAddress);
                if (resId == 0) {
                    m_SenderAvatarTextView.setText("");
                    m_SenderAvatarTextView2.setText("");
                    int colorByString = MessagesUtils.getColorByString(senderMailAddress);
                    m_SenderAvatarCircleImageView.setColor(colorByString);
                } else {
                    resId = getIconByType(resId);
                    m_SenderAvatarCircleImageView.setImageResource(resId);
                }

                ContactDisplayItem contact = contactsEngine.searchContact(getContext(), senderMailAddress, account.getMemberId());

                if (contact != null) {
                    mPresenter.getCurrentMessage().setAvatarUri(contact.getAvatarURI());
                    if (!TextUtils.isEmpty(contact.getAvatarURI())) {
                        m_SenderAvatarCircleImageView.setVisibility(View.VISIBLE);
                        Log.d("GLIDECALL", "initContentInSentFolder");
                        Picasso.with(getContext()).load(contact.getAvatarURI()).fit().into(m_SenderAvatarCircleImageView);
                        m_SenderAvatarTextView.setText("");
                        m_SenderAvatarTextView2.setText("");

                    } else {
                        String text = Utils.getLettersForAvatar(contact.getCompoundName(), senderMailAddress);
                        m_SenderAvatarTextView.setText(text);
                        m_SenderAvatarTextView2.setText(text);
                    }
                    // The title prefers the contact's compound name, then the From name, then the
                    // bare address.
                    if (contact.getCompoundName() != null && !contact.getCompoundName().isEmpty()) {
                        m_FromTitleTextView.setText(contact.getCompoundName());
                        m_FromTitleTextView2.setText(contact.getCompoundName());
                    } else if (fromName != null && !fromName.isEmpty()) {
                        m_FromTitleTextView.setText(fromName);
                        m_FromTitleTextView2.setText(fromName);
                    } else {
                        m_FromTitleTextView.setText(senderMailAddress);
                        m_FromTitleTextView2.setText(senderMailAddress);
                    }
                } else {
                    String title;
                    String avatarName;
                    if (fromName != null && !fromName.isEmpty()) {
                        avatarName = Utils.getLettersForAvatar(fromName, "");
                        title = fromName;
                        m_FromTitleTextView.setText(title);
                        m_FromTitleTextView2.setText(title);
                    } else {
                        avatarName = Utils.getLettersForAvatar("", senderMailAddress);
                        title = senderMailAddress;
                        m_FromTitleTextView.setText(title);
                        m_FromTitleTextView2.setText(title);
                    }
                    if (resId == 0) {

                        m_SenderAvatarTextView.setText(avatarName);
                        m_SenderAvatarTextView2.setText(avatarName);
                    }
                }
            }
        }

        String userName = "";


        // The first recipient is taken from To, then CC, then BCC. With several addresses, the
        // comma-split first entry is trimmed. A single address is kept as is.
        if (mPresenter.getCurrentMessage().getToEmail() != null && !mPresenter.getCurrentMessage().getToEmail().isEmpty()) {
            String[] recipientsMails = mPresenter.getCurrentMessage().getToEmail().split(",");
            if (!mPresenter.getCurrentMessage().getToEmail().contains(",")) {
                userName = mPresenter.getCurrentMessage().getToEmail();
            } else if (recipientsMails.length > 0) {
                userName = recipientsMails[0].trim();
            }
        }else if (mPresenter.getCurrentMessage().getCC() != null && !mPresenter.getCurrentMessage().getCC().isEmpty()) {
            String[] recipientsMails = mPresenter.getCurrentMessage().getCC().split(",");
            if (!mPresenter.getCurrentMessage().getCC().contains(",")) {
                userName = mPresenter.getCurrentMessage().getCC();
            } else if (recipientsMails.length > 0) {
                userName = recipientsMails[0].trim();
            }
        }else if (mPresenter.getCurrentMessage().getBCC() != null && !mPresenter.getCurrentMessage().getBCC().isEmpty()) {
            String[] recipientsMails = mPresenter.getCurrentMessage().getBCC().split(",");
            if (!mPresenter.getCurrentMessage().getBCC().contains(",")) {
                userName = mPresenter.getCurrentMessage().getBCC();
            } else if (recipientsMails.length > 0) {
                userName = recipientsMails[0].trim();
            }
        }
    }

    /**
     * 404 maps to the postmaster icon and 1 maps to the calendar icon. Any other id is resolved
     * through Utils.DomainNames. Unknown ids give 0.
     */
    private int getIconByType(int resId) {
        if (resId == 404) {
            return R.drawable.postmaster;
        } else if (resId == 1) {
            return R.drawable.calendar;
        } else if (Utils.DomainNames.findByType(resId) != null) {

            return Utils.DomainNames.findByType(resId).getM_DrawIcon();
        }
        return 0;
    }

    private void initMeSender(String accountEmail, AccountContactsEngine contactsEngine, String senderMailAddress, Account account) {
        Spannable title;
        String avatarName;
        String R_me = getContext().getString(R.string.me);
        Spannable word = new SpannableString(R_me);
        word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primaryDef)), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        avatarName = R_me;
        title = word;

        m_FromTitleTextView.setText(title);
        m_FromTitleTextView2.setText(title);
        m_SenderAvatarTextView.setVisibility(View.VISIBLE);
        m_SenderAvatarTextView2.setVisibility(View.VISIBLE);

        // The avatar shows the upper-cased first character of the localised "me" string. This
        // assumes that string is never empty.
        m_SenderAvatarTextView.setText(String.valueOf(Character.toUpperCase(avatarName.charAt(0))));
        m_SenderAvatarTextView2.setText(String.valueOf(Character.toUpperCase(avatarName.charAt(0))));

        int colorByString = MessagesUtils.getColorByString(accountEmail);

        m_SenderAvatarCircleImageView.setColor(colorByString);
    }

    /**
     * This shows the fixed support name and launcher icon and hides both letter avatars.
     */
    private void initSupportSender() {
        m_FromTitleTextView.setText("ALESTRA MAIL");
        m_FromTitleTextView2.setText("ALESTRA MAIL");
        m_SenderAvatarTextView.setVisibility(View.GONE);
        m_SenderAvatarTextView2.setVisibility(View.GONE);
        m_SenderAvatarCircleImageView.setImageResource(R.drawable.ic_launcher);
    }

}

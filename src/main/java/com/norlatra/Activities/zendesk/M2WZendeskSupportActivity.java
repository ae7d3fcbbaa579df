/*
 * Opens the Zendesk help center in the user's app language, with a tinted contact button, an empty
 * toolbar title and the contact menu entry hidden. The nested Builder gathers extras in its own
 * Bundle, and show() starts this activity with them. At creation the context is wrapped in the
 * stored locale. onCreate then applies the text direction and reaches the base class's contact
 * button through reflection to recolor it.
 */
package com.norlatra.Activities.zendesk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.utils.Log;
import com.zendesk.logger.Logger;
import com.zendesk.sdk.feedback.WrappedZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.support.SupportActivity;
import com.zendesk.util.CollectionUtils;

import java.lang.reflect.Field;
import java.util.Locale;

public class M2WZendeskSupportActivity extends SupportActivity
{
    public static class Builder extends SupportActivity.Builder
    {

        /**
         * Only extras put in this bundle reach the Intent built by intent(); each setter
         * overwrites the value under its key.
         */
        private final Bundle args = new Bundle();

        @Override
        public M2WZendeskSupportActivity.Builder withArticlesForCategoryIds(long... categoryIds) {
            // Category and section filters exclude each other: whichever is set last wins, and the
            // other key is removed.
            if (args.getLongArray("extra_section_ids") != null) {
                Logger.w("M2WZen    deskSupportActivity", "Builder: sections have already been specified. Removing section IDs to set category IDs.");
                args.remove("extra_section_ids");
            }
            args.putLongArray("extra_category_ids", categoryIds);
            return this;
        }

        @Override
        public M2WZendeskSupportActivity.Builder withArticlesForSectionIds(long... sectionIds) {
            if (args.getLongArray("extra_category_ids") != null) {
                Logger.w("M2WZendeskSupportActivity", "Builder: categories have already been specified. Removing category IDs to set section IDs.");
                args.remove("extra_category_ids");
            }
            args.putLongArray("extra_section_ids", sectionIds);
            return this;
        }

        @Override
        public M2WZendeskSupportActivity.Builder showContactUsButton(boolean show) {
            args.putBoolean("extra_show_contact_us_button", show);
            return this;
        }

        @Override
        public M2WZendeskSupportActivity.Builder withContactConfiguration(ZendeskFeedbackConfiguration feedbackConfiguration) {
            // A non-null configuration is wrapped before being stored; null is stored as null
            // under the key.
            ZendeskFeedbackConfiguration config = feedbackConfiguration != null
                    ? new WrappedZendeskFeedbackConfiguration(feedbackConfiguration) : feedbackConfiguration;
            args.putSerializable("extra_contact_configuration", config);
            return this;
        }

        @Override
        public M2WZendeskSupportActivity.Builder withLabelNames(String... labelNames) {
            // Null or empty label arrays are skipped, so any labels set earlier stay in place.
            if (CollectionUtils.isNotEmpty(labelNames)) {
                args.putStringArray("extra_label_names", labelNames);
            }
            return this;
        }

        @Override
        public void show(Context context) {
            Logger.d("M2WZendeskSupportActivity", "show: showing SupportActivity");
            // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in is expected to be an
            // Activity.
            final Intent intent = intent(context);
            context.startActivity(intent);
        }

        Intent intent(Context context) {
            Logger.d("M2WZendeskSupportActivity", "intent: creating Intent");
            final Intent intent = new Intent(context, M2WZendeskSupportActivity.class);
            intent.putExtras(args);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        forceRTLIfSupported();
        // getFab returns null when the base class has no button set, so the tint is applied only
        // when one exists.
        FloatingActionButton fabButton = getFab();
        if(fabButton!=null)
            fabButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#CF1332")));
        getSupportActionBar().setTitle("");
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        AppSettings appSettings = new AppSettings(this);
        if(!appSettings.getIsShowIntro()) {
            Log.d("devcppRTL", "M2WZendeskSupportActivity -> onResume -> ");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Relies on the menu inflated by the base class containing this item; findItem returns
        // null for an absent id.
        MenuItem item = menu.findItem(R.id.fragment_help_menu_contact);
        item.setVisible(false);

        // Returning true keeps the menu displayed after the item is hidden.
        return true;
    }
    /**
     * Reads SupportActivity's private contactUsButton field by reflection. A missing field or
     * denied access becomes a RuntimeException, and an unset field gives null. A value that is not
     * a FloatingActionButton throws "Wrong value".
     */
    public FloatingActionButton 	getFab()
     {
            Field field;
            Object value;
            try {
                field = SupportActivity.class.getDeclaredField("contactUsButton");
                field.setAccessible(true);
                value = field.get(this);
                // Accessibility is turned back off after the read; when an exception is thrown,
                // this step is skipped.
                field.setAccessible(false);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (value == null)
                return null;
            if (!FloatingActionButton.class.isAssignableFrom(value.getClass()))
                throw new RuntimeException("Wrong value");
            return (FloatingActionButton) value;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        // Layout direction can only be set from API 17; earlier versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(Utils.isRTL((Context)this))
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
            {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        // A null country gives a language-only locale, otherwise language plus country; for
        // example, "pt" and "BR" give pt_BR.
        Locale userAppLocate = appLanguage.getCountry() == null ? new Locale(appLanguage.getLocale()): new Locale(appLanguage.getLocale(), appLanguage.getCountry());
        Context context = LanquageWrapper.wrap(base, userAppLocate);
        super.attachBaseContext(context);
    }
}

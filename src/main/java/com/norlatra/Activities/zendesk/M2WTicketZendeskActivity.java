/*
 * Shows the Zendesk request screen in the language the user picked for the app, with a matching
 * text direction. attachBaseContext wraps the incoming context in the stored locale before any
 * resources are read. onCreate then sets the window's layout direction from Utils.isRTL.
 * prepareIntentForFAQ builds a bare Intent with no extras.
 */
package com.norlatra.Activities.zendesk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.utils.Log;
import com.zendesk.sdk.requests.RequestActivity;

import java.util.Locale;

public class M2WTicketZendeskActivity extends RequestActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        forceRTLIfSupported();
    }

    public static Intent prepareIntentForFAQ(Context context)
    {
        return new Intent(context, M2WTicketZendeskActivity.class);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        AppSettings appSettings = new AppSettings(this);
        if(!appSettings.getIsShowIntro()) {
            Log.d("devcppRTL", "M2WTicketZendeskActivity -> onResume -> ");
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        // setLayoutDirection exists only from API 17, so older devices keep the default direction.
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
        // Settings are read through the application context because this activity's own context is
        // not attached yet at this point.
        UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        // With no country, a language-only locale is built; for example, language "fr" with a null
        // country gives new Locale("fr").
        Locale userAppLocate = appLanguage.getCountry() == null ? new Locale(appLanguage.getLocale()): new Locale(appLanguage.getLocale(), appLanguage.getCountry());
        Context context = LanquageWrapper.wrap(base, userAppLocate);
        super.attachBaseContext(context);
    }
}

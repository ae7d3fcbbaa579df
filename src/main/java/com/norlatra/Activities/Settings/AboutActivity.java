/*
 * Shows the about screen: an action bar, a logo picked by dark mode, a list of rows supplied by
 * AboutPresenter, and the app name and version text. Row clicks go to the presenter through
 * handleOnClick. The presenter then calls back through the IAboutView methods here to open the
 * help screen, a web document, the store listing, the Zendesk help center or the privacy article.
 * The presenter must exist before initActivity runs, because the list content and the up-button
 * check both come from it. The date in the version label comes from parseDateToddMMyyyy, which
 * formats a fixed date string in the user's chosen app language.
 */
package com.norlatra.Activities.Settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.zendesk.M2WZendeskSupportActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.mvp.about.AboutPresenter;
import com.norlatra.mvp.about.IAboutPresenter;
import com.norlatra.mvp.about.IAboutView;
import com.norlatra.utils.Log;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.support.ViewArticleActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener,
        IAboutView {

    private final static String TAG = AboutActivity.class.getName();
    /**
     * Both document addresses are opened with ACTION_VIEW by startFaqScreen and
     * startUserGuideScreen, so whatever app handles the link shows them.
     */
    static final String FAQ_URL = "https://mail.provider.example/migration_info/EmailMigrationFAQ.pdf";
    static final String USER_GUIDE_URL = "https://mail.provider.example/migration_info/EmailMigrationAndroidApp.pdf";
    private IAboutPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_settings);
        // Created before initActivity, which reads getListOfSettings from it; reversing these two
        // lines would dereference a null presenter.
        mPresenter = new AboutPresenter(this);
        initActivity();
    }

    private void initActivity() {
        CustomActionBar actionBar = (CustomActionBar) findViewById(R.id.CustomActionBar);
        // isDarkMode is inherited from BasicSettingsActivity and also drives the logo and the
        // adapter mode below.
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.about);
        actionBar.setOnUpButtonClickListener(this::onUpButtonClick);

        ImageView mLogoImage = (ImageView) findViewById(R.id.ImageViewLogoAboutActivity);
        mLogoImage.setImageResource(isDarkMode ?
                R.drawable.splash_screen_envelope_light_dark :
                R.drawable.splash_screen_envelope);

        RecyclerView settingsList = (RecyclerView) findViewById(R.id.RecyclerViewSettingsList);
        settingsList.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        SettingsListAdapter settingsListAdapter = new SettingsListAdapter(this);
        settingsListAdapter.setOnItemClickListener(this);
        settingsListAdapter.setMode(isDarkMode);
        // The rows are taken from the presenter once at creation and are not refreshed in
        // onResume.
        settingsListAdapter.setListOfSettings(mPresenter.getListOfSettings());
        settingsList.setAdapter(settingsListAdapter);

        TextView AppName = (TextView) findViewById(R.id.app_name);
        TextView VersionNameLabel = (TextView) findViewById(R.id.tv_version_name);
        TextView VersionNameValue = (TextView) findViewById(R.id.tv_version);
        TextView Version = (TextView) findViewById(R.id.version);

        // If getPackageInfo throws NameNotFoundException, the rest of the try block is skipped.
        // The app name is already set, but the version views keep their layout text.
        PackageInfo pinfo = null;
        try {
            AppName.setText(getApplicationName(this));
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // Chinese, Japanese and Turkish hide the Version view and put the date before the
            // version text. For example, the label becomes date + " " + version_text(versionName).
            // Korean also hides Version but uses the other label layout. All other languages keep
            // Version visible.
            if (M2WUserSettingsWrapper.getAppLanguage(this) == UserAppSettings.AppLanguage.CHINESE
                    || M2WUserSettingsWrapper.getAppLanguage(this) == UserAppSettings.AppLanguage.JAPANESE
                        || M2WUserSettingsWrapper.getAppLanguage(this) == UserAppSettings.AppLanguage.TURKISH) {
                Version.setVisibility(View.GONE);
                VersionNameValue.setText(pinfo.versionName);
                VersionNameLabel.setText(parseDateToddMMyyyy() + " " + getString(R.string.version_text, pinfo.versionName));
            } else {
                if (M2WUserSettingsWrapper.getAppLanguage(this) == UserAppSettings.AppLanguage.KOREAN) {
                    Version.setVisibility(View.GONE);
                }
                VersionNameValue.setText(pinfo.versionName);
                // Here version_text is filled with the versionFullDate resource, not versionName,
                // and the date is appended with no separator; the date string already starts with
                // a space from the output pattern.
                VersionNameLabel.setText(getString(R.string.version_text, getString(R.string.versionFullDate)) + parseDateToddMMyyyy());
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    private void onUpButtonClick(View view) {
        // Back is triggered only when the presenter's isClickProcess returns true; otherwise the
        // up-button tap is ignored.
        if (mPresenter.isClickProcess())
            onBackPressed();
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem) {
        // Only the item type is passed on, and the presenter chooses which start* callback to
        // invoke.
        mPresenter.handleOnClick(settingsItem.getItemType());
    }

    @Override
    public void startHelpScreen() {
        startActivity(new Intent(this, HelpSettingsActivity.class));
    }

    @Override
    public void startFaqScreen() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FAQ_URL));
        startActivity(intent);
    }

    @Override
    public void startUserGuideScreen() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(USER_GUIDE_URL));
        startActivity(intent);
    }

    @Override
    public void startRateScreen() {
        // Builds a market: URI from this package name. If no installed app handles it,
        // ActivityNotFoundException is caught and a toast is shown instead of crashing.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(AboutActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void startZenDescScreen(long... sectionIds) {
        // The help center opens with the contact-us button on and articles limited to the given
        // sections; called with no ids, sectionIds is an empty array.
        new M2WZendeskSupportActivity.Builder()
                .showContactUsButton(true)
                .withArticlesForSectionIds(sectionIds)
                .show(this);
    }

    @Override
    public void startPrivacyPolicyScreen() {
        long articleId = 360019268753L; // Privacy Policy
        ViewArticleActivity.startActivity(this, new SimpleArticle(articleId, ""));
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem) {
    }

    /**
     * The output language follows the app language setting rather than the device locale. The
     * digits-only input is parsed with an English locale. The result starts with a space because
     * of the output pattern, and it is null if parsing fails.
     */
    public String parseDateToddMMyyyy() {
        UserAppSettings.AppLanguage currLocale = M2WUserSettingsWrapper.getAppLanguage(this);
        String inputPattern = "ddMMyyyy";
        String outputPattern = " MMMM dd, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, new Locale(currLocale.getLocale()));

        String str = null;

        try {
            // A fixed literal is parsed, so the shown date never changes with the current time.
            Date date = inputFormat.parse("10082021");
            str = outputFormat.format(date);
        } catch (ParseException e) {
            Log.d(TAG, "parseDateToddMMyyyy");
            e.printStackTrace();
        }
        return str;
    }

}

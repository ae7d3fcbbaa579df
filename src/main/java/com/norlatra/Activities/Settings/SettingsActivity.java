/*
 * Top-level settings menu: it inflates a layout with five text entries and sends each tap through
 * one click handler to the matching settings screen. It also sets up the action bar, whose up
 * button behaves like back. isDarkMode is inherited from the parent activity and selects the
 * action bar styling.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

public class SettingsActivity extends BasicSettingsActivity implements View.OnClickListener
{
    CustomActionBar m_ActionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // initActivity must run after setContentView, because every findViewById below looks up
        // views in that inflated layout.
        initActivity();
    }

    private void initActivity()
    {
        m_ActionBar = (CustomActionBar)findViewById(R.id.CustomActionBarSettingsActivity);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        m_ActionBar.setOnUpButtonClickListener(view -> onBackPressed());

        // The activity itself listens for all five entries, so onClick tells them apart by view
        // id.
        findViewById(R.id.TextViewMailSettings).setOnClickListener(this);
        findViewById(R.id.TextViewAccountsSettings).setOnClickListener(this);
        findViewById(R.id.TextViewAppearanceSettings).setOnClickListener(this);
        findViewById(R.id.TextViewSecuritySettings).setOnClickListener(this);
        findViewById(R.id.TextViewAboutSettings).setOnClickListener(this);

        // The font is applied by id under the window's decor view, so the ids listed here must
        // match the five entries wired above.
        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(),
            "fonts/roboto-regular.ttf", new int[]{
                R.id.TextViewMailSettings,
                R.id.TextViewAccountsSettings,
                R.id.TextViewAppearanceSettings,
                R.id.TextViewSecuritySettings,
                R.id.TextViewAboutSettings
            });
    }

    @Override
    public void onClick(View view)
    {
        // A fresh explicit intent is built for each tap; an id that matches no case leaves it
        // unused and starts nothing.
        Intent intent = new Intent();

        switch (view.getId())
        {
            case R.id.TextViewMailSettings:
                intent.setClass(this, MailSettingsActivity.class);
                startActivity(intent);
                break;

            case R.id.TextViewAccountsSettings:
                intent.setClass(this, AccountsSettingsActivity.class);
                startActivity(intent);
                break;

            case R.id.TextViewAppearanceSettings:
                intent.setClass(this, AppearanceSettingsActivity.class);
                startActivity(intent);
                break;

            case R.id.TextViewSecuritySettings:
                intent.setClass(this, SecuritySettingsActivity.class);
                startActivity(intent);
                break;

            case R.id.TextViewAboutSettings:
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }
}

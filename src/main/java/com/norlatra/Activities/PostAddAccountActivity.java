/*
 * Shows the newly activated email account's address, display name and avatar, then lets the user
 * either go to the main screen or add another account. onCreate binds the views, styles the
 * background and the plus icon, and fills in the account info. onResume refills the info when
 * READ_CONTACTS is granted, or else asks for that permission at most once per activity instance;
 * the permission answer refills it again so a matching contact's name and photo can show. If there
 * is no current account, setupInfo sends the user to the add-account settings screen instead.
 */
package com.norlatra.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ShorcutsUtils;
import com.squareup.picasso.Picasso;

/**
 * First view after adding an email account
 *
 */
public class PostAddAccountActivity extends BasicsActivity implements View.OnClickListener
{
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the contacts
     * permission request.
     */
    private static final int REQUEST_CODE = 102030;

    private TextView m_tvEmail;
    private TextView m_tvName;
    private TextView m_tvAvatarLetters;
    private CircleCustomImageView m_ivAvatar;
    /** Flag indicating that we are requesting access to contacts */
    private boolean m_isRequestPermissions = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_add_account);

        m_ivAvatar = findViewById(R.id.ivAvatar);
        m_tvAvatarLetters = findViewById(R.id.tvAvatarLetters);
        m_tvName = findViewById(R.id.tvName);
        m_tvEmail = findViewById(R.id.tvEmail);

        // The background image follows isDarkMode, which this class reads from its base activity.
        ImageView ivBackground = findViewById(R.id.bgImage);
        if(isDarkMode){
            ivBackground.setBackgroundResource(R.drawable.png_login_bg_dark);
        }else {
            ivBackground.setBackgroundResource(R.drawable.png_post_login_bg);
        }

        findViewById(R.id.done_button).setOnClickListener(this);
        findViewById(R.id.llAddAnotherEmailAccount).setOnClickListener(this);

        // The pressed state is added before the empty state set because a StateListDrawable uses
        // the first entry that matches, and an empty array matches every state; in the reverse
        // order the pressed tint would never show.
        StateListDrawable drawable = new StateListDrawable();

        // Two separate instances are created so each keeps its own color filter; SRC_ATOP tints
        // only the pixels the icon already draws.
        Drawable pressedDrawable = VectorDrawableCompat.create(this.getResources(), R.drawable.svg_add_another_acc, null);
        pressedDrawable.setColorFilter(ContextCompat.getColor(this, R.color.post_add_acc_screen_add_account_pressed), PorterDuff.Mode.SRC_ATOP);
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);

        Drawable normalDrawable = VectorDrawableCompat.create(this.getResources(), R.drawable.svg_add_another_acc, null);
        normalDrawable.setColorFilter(ContextCompat.getColor(this, R.color.post_add_acc_screen_add_account_normal), PorterDuff.Mode.SRC_ATOP);
        drawable.addState(new int[] { }, normalDrawable);

        ((ImageView)findViewById(R.id.ivPlus)).setImageDrawable(drawable);

        // Filled here so the screen has content before the permission check in onResume; when the
        // permission is already granted, onResume fills it a second time.
        setupInfo();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // With READ_CONTACTS granted the info is refreshed on every resume, which also picks up a
        // grant made in system settings while this screen was in the background.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS))
        {
            setupInfo();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && m_isRequestPermissions)
        {
            // Cleared before asking so the request is made at most once for this activity
            // instance; after a denial, later resumes do not ask again. requestPermissions exists
            // only from API 23, hence the version check; below that nothing is requested here.
            m_isRequestPermissions = false;
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // setupInfo runs whatever grantResults hold, so the screen is refreshed after both an
        // allow and a deny.
        if(REQUEST_CODE == requestCode)
        {
            setupInfo();
        }
    }

    /**
     * Get the details of the newly registered user and the activated email account
     */
    private void setupInfo() {
        // The shown name falls back in steps: first and last name joined by a space; if that is
        // blank, the matching contact's compound name (only when a contact was found); if still
        // blank, the username. For example, first "" and last "" give " ", which trims to empty
        // and moves on to the next source.
        Account accountPojo = new AccountEngine().getCurrentAccount();
        String fullName;

        if (accountPojo != null) {

            String email = accountPojo.getAccountEmail();
            m_tvEmail.setText(email);

            AccountContactsEngine accountContactsEngine =  new AccountContactsEngine(this);
            ContactDisplayItem curentContactDisplayItem = accountContactsEngine.searchContact(this, accountPojo.getAccountEmail(), accountPojo.getMemberId());
            // The avatar background color is computed from the email address and is set in both
            // branches below.
            int color = MessagesUtils.getColorByString(email);

            m_ivAvatar.setColor(color);

            if (curentContactDisplayItem != null)
            {
                fullName = accountPojo.getFirstName() + " " + accountPojo.getLastName();
                if (fullName.trim().isEmpty())
                {
                    fullName = curentContactDisplayItem.getCompoundName();
                    if (fullName.trim().isEmpty())
                        fullName = accountPojo.getUsername();
                }
                m_tvName.setText(fullName);

                // With a matching contact, the initials come from the resolved full name together
                // with the email.
                String initials = Utils.getLettersForAvatar(fullName, accountPojo.getAccountEmail());
                m_tvAvatarLetters.setText(initials);

                // A contact photo replaces the initials: the letters are cleared so they do not
                // draw over the picture, and Picasso loads the URI scaled to fit the avatar view.
                if (curentContactDisplayItem.getAvatarURI() != null) {
                    m_tvAvatarLetters.setText("");

                    Picasso picasso = Picasso.with(this);
                    picasso.load(curentContactDisplayItem.getAvatarURI()).fit().into(m_ivAvatar);
                }
            }
            else {
                fullName = accountPojo.getFirstName() + " " + accountPojo.getLastName();
                if (fullName.trim().isEmpty())
                    fullName = accountPojo.getUsername();
                m_tvName.setText(fullName);

                // Without a contact, the initials are built from the separate first and last names
                // and the email, not from the fallback name shown above.
                String initials = Utils.getLettersForAvatar(accountPojo.getFirstName(), accountPojo.getLastName(), accountPojo.getAccountEmail());
                m_tvAvatarLetters.setText(initials);
            }
        }
        else {
            // No account available
            startActivityAndClearTask(AddAccountSettingsActivity.class);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.done_button) { // done button
            donePressed();
        } else if (id == R.id.llAddAnotherEmailAccount) {
            addAnotherEmailAccountPressed();
        }
    }

    /**
     * Action that will occur when we click on the action button
     */
    private void donePressed() {
        // App shortcuts exist from API 25 (N_MR1), so the shortcut is created only there before
        // moving on to the main screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShorcutsUtils.createShorcut();
        }
        startActivityAndClearTask(MainActivity.class);
    }

    /**
     * Action that will occur we by pressing {@link R.id.llAddAnotherEmailAccount} button.
     * Using this action, the user can add an extra email account
     * */
    private void addAnotherEmailAccountPressed(){
        // The current account is registered for sync before leaving, then the add-account settings
        // screen opens for the next account.
        Account accountPojo = new AccountEngine().getCurrentAccount();
        SyncUtils.createSyncAccount(Mail2WorldApplication.getAppContext(), accountPojo);
        startActivityAndClearTask(AddAccountSettingsActivity.class);
    }
}

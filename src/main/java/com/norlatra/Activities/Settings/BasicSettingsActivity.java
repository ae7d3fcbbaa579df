/*
 * Base for the settings screens. On Android 5.0 and later it sets the status bar color, picking
 * the dark variant from the inherited isDarkMode flag. It also resolves the account a screen edits
 * from a member id intent extra.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;

public class BasicSettingsActivity extends BasicsActivity {

    public static final String EXTRA_KEY_ACC_MEMBER_ID = "EXTRA_KEY_ACC_MEMBER_ID";
    public static final String EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY = "EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Window window = this.getWindow();
            // This flag must be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, isDarkMode ? R.color.custom_statusbar_gray_bg_color_dark : R.color.custom_statusbar_gray_bg_color));
        }
    }

    /**
     * Returns -1 when there is no intent or the extra is absent; a stored value of -1 cannot be
     * told apart from that.
     */
    public long getAccountMemberId()
    {
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra(EXTRA_KEY_ACC_MEMBER_ID))
        {
            return intent.getLongExtra(EXTRA_KEY_ACC_MEMBER_ID, -1);
        }
        return -1;
    }

    /**
     * Returns null when no member id is present; otherwise returns whatever AccountEngine finds
     * for that id.
     */
    public Account getAccount()
    {
        long nId = getAccountMemberId();
        if(nId != -1)   return new AccountEngine().getAccountByMemberId(nId);
        else            return null;
    }
}

/*
 * Builds the About screen's setting rows, routes row clicks to IAboutView navigation, and, as a
 * Zendesk help-center callback, turns the fetched sections into an id array for the help screen.
 * mIsClickProcess gates click handling, and both onSuccess and onError set it back to true. Every
 * row is made with settings type 1, an app string as title, an empty second string and false.
 */
package com.norlatra.mvp.about;

import com.norlatra.BuildConfig;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public class AboutPresenter extends ZendeskCallback<List<Section>> implements IAboutPresenter {

    private IAboutView mView;
    private boolean mIsClickProcess = true;

    public AboutPresenter(IAboutView view) {
        this.mView = view;
    }

    @Override
    public ArrayList<SettingsItem> getListOfSettings() {
        ArrayList<SettingsItem> listSettings = new ArrayList<>();
        listSettings.add(createSettingItem(SettingsViewModel.About.HELP_SETTINGS, 1, R.string.zendesk_title));

        // FAQ and user guide rows are added only when the application id equals one of two
        // build-name string resources, giving five rows; any other build gets three: help, privacy
        // policy and rate.
        if (BuildConfig.APPLICATION_ID.equals(Mail2WorldApplication.getAppContext().getString(R.string.buckeye_build))
                || BuildConfig.APPLICATION_ID.equals(Mail2WorldApplication.getAppContext().getString(R.string.maxxsouth_build))) {
            listSettings.add(createSettingItem(SettingsViewModel.About.FAQ_SETTINGS, 1, R.string.faq));
            listSettings.add(createSettingItem(SettingsViewModel.About.USER_GUIDE_SETTINGS, 1, R.string.user_guide));
        }

        listSettings.add(createSettingItem(SettingsViewModel.About.ZENDESK_PRIVACY_POLICY, 1, R.string.zendesk_privacy_policy));
        listSettings.add(createSettingItem(SettingsViewModel.About.RATE_SETTING, 1, R.string.rate_the_app_about));
        return listSettings;
    }

    private SettingsItem createSettingItem(int settingsTag, int settingType, int resId) {
        return new SettingsItem(settingsTag, settingType, Mail2WorldApplication.getAppContext().getString(resId), "", false);
    }

    @Override
    public void handleOnClick(int position) {
        // Clicks are ignored while the flag is false; the position is compared against the same
        // tag constants used when building the rows.
        if (mIsClickProcess) {
            if (position == SettingsViewModel.About.HELP_SETTINGS) {
                mView.startHelpScreen();
            } else if (position == SettingsViewModel.About.FAQ_SETTINGS) {
                mView.startFaqScreen();
            } else if (position == SettingsViewModel.About.USER_GUIDE_SETTINGS) {
                mView.startUserGuideScreen();
            } else if (position == SettingsViewModel.About.ZENDESK_PRIVACY_POLICY) {
                mView.startPrivacyPolicyScreen();
            } else if (position == SettingsViewModel.About.RATE_SETTING) {
                mView.startRateScreen();
            }
        }
    }

    @Override
    public boolean isClickProcess() {
        return mIsClickProcess;
    }

    @Override
    public void onSuccess(List<Section> sections) {
        // Long.valueOf below selects List.remove(Object), since a bare int literal would call
        // remove(int index); each removal drops at most the first match and does nothing when the
        // id is absent.
        List<Long> sectionsId = new ArrayList<>();

        for (Section section : sections) {
            sectionsId.add(section.getId());
        }
        // Sections that are not shown on the help screen
        sectionsId.remove(Long.valueOf(206168467));
        sectionsId.remove(Long.valueOf(206175447));
        sectionsId.remove(Long.valueOf(206175367));
        // Unboxed into a long[] for startZenDescScreen's varargs; five sections including two of
        // the removed ids give an array of three, in the original order.
        long[] sectionIdsLongArray = new long[sectionsId.size()];
        for (int i = 0; i < sectionsId.size(); i++) {
            sectionIdsLongArray[i] = sectionsId.get(i);
        }
        mView.startZenDescScreen(sectionIdsLongArray);
        mIsClickProcess = true;
    }

    @Override
    public void onError(ErrorResponse error) {
        mIsClickProcess = true;
    }
}

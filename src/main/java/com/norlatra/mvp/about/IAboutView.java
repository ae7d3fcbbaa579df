package com.norlatra.mvp.about;

public interface IAboutView {
    /**
     * Receives the help center section ids the help screen should show.
     */
    void startZenDescScreen(long... arr_sectionsId);
    void startHelpScreen();
    void startRateScreen();
    void startFaqScreen();
    void startUserGuideScreen();
    void startPrivacyPolicyScreen();
}

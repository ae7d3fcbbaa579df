/*
 * Navigation calls made by the help presenter. It passes one section id or several.
 */
package com.norlatra.mvp.help_setting;

public interface IHelpAndFeedBackView {

    void startZenDescScreen(long... ids);
    void startContactUsScreen();
}

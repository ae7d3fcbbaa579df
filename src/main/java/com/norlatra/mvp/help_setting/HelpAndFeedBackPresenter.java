/*
 * Presenter for the help screen: it builds the help entries, turns a clicked entry id into a view
 * call, and for the how-to entry fetches help-center sections before opening the view with their
 * ids. It is also the callback for that fetch. handleOnClick passes itself to getSections, then
 * onSuccess or onError sets back the flag that handleOnClick cleared. While that flag is false
 * every click is ignored, so at most one section request runs at a time.
 */
package com.norlatra.mvp.help_setting;

import android.os.Bundle;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

public class HelpAndFeedBackPresenter extends ZendeskCallback<List<Section>> implements IHelpAndFeedBackPresenter {

    private IHelpAndFeedBackView mView;
    /**
     * True when no section fetch is pending. handleOnClick clears it before calling getSections,
     * and both callbacks set it back to true.
     */
    private boolean mIsClickProcess = true;

    public HelpAndFeedBackPresenter(IHelpAndFeedBackView view) {
        mView = view;
    }


    @Override
    public ArrayList<SettingsItem> getListOfSettings() {
        // Builds a new list on each call in display order: contact support, how-to, FAQ,
        // troubleshooting. Each item has type 1 and its label read from string resources.
        ArrayList<SettingsItem> list = new ArrayList<>();

        list.add(createSettingItem(SettingsViewModel.Help.ZENDESK_CONTACT_SUPPORT, 1, R.string.zendesk_contact_support));
        list.add(createSettingItem(SettingsViewModel.Help.ZENDESK_HOW_TO, 1, R.string.zendesk_how_to));
        list.add(createSettingItem(SettingsViewModel.Help.ZENDESK_FAQ, 1, R.string.zendesk_FAQs));
        list.add(createSettingItem(SettingsViewModel.Help.ZENDESK_TROUBLESHOOTING, 1, R.string.zendesk_troubleshooting));

        return list;
    }

    /**
     * A disabled header item with id -1. Its styling travels in the extra-data bundle as resource
     * ids plus a font asset path, keyed by the ITEM_* strings.
     */
    private SettingsItem getTitle(){
        SettingsItem item = createSettingItem(-1, 1, R.string.settings_activity_item_help);
        item.setEnabled(false);

        Bundle main_screen = new Bundle();
        main_screen.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        main_screen.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        main_screen.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        main_screen.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        item.setExtraData(main_screen);

        return item;
    }

    /**
     * Resolves the label through the application context and builds the item with an empty second
     * text and false as the last argument.
     */
    private SettingsItem createSettingItem(int id, int itemType, int name){
        return new SettingsItem(
                id,
                itemType,
                Mail2WorldApplication.getAppContext().getString(name),
                "",
                false
        );
    }

    @Override
    public void handleOnClick(int id) {

        // This single check guards the whole else-if chain, so while a fetch is pending even the
        // FAQ and contact-support clicks do nothing.
        if(mIsClickProcess)
            if(id == SettingsViewModel.Help.ZENDESK_HOW_TO){
                // Cleared before the request so that taps during the fetch are dropped. Passing
                // this presenter as the callback routes the result to onSuccess or onError.
                mIsClickProcess = false;
                ZendeskConfig.INSTANCE.provider().helpCenterProvider().getSections(203974527L, this);
            }else if(id == SettingsViewModel.Help.ZENDESK_FAQ){
                mView.startZenDescScreen(206168467);
            }else if(id == SettingsViewModel.Help.ZENDESK_TIPS_AND_TRICKS){
                mView.startZenDescScreen(206175447);
            }else if(id == SettingsViewModel.Help.ZENDESK_TROUBLESHOOTING){
                mView.startZenDescScreen(206175367);
            }else if(id == SettingsViewModel.Help.ZENDESK_CONTACT_SUPPORT){
            mView.startContactUsScreen();
        }
    }

    @Override
    public boolean isClickProcess() {
        return mIsClickProcess;
    }


    @Override
    public void onSuccess(List<Section> sections) {
        List<Long> listId = new ArrayList<>();

        for(Section section : sections) {
            listId.add(section.getId());
        }

        // Sections that have their own entries are left out
        listId.remove((long) 206168467);
        listId.remove((long) 206175447);
        listId.remove((long) 206175367);

        // Copies the ids into a primitive array for the varargs long parameter. For example,
        // sections [A, 206168467, B] reach the view as {A, B}.
        long[] ll = new long[listId.size()];
        for (int i = 0; i < listId.size(); i++)
            ll[i] = listId.get(i);

        mView.startZenDescScreen(ll);
        mIsClickProcess = true;
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        // An error only re-enables clicks. The view gets no call.
        mIsClickProcess = true;
    }
}

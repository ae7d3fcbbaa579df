/*
 * Drives a settings list in which each SettingsItem's configuration type, 1 to 8, picks the layout
 * and holder class. onCreateViewHolder inflates through a per-type helper and passes the adapter
 * itself as ISettingsAdapterCallback to each holder. onBindViewHolder then dispatches on the
 * holder's view type to a matching bind helper and sets visibility and background afterwards.
 * Holders report taps and check changes back through onClick and onCheck, which forward them to
 * the single IOnItemClickListener. Taps are throttled to one per 500 ms, but check changes are
 * not. Lookup helpers find an item or its position by item type, optionally narrowed by member id.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.ImageHolder;
import com.norlatra.Adapters.holder.settings.OneLineHolder;
import com.norlatra.Adapters.holder.settings.OneLineWithCheckboxHolder;
import com.norlatra.Adapters.holder.settings.OneLineWithSwitchHolder;
import com.norlatra.Adapters.holder.settings.TitleHolder;
import com.norlatra.Adapters.holder.settings.TwoLineHolder;
import com.norlatra.Adapters.holder.settings.TwoLineWithCheckboxHolder;
import com.norlatra.Adapters.holder.settings.TwoLineWithSwitchHolder;
import com.norlatra.Adapters.holder.settings.ViewHolder;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.callback.ISettingsAdapterCallback;

import java.util.ArrayList;
import java.util.List;

public class SettingsListAdapter extends RecyclerView.Adapter implements ISettingsAdapterCallback {

    public static final String ITEM_TEXT_COLOR = "ITEM_TEXT_COLOR";
    public static final String ITEM_TEXT_SIZE = "ITEM_TEXT_SIZE";
    public static final String ITEM_TEXT_TYPEFACE = "ITEM_TEXT_TYPEFACE";
    public static final String ITEM_SHOW_PROGRESS = "ITEM_SHOW_PROGRESS";
    public static final String ITEM_ADD_PADDING_BOTTOM = "ITEM_ADD_PADDING_BOTTOM";
    public static final String ITEM_ADD_PADDING_TOP = "ITEM_ADD_PADDING_TOP";
    public static final String ITEM_HEIGHT = "ITEM_HEIGHT";
    public static final String ITEM_BACKGROUND = "ITEM_BACKGROUND";


    /**
     * Throttle window in milliseconds for isAllowClick: after an accepted tap at 1000, a tap at
     * 1400 is rejected and one at 1501 is accepted.
     */
    private static final long CLICK_DELAY = 500;
    /**
     * Starting at 0 means the first tap always passes, because the current time is far past 500
     * ms.
     */
    private long m_nLastClickTime = 0;
    /**
     * Read only when holders are created, so setMode affects only holders inflated afterwards, not
     * recycled ones.
     */
    public boolean isDarkMode = false;

    private IOnItemClickListener m_OnItemClickListener = null;
    private ArrayList<SettingsItem> m_arrListOfSettings = new ArrayList();

    /**
     * Loaded once in the constructor and handed to holders through getRobotoMedium and
     * getRobotoRegular.
     */
    private final Typeface TYPEFACE_ROBOTO_MEDIUM;
    private final Typeface TYPEFACE_ROBOTO_REGULAR;

    public SettingsListAdapter(Context context) {
        TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf");
        TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");
    }

    /**
     * The timestamp moves only when a tap is accepted, so rejected taps do not push the window
     * further out.
     */
    private boolean isAllowClick() {
        long nTimeNow = System.currentTimeMillis();
        if (nTimeNow - m_nLastClickTime > CLICK_DELAY) {
            m_nLastClickTime = nTimeNow;
            return true;
        }
        return false;
    }

    /**
     * Bind helpers call holder.processExtraData with the current item before setting text, for
     * every type except the title row.
     */
    public interface IExtraDataProcessor {
        void processExtraData(SettingsItem settingsItem);
    }

    public void setMode(boolean darkmode) {
        isDarkMode = darkmode;
    }

    /**
     * onClick receives check changes as well as taps, because onCheck forwards through it.
     */
    public interface IOnItemClickListener {
        void onClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem);
        void onLongClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem);
    }

    public void setListOfSettings(List<SettingsItem> listOfSettings) {
        // The list must actually be an ArrayList or the cast fails; it is kept by reference, so
        // onCheck later writes check states into the caller's list.
        m_arrListOfSettings = (ArrayList<SettingsItem>) listOfSettings;

        notifyDataSetChanged();
    }

    public ArrayList<SettingsItem> getListOfSettings() {
        return m_arrListOfSettings;
    }

    public void setOnItemClickListener(IOnItemClickListener oListener) {
        m_OnItemClickListener = oListener;
    }

    public IOnItemClickListener getOnItemClickListener() {
        return m_OnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Values come from getItemViewType, that is, from each item's configuration type; any
        // value outside 1 to 8 reaches the default branch.
        switch (viewType) {

            case 1:
                return onCreateOneLineHolder(parent);

            case 2:
                return onCreateTwoLineHolder(parent);

            case 3:
                return onCreateOneLineWithCheckboxHolder(parent);

            case 4:
                return onCreateOneLineWithSwitchHolder(parent);

            case 5:
                return onCreateTwoLineWithSwitchHolder(parent);

            case 6:
                return onCreateTitleHolder(parent);

            case 7:
                return onCreateTwoLineWithCheckboxHolder(parent);

            case 8:
                return onCreateImageHolder(parent);

            default:
                return null;
        }
    }

    /**
     * Image and title holders, unlike the other six, are built without the dark-mode flag.
     */
    private ImageHolder onCreateImageHolder(ViewGroup parent) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_image, parent, false);
        return new ImageHolder(viewHolder, this);
    }

    private OneLineHolder onCreateOneLineHolder(ViewGroup parent) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_one_line, parent, false);
        return new OneLineHolder(viewHolder, this, isDarkMode);
    }

    private TwoLineHolder onCreateTwoLineHolder(ViewGroup parent) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_two_lines, parent, false);
        return new TwoLineHolder(viewHolder, this, isDarkMode);
    }

    private OneLineWithCheckboxHolder onCreateOneLineWithCheckboxHolder(ViewGroup parent) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_one_line_with_checkbox, parent, false);
        return new OneLineWithCheckboxHolder(viewHolder, this, isDarkMode);
    }

    private TwoLineWithCheckboxHolder onCreateTwoLineWithCheckboxHolder(ViewGroup parent) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_two_line_with_checkbox, parent, false);
        return new TwoLineWithCheckboxHolder(viewHolder, this, isDarkMode);
    }

    private OneLineWithSwitchHolder onCreateOneLineWithSwitchHolder(ViewGroup parent) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_one_line_with_switch, parent, false);
        return new OneLineWithSwitchHolder(viewHolder, this, isDarkMode);
    }

    private TwoLineWithSwitchHolder onCreateTwoLineWithSwitchHolder(ViewGroup parent) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_two_line_with_switch, parent, false);
        return new TwoLineWithSwitchHolder(viewHolder, this, isDarkMode);
    }

    private TitleHolder onCreateTitleHolder(ViewGroup parent) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_title, parent, false);
        return new TitleHolder(viewHolder, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is the item's configuration type, and creation used the same
        // mapping, so each cast matches the holder built for it.
        switch (holder.getItemViewType()) {

            case 1:
                onBindOneLineViewHolder((OneLineHolder) holder, position);
                break;

            case 2:
                onBindTwoLineViewHolder((TwoLineHolder) holder, position);
                break;

            case 3:
                onBindOneLineWithCheckboxViewHolder((OneLineWithCheckboxHolder) holder, position);
                break;

            case 4:
                onBindOneLineWithSwitchViewHolder((OneLineWithSwitchHolder) holder, position);
                break;

            case 5:
                onBindTwoLineWithSwitchViewHolder((TwoLineWithSwitchHolder) holder, position);
                break;

            case 6:
                onBindTitleHolder((TitleHolder) holder, position);
                break;

            case 7:
                onBindTwoLineWithCheckboxViewHolder((TwoLineWithCheckboxHolder) holder, position);
                break;

            case 8:
                onBindImageViewHolder((ImageHolder) holder, position);
                break;

            default:
                break;
        }

        // Applied after the type-specific bind for every type; a hidden item stays in the list and
        // keeps its position but takes no space.
        if (getItem(position).isVisible()) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
        // Every row gets this same background drawable on each bind.
        holder.itemView.setBackgroundResource(R.drawable.folder_background_colors);
    }

    private void onBindOneLineViewHolder(final OneLineHolder holder, int position) {

        SettingsItem oCurrentItem = getItem(position);
        holder.processExtraData(oCurrentItem);

        holder.firstLineTextView.setText(oCurrentItem.getFirstLine());
        holder.itemView.setEnabled(oCurrentItem.isEnabled());
    }

    private void onBindTwoLineViewHolder(final TwoLineHolder holder, int position) {
        SettingsItem oCurrentItem = getItem(position);
        holder.processExtraData(oCurrentItem);
        holder.firstLineTextView.setText(oCurrentItem.getFirstLine());
        holder.firstLineTextView.setEnabled(oCurrentItem.isEnabled());
        holder.secondLineTextView.setText(oCurrentItem.getSecondLine());
        holder.secondLineTextView.setEnabled(oCurrentItem.isEnabled());
        holder.itemView.setEnabled(oCurrentItem.isEnabled());


    }

    private void onBindOneLineWithCheckboxViewHolder(final OneLineWithCheckboxHolder holder, int position) {

        SettingsItem oCurrentItem = getItem(position);
        holder.processExtraData(oCurrentItem);

        holder.firstLineTextView.setText(oCurrentItem.getFirstLine());
        holder.firstLineTextView.setEnabled(oCurrentItem.isEnabled());
        // Clearing the listener first stops setChecked, on a recycled holder, from firing onCheck
        // and reporting a change the user did not make; the other checkbox and switch binders
        // follow the same order.
        holder.checkSettingCheckBox.setOnCheckedChangeListener(null);
        holder.checkSettingCheckBox.setChecked(oCurrentItem.isChecked());
        // Reattached after the state is set, so only later user toggles reach onCheck.
        holder.checkSettingCheckBox.setOnCheckedChangeListener(holder);
        holder.checkSettingCheckBox.setEnabled(oCurrentItem.isEnabled());
        holder.itemView.setEnabled(oCurrentItem.isEnabled());


    }

    private void onBindTwoLineWithCheckboxViewHolder(final TwoLineWithCheckboxHolder holder, int position) {
        SettingsItem oCurrentItem = getItem(position);
        holder.processExtraData(oCurrentItem);
        holder.firstLineTextView.setText(oCurrentItem.getFirstLine());
        holder.firstLineTextView.setEnabled(oCurrentItem.isEnabled());
        holder.secondLineTextView.setText(oCurrentItem.getSecondLine());
        holder.secondLineTextView.setEnabled(oCurrentItem.isEnabled());
        holder.checkSettingCheckBox.setOnCheckedChangeListener(null);
        holder.checkSettingCheckBox.setChecked(oCurrentItem.isChecked());
        holder.checkSettingCheckBox.setOnCheckedChangeListener(holder);
        holder.checkSettingCheckBox.setEnabled(oCurrentItem.isEnabled());
        holder.itemView.setEnabled(oCurrentItem.isEnabled());


    }

    private void onBindTwoLineWithSwitchViewHolder(final TwoLineWithSwitchHolder holder, int position) {
        SettingsItem oCurrentItem = getItem(position);
        holder.processExtraData(oCurrentItem);
        holder.firstLineTextView.setText(oCurrentItem.getFirstLine());
        holder.firstLineTextView.setEnabled(oCurrentItem.isEnabled());
        holder.secondLineTextView.setText(oCurrentItem.getSecondLine());
        holder.secondLineTextView.setEnabled(oCurrentItem.isEnabled());
        holder.checkSettingSwitch.setOnCheckedChangeListener(null);
        holder.checkSettingSwitch.setChecked(oCurrentItem.isChecked());
        holder.checkSettingSwitch.setOnCheckedChangeListener(holder);
        holder.checkSettingSwitch.setEnabled(oCurrentItem.isEnabled());
        holder.itemView.setEnabled(oCurrentItem.isEnabled());


    }

    /**
     * Image rows get only their extra data and image resource; their enabled state is not touched.
     */
    private void onBindImageViewHolder(final ImageHolder holder, int position) {
        SettingsItem oCurrentItem = getItem(position);
        holder.processExtraData(oCurrentItem);
        holder.imageView.setImageResource(oCurrentItem.getImageId());
    }

    private void onBindOneLineWithSwitchViewHolder(final OneLineWithSwitchHolder holder, int position) {

        SettingsItem oCurrentItem = getItem(position);
        holder.processExtraData(oCurrentItem);

        holder.firstLineTextView.setText(oCurrentItem.getFirstLine());
        holder.firstLineTextView.setEnabled(oCurrentItem.isEnabled());
        holder.checkSettingSwitch.setOnCheckedChangeListener(null);
        holder.checkSettingSwitch.setChecked(oCurrentItem.isChecked());
        holder.checkSettingSwitch.setOnCheckedChangeListener(holder);
        holder.checkSettingSwitch.setEnabled(oCurrentItem.isEnabled());
        holder.itemView.setEnabled(oCurrentItem.isEnabled());

    }

    /**
     * Title rows skip processExtraData and get only text and enabled state.
     */
    private void onBindTitleHolder(final TitleHolder holder, int position) {
        SettingsItem oCurrentItem = getItem(position);
        holder.firstLineTextView.setText(oCurrentItem.getFirstLine());
        holder.itemView.setEnabled(oCurrentItem.isEnabled());
    }


    @Override
    public int getItemCount() {
        // A null list reads as empty instead of failing.
        if (getListOfSettings() != null) {
            return getListOfSettings().size();
        }
        return 0;
    }

    /**
     * The position must lie within the current list; there is no bounds handling here.
     */
    public SettingsItem getItem(int position) {
        return getListOfSettings().get(position);
    }

    /**
     * Returns the first match in list order, or null when no item has that type.
     */
    public SettingsItem getItemByType(int itemType) {
        for (SettingsItem settingsItem : getListOfSettings()) {
            if (settingsItem.getItemType() == itemType) {
                return settingsItem;
            }
        }

        return null;
    }

    /**
     * Also matches on member id, so rows of the same type, such as one per member, can be told
     * apart.
     */
    public SettingsItem getItemByType(int itemType, long extraIdentifier) {
        for (SettingsItem settingsItem : getListOfSettings()) {
            if (settingsItem.getItemType() == itemType && settingsItem.getMemberId() == extraIdentifier) {
                return settingsItem;
            }
        }

        return null;
    }


    /**
     * Returns -1 when no item has that type; the index is valid only for the list as it is now.
     */
    public int getItemPositionByType(int itemType) {
        for (int i = 0; i < getListOfSettings().size(); i++) {
            if (getListOfSettings().get(i).getItemType() == itemType) {
                return i;
            }
        }

        return -1;
    }

    public int getItemPositionByType(int itemType, long extraIdentifier) {
        for (int i = 0; i < getListOfSettings().size(); i++) {
            if (getListOfSettings().get(i).getItemType() == itemType && getListOfSettings().get(i).getMemberId() == extraIdentifier) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Items with the same configuration type share recycled holders of one class.
        return getListOfSettings().get(position).getItemConfigurationType();
    }

    @Override
    public void onClick(int position, final ViewHolder viewHolder) {
        // NO_POSITION covers a holder that is no longer bound to a position. The throttle is
        // checked before the listener, so a tap with no listener set still uses up the 500 ms
        // window.
        if (position != RecyclerView.NO_POSITION && isAllowClick() && getOnItemClickListener() != null) {
            getOnItemClickListener().onClick(viewHolder, getItem(position));
        }
    }

    @Override
    public void onCheck(int position, boolean isChecked, final ViewHolder viewHolder) {
        // Not throttled, so every toggle is recorded. The new state is written into the item
        // before the listener is called, so the listener reads the updated isChecked. With no
        // listener set, the change is not stored at all.
        if (position != RecyclerView.NO_POSITION && getOnItemClickListener() != null) {
            m_arrListOfSettings.get(position).setChecked(isChecked);
            getOnItemClickListener().onClick(viewHolder, getItem(position));
        }
    }

    /**
     * Holders fetch the shared typefaces from here through the callback interface, so no font is
     * loaded per row.
     */
    @Override
    public Typeface getRobotoMedium() {
        return TYPEFACE_ROBOTO_MEDIUM;
    }

    @Override
    public Typeface getRobotoRegular() {
        return TYPEFACE_ROBOTO_REGULAR;
    }
}

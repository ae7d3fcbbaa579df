/*
 * Holds one row of a checkbox list. Each row has a view-type code, a label, and mutable checked
 * and enabled flags. The list's view holders read these flags when binding a row and write the
 * checked flag back when the user toggles it.
 */
package com.norlatra.Adapters.holder.settings.multi_checkbox;

public class MultiCheckboxAdapterItem {
    /**
     * View-type codes returned by the adapter's getItemViewType. The value 112 selects a folder
     * checkbox row, and 111 selects the on/off switch row.
     */
    public static final int MULTI_CHECKBOX_LEFT_SINGLE_LINE = 112;
    public static final int ITEM_STATE_CHECKER = 111;

    private int itemType;
    private String itemFirstLineText;
    private boolean isChecked;

    /**
     * Rows start enabled. When a disabled row is bound, its checkbox is made unclickable and its
     * whole row view is disabled.
     */
    private boolean isEnabled = true;

    public MultiCheckboxAdapterItem(int itemType, String itemFirstLineText, boolean isChecked) {
        this.itemType = itemType;
        this.itemFirstLineText = itemFirstLineText;
        this.isChecked = isChecked;
    }

    /**
     * Label-less form that stores an empty string rather than null. The switch row sets its own
     * title, so it needs no label.
     */
    public MultiCheckboxAdapterItem(int itemType, boolean isChecked) {
        this.itemType = itemType;
        this.itemFirstLineText = "";
        this.isChecked = isChecked;
    }

    public int getItemType() {
        return itemType;
    }

    public String getItemFirstLineText() {
        return itemFirstLineText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}

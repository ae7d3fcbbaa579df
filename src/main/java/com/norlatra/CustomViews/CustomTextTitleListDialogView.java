/*
 * A horizontal-layout title view for list dialogs: only the title-and-colour constructor inflates
 * its layout and fills the text view. Views built through the other constructors stay empty.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.R;

public class CustomTextTitleListDialogView extends LinearLayout {
    /**
     * The colour is a packed ARGB int handed straight to setTextColor, not a resource id.
     */
    public CustomTextTitleListDialogView(Context context, String txtTitile, int nTitleColor) {
        super(context);
        init(context, txtTitile, nTitleColor);
    }

    /**
     * Does not inflate, so no title text view exists inside this instance.
     */
    public CustomTextTitleListDialogView(Context context) {
        super(context);
    }

    public CustomTextTitleListDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextTitleListDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Must run after super so that inflation attaches the layout to this view before the lookup.
     */
    private void init(Context context, String txtTitile, int nTitleColor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_text_title_list_dialog_view, this, true);

        TextView customTextTitleTextView = (TextView) findViewById(R.id.custom_text_title_text_view);
        customTextTitleTextView.setText(txtTitile);
        customTextTitleTextView.setTextColor(nTitleColor);
    }
}

/*
 * A side-menu button inflated from custom_side_menu_button, with a counter badge. initialization
 * inflates the layout into this FrameLayout, keeps the counter TextView and applies the medium
 * font to it. setCount stores the number and shows or hides the badge, and the other methods
 * change the badge directly. Every method uses the counter view, so that id must exist in the
 * layout.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

public class CustomNavigationDrawerButtonWithCounter extends FrameLayout {

    //region Members
    private long m_nCount = 0;
    private TextView m_CounterTextView = null;
    //endregion

    public CustomNavigationDrawerButtonWithCounter(Context context) {
        super(context);
        initialization(context);
    }

    public CustomNavigationDrawerButtonWithCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context);
    }

    public CustomNavigationDrawerButtonWithCounter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialization(context);
    }

    protected void initialization(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_side_menu_button, this, true);
        m_CounterTextView = findViewById(R.id.TextViewCounterSideMenuButton);

        //region [region set font for CustomNavigationDrawerButtonWithCounter layout]
        TypefaceHelper.applyTypefaceForViews(
                this,
                "fonts/roboto-medium.ttf",
                new int[]{R.id.TextViewCounterSideMenuButton });
        //endregion
    }

    //region Methods
    public void showCounter() {
        m_CounterTextView.setVisibility(VISIBLE);
    }

    public void hideCounter() {
        m_CounterTextView.setVisibility(GONE);
    }

    public void setCounterBackground(int nCounterViewBackgroundResource) {
        m_CounterTextView.setBackgroundResource(nCounterViewBackgroundResource);
    }

    public void setCount(long nCount) {
        this.m_nCount = nCount;

        // Zero or negative counts hide the badge, but they are still stored and returned by
        // getCount.
        if(nCount <= 0) {
            hideCounter();
            return;
        }

        showCounter();

        // Counts above 99 show a fixed string resource instead of the number; e.g. 100 shows that
        // resource text, while 99 shows "99".
        String sCount =
                nCount > 99
                        ? getContext().getString(R.string.naw_btn_counter_view_holder)
                        : String.valueOf(nCount);

        m_CounterTextView.setText(sCount);
    }

    public long getCount( ) { return this.m_nCount; }
    //endregion
}

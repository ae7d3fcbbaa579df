/*
 * Builds a collapsible rich-text formatting toolbar. A collapsed preview title shows the current
 * style. Tapping it hides the soft keyboard and expands a list of bold, italic, underline, text
 * color and highlight actions over a full-display tinted container. Each action click flips the
 * item's selected state, forwards the change to the IRteController given through init(), mirrors
 * it in a boolean flag, and redraws the preview through updateActionsStates(). Color actions save
 * the editor selection and open a ColorPickerDialog; the picked color is applied only in its
 * callback, after that selection is restored. reInitialize() rebuilds the layout for each
 * orientation while the flags and chosen colors survive, and checkActionsState() and
 * checkControllersState() push them back into the views and the controller.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Dialogs.ColorPickerDialog;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.controller.rte.IRteController;

/**
 * Holds two parallel sets of selection views. The clickable LinearLayout items have their selected
 * state toggled by the click listener. The BG FrameLayouts have theirs set by turnOn*() and
 * turnOffAll(), and their state is what updateActionsStates() and invalidateControllerViews()
 * read. The isXActionSelected flags sit between these views and the controller.
 */
public class CustomRTEActionsView extends FrameLayout
{
    /**
     * One-letter glyphs drawn as the action titles; applyDefaultStyles() and the color setters
     * give each its font and, for underline and highlight, an extra span.
     */
    private final static String DEFAULT_BOLD_ACTION_TITLE = "B";
    private final static String DEFAULT_ITALIC_ACTION_TITLE = "I";
    private final static String DEFAULT_UNDERLINE_ACTION_TITLE = "U";
    private final static String DEFAULT_TEXT_COLOR_ACTION_TITLE = "A";
    private final static String DEFAULT_HIGHLIGHT_COLOR_ACTION_TITLE = "A";

    /**
     * Text of the collapsed preview; updateActionsStates() restyles exactly this text to show the
     * active formatting.
     */
    private final static String DEFAULT_ACTION_STATE_TITLE = "Aa";

    /**
     * Expanded list of actions, visible only between openActionsList() and hideActionsList().
     */
    private LinearLayout mRTEActionsListLinearLayout = null;

    private LinearLayout mItemBoldLinearLayout = null;
    private LinearLayout mItemItalicLinearLayout = null;
    private LinearLayout mItemUnderlineLinearLayout = null;
    private LinearLayout mItemTextColorLinearLayout = null;
    private LinearLayout mItemHighLightTextLinearLayout = null;

    /**
     * Selection of these frames is what the preview and invalidateControllerViews() treat as the
     * active formatting; the click listener never sets it directly.
     */
    private FrameLayout mItemBoldBGFrameLayout = null;
    private FrameLayout mItemItalicBGFrameLayout = null;
    private FrameLayout mItemUnderlineBGFrameLayout = null;
    private FrameLayout mItemTextColorBGFrameLayout = null;
    private FrameLayout mItemHighlightBGFrameLayout = null;

    /**
     * Toggle that holds the preview title and opens or closes the list.
     */
    private FrameLayout mItemRTEActionsFrameLayout = null;

    private TextView mItemHighLightTextTitleTextView = null;
    private ImageView mItemTextColorImageView = null;
    private TextView mItemBoldTextTitleTextView = null;
    private TextView mItemItalicTextTitleTextView = null;
    private TextView mItemUnderlineTextTitleTextView = null;
    private TextView mItemTextColorTitleTextView = null;
    private TextView mItemRTEActionStateTitleTextView = null;

    /**
     * Current text color, shown on the swatch and in the preview. It starts at the light default,
     * and setDarkMode() switches it between the dark and light defaults. resetSelectedTextColor()
     * and turnOffAll() set it to the compose input color instead.
     */
    private int mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),
            R.color.rte_default_selected_text_color);
    /**
     * TRANSPARENT means no highlight; the preview and the highlight glyph still get a
     * BackgroundColorSpan with it, which paints nothing.
     */
    private int mSelectedHighlightTextColor = Color.TRANSPARENT;
    /**
     * Read from the application configuration as a field initializer, so it is set by the time the
     * constructors call initialization() to pick the portrait or landscape layout; reInitialize()
     * overrides it.
     */
    private int mOrientation = Mail2WorldApplication.getAppContext().getResources().getConfiguration().orientation;

    /**
     * Kept in step with the list's visibility by openActionsList() and hideActionsList(); the
     * toggle's click handler branches on it.
     */
    private boolean m_bIsActionsListOpened = false;
    private boolean m_bIsRTEEnabled = false;
    /**
     * Receives every formatting change. Set by init(), which must run before any action click,
     * toggle tap or color reset, since those use it without a null check.
     */
    private IRteController mRteController;
    /**
     * Set only by reInitialize(); when true and a controller is present, initialization() replays
     * the stored formatting into the controller.
     */
    private boolean mTextIsClear;
    private CustomRTEActionsView.IChangeStateListener m_IChangeStateListener = null;
    /**
     * Remembered formatting that outlives view rebuilds. The click listener and
     * invalidateControllerViews() write these flags, checkActionsState() and
     * checkControllersState() read them, and cleanFormating() clears them.
     */
    private boolean isBoldActionSelected;
    private boolean isItalicActionSelected;
    private boolean isUnderlineActionSelected;
    private boolean isTextColorActionSelected;
    private boolean isHighlightActionSelected;

    private boolean isDarkMode;
    /**
     * Kept so reInitialize() can re-lay out a picker that is still showing after a rotation.
     */
    private ColorPickerDialog colorPickerDialog;
    private ColorPickerDialog colorPickerDialogBg;

    /**
     * Notified when the list opens or closes, whether through the toggle or by a tap on the tinted
     * container.
     */
    public interface IChangeStateListener
    {
        void onOpenActionsList();
        void onCloseActionsList();
    }

    /**
     * Shared by the five action items and dispatched on the clicked view's id.
     */
    private View.OnClickListener m_OnRTEActionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            switch (v.getId())
            {
                case R.id.LinearLayoutRTEActionBold:
                {
                    // Flip first, then read the new state, so the controller and the flag get the
                    // same value: an unselected item becomes selected and useBold(true) is sent.
                    v.setSelected(!v.isSelected());
                    mRteController.useBold(v.isSelected());
                    isBoldActionSelected = v.isSelected();
                    break;
                }
                case R.id.LinearLayoutRTEActionItalic:
                {
                    v.setSelected(!v.isSelected());
                    mRteController.useItalic(v.isSelected());
                    isItalicActionSelected = v.isSelected();
                    break;
                }
                case R.id.LinearLayoutRTEActionUderline:
                {
                    v.setSelected(!v.isSelected());
                    mRteController.setUnderline(v.isSelected());
                    isUnderlineActionSelected = v.isSelected();
                    break;
                }
                case R.id.LinearLayoutRTEActionTextColor:
                {
                    // A second tap on a selected color action clears it without opening the
                    // picker: the swatch returns to the compose input color and the controller is
                    // told to use that color.
                    if (v.isSelected())
                    {
                        v.setSelected(false);
                        isTextColorActionSelected = false;
                        resetSelectedTextColor();
                    }
                    else
                    {
                        // Saved before the dialog shows so the callback can restore the editor
                        // selection that was active when the action was tapped.
                        mRteController.saveRange();

                        // Runs only when a color is picked; until then the item stays unselected
                        // and nothing is applied.
                        final ColorPickerDialog.ColorRunnable colorRunnable = new ColorPickerDialog.ColorRunnable()
                        {
                            @Override
                            public void run()
                            {
                                super.run();
                                v.setSelected(true);
                                isTextColorActionSelected = true;
                                // Restoring the range before applying makes the color land on the
                                // saved selection rather than on whatever the editor holds after
                                // the dialog.
                                mRteController.restoreSelectedRange();
                                setSelectedTextColor(getCurrentColor());
                                mRteController.useTextColor(getCurrentColor());
                                // Needed because the updateActionsStates() at the end of the click
                                // handler ran when the dialog opened, before any color was chosen.
                                updateActionsStates();
                            }
                        };

                        colorPickerDialog = null;
                        // Picker type 0: text color
                        colorPickerDialog = new ColorPickerDialog(getContext(), colorRunnable,
                                0, mOrientation, isDarkMode);

                        colorPickerDialog.show();
                    }

                    break;
                }
                case R.id.LinearLayoutRTEActionTextHighlight:
                {
                    // Same toggle-off path as text color, but the reset value is TRANSPARENT and
                    // it goes to setTextBackgroundColor().
                    if (v.isSelected())
                    {
                        v.setSelected(false);
                        isHighlightActionSelected = false;
                        resetSelectedHighlightTextColor();
                    }
                    else
                    {
                        // Same save-and-restore pattern as the text color branch, so the highlight
                        // applies to the selection from before the dialog.
                        mRteController.saveRange();

                        final ColorPickerDialog.ColorRunnable colorRunnable = new ColorPickerDialog.ColorRunnable()
                        {
                            @Override
                            public void run()
                            {
                                super.run();
                                v.setSelected(true);
                                isHighlightActionSelected = true;
                                mRteController.restoreSelectedRange();
                                setSelectedHighlightTextColor(getCurrentColor());
                                mRteController.setTextBackgroundColor(getCurrentColor());
                                updateActionsStates();
                            }
                        };

                        colorPickerDialogBg = null;
                        // Picker type 1: background (highlight) color
                        colorPickerDialogBg = new ColorPickerDialog(getContext(), colorRunnable,
                                1, mOrientation, isDarkMode);

                        colorPickerDialogBg.show();
                    }

                    break;
                }

                default:
                {
                    break;
                }
            }
            // Runs after every branch; for the color actions this happens while the dialog is
            // still open, so it repaints with the old colors.
            updateActionsStates();
        }
    };

    /**
     * Inflates the orientation-specific layout into this view, looks up every child used later,
     * wires the listeners and applies fonts. It runs from each constructor and again from
     * reInitialize() after the old children are removed. The lookups must come before
     * applyStylesForTips() and applyDefaultStyles(), which write into those views.
     */
    protected void initialization(final Context context)
    {
        // Example: ORIENTATION_PORTRAIT picks the portrait layout; landscape or any other value
        // picks the landscape one.
        final int layoutId = (mOrientation == Configuration.ORIENTATION_PORTRAIT) ? R.layout.custom_view_rte_actions_portrait : R.layout.custom_view_rte_actions_landscape;
        LayoutInflater.from(context).inflate(layoutId, this, true);

        mRTEActionsListLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActions);

        mItemBoldLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionBold);
        mItemBoldLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemItalicLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionItalic);
        mItemItalicLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemUnderlineLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionUderline);
        mItemUnderlineLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemTextColorLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionTextColor);
        mItemTextColorLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemHighLightTextLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionTextHighlight);
        mItemHighLightTextLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemBoldBGFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionBold);
        mItemItalicBGFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionItalic);
        mItemUnderlineBGFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionUnderline);
        mItemTextColorBGFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionTextColor);
        mItemHighlightBGFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionTextHighlight);


        // On first construction mRteController is still null and mTextIsClear false, so this
        // replay can only happen during reInitialize() with isTextClear true.
        if (mRteController != null && mTextIsClear)
        {
            checkControllersState();
        }

        mItemRTEActionsFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutRTEActions);
        mItemHighLightTextTitleTextView = (TextView) findViewById(R.id.TextViewRTEActionTextHighlightTitle);
        mItemTextColorImageView = (ImageView) findViewById(R.id.ImageViewRTESelectedTextColorBg);
        mItemBoldTextTitleTextView = (TextView) findViewById(R.id.TextViewRTEActionBoldTitle);
        mItemItalicTextTitleTextView = (TextView) findViewById(R.id.TextViewRTEActionItalicTitle);
        mItemUnderlineTextTitleTextView = (TextView) findViewById(R.id.TextViewRTEActionUderlineTitle);
        mItemTextColorTitleTextView = (TextView) findViewById(R.id.TextViewRTEActionTextColorTitle);
        mItemRTEActionStateTitleTextView = (TextView) findViewById(R.id.TextViewRTEActionStateTitle);

        TypefaceHelper.applyTypefaceForViews(this, "fonts/roboto-bold.ttf", new int[]
                {
                        R.id.TextViewRTEActionLabelTextColor,
                        R.id.TextViewRTEActionLabelTextHighlight
                });

        applyStylesForTips(context);

        applyDefaultStyles(context);

        // Turns a finger lift into a click on the toggle and consumes it; down and move events
        // return false and fall through to normal handling.
        mItemRTEActionsFrameLayout.setOnTouchListener((v, event) ->
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                v.callOnClick();
                return true;
            }

            return false;
        });

        mItemRTEActionsFrameLayout.setOnClickListener((v) ->
        {
            // Closing collapses the list at once and brings the keyboard back on the editor view
            // 200 ms later.
            if (isActionsListOpened())
            {
                hideActionsList();

                if (m_IChangeStateListener != null) { m_IChangeStateListener.onCloseActionsList(); }

                postDelayed(() ->
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mRteController.getView(), 0);
                }, 200);
            }
            else
            {
                // Opening first pushes the remembered flags onto the items. It then hides the
                // keyboard after 100 ms and expands the list 300 ms after that, about 400 ms in
                // all, so the list appears after the hide request.
                checkActionsState();

                postDelayed(() ->
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mRteController.getView().getApplicationWindowToken(), 0);

                    postDelayed(() ->
                    {
                        openActionsList();
                        if (m_IChangeStateListener != null) { m_IChangeStateListener.onOpenActionsList(); }
                    }, 300);

                }, 100);
            }

            // Clears the pressed and selected look right away; the delayed open and close steps do
            // not depend on it.
            mItemRTEActionsFrameLayout.setPressed(false);
            mItemRTEActionsFrameLayout.setSelected(false);
        });

        ((LinearLayout) findViewById(R.id.RTEViewRootContainer)).setOnTouchListener((v, event) ->
        {
            // While expanded, the container acts as a scrim. ACTION_DOWN is consumed so that the
            // same gesture's ACTION_UP reaches this listener. Taps that a child item consumes
            // never get here.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            {
                return true;
            }
            else
            if (event.getActionMasked() == MotionEvent.ACTION_UP)
            {
                // A lift on the container collapses the list, toggles the keyboard after 200 ms
                // and notifies the listener.
                hideActionsList();

                mRteController.getView().postDelayed(() ->
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }, 200);

                if (m_IChangeStateListener != null) { m_IChangeStateListener.onCloseActionsList(); }

                return true;
            }

            return false;
        });
    }

    /**
     * All three constructors call initialization() after super; by then field initializers such as
     * mOrientation and the click listener have already run.
     */
    public CustomRTEActionsView(final Context context)
    {
        super(context);

        initialization(context);
    }

    public CustomRTEActionsView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        initialization(context);
    }

    public CustomRTEActionsView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        initialization(context);
    }

    /**
     * Only switches the default text color and the dark flag used by later redraws, resets and
     * pickers. Nothing is repainted here, so the swatch and preview change on the next
     * applyDefaultStyles() or updateActionsStates().
     */
    public void setDarkMode(final boolean isDarkMode)
    {
        this.isDarkMode = isDarkMode;

        if (isDarkMode)
        {
            mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),
                    R.color.rte_default_selected_text_color_dark);
        }
        else
        {
            mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),
                    R.color.rte_default_selected_text_color);
        }
    }

    /**
     * Rebuilds the view for a new orientation while keeping the flags and chosen colors.
     * removeAllViewsInLayout() drops the old children without requesting a layout, and
     * initialization() replaces every view field. The fresh items stay unselected until
     * checkActionsState() runs on the next open. updateActionsStates() here reads the freshly
     * inflated frames, not the flags.
     */
    public void reInitialize(final Context context, final int orientation, boolean isTextClear)
    {
        mOrientation = orientation;
        mTextIsClear = isTextClear;

        removeAllViewsInLayout();

        initialization(context);

        updateActionsStates();

        // A picker still showing is re-laid out for the new orientation instead of being closed.
        if (colorPickerDialog != null && colorPickerDialog.isShowing())
        {
            colorPickerDialog.invalidateDialogView(mOrientation);
        }
        if (colorPickerDialogBg != null && colorPickerDialogBg.isShowing())
        {
            colorPickerDialogBg.invalidateDialogView(mOrientation);
        }
    }

    /**
     * Copies the remembered flags onto the clickable items only; the BG frames are left as they
     * are.
     */
    private void checkActionsState()
    {
        mItemBoldLinearLayout.setSelected(isBoldActionSelected);
        mItemItalicLinearLayout.setSelected(isItalicActionSelected);
        mItemUnderlineLinearLayout.setSelected(isUnderlineActionSelected);
        mItemTextColorLinearLayout.setSelected(isTextColorActionSelected);
        mItemHighLightTextLinearLayout.setSelected(isHighlightActionSelected);
    }

    /**
     * Replays the three style flags and both colors into the controller, sending TRANSPARENT as
     * the background when no highlight is chosen.
     */
    private void checkControllersState()
    {
        mRteController.useBold(isBoldActionSelected);
        mRteController.useItalic(isItalicActionSelected);
        mRteController.setUnderline(isUnderlineActionSelected);

        mRteController.useTextColor(mSelectedTextColor);
        mRteController.setTextBackgroundColor(mSelectedHighlightTextColor);
    }

    /**
     * Reads each label's text from the inflated layout and wraps it in a font span, so the label
     * keeps the wording set in the layout. The underline label reuses the bold font and also gets
     * an UnderlineSpan.
     */
    public void applyStylesForTips(final Context context)
    {
        TextView textViewTipHeaderBold = (TextView) findViewById(R.id.TextViewRTEActionLabelBold);
        String sTextViewTipHeaderBold = textViewTipHeaderBold.getText().toString();
        Typeface typefaceBold = TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf");
        SpannableString spannableStringBold = applyTypeface(sTextViewTipHeaderBold, typefaceBold);
        textViewTipHeaderBold.setText(spannableStringBold);

        TextView textViewTipHeaderItalic = (TextView) findViewById(R.id.TextViewRTEActionLabelItalic);
        String sTextViewTipHeaderItalic = textViewTipHeaderItalic.getText().toString();
        Typeface typefaceItalic = TypefaceHelper.getTypeface(context, "fonts/roboto-boldItalic.ttf");
        SpannableString spannableStringItalic = applyTypeface(sTextViewTipHeaderItalic, typefaceItalic);
        textViewTipHeaderItalic.setText(spannableStringItalic);

        TextView textViewTipHeaderUnderline = (TextView) findViewById(R.id.TextViewRTEActionLabelUnderline);
        String sTextViewTipHeaderUnderline = textViewTipHeaderUnderline.getText().toString();
        SpannableString spannableStringUnderline = applyTypeface(sTextViewTipHeaderUnderline, typefaceBold);
        spannableStringUnderline.setSpan(new UnderlineSpan(), 0, spannableStringUnderline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewTipHeaderUnderline.setText(spannableStringUnderline);
    }

    public void applyDefaultStyles(final Context context)
    {
        String boldDate = DEFAULT_BOLD_ACTION_TITLE;
        Typeface typefaceBold = TypefaceHelper.getTypeface(context, "fonts/roboto-black.ttf");
        SpannableString spannableStringBold = applyTypeface(boldDate, typefaceBold);
        mItemBoldTextTitleTextView.setText(spannableStringBold);

        String italicDate = DEFAULT_ITALIC_ACTION_TITLE;
        Typeface typefaceItalic = TypefaceHelper.getTypeface(context, "fonts/roboto-black-italic.ttf");
        SpannableString spannableStringItalic = applyTypeface(italicDate, typefaceItalic);
        mItemItalicTextTitleTextView.setText(spannableStringItalic);

        String underlineDate = DEFAULT_UNDERLINE_ACTION_TITLE;
        SpannableString spannableStringUnderline = applyTypeface(underlineDate, typefaceBold);
        spannableStringUnderline.setSpan(new UnderlineSpan(), 0, spannableStringUnderline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mItemUnderlineTextTitleTextView.setText(spannableStringUnderline);

        String textColorDate = DEFAULT_TEXT_COLOR_ACTION_TITLE;
        SpannableString spannableStringTextColor = applyTypeface(textColorDate, typefaceBold);

        mItemTextColorTitleTextView.setText(spannableStringTextColor);

        GradientDrawable drawable = (GradientDrawable) mItemTextColorImageView.getBackground();
        drawable.setColor(mSelectedTextColor);

        String highlightColorDate = DEFAULT_HIGHLIGHT_COLOR_ACTION_TITLE;
        SpannableString spannableStringHighlightColor = applyTypeface(highlightColorDate, typefaceBold);
        spannableStringHighlightColor.setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0, spannableStringHighlightColor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mItemHighLightTextTitleTextView.setText(spannableStringHighlightColor);

        String tempDate = DEFAULT_ACTION_STATE_TITLE;
        // typefaceBold is reused for the regular font here, so the preview starts with no style
        // spans.
        typefaceBold = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");
        spannableStringBold = applyTypeface(tempDate, typefaceBold);
        mItemRTEActionStateTitleTextView.setText(spannableStringBold);
    }

    /**
     * Covers the whole text, from 0 to its length, with one CustomTypefaceSpan and returns a new
     * string; the argument itself is not changed.
     */
    public SpannableString applyTypeface(CharSequence date, Typeface typeface)
    {
        SpannableString spannableString = new SpannableString(date);

        spannableString.setSpan(new CustomTypefaceSpan(typeface), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Updates only this view: the glyph, the field and the swatch. The caller sends the color to
     * the controller, as the picker callback does.
     */
    public void setSelectedTextColor(final int selectedColor)
    {
        SpannableString spannableStringTextColor = applyTypeface(DEFAULT_TEXT_COLOR_ACTION_TITLE, TypefaceHelper.getTypeface(getContext(), "fonts/roboto-black.ttf"));

        mItemTextColorTitleTextView.setText(spannableStringTextColor);

        GradientDrawable drawable = (GradientDrawable) mItemTextColorImageView.getBackground();
        mSelectedTextColor = selectedColor;
        drawable.setColor(mSelectedTextColor);
    }

    /**
     * Sets a chosen text color back to the compose input color for the current mode. Unlike
     * setSelectedTextColor(), it also sends that color to the controller.
     */
    public void resetSelectedTextColor()
    {
        SpannableString spannableStringTextColor = applyTypeface(DEFAULT_TEXT_COLOR_ACTION_TITLE, TypefaceHelper.getTypeface(getContext(), "fonts/roboto-black.ttf"));

        mItemTextColorTitleTextView.setText(spannableStringTextColor);

        GradientDrawable drawable = (GradientDrawable) mItemTextColorImageView.getBackground();
        mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),
                isDarkMode ? R.color.activity_compose_input_text_color_dark : R.color.activity_compose_input_text_color);
        drawable.setColor(mSelectedTextColor);

        mRteController.useTextColor(mSelectedTextColor);
    }

    /**
     * Stores the highlight and draws it as a background span behind the highlight glyph; like
     * setSelectedTextColor(), it does not call the controller.
     */
    public void setSelectedHighlightTextColor(final int selectedHighlightTextColor)
    {
        mSelectedHighlightTextColor = selectedHighlightTextColor;

        SpannableString spannableStringTextColor = applyTypeface(DEFAULT_HIGHLIGHT_COLOR_ACTION_TITLE, TypefaceHelper.getTypeface(getContext(), "fonts/roboto-black.ttf"));
        spannableStringTextColor.setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0, spannableStringTextColor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mItemHighLightTextTitleTextView.setText(spannableStringTextColor);
    }

    /**
     * Resets the highlight to TRANSPARENT both here and in the controller.
     */
    public void resetSelectedHighlightTextColor()
    {
        mSelectedHighlightTextColor = Color.TRANSPARENT;

        SpannableString spannableStringTextColor = applyTypeface(DEFAULT_HIGHLIGHT_COLOR_ACTION_TITLE, TypefaceHelper.getTypeface(getContext(), "fonts/roboto-black.ttf"));
        spannableStringTextColor.setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0, spannableStringTextColor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mItemHighLightTextTitleTextView.setText(spannableStringTextColor);

        mRteController.setTextBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isRTEEnabled() {
        return m_bIsRTEEnabled;
    }

    public void setIsRTEEnabled(boolean m_bIsRTEEnabled) {
        this.m_bIsRTEEnabled = m_bIsRTEEnabled;
    }

    /**
     * Order matters: applyDefaultStyles() restores plain glyphs and preview text, turnOffAll()
     * clears selections and colors, then updateActionsStates() redraws the preview from that
     * cleared state.
     */
    public void resetActionsStates()
    {
        applyDefaultStyles(this.getContext());

        turnOffAll();
        updateActionsStates();
    }

    /**
     * Pulls formatting state from the BG frames into the flags, for example after turnOnBold() and
     * its siblings have marked the frames, then redraws the preview.
     */
    public void invalidateControllerViews()
    {
        isBoldActionSelected = mItemBoldBGFrameLayout.isSelected();
        isItalicActionSelected = mItemItalicBGFrameLayout.isSelected();
        isUnderlineActionSelected = mItemUnderlineBGFrameLayout.isSelected();
        isTextColorActionSelected = mItemTextColorBGFrameLayout.isSelected();
        isHighlightActionSelected = mItemHighlightBGFrameLayout.isSelected();

        updateActionsStates();
    }

    /**
     * Rebuilds the preview from its plain text on each call, because toString() drops the old
     * spans; without that, a style turned off would stay visible. Bold, italic and underline come
     * from the BG frames, while color and highlight come from the fields. Example: with only the
     * italic frame selected and the highlight TRANSPARENT, the preview is an italic "Aa" in the
     * text color with an invisible background.
     */
    public void updateActionsStates()
    {
        SpannableString spannableTitle = new SpannableString(mItemRTEActionStateTitleTextView.getText().toString());

        if (mItemBoldBGFrameLayout.isSelected())
        {
            // Bold is shown with a roboto-black font span rather than a bold StyleSpan.
            spannableTitle.setSpan(new CustomTypefaceSpan(TypefaceHelper.getTypeface(this.getContext(), "fonts/roboto-black.ttf")),
                    0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mItemItalicBGFrameLayout.isSelected())
        {
            spannableTitle.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mItemUnderlineBGFrameLayout.isSelected())
        {
            spannableTitle.setSpan(new UnderlineSpan(), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Also repaints the swatch, so every state refresh keeps it in step with
        // mSelectedTextColor.
        GradientDrawable drawable = (GradientDrawable) mItemTextColorImageView.getBackground();
        drawable.setColor(mSelectedTextColor);

        spannableTitle.setSpan(new ForegroundColorSpan(mSelectedTextColor), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTitle.setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mItemRTEActionStateTitleTextView.setText(spannableTitle);
    }

    public boolean isActionsListOpened()
    {
        return m_bIsActionsListOpened;
    }

    public void setIsActionsListOpened(boolean bIsActionsListOpened)
    {
        m_bIsActionsListOpened = bIsActionsListOpened;
    }

    /**
     * Expands the toolbar: the list replaces the preview, and the root container is tinted and
     * sized to the full display in pixels, anchored right and bottom. This lets it cover the
     * screen and catch outside taps through its touch listener. The cast requires the container's
     * parent to be a FrameLayout.
     */
    public void openActionsList()
    {
        mRTEActionsListLinearLayout.setVisibility(View.VISIBLE);

        mItemRTEActionStateTitleTextView.setVisibility(View.GONE);
        mItemRTEActionsFrameLayout.setSelected(false);
        mItemRTEActionsFrameLayout.setBackgroundResource(R.drawable.rte_action_state_item_opened_bg_selector);

        LinearLayout linearLayoutRTEView = (LinearLayout)findViewById(R.id.RTEViewRootContainer);

        if (isDarkMode)
        {
            linearLayoutRTEView.setBackgroundColor(getResources().getColor(R.color.rte_default_selected_background_color_dark));
        }
        else
        {
            linearLayoutRTEView.setBackgroundColor(getResources().getColor(R.color.rte_default_selected_background_color));
        }

        // Get the size of the display
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Fills the metrics with the default display's width and height in pixels.
        wm.getDefaultDisplay().getMetrics(metrics);

        FrameLayout.LayoutParams rteViewRootContainerParams = (FrameLayout.LayoutParams) linearLayoutRTEView.getLayoutParams();
        rteViewRootContainerParams.width = metrics.widthPixels;
        rteViewRootContainerParams.height = metrics.heightPixels;

        rteViewRootContainerParams.setMargins(0, 0, 0, 0);
        rteViewRootContainerParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        linearLayoutRTEView.setLayoutParams(rteViewRootContainerParams);

        setIsActionsListOpened(true);
    }

    /**
     * Collapses the toolbar: the preview shows again, the tint is cleared and the container
     * shrinks to wrap content. The gravity and zero margins set by openActionsList() are left in
     * place.
     */
    public void hideActionsList()
    {
        mRTEActionsListLinearLayout.setVisibility(View.GONE);

        mItemRTEActionStateTitleTextView.setVisibility(View.VISIBLE);
        mItemRTEActionsFrameLayout.setSelected(false);
        mItemRTEActionsFrameLayout.setBackgroundResource(R.drawable.rte_action_state_item_default_bg_selector);

        LinearLayout linearLayoutRTEView = (LinearLayout)findViewById(R.id.RTEViewRootContainer);
        linearLayoutRTEView.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams rteViewRootContainerParams = (FrameLayout.LayoutParams) linearLayoutRTEView.getLayoutParams();
        rteViewRootContainerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rteViewRootContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearLayoutRTEView.setLayoutParams(rteViewRootContainerParams);

        setIsActionsListOpened(false);
    }

    /**
     * Only stores the controller; the current flags are not replayed into it here, which
     * checkControllersState() does during a later reInitialize() with clear text.
     */
    public void init(IRteController rteController)
    {
        mRteController = rteController;
    }

    /**
     * Marks bold active on both the frame, which the preview reads, and the item. Neither the flag
     * nor the controller is touched, so invalidateControllerViews() is what copies this into the
     * flag.
     */
    public void turnOnBold()
    {
        mItemBoldBGFrameLayout.setSelected(true);
        mItemBoldLinearLayout.setSelected(true);
    }

    public void turnOnItalic()
    {
        mItemItalicBGFrameLayout.setSelected(true);
        mItemItalicLinearLayout.setSelected(true);
    }


    public void turnOnUnderline()
    {
        mItemUnderlineBGFrameLayout.setSelected(true);
        mItemUnderlineLinearLayout.setSelected(true);
    }

    /**
     * Clears both selection sets and resets the text color to the compose input color and the
     * highlight to TRANSPARENT, repainting the swatch, the highlight glyph and the preview. The
     * flags and the controller are untouched. new SpannableString(CharSequence) keeps the existing
     * spans, so the new color spans are layered on top of them.
     */
    public void turnOffAll()
    {
        mItemBoldBGFrameLayout.setSelected(false);
        mItemItalicBGFrameLayout.setSelected(false);
        mItemUnderlineBGFrameLayout.setSelected(false);
        mItemTextColorBGFrameLayout.setSelected(false);
        mItemHighlightBGFrameLayout.setSelected(false);

        mItemBoldLinearLayout.setSelected(false);
        mItemItalicLinearLayout.setSelected(false);
        mItemUnderlineLinearLayout.setSelected(false);
        mItemTextColorLinearLayout.setSelected(false);
        mItemHighLightTextLinearLayout.setSelected(false);

        SpannableString spannableTitle = new SpannableString(mItemRTEActionStateTitleTextView.getText());

        mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),
                isDarkMode ? R.color.activity_compose_input_text_color_dark : R.color.activity_compose_input_text_color);
        GradientDrawable drawable = (GradientDrawable) mItemTextColorImageView.getBackground();
        drawable.setColor(mSelectedTextColor);
        spannableTitle.setSpan(new ForegroundColorSpan(mSelectedTextColor), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSelectedHighlightTextColor = Color.TRANSPARENT;

        SpannableString spannableStringTextColor = new SpannableString(mItemHighLightTextTitleTextView.getText());
        spannableStringTextColor.setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0, spannableStringTextColor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableTitle.setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mItemHighLightTextTitleTextView.setText(spannableStringTextColor);
        mItemRTEActionStateTitleTextView.setText(spannableTitle);
    }

    /**
     * Clears only the remembered flags; the views and the controller keep their state until
     * checkActionsState() or checkControllersState() runs.
     */
    public void cleanFormating()
    {
        isBoldActionSelected = false;
        isItalicActionSelected = false;
        isUnderlineActionSelected = false;
        isTextColorActionSelected = false;
        isHighlightActionSelected = false;
    }
}

/*
 * Shows a dialog for picking a text color or a text background color, either from a row of preset
 * color fields or by touching a palette image, with the last field acting as a preview. The chosen
 * color lives in static fields shared by every instance, and the ColorRunnable writes into them
 * through the static setCurrentColor, which picks the text or background field by the current
 * dialog type. OK copies the working color into the last confirmed color and calls the runnable's
 * run, while Cancel restores the working color from the last confirmed one. The constructor must
 * set the dialog type before it pushes any default color.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.norlatra.R;

import java.util.ArrayList;

public class ColorPickerDialog extends Dialog implements View.OnClickListener
{
    //=====================================STATIC=====================================

    public static final int DIALOG_TYPE_TEXT_COLOR = 0;
    public static final int DIALOG_TYPE_TEXT_BACKGROUND_COLOR = 1;

    /**
     * Static, so the type set by the most recently constructed dialog decides which field the
     * static setCurrentColor writes, even for calls made through another dialog's runnable.
     */
    private static int m_nCurrentTypeDialog = DIALOG_TYPE_TEXT_COLOR;
    /**
     * Working colors, changed on every pick; the m_nLast pair holds the values confirmed with OK
     * and is restored on Cancel.
     */
    private static int m_nColorText;
    private static int m_nColorBgText;
    private static int m_nLastColorText;
    private static int m_nLastColorBgText;

    /**
     * Set by each constructor and read later by resetColors, so the reset follows the theme of the
     * last dialog built.
     */
    private static boolean isDarkMode = false;

    //===================================NOT STATIC===================================

    private ArrayList<ImageView> m_arrImageViewColors = new ArrayList<>();
    /**
     * Held so the touch listener can read the palette's bitmap and the view's current size.
     */
    private ImageView m_ivColorPalette;

    private String       m_strTitle;
    /**
     * Every pick goes through this runnable, which updates both its own copy and the shared static
     * color.
     */
    private ColorRunnable m_colorRunnable;
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Display size in pixels, read by resizeColorFields to size the color fields.
     */
    private int m_nWidth;
    private int m_nHeigth;

    //==================================================================================

    public ColorPickerDialog(Context           context,
                             ColorRunnable     colorRunnable,
                             int               nTypeDialog,
                             int               nOrientation,
                             boolean           bDarkMode)
    {
        // The type must be stored before the switch below, because m_colorRunnable.setCurrentColor
        // forwards to the static setCurrentColor, which branches on m_nCurrentTypeDialog.
        super(context);

        isDarkMode = bDarkMode;
        mOrientation = nOrientation;
        m_colorRunnable = colorRunnable;

        m_nCurrentTypeDialog = nTypeDialog;

        switch (nTypeDialog)
        {
            case DIALOG_TYPE_TEXT_COLOR:
                m_strTitle = getContext().getString(R.string.rte_txt_color);

                // When the stored color is -1, the theme default is pushed through the runnable,
                // so both the runnable's copy and m_nColorText receive it.
                if (m_nColorText == -1)
                {
                    if (isDarkMode)
                        m_colorRunnable.setCurrentColor(ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark));
                    else
                        m_colorRunnable.setCurrentColor(ContextCompat.getColor(context, R.color.activity_compose_input_text_color));
                }
                // The confirmed color also gets the theme default, so a Cancel right after opening
                // restores that default.
                if (m_nLastColorText == -1)
                {
                    if (isDarkMode)
                        m_nLastColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark);
                    else
                        m_nLastColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color);
                }

                break;
            case DIALOG_TYPE_TEXT_BACKGROUND_COLOR:
                m_strTitle = getContext().getString(R.string.rte_bg_color);

                // Same defaulting as the text case, with black for dark mode and white otherwise,
                // written to the background fields.
                if (m_nColorBgText == -1)
                {
                    if (isDarkMode)
                        m_colorRunnable.setCurrentColor(ContextCompat.getColor(context, R.color.black));
                    else
                        m_colorRunnable.setCurrentColor(ContextCompat.getColor(context, R.color.white));
                }
                if (m_nLastColorBgText == -1)
                {
                    if (isDarkMode)
                        m_nLastColorBgText = ContextCompat.getColor(context, R.color.black);
                    else
                        m_nLastColorBgText = ContextCompat.getColor(context, R.color.white);
                }
                break;
        }


        // Captures the display size now; invalidateDialogView refreshes it when the orientation
        // changes.
        countWindowWidth(context);
    }

    private void countWindowWidth(@NonNull Context context)
    {
        // getSize fills the Point with the default display's width and height in pixels.
        WindowManager wm      = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display     display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        m_nWidth  = size.x;
        m_nHeigth = size.y;
    }

    /**
     * Only stores the new orientation and display size; the fields pick them up the next time
     * resizeColorFields runs, which happens from initViews during onCreate.
     */
    public void invalidateDialogView(final int nOrientation)
    {
        mOrientation = nOrientation;
        countWindowWidth(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requesting the feature before setContentView is needed, since Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //make the default dialog background transparent
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_color_picker);
        // Applied after setContentView so the window spans the full width and wraps its content
        // height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Back and outside touches do not close the dialog, so it closes only through OK, Cancel
        // or the default branch of onClick.
        setCancelable(false);

        // The insertion order matters: the last entry, ivColor18, is the preview field, and the
        // loop in initViews wires click handling only for the earlier seventeen.
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor1));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor2));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor3));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor4));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor5));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor6));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor7));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor8));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor9));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor10));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor11));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor12));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor13));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor14));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor15));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor16));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor17));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor18));

        initViews();
    }

    private void initViews()
    {
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        ((TextView) findViewById(R.id.tvTitleDialog)).setText(m_strTitle);

        // the last color field shows the currently selected color
        switch (m_nCurrentTypeDialog)
        {
            case DIALOG_TYPE_TEXT_COLOR:
                // Seeds the preview with the working color for the current type, which may already
                // hold an unconfirmed pick.
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(m_nColorText);
                break;
            case DIALOG_TYPE_TEXT_BACKGROUND_COLOR:
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(m_nColorBgText);
                break;
        }

        m_ivColorPalette = (ImageView) findViewById(R.id.ivColorPalette);
        // pick the color of the touched pixel of the palette bitmap
        m_ivColorPalette.setOnTouchListener((view, motionEvent) ->
        {
            int xPixel = (int) motionEvent.getX();
            int yPixel = (int) motionEvent.getY();

            // The cast requires the palette image to be a BitmapDrawable, since the touched pixel
            // is read straight from its bitmap.
            BitmapDrawable bmDrawable = ((BitmapDrawable) m_ivColorPalette.getDrawable());
            Bitmap bmPaletteColors =  bmDrawable.getBitmap();

            int nHeightPalette = m_ivColorPalette.getHeight();
            int nWidthPalette = m_ivColorPalette.getWidth();

            // Scales view coordinates to bitmap coordinates; for a bitmap 300 wide in a view 600
            // wide, a touch at x = 450 maps to 300 * 450 / 600 = 225.
            int hCoefficient = bmPaletteColors.getWidth() * xPixel / nWidthPalette;
            int vCoefficient = bmPaletteColors.getHeight() * yPixel / nHeightPalette;

            // Clamping keeps getPixel inside the bitmap, since a drag can leave the view; x = 600
            // in the example maps to 300 and is clamped to 299, and a negative x becomes 0.
            if (hCoefficient >= bmPaletteColors.getWidth())
                hCoefficient = bmPaletteColors.getWidth() - 1;
            if (hCoefficient < 0)
                hCoefficient = 0;

            if (vCoefficient >= bmPaletteColors.getHeight())
                vCoefficient = bmPaletteColors.getHeight() - 1;
            if (vCoefficient < 0)
                vCoefficient = 0;

            int nPixel = bmPaletteColors.getPixel(hCoefficient, vCoefficient);
            // Only the red, green and blue channels are used, so any alpha in the palette pixel is
            // dropped.
            int red = Color.red(nPixel);
            int blue = Color.blue(nPixel);
            int green = Color.green(nPixel);

            String strColor = "#";

            // Each channel is padded to two hex digits, so red 10 becomes "0a" instead of "a" and
            // the string keeps the six-digit #rrggbb form that Color.parseColor accepts.
            String strHex_r = Integer.toHexString(red);
            if(strHex_r.length() == 1)
                strColor += "0" + strHex_r;
            else
                strColor += strHex_r;

            String strHex_g = Integer.toHexString(green);
            if(strHex_g.length() == 1)
                strColor += "0" + strHex_g;
            else
                strColor += strHex_g;

            String strHex_b = Integer.toHexString(blue);
            if(strHex_b.length() == 1)
                strColor += "0" + strHex_b;
            else
                strColor += strHex_b;

            // The parsed six-digit color is fully opaque; it is sent through the runnable and also
            // shown in the preview field.
            m_colorRunnable.setCurrentColor(Color.parseColor(strColor));

            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(Color.parseColor(strColor));

            // Returning true consumes the event, so the listener keeps receiving the move events
            // of the gesture and the color follows the finger.
            return true;
        });

        // Stops before the last index so the preview field gets no click listener.
        for (int nCountColors = 0; nCountColors < m_arrImageViewColors.size() - 1; nCountColors++)
        {
            m_arrImageViewColors.get(nCountColors).setOnClickListener(this);
        }

        resizeColorFields();
    }

    private void resizeColorFields()
    {
        // The space taken by margins is four regular margins plus eight small ones, subtracted
        // before the fields are sized.
        int nSumResDimens = getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_margin) * 4
                + getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_small_margin) * 8;

        // Portrait uses the display width and other orientations use the height, so the size is
        // based on one side of the display chosen by the stored orientation.
        int nSizeViewCube = ((mOrientation == Configuration.ORIENTATION_PORTRAIT) ? m_nWidth : m_nHeigth) - nSumResDimens;
        // Divides the remaining space into nine squares less one pixel; for a width of 1080 with
        // margins of 16 and 4, 1080 - (64 + 32) = 984, 984 / 9 = 109, giving 108.
        nSizeViewCube = nSizeViewCube / 9 - 1;

        for (ImageView ivColor : m_arrImageViewColors)
        {
            // The cast requires each color field's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivColor.getLayoutParams();

            lp.height = nSizeViewCube;
            lp.width  = nSizeViewCube;

            ivColor.setLayoutParams(lp);
        }
    }

    /**
     * Called by ColorRunnable.setCurrentColor; it writes the working color chosen by the shared
     * dialog type and leaves the confirmed color unchanged.
     */
    public static void setCurrentColor(int nColor)
    {
        switch (m_nCurrentTypeDialog)
        {
            case DIALOG_TYPE_TEXT_COLOR:
                m_nColorText = nColor;
                break;
            case DIALOG_TYPE_TEXT_BACKGROUND_COLOR:
                m_nColorBgText = nColor;
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // OK commits the working color as the confirmed one and pushes it through the runnable
            // before run, so run can read it with getCurrentColor.
            case R.id.btnOk:

                switch (m_nCurrentTypeDialog)
                {
                    case DIALOG_TYPE_TEXT_COLOR:
                        m_nLastColorText = m_nColorText;
                        m_colorRunnable.setCurrentColor(m_nColorText);
                        break;
                    case DIALOG_TYPE_TEXT_BACKGROUND_COLOR:
                        m_nLastColorBgText = m_nColorBgText;
                        m_colorRunnable.setCurrentColor(m_nColorBgText);
                        break;
                }

                m_colorRunnable.run();
                dismiss();
                break;

            // Cancel restores only the working color from the confirmed one; the runnable keeps
            // its last picked value, and run is not called.
            case R.id.btnCancel:
                switch (m_nCurrentTypeDialog)
                {
                    case DIALOG_TYPE_TEXT_COLOR:
                        m_nColorText = m_nLastColorText;
                        break;
                    case DIALOG_TYPE_TEXT_BACKGROUND_COLOR:
                        m_nColorBgText = m_nLastColorBgText;
                        break;
                }
                dismiss();
                break;

            // Each preset field sends its resource color through the runnable and mirrors it in
            // the preview; nothing is committed until OK.
            case R.id.ivColor1:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color1));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color1));
                break;
            case R.id.ivColor2:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color2));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color2));
                break;
            case R.id.ivColor3:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color3));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color3));
                break;
            case R.id.ivColor4:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color4));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color4));
                break;
            case R.id.ivColor5:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color5));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color5));
                break;
            case R.id.ivColor6:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color6));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color6));
                break;
            case R.id.ivColor7:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color7));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color7));
                break;
            case R.id.ivColor8:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color8));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color8));
                break;
            case R.id.ivColor9:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color9));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color9));
                break;
            case R.id.ivColor10:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color10));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color10));
                break;
            case R.id.ivColor11:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color11));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color11));
                break;
            case R.id.ivColor12:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color12));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color12));
                break;
            case R.id.ivColor13:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color13));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color13));
                break;
            case R.id.ivColor14:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color14));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color14));
                break;
            case R.id.ivColor15:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color15));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color15));
                break;
            case R.id.ivColor16:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color16));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color16));
                break;
            case R.id.ivColor17:
                m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color17));
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color17));
                break;
            // Any other clicked view closes the dialog without changing colors.
            default:
                dismiss();
                break;
        }
    }

    /**
     * Sets both the working and the confirmed colors to the theme defaults, chosen by the
     * isDarkMode value left by the most recent constructor.
     */
    public static void resetColors(Context context)
    {
        if (isDarkMode)
        {
            m_nColorBgText = ContextCompat.getColor(context, R.color.black);
            m_nLastColorBgText = ContextCompat.getColor(context, R.color.black);

            m_nColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark);
            m_nLastColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark);
        }
        else
        {
            m_nColorBgText = ContextCompat.getColor(context, R.color.white);
            m_nLastColorBgText = ContextCompat.getColor(context, R.color.white);

            m_nColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color);
            m_nLastColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color);
        }
    }

    /**
     * Carries picked colors from the dialog to its caller; run does nothing here, and the dialog
     * calls it only when OK is pressed.
     */
    public static class ColorRunnable implements Runnable
    {
        /**
         * Black until a color is set through setCurrentColor.
         */
        private int m_nColorR = Color.BLACK;

        @Override
        public void run()
        {
        }

        /**
         * Updates the dialog's shared working color first and then this runnable's own copy, so
         * both hold the same value after each call.
         */
        public void setCurrentColor(int nColorR)
        {
            ColorPickerDialog.setCurrentColor(nColorR);
            m_nColorR = nColorR;
        }

        /**
         * Returns the most recent color set through this runnable, including unconfirmed picks
         * made before Cancel.
         */
        public int getCurrentColor()
        {
            return m_nColorR;
        }
    }
}

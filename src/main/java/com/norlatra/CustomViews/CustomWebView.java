/*
 * A WebView that reports scroll changes to one listener and shapes the loaded page with JavaScript
 * URLs. Those scripts give the element with id div_for_header a height equal to the native
 * header's height, and set the body's side padding. Pixel values are divided by a stored page
 * scale to become page units. The scaled setHeaderHeight records that scale and the margin, and
 * the unscaled overload reuses both, so the scaled call has to come first for the unscaled one to
 * use real values.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;

public class CustomWebView extends WebView {

    //region OnScrollChangedListener
    public interface OnScrollChangedListener {
        /**
         * deltaX and deltaY receive the current absolute scroll offsets, and oldT receives the
         * vertical change.
         */
        void onScrollChanged(int deltaX, int deltaY, int oldT);
    }
    //endregion

    //region Members
    private OnScrollChangedListener m_onScrollChangedListener = null;
    /**
     * Page scale that divides screen pixels into page units; -1 until setHeaderHeight(int, float)
     * or setNewScale sets it.
     */
    private float m_fStartScale = -1f;
    /**
     * Side margin in screen pixels, 18dp; -1 until the scaled setHeaderHeight runs.
     */
    private float m_fMarginContent = -1f;
    private Handler m_handler = null;
    /**
     * Once set, setNewScale ignores further scales.
     */
    private boolean m_bIsFixedScale = false;
    private boolean bIsPageLoaded = false;
    private boolean m_bIsAutoFit = true;
    //endregion

    public CustomWebView(Context context) {
        super(context);
        initView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * InitView
     *
     * @param context The Context
     */
    private void initView(Context context) {
        // Reads the autofit user setting once, at construction.
        m_bIsAutoFit = M2WUserSettingsWrapper.getIsAutofitMessages(context);
        m_bIsFixedScale = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (m_onScrollChangedListener != null) {
            // For example, scrolling from 300 down to 260 passes 40 as the third argument, and
            // scrolling downward gives a negative value.
            m_onScrollChangedListener.onScrollChanged(getScrollX(), getScrollY(), oldt - t);
        }
    }

    //region setOnScrollChangedListener
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        m_onScrollChangedListener = onScrollChangedListener;
    }
    //endregion

    public void setHeaderHeight(int nHeaderHeight) {
        Log.d("devHTML", "setHeaderHeight -> m_fStartScale -> " + m_fStartScale);
        getSettings().setJavaScriptEnabled(true);

        // Reuses the scale and margin stored by the last scaled call.
        int nMarginContent = (int) (m_fMarginContent / m_fStartScale);
        // The 10 pixels are added before dividing, so they also scale: header 90 at scale 1.5
        // gives (90+10)/1.5 = 66.
        int nHeaderHeightPX = (int) ((nHeaderHeight + 10) / m_fStartScale);

        String setHeaderHeightJsScript = "javascript:document.getElementById(\"div_for_header\").setAttribute(\"style\", \"background-color:#00FF0000; width: 2px; height: "
                + nHeaderHeightPX
                + "px;\"); "
                + "document.body.setAttribute(\"style\", \"padding-left: "
                + nMarginContent
                + "px; padding-right: "
                + nMarginContent
                + "px; margin:0px;\");";


        loadUrl(setHeaderHeightJsScript);
    }

    public void setHeaderHeight(int nHeaderHeight, float startScale) {
        getSettings().setJavaScriptEnabled(true);
        // The handler is created only once, so only the first scaled call posts the delayed step
        // that shows the view 500 ms later.
        if (m_handler == null) {
            m_handler = new Handler();
            Runnable r = () -> setVisibility(VISIBLE);
            m_handler.postDelayed(r, 500);
            Log.d("devHTML", "m_handler -> m_fStartScale -> " + m_fStartScale);
        }
        m_fStartScale = startScale;
        // 18dp in pixels; for example, density 2.0 gives 36 px, which becomes 24 at scale 1.5.
        m_fMarginContent = getResources().getDisplayMetrics().density * 18f;
        int nMarginContent = (int) (m_fMarginContent / m_fStartScale);
        int nHeaderHeightPX = (int) ((nHeaderHeight + 10) / m_fStartScale * 1f);
        Log.d("setHeaderHeightInWeb", "nHeaderHeightPX " + nHeaderHeightPX);
        String setHeaderHeightJsScript = "javascript:document.getElementById(\"div_for_header\").setAttribute(\"style\", \"background-color:#00FF0000; width: 2px; height: "
                + nHeaderHeightPX
                + "px;\"); "
                + "document.body.setAttribute(\"style\", \"padding-left: "
                + nMarginContent
                + "px; padding-right: "
                + nMarginContent
                + "px; margin:0px;\");";


        loadUrl(setHeaderHeightJsScript);
    }

    public void setIsFixedScale(boolean bIsFixedScale) {
        m_bIsFixedScale = bIsFixedScale;
    }

    public boolean getIsPageLoaded() {
        return bIsPageLoaded;
    }

    public void setNewScale(float startScale) {
        // The first scale given is kept until setIsFixedScale(false) clears the flag.
        if (m_bIsFixedScale) {
            return;
        }
        m_bIsFixedScale = true;
        m_fStartScale = startScale;
    }

    /**
     * Both load overrides only pass through to WebView.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    public void setIsPageLoaded(boolean bIsPageLoaded) {
    }

}

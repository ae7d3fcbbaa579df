/*
 * A frame that stacks a native header view over a CustomWebView body and keeps the two in step.
 * Initialization sets the body's zoom, viewport, cache and script options. It also routes the
 * body's scroll events to an optional outside listener, while moving the header horizontally with
 * the page. The header's measured height is pushed into the page as a top spacer: directly through
 * setHeaderHeightInWebView, or again on the first measure after updateHeaderHeight. The start x
 * field is shared by both paths: it is captured once and then used as the base for every header
 * offset.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

/**
 * The header and the body come from the inflated layout and must have the ids looked up in
 * initialization.
 */
public class CustomWebViewLayout extends FrameLayout {

    //region Members
    private View m_HeaderView = null;
    /**
     * The page body; it must be a CustomWebView because the cast and the scroll hook depend on it.
     */
    private CustomWebView m_BodyWebView = null;
    /**
     * Starts true, so the first measure after a start x has been captured pushes the header
     * height.
     */
    private boolean m_bIsUpdateSize = true;
    /**
     * -1 marks that the header's start x has not been captured yet.
     */
    private float m_fStartXPositionHeaderView = -1f;
    /**
     * Optional outside listener; it receives each body scroll before the header is moved.
     */
    private CustomWebView.OnScrollChangedListener m_scrollChangedListener = null;
    //endregion

    public CustomWebViewLayout(Context context) {
        super(context);
        initialization(context);
    }

    public CustomWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context);
    }

    public CustomWebViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialization(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (ic == null) return null;
        // Passes each call through to the connection given by super; a null connection stays null.
        return new InputConnectionWrapper(ic, false);
    }

    /**
     * Init View
     *
     * @param context The context
     */
    private void initialization(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_webview_layout, this);
        m_HeaderView = findViewById(R.id.custom_webview_header);
        m_BodyWebView = (CustomWebView) findViewById(R.id.custom_webview_body);
        M2WUserSettingsWrapper.getIsAutofitMessages(context);
        WebSettings webSettings = m_BodyWebView.getSettings();
        // A wide viewport with overview mode lays the page out at its own width and zooms it out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available without the on-screen zoom buttons.
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultFontSize(14);
        m_BodyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // The hardware layer, text autosizing and, in debug builds, content debugging are applied
        // only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            m_BodyWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            if (Mail2WorldApplication.isDebug()) {
                CustomWebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        m_BodyWebView.setOnScrollChangedListener((deltaX, deltaY, oldT) ->
                {
                    if (m_scrollChangedListener != null) {
                        m_scrollChangedListener.onScrollChanged(deltaX, deltaY, oldT);
                    }
                    // keep the header horizontally aligned with the scrolled content
                    m_HeaderView.setX(m_fStartXPositionHeaderView + deltaX);
                }
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header height is pushed to the page only on the first measure after a request, not
        // on every measure pass, and only once a scaled push has given the web view its scale (the
        // start x is taken then); until that the request waits.
        if (m_bIsUpdateSize && m_fStartXPositionHeaderView != -1f) {
            setHeaderHeightInWebView();
            m_bIsUpdateSize = false;
        }
    }

    //region setHeaderHeightInWebView
    public void setHeaderHeightInWebView() {
        if (m_fStartXPositionHeaderView == -1f) {
            m_fStartXPositionHeaderView = m_HeaderView.getX();
        }
        // The measured height is 0 until the header has been measured.
        int nHeaderHeight = m_HeaderView.getMeasuredHeight();
        m_BodyWebView.setHeaderHeight(nHeaderHeight);
        // Aligns the header with the body's current horizontal scroll, the same offset the scroll
        // hook applies.
        m_HeaderView.setX(m_fStartXPositionHeaderView + m_BodyWebView.getScrollX());
    }

    public void setHeaderHeightInWebView(float f) {
        if (m_fStartXPositionHeaderView == -1f) {
            m_fStartXPositionHeaderView = m_HeaderView.getX();
        }
        int nHeaderHeight = m_HeaderView.getMeasuredHeight();
        // Passes the scale as well, so the body stores it and the 18dp margin before building its
        // script.
        m_BodyWebView.setHeaderHeight(nHeaderHeight, f);
        m_HeaderView.setX(m_fStartXPositionHeaderView + m_BodyWebView.getScrollX());
    }
    //endregion


    //region setOnScrollChangedListener
    public void setOnScrollChangedListener(CustomWebView.OnScrollChangedListener onScrollChangedListener) {
        m_scrollChangedListener = onScrollChangedListener;
    }
    //endregion

    public void updateHeaderHeight() {
        // Only marks a push as pending; it happens in the next onMeasure, so a layout pass must
        // follow.
        m_bIsUpdateSize = true;
    }
}

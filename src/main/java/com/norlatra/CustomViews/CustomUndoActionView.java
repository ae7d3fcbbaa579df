package com.norlatra.CustomViews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.cancalableoperation.CancelableOperationsService;

/**
 * A snackbar-like bar with an info text and an undo button that runs a delayed action unless it is
 * cancelled first.
 */
public class CustomUndoActionView extends FrameLayout implements View.OnClickListener {

    //region Members
    private TextView m_InfoTextView = null;
    private Button m_UndoButton = null;
    private Handler m_Handler = null;
    private OnClickListener m_OnClickListener = null;
    boolean m_bIsShowing = false;
    /**
     * -1 means no operation has been assigned.
     */
    long m_nOperationId = -1L;
    int count = 1;
    CircularProgressBar circularProgressBar1;
    //endregion

    public CustomUndoActionView(Context context) {
        super(context);
        init(context);
    }

    public CustomUndoActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomUndoActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Init View
     *
     * @param context The context
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_undo_action_view, this, true);
        m_InfoTextView = (TextView) findViewById(R.id.TextViewSnackBarInfoMainActivity);
        m_InfoTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));
        m_UndoButton = (Button) findViewById(R.id.ButtonSnackBarActionMainActivity);
        m_UndoButton.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf"));
        // The inner button reports clicks to this view, which passes them on to the listener kept
        // in m_OnClickListener.
        m_UndoButton.setOnClickListener(this);
        m_Handler = new Handler();
    }

    /**
     * Set the info text
     *
     * @param sBtn_name The new text
     */
    public void setInfo(CharSequence sBtn_name) {
        m_InfoTextView.setText(sBtn_name);
    }

    /**
     * Set name for the btn
     *
     * @param sBtn_name The new name
     */
    public void setBtnName(CharSequence sBtn_name) {
        m_UndoButton.setText(sBtn_name);
    }

    /**
     * Click listener
     *
     * @return The listener
     */
    public OnClickListener getOnClickListener() {
        return m_OnClickListener;
    }

    /**
     * Click listener
     *
     * @param l The listener
     */
    public void setOnClickListener(OnClickListener l) {
        m_OnClickListener = l;
    }

    /**
     * Check if the view is showing
     *
     * @return True - showing; False - is not showing
     */
    public boolean isShowing() {
        return m_bIsShowing;
    }

    /**
     * Set the view is show - it can be use when view is going to be Hide/Showing
     *
     * @param bIsShowing True - showing; False - is not showing
     */
    public void setIsShowing(boolean bIsShowing) {
        m_bIsShowing = bIsShowing;
    }

    @Override
    public void onClick(View v) {
        if (getOnClickListener() != null) {
            getOnClickListener().onClick(v);
        }
    }

    public void startCountdown(Runnable runnable){
        // The runnable runs after DELAYED_TIME milliseconds unless stopCountdown removes it first;
        // the progress bar is given the same delay in whole seconds.
        m_Handler.postDelayed(runnable, CancelableOperationsService.DELAYED_TIME);
        circularProgressBar1 = (CircularProgressBar)findViewById(R.id.circularProgress);
        circularProgressBar1.setProgress(CancelableOperationsService.DELAYED_TIME/1000);
    }

    /**
     * This writes a static field, so it changes the delay for every user of
     * CancelableOperationsService, not only this view.
     */
    public void setDelayedTime(int delayedTime) {
        CancelableOperationsService.DELAYED_TIME = delayedTime;
    }

    public  void stopCountdown() {
        // A null token removes every pending callback and message on this handler, not only the
        // countdown runnable.
        m_Handler.removeCallbacksAndMessages(null);
    }



    public long getOperationId() {
        return m_nOperationId;
    }

    public void setOperationId(long m_nOperationId) {
        this.m_nOperationId = m_nOperationId;
    }
}

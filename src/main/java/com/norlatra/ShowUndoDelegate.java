/*
 * Shows an undo bar that slides up from the bottom of a container and pushes a smart-button row up
 * by the bar's height. hideUndoView slides both back down and reports through IUndoCallback.
 * showUndoView reads the enable flag and timer from user settings, configures the bar and starts
 * its countdown. It also records its arguments so that setNewContainer followed by
 * showLastSavedState can replay a bar that was visible, e.g. after rotation.
 */
package com.norlatra;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

public class ShowUndoDelegate {

    /**
     * Replaced by setNewContainer; the smart-button row is not.
     */
    private CustomUndoActionView mUndoView;

    private FrameLayout mContainer;

    private LinearLayout mLinearLayoutSmartBtnContainer;

    private IUndoCallback mUndoCallback;

    /**
     * Last arguments of a shown bar, replayed by showLastSavedState; meaningful only while
     * mHasSavedParams is true.
     */
    private CharSequence mInfo;
    private CharSequence mBtnName;
    private long mOperationId;
    private View.OnClickListener mListener;

    /**
     * True while a bar is up; cleared by hideUndoView and when the container was not yet measured.
     */
    private boolean mWasShownWhileScreenRotating;
    private boolean mHasSavedParams;

    public ShowUndoDelegate(CustomUndoActionView undoView, FrameLayout container, LinearLayout linearLayoutSmartBtnContainer, IUndoCallback callback) {
        mUndoView = undoView;
        mContainer = container;
        mLinearLayoutSmartBtnContainer = linearLayoutSmartBtnContainer;
        mUndoCallback = callback;
    }

    /**
     * Swaps only the bar and container; call showLastSavedState afterwards to redisplay.
     */
    public void setNewContainer(CustomUndoActionView undoView, FrameLayout container) {
        mUndoView = undoView;
        mContainer = container;
    }

    public void showLastSavedState() {
        // Both flags are required, so only a bar that was shown and not hidden since is replayed.
        if (mHasSavedParams && mWasShownWhileScreenRotating) {
            showUndoView(mInfo, mBtnName, mOperationId, mListener);
        }
    }

    /**
     * A null button name makes the bar use the default undo label.
     */
    public void showUndoView(CharSequence info, long operationId, View.OnClickListener listener) {
        showUndoView(info, null, operationId, listener);
    }

    public void showUndoView(CharSequence info, CharSequence btnName, long operationId, View.OnClickListener listener) {
        // Undo disabled in settings: nothing is shown and no arguments are saved.
        if (!M2WUserSettingsWrapper.getIsAllowUndoActions(Mail2WorldApplication.getAppContext())) {
            return;
        }

        if (mUndoView != null) {
            // 5000 ms is kept for any UndoTimer value not matched below.
            int timeOutDelay = 5000;
            UserAppSettings.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication.getAppContext());

            if (undoTimer == UserAppSettings.UndoTimer.SECONDS_3) {
                timeOutDelay = 3000;
            } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_5) {
                timeOutDelay = 5000;
            } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_10) {
                timeOutDelay = 10000;
            }

            mUndoView.setInfo(info);

            if (btnName != null) {
                mUndoView.setBtnName(btnName);
            } else {
                mUndoView.setBtnName(Mail2WorldApplication.getAppContext().getResources().getString(R.string.undo));
            }

            // The view gets the chosen time plus 750 ms, e.g. SECONDS_3 gives 3750.
            mUndoView.setDelayedTime(timeOutDelay + 750);

            mUndoView.setOperationId(operationId);
            mUndoView.setOnClickListener(listener);

            mUndoView.setIsShowing(true);
            mWasShownWhileScreenRotating = true;

            // With a height of 0 no positions can be computed, so the bar is marked not showing
            // and its arguments are not saved.
            if (mContainer.getMeasuredHeight() != 0) {
                // On expiry the bar is hidden, then startHiddeAutomaticvaly is called; explicit
                // hideUndoView calls never trigger it.
                mUndoView.startCountdown(() -> {
                    hideUndoView();
                    mUndoCallback.startHiddeAutomaticvaly();

                });

                // E.g. container 1000, bar 100, smart row 80: the bar's Y goes from 1100 to 901
                // and the row's from 920 to 821; the +1 overlaps them by one pixel.
                ObjectAnimator undoAnim = ObjectAnimator.ofFloat(mUndoView, "Y", mContainer.getMeasuredHeight() + mUndoView.getMeasuredHeight(), mContainer.getMeasuredHeight() - mUndoView.getMeasuredHeight() + 1);
                undoAnim.setDuration(300);

                ObjectAnimator smartBtnsAnim = ObjectAnimator.ofFloat(mLinearLayoutSmartBtnContainer, "Y", mContainer.getMeasuredHeight() - mLinearLayoutSmartBtnContainer.getMeasuredHeight(), mContainer.getMeasuredHeight() - mLinearLayoutSmartBtnContainer.getMeasuredHeight() - mUndoView.getMeasuredHeight() + 1);
                smartBtnsAnim.setDuration(300);

                AnimatorSet undoAnimatorSet = new AnimatorSet();
                undoAnimatorSet.playTogether(smartBtnsAnim, undoAnim);
                undoAnimatorSet.start();
            } else {
                mUndoView.setIsShowing(false);
                mWasShownWhileScreenRotating = false;
            }

            // Saved only when the slide-in actually started.
            if (mWasShownWhileScreenRotating) {
                saveLastCallingParams(info, btnName, operationId, listener);
            }
        }
    }

    private void saveLastCallingParams(CharSequence info,
                                       CharSequence btnName,
                                       long operationId,
                                       View.OnClickListener listener) {
        mHasSavedParams = true;
        mInfo = info;
        mBtnName = btnName;
        mOperationId = operationId;
        mListener = listener;
    }

    public void hideUndoView() {
        // Does nothing when no bar is showing, so undoIsHidden is not reported for a bar already
        // hidden.
        if (mUndoView.isShowing()) {
            mUndoView.setOnClickListener(null);
            mUndoView.setIsShowing(false);
            mUndoView.stopCountdown();
            // -1 marks that no operation is pending.
            mUndoView.setOperationId(-1L);
            mWasShownWhileScreenRotating = false;

            // Reverses the slide-in, e.g. from 901 to 1000 with the numbers above.
            ObjectAnimator undoAnim = ObjectAnimator.
                    ofFloat(mUndoView, "Y", mContainer.getMeasuredHeight() - mUndoView.getMeasuredHeight() + 1, mContainer.getMeasuredHeight());
            undoAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reported when the 300 ms slide-out ends, after hideUndoView has returned.
                    mUndoCallback.undoIsHidden();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            undoAnim.setDuration(300);

            // The row returns down by the bar's height, e.g. from 820 to 920.
            ObjectAnimator smartBtnsAnim = ObjectAnimator.
                    ofFloat(mLinearLayoutSmartBtnContainer, "Y", mContainer.getMeasuredHeight() - mUndoView.getMeasuredHeight() - mLinearLayoutSmartBtnContainer.getMeasuredHeight(), mContainer.getMeasuredHeight() - mLinearLayoutSmartBtnContainer.getMeasuredHeight());
            smartBtnsAnim.setDuration(300);

            AnimatorSet undoAnimatorSet = new AnimatorSet();
            undoAnimatorSet.playTogether(smartBtnsAnim, undoAnim);
            undoAnimatorSet.start();

            // A later showLastSavedState does nothing until the next showUndoView.
            mHasSavedParams = false;
        }
    }

    /**
     * On countdown expiry startHiddeAutomaticvaly arrives first, and undoIsHidden follows once the
     * animation ends.
     */
    public interface IUndoCallback {
        void undoIsHidden();

        void startHiddeAutomaticvaly();
    }
}

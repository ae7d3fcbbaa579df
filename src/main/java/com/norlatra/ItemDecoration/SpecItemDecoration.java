/*
 * Fills the vertical gap that opens between rows while the RecyclerView's item animator runs with
 * a full-width color, such as the gap left after a swiped row is removed. The color comes from the
 * action last passed to setCurrentAction, looked up in the shared ActionSwipeManager. With no
 * action set, it is a plain background picked for dark or light theme. onDraw clears the action on
 * the first frame drawn with no animation running, so setCurrentAction must be called before the
 * animation starts for its color to show.
 */
package com.norlatra.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.ToolsAndConstants.ActionSwipe;

public class SpecItemDecoration extends RecyclerView.ItemDecoration
{
    private ActionSwipe.Action m_action = ActionSwipe.Action.NO_ACTION;
    /**
     * Gap color used when no action is set: the fixed dark-theme color when isDark, otherwise
     * white.
     */
    private Drawable m_backgroundWhiteColor;

    private ActionSwipe.ActionSwipeManager m_actionSwipeManager;

	public SpecItemDecoration(ActionSwipe.ActionSwipeManager actionSwipeManager, boolean isDark)
	{
		m_actionSwipeManager = actionSwipeManager;
        if (isDark)
            m_backgroundWhiteColor = new ColorDrawable(Color.parseColor("#1C1C1E"));
        else
            m_backgroundWhiteColor = new ColorDrawable(Color.WHITE);
	}
	
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		if (parent.getItemAnimator() != null && parent.getItemAnimator().isRunning()) {
			int right = parent.getWidth();
			// the recycler view holds views that are animating to their final position
			// find the first one and the last one
			View lastViewComingDown = null;
			View firstViewComingUp = null;
			int left = 0;
			int top = 0;
			int bottom = 0;
            // A child with negative translationY is still above its final place and moving down,
            // and positive means moving up. The loop keeps the last downward child and the first
            // upward one, which bracket the gap.
            int childCount = parent.getLayoutManager().getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getLayoutManager().getChildAt(i);
                if (child.getTranslationY() < 0) {
                    // view is coming down
                    lastViewComingDown = child;
                } else if (child.getTranslationY() > 0) {
                    if (firstViewComingUp == null) {
                        // view is coming up
                        firstViewComingUp = child;
                    }
                }
            }

			// Example: a last downward child with bottom 300 and translationY -100, and a first
			// upward child with top 400 and translationY 50, give top 200 and bottom 450. If
			// neither kind is found, top and bottom stay 0 and the bounds are empty.
			if (firstViewComingUp != null && lastViewComingDown != null) {
				// views are coming down AND going up to fill the void
				top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
				bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
			} else if (lastViewComingDown != null) {
				// views are going down to fill the void
				top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
				bottom = lastViewComingDown.getBottom();
			} else if (firstViewComingUp != null) {
				// views are coming up to fill the void
				top = firstViewComingUp.getTop();
				bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
			}

            // The switch below has no NO_ACTION case, so this check sends that value to the plain
            // background instead.
            if (m_action != ActionSwipe.Action.NO_ACTION)
            {
                switch(m_action)
                {
                    case ACTION_RIGHT_SHORT:
                        drawColorOnCanvas(c, m_actionSwipeManager.getActionSwipeRightShort().getBackgroundActionColor(), left, top, right, bottom);
                    break;
                    case ACTION_RIGHT_LONG:
                        drawColorOnCanvas(c, m_actionSwipeManager.getActionSwipeRightLong().getBackgroundActionColor(), left, top, right, bottom);
                    break;
                    case ACTION_LEFT_LONG:
                        drawColorOnCanvas(c, m_actionSwipeManager.getActionSwipeLeftLong().getBackgroundActionColor(), left, top, right, bottom);
                    break;
                    case ACTION_LEFT_SHORT:
                        drawColorOnCanvas(c, m_actionSwipeManager.getActionSwipeLeftShort().getBackgroundActionColor(), left, top, right, bottom);
                    break;
                }
 			}
			else
            {
                drawColorOnCanvas(c, m_backgroundWhiteColor, left, top, right, bottom);
            }
		}
		else
        {
            // Once animations end, the swipe color is dropped so the next unrelated animation uses
            // the plain background.
            m_action = ActionSwipe.Action.NO_ACTION;
        }
		super.onDraw(c, parent, state);
	}

    public void setCurrentAction(ActionSwipe.Action action)
    {
        m_action = action;
    }

    private void drawColorOnCanvas(Canvas canvas, Drawable drawableBackground, int left, int top, int right, int bottom)
    {
        drawableBackground.setBounds(left, top, right, bottom);
        drawableBackground.draw(canvas);
    }
}

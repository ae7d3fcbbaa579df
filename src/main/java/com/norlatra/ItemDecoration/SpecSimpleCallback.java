/*
 * Handles left and right swipes on list rows through ItemTouchHelper, with dragging turned off.
 * While a row moves, onChildDraw classifies the swipe as short or long in each direction from the
 * fraction of the row width it has travelled. It stores that action on the row's SwipableEntity
 * and paints the uncovered strip and an icon taken from ActionSwipeManager. When a swipe
 * completes, onSwiped passes the stored action to the shared SpecItemDecoration so it can color
 * the gap during the removal animation. It then reports the position, the user-configured action
 * name and the action to the listener set through setSwipeCallback.
 */
package com.norlatra.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.BaseAdapter;
import com.norlatra.Model.SwipableEntity;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

public class SpecSimpleCallback extends ItemTouchHelper.SimpleCallback
{

    private Context m_Context;
    private BaseAdapter m_Adapter;
    private ActionSwipe.ActionSwipeManager m_actionSwipeManager;
    /**
     * Strip color for a row whose stored action is NO_ACTION.
     */
    private Drawable m_backgroundWhiteColor;
    /**
     * Neutral strip color shown while an action is already chosen but the swipe is still below a
     * quarter of the width.
     */
    private Drawable m_backgroundCommonColor;
    private int m_iconMargin;
    /**
     * Optional. When set, it receives the swiped action so the gap the row leaves can take that
     * action's color.
     */
    private SpecItemDecoration m_specItemDecoration = null;
    private ISwipeCallback m_swipeCallback = null;

    public interface ISwipeCallback
    {
        void onSwipeAction(int rowPos, ActionSwipe.ActionName actionName, ActionSwipe.Action action);
    }

    public SpecSimpleCallback(Context context, BaseAdapter adapter, ActionSwipe.ActionSwipeManager actionSwipeManager, SpecItemDecoration specItemDecoration)
    {
        // No drag directions, and swipes both ways. getSwipeDirs returns the same flags for every
        // row.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

        m_Context = context;
        m_Adapter = adapter;
        m_actionSwipeManager = actionSwipeManager;
        m_specItemDecoration = specItemDecoration;
        m_backgroundWhiteColor = new ColorDrawable(Color.WHITE);
        m_backgroundCommonColor = new ColorDrawable(Color.parseColor("#303036"));
        // Icon inset from the moving edge of the row, in pixels: three times the dimension
        // resource.
        m_iconMargin = (int)(3.0f * m_Context.getResources().getDimension(R.dimen.item_swipe_ic_margin));
    }

    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder)
    {
        // A row released past a quarter of its width counts as swiped. onChildDraw switches from
        // the neutral color to the action's color at the same 0.25 mark.
        return 0.25f;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Rows are never reordered.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
    {
        // The action read here is the one onChildDraw stored during the drag, so it depends on
        // those draws having run first.
        int position = viewHolder.getAdapterPosition();
        SwipableEntity entity = (SwipableEntity)m_Adapter.getItem(position);
        if (entity == null)
            return;
        switch (entity.action)
        {
            case ACTION_LEFT_LONG:
            case ACTION_LEFT_SHORT:
            case ACTION_RIGHT_LONG:
            case ACTION_RIGHT_SHORT:
                break;
        }

        // The decoration gets the action before the listener runs, so its color is already set if
        // the listener starts an item animation.
        if(m_specItemDecoration != null)
            m_specItemDecoration.setCurrentAction(entity.action);
        if (m_swipeCallback != null)
            m_swipeCallback.onSwipeAction(position, getCurrentActionNameByAction(entity.action), entity.action);
    }

    @NonNull
    private ActionSwipe.ActionName getCurrentActionNameByAction(ActionSwipe.Action action)
    {
        // Each direction and length maps to the action name the user chose in settings. NO_ACTION
        // and any other value give NONE.
        ActionSwipe.ActionName actionName;
        switch (action)
        {
            case ACTION_LEFT_LONG:
                actionName = M2WUserSettingsWrapper.getLLSwipeAction(m_Context);
                break;
            case ACTION_LEFT_SHORT:
                actionName = M2WUserSettingsWrapper.getLSSwipeAction(m_Context);
                break;
            case ACTION_RIGHT_LONG:
                actionName = M2WUserSettingsWrapper.getRLSwipeAction(m_Context);
                break;
            case ACTION_RIGHT_SHORT:
                actionName = M2WUserSettingsWrapper.getRSSwipeAction(m_Context);
                break;
            case NO_ACTION:
            default:
                actionName = ActionSwipe.ActionName.NONE;
                break;
        }
        return actionName;
    }

    @Override
    public void onChildDraw(
            @NonNull Canvas c,
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            float dX, float dY,
            int actionState,
            boolean isCurrentlyActive
    )
    {
        // super moves the row by dX first. The strip and icon drawn below fill the area it
        // uncovers.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);


        final View itemView = viewHolder.itemView;
        // -1 is RecyclerView's value for a row with no adapter position, for example one being
        // removed. Nothing is drawn for it.
        if(viewHolder.getAdapterPosition() == -1)
            return;

        if (isCurrentlyActive)
        {
            // While this row is dragged, the stored actions of the rows directly above and below
            // are cleared, so an action left over from an earlier gesture on them is not drawn
            // again.
            int prevPos = viewHolder.getAdapterPosition() - 1;
            int nextPos = viewHolder.getAdapterPosition() + 1;

            if(prevPos >= 0)
            {
                SwipableEntity prevEntity = (SwipableEntity)m_Adapter.getItem(prevPos);
                prevEntity.action = ActionSwipe.Action.NO_ACTION;
            }
            if(nextPos < m_Adapter.getItemCount())
            {
                SwipableEntity nextEntity = (SwipableEntity)m_Adapter.getItem(nextPos);
                nextEntity.action = ActionSwipe.Action.NO_ACTION;
            }
        }
        final SwipableEntity entity = (SwipableEntity)m_Adapter.getItem(viewHolder.getAdapterPosition());
        if (entity == null)
            return;

        int bottom = itemView.getBottom();
        int top = itemView.getTop();

        int left;
        int right;

        // The strip runs from the item's edge to the swiped distance. Example: right edge 1000 and
        // dX -200 give left 800 and right 1000.
        if (dX <= 0)
        {
            right = itemView.getRight();
            left = itemView.getRight() + (int)dX;
        }
        else
        {
            right = itemView.getLeft() + (int)dX;
            left = itemView.getLeft();
        }

        // Absolute swipe distance over row width. For example, dX -200 on a 1000-pixel row gives
        // 0.2.
        final double fraction = (double) (dX >= 0 ? dX : -dX) / itemView.getWidth();
        if (isCurrentlyActive)
        {
            // Between 0.001 and 0.5 of the width the swipe is short, and outside that range it is
            // long. The sign of dX picks the direction.
            if (!(fraction >= 0.001 && fraction <= 0.5))
            {
                if(dX < 0)
                {
                    entity.action = ActionSwipe.Action.ACTION_LEFT_LONG;
                }
                else
                {
                    entity.action = ActionSwipe.Action.ACTION_RIGHT_LONG;
                }
            }
            else
            {
                if(dX < 0)
                {
                    entity.action = ActionSwipe.Action.ACTION_LEFT_SHORT;
                }
                else
                {
                    entity.action = ActionSwipe.Action.ACTION_RIGHT_SHORT;
                }
            }
        }
        else
        {
            // After release, the stored action is kept while the row animates. It is cleared only
            // once the row is back at dX 0.
            if((int)dX == 0) {
                entity.action = ActionSwipe.Action.NO_ACTION;
            }
        }

        ActionSwipe action = null;
        // Below the quarter threshold the strip is neutral even though the action, and so its
        // icon, is already chosen. From 0.25 on, the strip uses the action's own background.
        if(fraction < 0.25 && entity.action != ActionSwipe.Action.NO_ACTION)
        {
            drawColorAction(c, m_backgroundCommonColor, left, top, right, bottom);
            switch (entity.action)
            {
                case ACTION_LEFT_LONG:
                    action = m_actionSwipeManager.getActionSwipeLeftLong();
                    break;
                case ACTION_LEFT_SHORT:
                    action = m_actionSwipeManager.getActionSwipeLeftShort();
                    break;
                case ACTION_RIGHT_LONG:
                    action = m_actionSwipeManager.getActionSwipeRightLong();
                    break;
                case ACTION_RIGHT_SHORT:
                    action = m_actionSwipeManager.getActionSwipeRightShort();
                    break;
                case NO_ACTION:
                    action = null;
                    break;
            }
        }
        else
        {
            switch (entity.action)
            {
                case ACTION_LEFT_LONG:
                {
                    action = m_actionSwipeManager.getActionSwipeLeftLong();
                    drawColorAction(c, action.getBackgroundActionColor(), left, top, right, bottom);
                }
                    break;
                case ACTION_LEFT_SHORT: {
                    action = m_actionSwipeManager.getActionSwipeLeftShort();
                    drawColorAction(c, action.getBackgroundActionColor(), left, top, right, bottom);
                }
                    break;
                case ACTION_RIGHT_LONG: {
                    action = m_actionSwipeManager.getActionSwipeRightLong();
                    drawColorAction(c, action.getBackgroundActionColor(), left, top, right, bottom);
                }
                    break;
                case ACTION_RIGHT_SHORT: {
                    action = m_actionSwipeManager.getActionSwipeRightShort();
                    drawColorAction(c, action.getBackgroundActionColor(), left, top, right, bottom);
                }
                    break;
                case NO_ACTION:
                    drawColorAction(c, m_backgroundWhiteColor, left, top, right, bottom);
                    break;
            }
        }

        // A null action, as for NO_ACTION, gives no icon.
        Drawable icon = getDrawableForAction(viewHolder.getAdapterPosition(), action);
        if(icon != null)
        {
            int itemHeight = itemView.getBottom() - itemView.getTop();
            int intrinsicWidth = icon.getIntrinsicWidth();
            int intrinsicHeight = icon.getIntrinsicHeight();

            int translationY ;
            int translationR;
            int translationL;
            int translationB;

            // At or past the threshold the icon keeps its intrinsic size and is centered
            // vertically. It sits m_iconMargin inside the row's moving edge, so it travels with
            // the row.
            if (fraction >= 0.25)
            {
                if (dX <= 0)
                {
                    translationL = itemView.getRight() + (int)dX + m_iconMargin;
                    translationR = translationL + intrinsicWidth;
                    translationY = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    translationB = translationY + intrinsicHeight;
                }
                else
                {
                    translationR = itemView.getLeft() + (int)dX - m_iconMargin;
                    translationL = translationR - intrinsicWidth;
                    translationY = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    translationB = translationY + intrinsicHeight;
                }
            }
            else
            {
                // below the threshold the icon grows with the swipe distance
                int triggerFractionOver = (int)(itemView.getWidth() * 0.25f) - intrinsicWidth - m_iconMargin;


                if (dX <= 0)
                {
                    // A left swipe anchors the icon's right edge that far in from the item's right
                    // edge and grows the icon leftward as fraction rises.
                    translationR = itemView.getRight() - triggerFractionOver;
                    translationL = (int)(translationR - intrinsicWidth * (fraction / 0.25));
                    translationY = (int) (itemView.getTop() + (itemHeight - (intrinsicHeight * (fraction / 0.25))) / 2);
                    translationB = (int) (translationY + intrinsicHeight * (fraction / 0.25));
                }
                else
                {
                    // Continuing the example with row height 100 and icon height 40: at fraction
                    // 0.125 the scale is 0.5. A right swipe then spans 160 to 190 from the left
                    // edge and 40 to 60 from the top. At 0.25 it spans 160 to 220, which matches
                    // left + dX - margin = 250 - 30 = 220 in the branch above, so the icon does
                    // not jump at the threshold.
                    translationL = itemView.getLeft() + triggerFractionOver;
                    translationR = (int)(translationL + intrinsicWidth * (fraction / 0.25));
                    translationY = (int) (itemView.getTop() + (itemHeight - (intrinsicHeight * (fraction / 0.25))) / 2);
                    translationB = (int) (translationY + intrinsicHeight * (fraction / 0.25));
                }
            }
            icon.setBounds(translationL, translationY, translationR, translationB);
            icon.draw(c);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // This runs after super.onChildDraw, which may raise the active row's elevation, so
            // the row is always left at elevation 0.
            ViewCompat.setElevation(viewHolder.itemView, 0f);
        }
    }

    /**
     * Uses icon index 0 of the action and ignores position. A subclass can override this to choose
     * the icon per row.
     */
    protected Drawable getDrawableForAction(int position, ActionSwipe action)
    {
        if(action == null)
            return null;
        return
                action.getIconAction(0);
    }

    private void drawColorAction(Canvas canvas, Drawable drawableBackground, int left, int top, int right, int bottom)
    {
        drawableBackground.setBounds(left, top, right, bottom);
        drawableBackground.draw(canvas);
    }

    public void setSwipeCallback(ISwipeCallback swipeCallback)
    {
        // May be null, in which case onSwiped updates only the decoration.
        m_swipeCallback = swipeCallback;
    }
}

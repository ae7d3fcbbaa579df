/*
 * Builds and refreshes the four swipe slots (left and right, short and long) from the user's
 * stored swipe settings, giving each slot an action, a background color and one or more icons.
 * initSwipeManager creates the manager once and fills it; updateActionSwipeManager rewrites the
 * same slot objects in place. A slot whose stored action is NONE takes the action of the other
 * swipe on the same side, and the default color and star icon are used only when both swipes on
 * that side are NONE. Colors and icons are resolved through the application context from
 * resources.
 */
package com.norlatra.controller.swipeactions;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class SwipeActionController
{
    /**
     * Null until initSwipeManager runs; after that the same four ActionSwipe objects are reused
     * and changed in place by every update.
     */
    private ActionSwipe.ActionSwipeManager mActionSwipeManager;

    /**
     * Creates four empty slots and then fills them from settings, so the caller gets a ready
     * manager; later settings changes only need updateActionSwipeManager, which keeps these same
     * instances.
     */
    public ActionSwipe.ActionSwipeManager initSwipeManager()
    {
        mActionSwipeManager = new ActionSwipe.ActionSwipeManager(new ActionSwipe(), new ActionSwipe(),
                                                                 new ActionSwipe(),new ActionSwipe());

        updateActionSwipeManager();

        return mActionSwipeManager;
    }

    /**
     * Must run after initSwipeManager, or the manager is still null. Each slot gets its fixed
     * direction before its name, because setDrawablesAndColorActionSwipe uses that direction to
     * find the neighbouring swipe when the stored name is NONE.
     */
    public void updateActionSwipeManager()
    {
        ActionSwipe actionSwipeRS = mActionSwipeManager.getActionSwipeRightShort();
        actionSwipeRS.setAction(ActionSwipe.Action.ACTION_RIGHT_SHORT);
        actionSwipeRS.setActionName(M2WUserSettingsWrapper.getRSSwipeAction(Mail2WorldApplication.getAppContext()));
        setDrawablesAndColorActionSwipe(actionSwipeRS);

        ActionSwipe actionSwipeRL = mActionSwipeManager.getActionSwipeRightLong();
        actionSwipeRL.setAction(ActionSwipe.Action.ACTION_RIGHT_LONG);
        actionSwipeRL.setActionName(M2WUserSettingsWrapper.getRLSwipeAction(Mail2WorldApplication.getAppContext()));
        setDrawablesAndColorActionSwipe(actionSwipeRL);

        ActionSwipe actionSwipeLL = mActionSwipeManager.getActionSwipeLeftLong();
        actionSwipeLL.setAction(ActionSwipe.Action.ACTION_LEFT_LONG);
        actionSwipeLL.setActionName(M2WUserSettingsWrapper.getLLSwipeAction(Mail2WorldApplication.getAppContext()));
        setDrawablesAndColorActionSwipe(actionSwipeLL);

        ActionSwipe actionSwipeLS = mActionSwipeManager.getActionSwipeLeftShort();
        actionSwipeLS.setAction(ActionSwipe.Action.ACTION_LEFT_SHORT);
        actionSwipeLS.setActionName(M2WUserSettingsWrapper.getLSSwipeAction(Mail2WorldApplication.getAppContext()));
        setDrawablesAndColorActionSwipe(actionSwipeLS);
    }

    /**
     * Chooses the color and icons from the slot's action name; STATUS_READ_UNREAD is the only case
     * that passes two icons.
     */
    private void setDrawablesAndColorActionSwipe(@NonNull ActionSwipe actionSwipe)
    {
        switch (actionSwipe.getActionName())
        {
            case SCHEDULE:
                initColors(
                    actionSwipe,
                    R.color.swipe_schedule_action_color,
                    R.drawable.ic_schedule_swipe
                );
            break;

            case STAR_MESSAGE:
                initColors(
                    actionSwipe,
                    R.color.swipe_star_action_color,
                    R.drawable.ic_star_swipe
                );
            break;

            case STATUS_READ_UNREAD:
                initColors(
                    actionSwipe,
                    R.color.swipe_read_status_action_color,
                    R.drawable.ic_markunread_swipe,
                    R.drawable.ic_mark_as_read_swipe
                );
            break;

            case DELETE:
                initColors(
                    actionSwipe,
                    R.color.swipe_trash_action_color,
                    R.drawable.ic_delete_swipe
                );
            break;

            case NONE:
                // Example: left short stored as NONE and left long stored as DELETE gives DELETE
                // here, so left short is renamed DELETE and gets the trash color and delete icon.
                ActionSwipe.ActionName nearSwipedItem = getNearSwipedItem(actionSwipe.getAction());

                if (nearSwipedItem != ActionSwipe.ActionName.NONE)
                {
                    actionSwipe.setActionName(nearSwipedItem);
                    // The recursion ends after one step because the name is no longer NONE, so one
                    // of the other cases handles it.
                    setDrawablesAndColorActionSwipe(actionSwipe);
                }
                else
                {
                    initColors(
                        actionSwipe,
                        R.color.swipe_default_color,
                        R.drawable.ic_star_swipe
                    );
                }
            break;
        }

        // Runs after the switch: only when this slot and the other swipe on the same side are
        // both NONE does this slot get the default color and star icon.
        if (actionSwipe.getActionName() == ActionSwipe.ActionName.NONE
            && getNearSwipedItem(actionSwipe.getAction()) == ActionSwipe.ActionName.NONE)
        {
            initColors(
                actionSwipe,
                R.color.swipe_default_color,
                R.drawable.ic_star_swipe
            );
        }
    }

    /**
     * Builds the icon list in the order the resource ids are passed, then sets the list and a
     * ColorDrawable made from the resolved color on the slot; it replaces any icons and color set
     * before.
     */
    private void initColors(ActionSwipe actionSwipe, int intColor,int...intIconAction)
    {
        final Context context = Mail2WorldApplication.getAppContext();

        ArrayList<Drawable> arrayOfDrawables = new ArrayList<>();

        for(int iconID : intIconAction)
        {
            arrayOfDrawables.add(ContextCompat.getDrawable(
                context,
                iconID
            ));
        }

        ColorDrawable colorActionBackground = new ColorDrawable(
            ContextCompat.getColor(
                context,
                intColor
            )
        );

        actionSwipe.setIconAction(arrayOfDrawables);
        actionSwipe.setBackgroundActionColor(colorActionBackground);
    }

    /**
     * Pairs each swipe with the other swipe on the same side (right short with right long, left
     * short with left long) and reads that partner's action from settings, not from the manager's
     * slot objects. An action outside these four cases returns NONE.
     */
    public ActionSwipe.ActionName getNearSwipedItem(@NonNull ActionSwipe.Action action)
    {
        ActionSwipe.ActionName actionName = ActionSwipe.ActionName.NONE;

        switch (action)
        {
            case ACTION_RIGHT_SHORT:
                actionName = M2WUserSettingsWrapper.getRLSwipeAction(Mail2WorldApplication.getAppContext());
            break;

            case ACTION_RIGHT_LONG:
                actionName = M2WUserSettingsWrapper.getRSSwipeAction(Mail2WorldApplication.getAppContext());
            break;

            case ACTION_LEFT_LONG:
                actionName = M2WUserSettingsWrapper.getLSSwipeAction(Mail2WorldApplication.getAppContext());
            break;

            case ACTION_LEFT_SHORT:
                actionName = M2WUserSettingsWrapper.getLLSwipeAction(Mail2WorldApplication.getAppContext());
            break;
        }

        return actionName;
    }
}

/*
 * Describes what a swipe on a list item does: each ActionSwipe carries its icons, a background
 * drawable, a swipe direction and a chosen command. ActionSwipeManager groups the four variants,
 * short and long swipes to each side, and stamps each one with its direction when it is built.
 * ActionName turns a settings list position into a command and a localized label.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norlatra.R;

import java.util.ArrayList;

public class ActionSwipe {
    private ArrayList<Drawable> m_iconsAction = null;
    private Drawable m_backgroundActionColor = null;
    /**
     * Stays NO_ACTION until an ActionSwipeManager assigns a direction.
     */
    private Action m_action = Action.NO_ACTION;
    private ActionName m_actionName = ActionName.NONE;

    /**
     * Falls back to the first icon when position is at or past the end of the list: with two
     * icons, position 5 returns icon 0.
     */
    public Drawable getIconAction(int position) {
        if (m_iconsAction != null && m_iconsAction.size() <= position)
            return m_iconsAction.get(0);
        return m_iconsAction.get(position);
    }

    public void setIconAction(ArrayList<Drawable> iconAction) {
        this.m_iconsAction = iconAction;
    }

    public Drawable getBackgroundActionColor() {
        return m_backgroundActionColor;
    }

    public void setBackgroundActionColor(Drawable backgroundActionColor) {
        this.m_backgroundActionColor = backgroundActionColor;
    }

    public Action getAction() {
        return m_action;
    }

    public void setAction(Action action) {
        this.m_action = action;
    }

    public ActionName getActionName() {
        return m_actionName;
    }

    public void setActionName(ActionName actionName) {
        this.m_actionName = actionName;
    }

    public static class ActionSwipeManager {
        private ActionSwipe m_actionSwipeRightShort;
        private ActionSwipe m_actionSwipeRightLong;
        private ActionSwipe m_actionSwipeLeftLong;
        private ActionSwipe m_actionSwipeLeftShort;

        /**
         * Overwrites any direction already set on the given objects, so each argument must be
         * non-null. If one object is passed in two slots, the later setAction call wins, and left
         * short is set last.
         */
        public ActionSwipeManager(ActionSwipe m_actionSwipeRightShort, ActionSwipe m_actionSwipeRightLong, ActionSwipe m_actionSwipeLeftLong, ActionSwipe m_actionSwipeLeftShort) {
            this.m_actionSwipeRightShort = m_actionSwipeRightShort;
            this.m_actionSwipeRightShort.setAction(Action.ACTION_RIGHT_SHORT);

            this.m_actionSwipeRightLong = m_actionSwipeRightLong;
            this.m_actionSwipeRightLong.setAction(Action.ACTION_RIGHT_LONG);

            this.m_actionSwipeLeftLong = m_actionSwipeLeftLong;
            this.m_actionSwipeLeftLong.setAction(Action.ACTION_LEFT_LONG);

            this.m_actionSwipeLeftShort = m_actionSwipeLeftShort;
            this.m_actionSwipeLeftShort.setAction(Action.ACTION_LEFT_SHORT);
        }

        public ActionSwipe getActionSwipeRightShort() {
            return m_actionSwipeRightShort;
        }

        public ActionSwipe getActionSwipeRightLong() {
            return m_actionSwipeRightLong;
        }

        public ActionSwipe getActionSwipeLeftLong() {
            return m_actionSwipeLeftLong;
        }

        public ActionSwipe getActionSwipeLeftShort() {
            return m_actionSwipeLeftShort;
        }
    }

    public enum Action {
        NO_ACTION, ACTION_RIGHT_SHORT, ACTION_RIGHT_LONG, ACTION_LEFT_LONG, ACTION_LEFT_SHORT
    }

    /**
     * Reordering these constants changes which command a given list position selects, because
     * positions map to ordinals.
     */
    public enum ActionName {
        NONE, STAR_MESSAGE, DELETE, STATUS_READ_UNREAD, SCHEDULE;

        /**
         * Matches position against declaration order, so position 2 is DELETE; any position
         * outside 0 to 4 gives NONE.
         */
        public static ActionName getByPositionInList(int position) {
            for (ActionName actionName : values()) {
                if (actionName.ordinal() == position)
                    return actionName;
            }
            return NONE;
        }

        public String getName(Context context) {
            switch (this) {
                case NONE:
                    return context.getString(R.string.swipe_action_name_none);
                case STAR_MESSAGE:
                    return context.getString(R.string.swipe_action_name_star_msg);
                case DELETE:
                    return context.getString(R.string.swipe_action_name_delete);
                case STATUS_READ_UNREAD:
                    return context.getString(R.string.swipe_action_name_status_read_unread);
                case SCHEDULE:
                    return context.getString(R.string.swipe_action_name_schedule);
                // Any constant without its own case gets the same label as NONE.
                default:
                    return context.getString(R.string.swipe_action_name_none);
            }
        }
    }
}

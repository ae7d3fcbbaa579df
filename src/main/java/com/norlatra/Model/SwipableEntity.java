/*
 * Base for entities that carry a swipe action, set to NO_ACTION on creation.
 */
package com.norlatra.Model;

import com.norlatra.ToolsAndConstants.ActionSwipe;

@SuppressWarnings("WeakerAccess")
public abstract class SwipableEntity extends Entity {
    public ActionSwipe.Action action;

    public SwipableEntity() {
        action = ActionSwipe.Action.NO_ACTION;
    }
}

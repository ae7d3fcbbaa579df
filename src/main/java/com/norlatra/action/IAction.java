/*
 * Single-method contract each action implements, taking its arguments from the given intent.
 */
package com.norlatra.action;

import android.content.Intent;

public interface IAction {
    void use(Intent intent);
}

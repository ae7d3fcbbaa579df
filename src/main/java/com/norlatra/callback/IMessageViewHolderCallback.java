/*
 * Declares one click callback carrying the clicked view, its position and a message view.
 */
package com.norlatra.callback;

import android.view.View;

public interface IMessageViewHolderCallback {
    void clicked(View view, int position, View messageView);
}

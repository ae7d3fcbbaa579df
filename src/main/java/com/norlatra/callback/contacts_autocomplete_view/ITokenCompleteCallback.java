/*
 * Declares two callbacks that receive a view: one for a clicked token, one for a hidden-span
 * count.
 */
package com.norlatra.callback.contacts_autocomplete_view;

import android.view.View;

public interface ITokenCompleteCallback {
    void clicked(View view, Object token);
    void updateCountHiddenSpans(View view, int size);
}

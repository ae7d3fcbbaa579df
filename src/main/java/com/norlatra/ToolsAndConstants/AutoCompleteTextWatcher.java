package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a recipient field and hands the address being typed (the text after the last ',' or
 * ';' separator, trimmed) to the listener, which filters the contact suggestions with it.
 */
public class AutoCompleteTextWatcher implements TextWatcher {

    private final OnReceiveContactsListener m_Listener;

    public AutoCompleteTextWatcher(Context context, OnReceiveContactsListener listener) {
        m_Listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (m_Listener == null || charSequence == null) {
            return;
        }
        String text = charSequence.toString();
        int separator = Math.max(text.lastIndexOf(','), text.lastIndexOf(';'));
        m_Listener.onReceive(text.substring(separator + 1).trim());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public interface OnReceiveContactsListener {
        void onReceive(String strText);
    }
}

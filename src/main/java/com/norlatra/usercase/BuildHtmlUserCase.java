/*
 * Turns the Editable given through setEditable into an HTML string with HTML.toHtml on a worker
 * thread. setEditable must be called before use.
 */
package com.norlatra.usercase;

import android.text.Editable;

import com.syrenex.HTML;

public class BuildHtmlUserCase extends AbstractUseCase<String> {

    private Editable mEditable;

    @Override
    public String action() {
        return HTML.toHtml(mEditable);
    }

    public void setEditable(Editable editable) {
        mEditable = editable;
    }

    public Editable getEditable() {
        return mEditable;
    }
}

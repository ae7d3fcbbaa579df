package com.norlatra.CustomViews;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Token field for recipients, built on the tokenautocomplete library. On top of it: listeners
 * that get the view with the token, a callback for token clicks and for the count of tokens
 * hidden when the field collapses, an object to complete with instead of the typed text, and
 * editing a token back into text.
 */
public abstract class TokenCompleteTextView extends com.tokenautocomplete.TokenCompleteTextView<Object> {

    private ITokenCompleteCallback m_TokenCompleteCallback;
    private Object m_ReplacedObject;
    // Lowercased emails of the recipients added to any recipient field of the screen.
    private final List<String> m_arrOfAddedEmail = new ArrayList<>();

    public TokenCompleteTextView(Context context) {
        super(context);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTokenListener(final TokenListener listener) {
        super.setTokenListener(new com.tokenautocomplete.TokenCompleteTextView.TokenListener<Object>() {
            @Override
            public void onTokenAdded(Object token) {
                listener.onTokenAdded(TokenCompleteTextView.this, token);
            }

            @Override
            public void onTokenRemoved(Object token) {
                listener.onTokenRemoved(TokenCompleteTextView.this, token);
            }
        });
    }

    public void setTokenCompleteListener(ITokenCompleteCallback callback) {
        m_TokenCompleteCallback = callback;
    }

    /**
     * The next completion makes a token of this object instead of the typed text.
     */
    public void setReplacedObject(Object object) {
        m_ReplacedObject = object;
    }

    @Override
    public void performCompletion() {
        if (m_ReplacedObject != null) {
            Object object = m_ReplacedObject;
            m_ReplacedObject = null;
            replaceText(convertSelectionToString(object));
            return;
        }
        super.performCompletion();
    }

    public void addEmailInList(String email) {
        m_arrOfAddedEmail.add(email.toLowerCase());
    }

    public void removeEmailFromList(String email) {
        m_arrOfAddedEmail.removeAll(Collections.singleton(email.toLowerCase()));
    }

    /**
     * Turns the token back into editable text: its chip goes (the token listener hears a removal)
     * and the address stands in its place with the cursor after it.
     */
    public void removeSpan(Object token) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        for (TokenImageSpan span : text.getSpans(0, text.length(), TokenImageSpan.class)) {
            if (span.getToken() == token) {
                int start = text.getSpanStart(span);
                // The space after a chip is not covered by its span.
                int end = Math.min(text.getSpanEnd(span) + 1, text.length());
                String plain = token instanceof ContactDisplayItem
                        ? ((ContactDisplayItem) token).getEmail() : String.valueOf(token);
                text.removeSpan(span);
                text.replace(start, end, plain);
                setSelection(start + plain.length());
                return;
            }
        }
    }

    @Override
    protected TokenImageSpan buildSpanForObject(Object object) {
        if (object == null) {
            return null;
        }
        return new TokenImageSpan(getViewForObject(object), object, (int) maxTextWidth()) {
            @Override
            public void onClick() {
                // With a callback the screen decides what a tap does (its recipient menu);
                // otherwise the click style applies.
                if (m_TokenCompleteCallback != null) {
                    m_TokenCompleteCallback.clicked(TokenCompleteTextView.this, getToken());
                } else {
                    super.onClick();
                }
            }
        };
    }

    @Override
    public void performCollapse(boolean hasFocus) {
        super.performCollapse(hasFocus);
        if (m_TokenCompleteCallback != null && getText() != null) {
            int shown = getText().getSpans(0, getText().length(), TokenImageSpan.class).length;
            m_TokenCompleteCallback.updateCountHiddenSpans(this, Math.max(0, getObjects().size() - shown));
        }
    }

    public interface TokenListener {
        void onTokenAdded(View view, Object token);

        void onTokenRemoved(View view, Object token);
    }
}

package com.norlatra.CustomViews;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

/**
 * Tokenizer that splits on any of a set of characters instead of only a comma.
 */
public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    ArrayList<Character> splitChar;

    CharacterTokenizer () {

        // If no array or char given initialize its own single char Array for ','
        splitChar = new ArrayList<>(1);
        splitChar.add(',');
    }

    CharacterTokenizer (char[] arr) {

        // Set split characters by the user specified splitting characters
        splitChar = new ArrayList<>(arr.length);
        for (char c : arr) {
            splitChar.add(c);
        }
    }

    CharacterTokenizer (char c) {

        // Set split characters by the user specified splitting character
        splitChar = new ArrayList<>(1);
        splitChar.add(c);
    }

    @Override
    public int findTokenStart(CharSequence charSequence, int i) {
        // First read through the string backwards, looking for a split character
        int position = i;
        // Scans back to just past the nearest split character, or to 0 when there is none.
        while (position > 0 && !splitChar.contains(charSequence.charAt(position - 1))) {
            position--;
        }

        // Ignore whitespace that occurs after the last token
        while (position < i && charSequence.charAt(position) == ' ') {
            position++;
        }

        return position;
    }

    @Override
    public int findTokenEnd(CharSequence charSequence, int i) {
        // Move through the string until the next split character occurs
        int position = i;
        int length = charSequence.length();
        while (position < length) {
            char character = charSequence.charAt(position);
            if (splitChar.contains(character)) {
                return position;
            } else {
                position++;
            }
        }

        return length;
    }

    /**
     * Leaves the text unchanged when its last non-space character is already a split character.
     */
    @Override  // CharSequence text must be terminated with a split character and a white space
    public CharSequence terminateToken(CharSequence charSequence) {

        int i = charSequence.length();

        // Ignore any whitespace and get to the input
        while (i > 0 && charSequence.charAt(i - 1) == ' ') {
            i--;
        }

        // If input is terminated with a split character do not append anything more, otherwise append
        if (i > 0 && splitChar.contains(charSequence.charAt(i - 1))) {
            return charSequence;
        }

        // Append the first split character that is not a space
        String terminateText;
        // A leading space split character is skipped so the appended terminator is visible; an
        // empty split list throws here.
        if (splitChar.size() > 1 && splitChar.get(0) == ' ') {
            terminateText = splitChar.get(1) + " ";
        } else {
            terminateText = splitChar.get(0) + " ";
        }

        // If we have a spanned input copy its spans to the result
        if (charSequence instanceof Spanned) {
            SpannableString sp = new SpannableString(charSequence + terminateText);
            // Spans are copied over the original range only; the appended terminator carries none.
            TextUtils.copySpansFrom((Spanned) charSequence, 0, charSequence.length(), Object.class, sp, 0);
            return sp;
        } else {
            return charSequence + terminateText;
        }
    }
}

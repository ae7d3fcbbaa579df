package com.norlatra.controller.rte;

import android.text.Editable;
import android.view.View;

import com.norlatra.callback.IHtmlReadyCallback;

/**
 * Interface which contains the whole basic methods for the rte which can be used on the app
 *
 * It must be implemented by any rte controller used in the application.
 */
public interface IRteController {

  /**
   * @param editText
   *    It can be everyone who can be casted to the EditText. It can be a custom editText and EditText instance as an
   * input parameter
   */
  void setFocusedEditText(View editText);

  /**
   * Resets the main text to plain black, unstyled input at its end.
   */
  void setDefaultSpans();

  /**
   * True opens the style at the cursor or applies it to the selection; false closes it there.
   */
  void useBold(boolean isActive);

  void useItalic(boolean isActive);

  void setUnderline(boolean isActive);

  void useTextColor(int color);

  void setTextBackgroundColor(int color);

  void resetCurrentTextStyles();

  /**
   * Stores the selection so it can be put back by restoreSelectedRange after a dialog takes focus.
   */
  void saveRange();

  void restoreSelectedRange();

  void setTranslations(String directHintText, String signatureHint, String toPeopleHint, String messageHint);

  View getView();

  void addHtml(String html);

  void setOriginalMsgEditText(String html);

  void replaceSignature(String html);

  void setHtml(String html);

  void setOriginalMessageHtml(String html);

  String getTextWithoutHtml();

  /**
   * Method collects all data from editable and builds html from it
   *
   * @param callback receives the built html
   */
  void getHtml(IHtmlReadyCallback callback);

  /**
   * Builds HTML from the given body instead of the focused field.
   */
  void getFullMailHtml(Editable body, IHtmlReadyCallback htmlReadyCallback);

  void onDestroy();

  void removeFormat();

  void insertHtml(String replace);

  /**
   * Strips the helper symbols from the focused text; call it before reading the text as HTML.
   */
  void removeInvisibleSymbol();
}

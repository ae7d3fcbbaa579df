/*
 * Applies rich-text formatting to the compose screen's EditTexts with Android spans, and converts
 * between that styled text and HTML. setFocusedEditText picks the target view, and most other
 * methods act on it, so it must be called first, directly or through setHtml, setDefaultSpans or
 * replaceSignature. Formatting calls go through useSpan, which trims same-type spans with
 * closeSameSpanAndRemoveInnerSpan and then attaches the new span, inserting an invisible
 * placeholder character when nothing is selected. A ComposerEditText reports cursor moves to
 * onSelectionChange, which reopens spans and redraws the toolbar; mState is shared between that
 * callback and addInvisibleSymbol. getHtml strips the placeholders and hands the Editable to
 * BuildHtmlUserCase, while setOriginalMessageHtml wraps a quoted message in a full page for a
 * WebView.
 */
package com.norlatra.controller.rte;

import android.content.res.Configuration;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syrenex.HTML;
import com.syrenex.span.BoldSpan;
import com.syrenex.span.CustomUnderlineSpan;
import com.syrenex.span.FontColorSpan;
import com.syrenex.span.FontHighlightSpan;
import com.syrenex.span.ItalicSpan;
import com.syrenex.span.type.CustomSpan;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IHtmlReadyCallback;
import com.norlatra.usercase.BuildHtmlUserCase;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;

import rx.Subscriber;

/**
 * This custom edit text controller based on the default Android {@link Spannable} mechanism.
 * It creates default/custom spans and sets them to the selected EditText.
 * To save styled text to the HTML format it uses a custom html converter
 * {@link HTML}
 */
public class EditTextRteController implements IRteController, ComposerEditText.ISelectionChangeListener {
  public static final String TAG = EditTextRteController.class.getName();

  /**
   * NONE is the resting state. INSERTING_INVISIBLE_SYMBOL is held while a placeholder is inserted,
   * so a selection change reported during that edit is ignored. ADDED_ITEM follows a successful
   * insertion: it makes addInvisibleSymbol refuse a second insertion, and the next
   * onSelectionChange only resets it to NONE.
   */
  enum State {
    NONE, ADDED_ITEM, INSERTING_INVISIBLE_SYMBOL // added invisible symbol to "open" span
  }

  /**
   * Target of every formatting, selection and HTML method, and null until setFocusedEditText
   * receives an EditText; removeFormat is the only method that checks it for null.
   */
  private EditText mFocusedEditText;
  private ComposerEditText mMainEditText;
  private ComposerEditText mSignatureEditText;
  private ComposerEditText mOriginalMsgEditText;
  private CustomRTEActionsView mCustomRTEActionsView;
  private BuildHtmlUserCase mBuildHtmlUserCase;
  /**
   * When true, setHtml strips trailing line breaks from the loaded text as it does for a
   * signature.
   */
  private boolean mIsEditSignatureInstance;

  /**
   * Written by saveRange and read by restoreSelectedRange; both stay 0 until saveRange runs.
   */
  private int mSavedRangeStart;
  private int mSavedRangeEnd;
  private State mState;

  /**
   * Target of setOriginalMessageHtml, which loads the assembled page into it.
   */
  private WebView mOriginalMessageWebView;

  /**
   * Only stores the views; the selection listener is registered later, when a ComposerEditText is
   * passed to setFocusedEditText.
   */
  public EditTextRteController(ComposerEditText mainEditText, ComposerEditText signatureEditText,
                               ComposerEditText originalMsgEditText, boolean isEditSignatureInstance,
                               CustomRTEActionsView customRTEActionsView, WebView originalMessageWebView) {
    mMainEditText = mainEditText;
    mSignatureEditText = signatureEditText;
    mOriginalMsgEditText = originalMsgEditText;
    mIsEditSignatureInstance = isEditSignatureInstance;
    mCustomRTEActionsView = customRTEActionsView;
    mState = State.NONE;
    mOriginalMessageWebView = originalMessageWebView;
    // A single use case serves both getHtml and getFullMailHtml and is released in onDestroy.
    mBuildHtmlUserCase = new BuildHtmlUserCase();
  }




  @Override
  public void setFocusedEditText(View focusedEditText) {
    // A ComposerEditText also gets this controller as its selection listener. A plain EditText is
    // used without that callback, so the toolbar is not refreshed when its cursor moves. Any other
    // view is ignored and the previous target stays.
    if (focusedEditText instanceof ComposerEditText) {
      mFocusedEditText = (ComposerEditText) focusedEditText;
      ((ComposerEditText) mFocusedEditText).setSelectionChangeListener(this);
    } else if (focusedEditText instanceof EditText) {
      mFocusedEditText = (EditText) focusedEditText;
    }
  }

  /*
  On a cursor move the spans touching the cursor are re-opened so that typed text
  continues them, and the action states are refreshed for the new selection.
  */
  @Override
  public void onSelectionChange(int start, int end) {
    Log.d(TAG, "onSelectionChange start = " + start + " end = " + end);

    // Skips the change caused by inserting the placeholder, so the span useSpan is about to set is
    // not reopened or analyzed halfway.
    if (State.INSERTING_INVISIBLE_SYMBOL == mState) return;
    // A cursor at offset 0 clears every toolbar toggle without analyzing spans.
    if (0 == start && 0 == end) {
      mCustomRTEActionsView.turnOffAll();
      mCustomRTEActionsView.updateActionsStates();
      Log.d(TAG, "onSelectionChange finished 1 ");
      return;
    }

    // The first change after a placeholder insertion only resets the state, leaving the toolbar as
    // the formatting action set it.
    if (State.ADDED_ITEM == mState) {
      mState = State.NONE;
    } else if (start == end) {
      Editable editable = mFocusedEditText.getEditableText();
      int selectionStart = mFocusedEditText.getSelectionStart();
      Object[] spans = editable.getSpans(selectionStart, selectionStart,
          CustomSpan.class);
      for (Object span : spans) {
        if (editable.getSpanEnd(span) != 0) {
          openClosedSpans(start);
          analyzeSpans(start - 1, start);
        } else {
          openClosedSpans(start);
          analyzeSpans(start, start + 1);
        }
      }
      analyzeSpans(start, end);
    } else {
      // For a real range the toolbar shows every span that overlaps it.
      analyzeSpans(start, end);
    }
    Log.d(TAG, "onSelectionChange finished 2 ");
  }




  /**
   * Set default spans to the common editText
   */
  @Override
  public void setDefaultSpans() {


    // Moves the cursor to the end of the main text, closes bold, italic and underline there, then
    // applies black text and a transparent highlight at that point. addInvisibleSymbol refuses
    // while mState is ADDED_ITEM, so later steps get a placeholder only if a selection change
    // reset the state in between; otherwise useSpan covers the previous character.
    setFocusedEditText(mMainEditText);
    mMainEditText.setSelection(mMainEditText.getText().length());
    useBold(false);
    useItalic(false);
    setUnderline(false);
    useTextColor(android.graphics.Color.BLACK);
    setTextBackgroundColor(android.graphics.Color.TRANSPARENT);

  }

  /**
   * This methods show or hide mBoldspan on our editable spannable string
   */
  @Override
  public void useBold(boolean useBold) {

    if (useBold) {
        Log.d("openActionsList", "useBold "+useBold);    

      // Covers the selection, or a new placeholder at the cursor, with bold.
      useSpan(new BoldSpan());
    } else {

      // With a collapsed cursor, a bold span ending there is re-set with exclusive flags, so
      // typing no longer extends it. Inside a range, bold is cut out of the selection.
      closeSameSpanAndRemoveInnerSpan(BoldSpan.class);

      // The placeholder inserted at the cursor lies outside the closed span. Example: bold [0,5]
      // with the cursor at 5 stays [0,5], and the character at 5 is plain.
      closeSpan();

    }
  }

  /**
   * Ignores whether the insertion happened; the closing step before it has already done the main
   * work.
   */
  private void closeSpan() {
    int selectionStart = mFocusedEditText.getSelectionStart();
    addInvisibleSymbol(mFocusedEditText.getEditableText(), selectionStart);
  }

  /**
   * This method used for showing or hiding italic span
   */
  @Override
  public void useItalic(boolean useItalic) {
    if (useItalic) {

      useSpan(new ItalicSpan());
    } else {

      // Same closing sequence as for bold, applied to italic spans.
      closeSameSpanAndRemoveInnerSpan(ItalicSpan.class);
      closeSpan();

    }
  }

  /**
   * This method used for showing or hiding underline span
   */
  @Override
  public void setUnderline(boolean setUnderline) {

    if (setUnderline) {

      useSpan(new CustomUnderlineSpan());
    } else {

      // Same closing sequence as for bold, applied to underline spans.
      closeSameSpanAndRemoveInnerSpan(CustomUnderlineSpan.class);
      closeSpan();
    }
  }



  /**
   * This methods creates and sets text color span for selected editText
   */
  @Override
  public void useTextColor(int textColor) {
    // There is no off switch. useSpan first trims FontColorSpans over the selection, so colors in
    // that range do not stack.
    useSpan(new FontColorSpan(textColor));
  }

  /**
   * This methods creates and sets text background color span for selected editText
   */
  @Override
  public void setTextBackgroundColor(int backgroundColor) {
    useSpan(new FontHighlightSpan(backgroundColor));
  }

  /**
   * Does nothing in this controller.
   */
  @Override
  public void resetCurrentTextStyles() {

  }

  /**
   * Here we save start and end of selected text which used for some not instant actions
   * (i.e. on dialogs)
   */
  @Override
  public void saveRange() {
    // Lets a later action, such as one finishing after a dialog, reapply the selection taken now.
    mSavedRangeStart = mFocusedEditText.getSelectionStart();
    mSavedRangeEnd = mFocusedEditText.getSelectionEnd();
  }


  /**
   * Here we restore text selection of selected editText. For details see {@link #saveRange()}
   */
  @Override
  public void restoreSelectedRange() {
    // If the text has shrunk below the saved offsets, setSelection throws and the selection is
    // left as it is.
    try {
      mFocusedEditText.setSelection(mSavedRangeStart, mSavedRangeEnd);
    } catch (IndexOutOfBoundsException ignored) {
    }
  }

  /**
   * Does nothing in this controller.
   */
  @Override
  public void setTranslations(String directHintText, String signatureHint, String toPeopleHint, String messageHint) {

  }

  @Override
  public View getView() {
    // Null until a target has been set.
    return mFocusedEditText;
  }

  @Override
  public void addHtml(final String htmlTest) {

    // Appends the parsed HTML at the end, then puts the cursor back at its previous offset.
    int selectionStart = mFocusedEditText.getSelectionStart();
    mFocusedEditText.getEditableText()
        .append(HTML.fromHtml(htmlTest));
    mFocusedEditText.setSelection(selectionStart);
  }

  @Override
  public void setOriginalMsgEditText(String htmlTest) {
    // Same as addHtml, but on the original-message field and parsed with Utils.fromHtml instead of
    // HTML.fromHtml.
    int selectionStart = mOriginalMsgEditText.getSelectionStart();
    mOriginalMsgEditText.getEditableText()
        .append(Utils.fromHtml(htmlTest));
    mOriginalMsgEditText.setSelection(selectionStart);
  }




  @Override
  public void replaceSignature(String s) {

    // The signature is cleared first, so empty or null input leaves it blank and also skips
    // refocusing the main text.
    mSignatureEditText.setText("");
    if (TextUtils.isEmpty(s)) {
      return;
    }

    setFocusedEditText(mMainEditText);

    // The signature is empty at this point, so inserting at 0 amounts to setting it.
    mSignatureEditText.getEditableText()
        .insert(0, HTML.fromHtml(s));

    removeParagraphFromEndOfSignature(mSignatureEditText);
  }

  /**
   * Removes up to two trailing line breaks from the given text.
   */
  private void removeParagraphFromEndOfSignature(ComposerEditText editTextSignature) {

    // Runs two passes, each removing one trailing "\n" if present, so "Bye\n\n\n" becomes "Bye\n".
    // The text is re-read on every pass, and length is decremented to stay in step.
    Editable editable = editTextSignature.getEditableText();
    int length = editable.length();

    for (int i = 0; i <= 1; i++) {
      if (editable.toString()
          .endsWith("\n")) {
        try {
          editable.replace(length - 1, length, "");
          length--;
        } catch (IndexOutOfBoundsException ignore) {
        }
      }


    }
  }


  /**
   * Unicode INVISIBLE SEPARATOR. It gives a zero-width style a character to cover;
   * removeInvisibleSymbol strips it before HTML is built.
   */
  public static final String INVISIBLE_SYMBOL = "\u2063";

  @Override
  public void setHtml(String html) {

    setFocusedEditText(mMainEditText);

    // The SPANNABLE buffer type lets later formatting calls attach spans to this text.
    mFocusedEditText.setText(HTML.fromHtml(html), TextView.BufferType.SPANNABLE);

    if (mIsEditSignatureInstance) {
      // This cast holds because mFocusedEditText was just set to mMainEditText, a
      // ComposerEditText.
      removeParagraphFromEndOfSignature((ComposerEditText) mFocusedEditText);

    }
  }

  @Override
  public void setOriginalMessageHtml(String html) {

    // All settings and strings come from the application context, so without it nothing is loaded.
    if (Mail2WorldApplication.getAppContext() == null) {
      return;
    }

    // Builds a complete HTML document around the message markup.
    StringBuilder se = new StringBuilder();
    se.append("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\n");
    se.append("<html><head>");


    // set default scale with meta viewport

    if(M2WUserSettingsWrapper.getIsAutofitMessages(Mail2WorldApplication.getAppContext())){
      // Autofit fixes the page to the device width and keeps images within it.
      se.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
      se.append("<style>img{max-width: 100%; width:auto; height: auto;}</style>");
    }
    else {
      // Without autofit, only the initial scale is fixed, so wide content keeps its own width.
      se.append("<meta name=\"viewport\" content=\"initial-scale=1\">");
    }



    // invert colors for dark theme
    
    UserAppSettings.Theme currentTheme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
    // Masks uiMode down to its night-mode bits.
    int currentNightMode = Mail2WorldApplication.getAppContext().getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK;
    
    // Dark rendering is used for the DARK theme, or for SYSTEM while the device is in night mode.
    if (currentTheme == UserAppSettings.Theme.DARK
            || (currentTheme == UserAppSettings.Theme.SYSTEM && currentNightMode == Configuration.UI_MODE_NIGHT_YES)) {
      //apply invers color and also save emoji default colors by filtering them with custom span
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
        // The whole page is inverted and hue-rotated by half a turn. Images, videos, elements with
        // a background attribute and the emoji class get the same filter again, which undoes it
        // for them. After the DOM is ready, the script wraps characters matched by its pattern in
        // that class. The two branches differ only in the page background color.
        se.append("<style> \nhtml{ filter: invert(1)  hue-rotate(.5turn); background-color: #E3E3E1;} \n" +
                "img, video, *[background] { filter: invert(1)  hue-rotate(.5turn); }\n" +
                ".mail-two-world-emoji {filter: invert(1)  hue-rotate(.5turn); }\n" +
                "</style>\n" +
                "<script>\n" +
                "var regExp = /(\\u00a9|\\u00ae|[\\u2000-\\u3300]|\\ud83c[\\ud000-\\udfff]|\\ud83d[\\ud000-\\udfff]|\\ud83e[\\ud000-\\udfff])/g;\n" +
                "function customReplace (obj){\n" +
                "var replacement = '<span class=\"mail-two-world-emoji\">'+obj+'</span>';\n" +
                "return replacement;\n" +
                "}\n" +
                "var ready = (callback) => {\n" +
                "if (document.readyState != \"loading\") callback();\n" +
                "else document.addEventListener(\"DOMContentLoaded\", callback);\n" +
                "}\n" +
                "ready(() => { \n" +
                "var bodyArr = document.getElementsByTagName(\"body\");\n" +
                "var body = bodyArr[0];\n" +
                "var html = body.innerHTML;\n" +
                "html = html.replace(regExp,customReplace);\n" +
                "body.innerHTML = html;\n" +
                "});\n" +
                "</script>");
      }
      else {
        se.append("<style> \nhtml{ filter: invert(1)  hue-rotate(.5turn); background-color: #1C1C1E;} \n" +
                "img, video, *[background]  { filter: invert(1)  hue-rotate(.5turn); }\n" +
                ".mail-two-world-emoji {filter: invert(1)  hue-rotate(.5turn); }\n" +
                "</style>\n" +
                "<script>\n" +
                "var regExp = /(\\u00a9|\\u00ae|[\\u2000-\\u3300]|\\ud83c[\\ud000-\\udfff]|\\ud83d[\\ud000-\\udfff]|\\ud83e[\\ud000-\\udfff])/g;\n" +
                "function customReplace (obj){\n" +
                "var replacement = '<span class=\"mail-two-world-emoji\">'+obj+'</span>';\n" +
                "return replacement;\n" +
                "}\n" +
                "var ready = (callback) => {\n" +
                "if (document.readyState != \"loading\") callback();\n" +
                "else document.addEventListener(\"DOMContentLoaded\", callback);\n" +
                "}\n" +
                "ready(() => { \n" +
                "var bodyArr = document.getElementsByTagName(\"body\");\n" +
                "var body = bodyArr[0];\n" +
                "var html = body.innerHTML;\n" +
                "html = html.replace(regExp,customReplace);\n" +
                "body.innerHTML = html;\n" +
                "});\n" +
                "</script>");
      }
    }

    // The body has no horizontal padding or margin, so the message spans the full WebView width.
    se.append("</head><body style=\"padding-left: 0px; padding-right: 0px; margin:0px;\">");


    se.append("<div id=\"div_for_header\" style=\"background-color:#FF0000;\"></div>");

    // The message is placed in a div with a forced 14px font and word breaking, so long words wrap
    // instead of widening the page.
    se.append("<div id=\"body_text\" style=\"font-size: 14px !important; color:#757575; word-wrap: break-word; word-break: break-word; overflow-wrap: break-word;\">");


    // When quotes are shown, the hidden-quote div and its label are rewritten to the expanded
    // form. Matching is literal, so class="m2whide" written without the spaces around = is left
    // hidden.
    boolean isHideQuotes = M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(Mail2WorldApplication.getAppContext());
    if (!isHideQuotes) {
      String strReplacementLight = html.replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");
      String strReplacementHeavy = strReplacementLight.replace(">▸ Show quoted text</div>", ">▾ Hide quoted text</div>");
      se.append(strReplacementHeavy);
    } else {
      se.append(html);
    }

    // Localizes both labels across the whole assembled page, including any identical text inside
    // the message itself.
    String strShow = se.toString().replace("Show quoted text", Mail2WorldApplication.getAppContext().getString(R.string.show_quoted_text));
    String strHide = strShow.replace("Hide quoted text", Mail2WorldApplication.getAppContext().getString(R.string.hide_quoted_text));

    se = new StringBuilder();
    se.append(strHide);

    se.append("</div></body></html>");
    String contingSTR = se.toString();
    // Base64 keeps characters such as # and % in the markup from being read as URL syntax by
    // loadData.
    String rendered_html = Base64.encodeToString(contingSTR.getBytes(), Base64.DEFAULT);
    mOriginalMessageWebView.loadData(rendered_html, "text/html; charset=UTF-8", "base64");

  }

  @Override
  public String getTextWithoutHtml() {
    try{
      // Returns the main text alone, or the main and signature texts joined by one space. It
      // returns "" if reading them throws ArrayIndexOutOfBoundsException.
      if (TextUtils.isEmpty(mSignatureEditText.getText().toString())) {
        return mMainEditText.getText()
                .toString();
      } else {
        return mMainEditText.getText()
                .toString() + " " + mSignatureEditText.getText()
                .toString();
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * Delivers the HTML through the callback from onNext, or "" from onError; onCompleted does
   * nothing.
   */
  @Override
  public void getHtml(final IHtmlReadyCallback callback) {

    // first clean invisible symbol
    removeInvisibleSymbol();
    // Placeholders are stripped from the focused text first, so they never reach the HTML.
    mBuildHtmlUserCase.setEditable(mFocusedEditText.getText());
    mBuildHtmlUserCase.use(new Subscriber<String>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
        callback.htmlReady("");
      }

      @Override
      public void onNext(String s) {
        callback.htmlReady(s);
      }
    });
  }

  @Override
  public void getFullMailHtml(Editable body, final IHtmlReadyCallback callback) {
    // first clean invisible symbol
    removeInvisibleSymbol();

    // removeInvisibleSymbol cleans the focused view, so the body is cleaned only when it is that
    // view's text.
    mBuildHtmlUserCase.setEditable(body);
    mBuildHtmlUserCase.use(new Subscriber<String>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
        callback.htmlReady("");
      }

      @Override
      public void onNext(String s) {
        callback.htmlReady(s);
      }
    });
  }

  /**
   * Releases the mBuildHtmlUserCase object; call it from the enclosing object's {@code onDestroy()}
   */
  @Override
  public void onDestroy() {

    // The null check makes repeated calls harmless.
    if(mBuildHtmlUserCase!=null)
      mBuildHtmlUserCase.destroy();
  }

  @Override
  public void removeFormat() {

    // Acts on the whole text, not the selection, and removes only CustomSpan instances.
    if (null != mFocusedEditText) {
      Editable editable = mFocusedEditText.getEditableText();
      int selectionStart = 0,
          selectionEnd = editable.length();

      Object[] spans = editable.getSpans(selectionStart, selectionEnd, CustomSpan.class);

      for (Object span : spans) {
        if (isItOurSpan(span)) {
          editable.removeSpan(span);
        }
      }
    }

  }

  @Override
  public void insertHtml(final String htmlString) {

    // Inserts the string as plain text and does not parse it. A negative offset, meaning no
    // cursor, counts as 0, and a reversed selection such as (7,3) replaces [3,7].
    int selectionStart = mFocusedEditText.getSelectionStart(),
        selectionEnd = mFocusedEditText.getSelectionEnd();

    if (selectionStart < 0) selectionStart = 0;
    if (selectionEnd < 0) selectionEnd = 0;

    if (selectionStart < selectionEnd) {
      mFocusedEditText.getEditableText()
          .replace(selectionStart, selectionEnd, htmlString);
    } else {
      mFocusedEditText.getEditableText()
          .replace(selectionEnd, selectionStart, htmlString);
    }
  }

  @Override
  public void removeInvisibleSymbol() {
    try {
      Editable editable = mFocusedEditText.getEditableText();
      String textString = editable.toString();
      int p = textString.length();

      while ((p = textString.lastIndexOf(INVISIBLE_SYMBOL, p)) != -1) {
        Log.d("removeInvisibleSymbol", "onSelectionChange remove symbol at position = " + p + " length=" + editable.length());
        if (editable.length() > p + 1)
          try {
            editable.replace(p, p + 1, "");
          } catch (Exception e) {
            Log.d("removeInvisibleSymbol:", e.getLocalizedMessage());
            e.printStackTrace();
          }
        p--;
      }
      Log.d("removeInvisibleSymbol", "finished ok");
    } catch (ArrayIndexOutOfBoundsException e) {
      e.printStackTrace();
      Log.d("removeInvisibleSymbol::", e.getLocalizedMessage());

    }
  }


  /**
   * This is important method: here we analyze current possible selection range and turn on necessary options on
   * the ActionsView [CustomRTEActionsView.java]
   */
  private void analyzeSpans(int selectionStart, int selectionEnd) {

    // Every toggle is switched off first, then each span in range switches on its toggle or sets
    // its color. With several color spans, the one returned last wins. The views are redrawn once
    // at the end.
    Editable editable = mFocusedEditText.getEditableText();
    Object[] spans = editable.getSpans(selectionStart, selectionEnd, CustomSpan.class);


    mCustomRTEActionsView.turnOffAll();

    for (Object span : spans) {

      if (isItOurSpan(span)) {
        Log.d(TAG, "Span = " + span.getClass()
            .getName());

        if (span instanceof BoldSpan) {
          mCustomRTEActionsView.turnOnBold();
        } else if (span instanceof ItalicSpan) {
          mCustomRTEActionsView.turnOnItalic();
        } else if (span instanceof CustomUnderlineSpan) {
          mCustomRTEActionsView.turnOnUnderline();
        } else if (span instanceof FontColorSpan) {
          mCustomRTEActionsView.setSelectedTextColor(((FontColorSpan) span).getForegroundColor());
        } else if (span instanceof FontHighlightSpan) {
          mCustomRTEActionsView.setSelectedHighlightTextColor(((FontHighlightSpan) span).getBackgroundColor());
        }
      }
    }
    mCustomRTEActionsView.invalidateControllerViews();
  }


  /**
   * @param span subclass of CustomSpan. Here it can be BoldSpan, ItalicSpan, FontColorSpan, FontHighlightSpan
   *             or CustomUnderlineSpan.
   */

  private boolean isItOurSpan(Object span) {

    // Every caller queries getSpans with CustomSpan.class, so this filter only re-checks the same
    // type.
    return span instanceof CustomSpan;
  }


  /**
   * Removes empty spans ending at the given position and makes spans that end there inclusive,
   * so that text typed at that position continues them.
   */
  private void openClosedSpans(int position) {
    try {
      Editable editable = mFocusedEditText.getEditableText();
      // Spans touching the character before position are checked. Empty ones are removed, and
      // those ending exactly at position become end-inclusive, so insertion there extends them.
      Object[] spans = editable.getSpans(position - 1, position, CustomSpan.class);

      for (Object span : spans) {
        if (isItOurSpan(span)) {
          int spanEnd = editable.getSpanEnd(span);
          int spanStart = editable.getSpanStart(span);

          if (spanEnd == spanStart) {
            editable.removeSpan(span);
          } else if (spanEnd == position) {
            editable.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
          }
        }
      }
    } catch (IndexOutOfBoundsException e) {
      Log.d("openClosedSpans", "IndexOutOfBoundsException " + e.getLocalizedMessage());
    }
  }

  private void useSpan(final CustomSpan span) {

    int selectionStart = mFocusedEditText.getSelectionStart(),
        selectionEnd = mFocusedEditText.getSelectionEnd();

    // From API 21 the view no longer shows the soft keyboard when it gains focus; nothing here
    // turns that back on.
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      mFocusedEditText.setShowSoftInputOnFocus(false);
    }

    try {

      // Existing spans of the same class are trimmed first, so the new span never overlaps an old
      // one of its type.
      closeSameSpanAndRemoveInnerSpan(selectionStart, selectionEnd, span.getClass());

      Editable editable = mFocusedEditText.getEditableText();

      // With a collapsed cursor, the span covers the new placeholder [p, p+1] and is
      // end-inclusive, so text typed at its end is styled. If insertion is refused, it covers the
      // previous character, or [0,0] at the start of the text.
      if (selectionStart == selectionEnd) {
        if (addInvisibleSymbol(editable, selectionStart)) {
          editable.setSpan(span, selectionStart, selectionStart + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else { // add zerro symbol failed then we reuse last character
          editable.setSpan(span, selectionStart - 1 >= 0 ? selectionStart - 1 : 0, selectionStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
      } else if (selectionStart < selectionEnd) {
        // A real selection gets an exclusive span, so typing at its edges stays unstyled; a
        // reversed selection is normalized in the next branch.
        editable.setSpan(span, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else /*selectionStart>selectionEnd*/ {
        editable.setSpan(span, selectionEnd, selectionStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    } catch (IndexOutOfBoundsException e) {
      // Offsets outside the text are logged, and no span is added.
      Log.d("useSpan", "IndexOutOfBoundsException " + e.getLocalizedMessage());
    }
  }

  /**
   * Method just inserts invisible symbol at selected position and set state to be sure which
   * actions we wants in the next lines of algorithm
   */
  private boolean addInvisibleSymbol(Editable editable, int position) {
    // Returns false when a placeholder is already pending (ADDED_ITEM) or the position is outside
    // the text. The INSERTING state covers the replace call, so onSelectionChange ignores the
    // edit.
    Log.d("removeInvisibleSymbol", "addInvisibleSymbol remove symbol at position = " + position);
    if (mState != State.ADDED_ITEM) {
      try {
        mState = State.INSERTING_INVISIBLE_SYMBOL;
        editable.replace(position, position, INVISIBLE_SYMBOL);
        mState = State.ADDED_ITEM;
        return true;
      } catch (IndexOutOfBoundsException ignore) { // position is outside of the text
        return false;
      }
    }
    return false;
  }


  /**
   * Method removes span or spans from current index range.
   *
   * @param start     - index start of the range
   * @param end       - index end of the range
   * @param className - class of current applied span
   */

  private void closeSameSpanAndRemoveInnerSpan(int start, int end, Class className) {
    // Example with start=3 and end=7. A span [0,3] is extended to [0,7], [0,10] becomes [0,3] and
    // [7,10], [0,5] becomes [0,3], [4,6] and [3,7] are removed, and [5,10] and [3,10] become
    // [7,10]. When start equals end, a span ending or starting at that point is only re-set with
    // exclusive flags.
    Editable editable = mFocusedEditText.getEditableText();

    Object[] spans = editable.getSpans(start, end, className);

    for (Object span : spans) {
      int spanStart = editable.getSpanStart(span),
          spanEnd = editable.getSpanEnd(span);
      if (spanStart < 0) spanStart = 0;
      if (spanStart < start && spanEnd == start) {
        if (spanStart < end)
          editable.setSpan(span, spanStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // prolong span
      } else if (spanStart < start && spanEnd > start) {
        editable.removeSpan(span);
        editable.setSpan(getSameSpan(span), spanStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // split the span by two
        if (end < spanEnd)
          editable.setSpan(getSameSpan(span), end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else if (spanStart >= start && spanEnd <= end) {
        editable.removeSpan(span);
      } else if (spanStart < start && spanEnd < end) { // split ..

        editable.setSpan(span, spanStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else if (spanStart > start && spanEnd > end) { // ... split
        editable.setSpan(span, end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else if (spanStart == start && spanEnd > end) {
        editable.setSpan(span, end, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  /**
   * Creates a new span of the same type as the given one
   */
  private CustomSpan getSameSpan(Object old) {
    // Copies the type and color of the given span, and returns null for any other CustomSpan type.
    CustomSpan newSpan = null;
    if (old instanceof BoldSpan)
      newSpan = new BoldSpan();

    if (old instanceof ItalicSpan)
      newSpan = new ItalicSpan();

    if (old instanceof CustomUnderlineSpan)
      newSpan = new CustomUnderlineSpan();

    if (old instanceof FontColorSpan)
      newSpan = new FontColorSpan(((FontColorSpan) old).getForegroundColor());

    if (old instanceof FontHighlightSpan)
      newSpan = new FontHighlightSpan(((FontHighlightSpan) old).getBackgroundColor());

    return newSpan;
  }

  private void closeSameSpanAndRemoveInnerSpan(Class className) {

    // Applies the trimming to the current selection of the focused view.
    closeSameSpanAndRemoveInnerSpan(mFocusedEditText.getSelectionStart(), mFocusedEditText.getSelectionEnd(), className);
  }


  /**
   * The greedy regex makes only the last match change: replaceLast("a-b-c", "-", "+") gives
   * "a-b+c". from is used as a regex, and to as a replacement pattern.
   */
  private static String replaceLast(String string, String from, String to) {
    return string.replaceFirst("(?s)(.*)" + from, "$1" + to);
  }



}

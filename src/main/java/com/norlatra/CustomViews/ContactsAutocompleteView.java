/*
 * A field for entering email recipients as tokens, built on TokenCompleteTextView.
 * getViewForObject turns each ContactDisplayItem into a chip. The chip shows "me" for the current
 * account and otherwise the name or the email, plus an avatar image, site icon or coloured
 * initials; an invalid address gets a warning background. defaultObject turns typed text into an
 * item, and onEditorAction lets Done pick a group suggestion by its exact name. setText and
 * setFilters keep the parent's token listeners and token filter working, and onMeasure mirrors the
 * horizontal gravity once for right-to-left layouts.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.utils.MessagesUtils;

import java.util.Arrays;
import java.util.List;

public class ContactsAutocompleteView extends TokenCompleteTextView {

    //region Members
    private boolean m_bIsMessageDetailsActivity = false;
    private View.OnClickListener m_OnCancelClickListener;
    /**
     * Kept so that the contacts lookup in getViewForObject can be built with the context the view
     * was created with.
     */
    private Context m_Context = null;
    /**
     * A one-shot flag, so the gravity is only rewritten on the first measure pass.
     */
    private boolean bIsSetGravity = true;
    //endregion

    public ContactsAutocompleteView(Context context) {
        super(context);
        init(context);
    }

    public ContactsAutocompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactsAutocompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        m_Context = context;
        // This tests the class name of the hosting Context, so it is only true when that context
        // is the detail pager activity itself, and it selects the compact token layout.
        m_bIsMessageDetailsActivity =
                context.getClass().toString().contains("com.norlatra.Activities.HeaderMessageDetailPagerActivity");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (bIsSetGravity) {
                // The flag is cleared before setGravity, which can request another layout;
                // otherwise every later pass would mirror the gravity again.
                bIsSetGravity = false;
                // Gravity is split so that only the horizontal part is rewritten; e.g.
                // LEFT|CENTER_VERTICAL becomes RIGHT|CENTER_VERTICAL when Utils.isRTL is true.
                int nGravity = (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
                int nVerticalGravity = (getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
                if (nGravity == Gravity.START || nGravity == Gravity.LEFT) {
                    if (Utils.isRTL(getContext())) {
                        setGravity(Gravity.RIGHT | nVerticalGravity);
                    } else {
                        setGravity(Gravity.LEFT | nVerticalGravity);
                    }
                } else if (nGravity == Gravity.END || nGravity == Gravity.RIGHT) {
                    if (Utils.isRTL(getContext())) {
                        setGravity(Gravity.LEFT | nVerticalGravity);
                    } else {
                        setGravity(Gravity.RIGHT | nVerticalGravity);
                    }
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // Measurement errors are ignored
        }
    }

    @Override
    protected View getViewForObject(Object object) {
        // The cast assumes that every token object is a ContactDisplayItem, as defaultObject
        // creates.
        ContactDisplayItem item = (ContactDisplayItem) object;
        LinearLayout tokenLayout;
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(m_bIsMessageDetailsActivity) {
            tokenLayout = (LinearLayout)l.inflate(R.layout.item_autocomplete_token_dp, (ViewGroup)getParent(), false);
        } else {
            tokenLayout = (LinearLayout)l.inflate(R.layout.item_autocomplete_token, (ViewGroup)getParent(), false);
        }

        // A chip for an invalid address gets the warning background; below, the avatar is hidden
        // and the raw text is shown.
        if(!item.isEmailValid()) {
            Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.compose_autocomplete_invalid_token_bg);
            tokenLayout.findViewById(R.id.LinearLayoutTokenAutoCompleteView).setBackground(myDrawable);
        }

        if (Utils.isRTL(getContext())) {
            tokenLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            tokenLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        final TextView aTextViewContactNameAutocompleteView =
                (TextView) tokenLayout.findViewById(R.id.TextViewNameTokenAutocompleteView);


        CircleCustomImageView aCircleCustomImageViewAvatarAutocompleteView =
                (CircleCustomImageView) tokenLayout.findViewById(R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView);

        TextView aTextViewAvatarLetters = (TextView) tokenLayout.findViewById(R.id.TextViewAvatarTokenAutocompleteView);


        // The current account decides both which chip reads "me" and whose stored contacts are
        // searched.
        Account aAccount = new AccountEngine().getCurrentAccount();
        String sAccountEmail = "";
        if(aAccount != null) { sAccountEmail = aAccount.getAccountEmail(); }

        // This is computed for every item; when it is nonzero and no avatar URI exists, it picks a
        // drawable further down.
        int nIconResource = Utils.getIconForTopWebsites(item.getEmail());
        if (!item.isEmailValid()) {
            aCircleCustomImageViewAvatarAutocompleteView.setVisibility(GONE);
            aTextViewAvatarLetters.setVisibility(GONE);
            aTextViewContactNameAutocompleteView.setText(item.getEmail());
        } else {
            AccountContactsEngine aAccountContactsEngine = new AccountContactsEngine(m_Context);
            ContactDisplayItem aContactOfCurrentAccount = item;
            if(aAccount != null) {
                // The stored contact with this email under the current member. It may be null,
                // which is checked before it is used.
                aContactOfCurrentAccount = aAccountContactsEngine
                            .searchContact(
                                    Mail2WorldApplication.getAppContext(),
                                    item.getEmail(),
                                    aAccount.getMemberId());
            }

            // Only a nameless token takes over the stored contact, and only when the emails match
            // exactly (case-sensitive), so a typed address picks up the saved name and avatar.
            if (item.getCompoundName().isEmpty()) { //region contact not have name
                // use the stored contact of the current account when it has the same email
                if(aContactOfCurrentAccount != null) {
                    if (item.getEmail().equals(aContactOfCurrentAccount.getEmail())) {
                        item = aContactOfCurrentAccount;
                    }
                }
            } //endregion

            // The logged-in address is matched case-insensitively and shown as a coloured,
            // localized "me" label instead of its name.
            if (item.getEmail().equalsIgnoreCase(sAccountEmail)) { //region contact is logged account
                String sStringMe = aTextViewContactNameAutocompleteView.getContext().getString(R.string.me);
                Spannable sb = new SpannableString(sStringMe);
                ForegroundColorSpan fcsBlue = new ForegroundColorSpan(
                        ContextCompat.getColor(getContext(), R.color.primaryDef));
                sb.setSpan(fcsBlue, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                aTextViewContactNameAutocompleteView.setText(sb);
                // This overwrites the avatar letters on the item held by the token with the first
                // letter of "me", in upper case.
                item.setAvatarLetters(String.valueOf(Character.toUpperCase(sStringMe.charAt(0))));
                aTextViewAvatarLetters.setVisibility(VISIBLE);
                aTextViewAvatarLetters.setText(item.getAvatarLetters());
            } //endregion
            else {
                if(sAccountEmail.equalsIgnoreCase("support@helpdesk.example")){
                    /** The case when current account is support account */
                }
                if (!item.getCompoundName().isEmpty()) {
                    aTextViewContactNameAutocompleteView.setText(item.getCompoundName());
                } else {
                    aTextViewContactNameAutocompleteView.setText(item.getEmail());
                }
            }

            // Avatars are tried in this order: the contact's image URI, falling back to initials
            // on a colour derived from the email if it fails to decode; then a site icon; then
            // initials.
            if (item.getAvatarURI() != null) {
                Bitmap aBitmap = ImageUtils
                        .getContactBitmapByURI(getContext(), Uri.parse(item.getAvatarURI()));
                if (aBitmap != null) {
                    aCircleCustomImageViewAvatarAutocompleteView.setImageBitmap(aBitmap);
                } else {
                    aTextViewAvatarLetters.setVisibility(VISIBLE);
                    aTextViewAvatarLetters.setText(item.getAvatarLetters());
                    aCircleCustomImageViewAvatarAutocompleteView
                            .setColor(MessagesUtils.getColorByString(item.getEmail()));
                }
            } else if (nIconResource != 0) {
                // When DomainNames has no entry for the code, resource 0 is passed, which leaves
                // the image view without a drawable.
                aCircleCustomImageViewAvatarAutocompleteView.setImageResource(nIconResource == 404 ? R.drawable.postmaster :
                        nIconResource == 1 ? R.drawable.calendar :
                                Utils.DomainNames.findByType(nIconResource) == null ? 0 : Utils.DomainNames.findByType(nIconResource).getM_DrawIcon());
            } else {
                aTextViewAvatarLetters.setVisibility(VISIBLE);
                aTextViewAvatarLetters.setText(item.getAvatarLetters());
                aCircleCustomImageViewAvatarAutocompleteView
                        .setColor(MessagesUtils.getColorByString(item.getEmail()));
            }

            if(sAccountEmail.equalsIgnoreCase("support@helpdesk.example")){
                /** The case when current account is support account */
            }
        }

        //region [region set font for Autocomplete layout]
        TypefaceHelper.applyTypefaceForViews(
                tokenLayout,
                "fonts/roboto-medium.ttf",
                new int[]{R.id.TextViewAvatarTokenAutocompleteView });

        // The name text uses the regular font, while the avatar initials above use the medium
        // font.
        TypefaceHelper.applyTypefaceForViews(
                tokenLayout,
                "fonts/roboto-regular.ttf",
                new int[]{R.id.TextViewNameTokenAutocompleteView });
        //endregion

        return tokenLayout;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // A new text (setText, setTextIsSelectable) drops the token library's span watcher (a
        // NoCopySpan), so the token list follows the new text again.
        if (getObjects() != null) {
            // The getObjects() null check skips this while the token list does not exist yet.
            removeListeners();
            addListeners();
        }
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The screen's length cap keeps the token library's own filter, which ends a token at a
        // split character.
        InputFilter[] own = getFilters();
        // Passes the filters through unchanged while there is no token list or no filter of its
        // own to keep.
        if (getObjects() == null || own.length == 0) {
            super.setFilters(filters);
            return;
        }
        // e.g. a caller's [LengthFilter] combined with current filters [A, tokenFilter] gives
        // [LengthFilter, tokenFilter]; only the last current filter is carried over.
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        all[filters.length] = own[own.length - 1];
        super.setFilters(all);
    }

    @Override
    protected Object defaultObject(String completionText) {
        // Typed text becomes a contact with an empty name, the text as its email, and a validity
        // flag that later picks the chip style.
        ContactDisplayItem aContactDisplayItem = new ContactDisplayItem("", completionText, isEmailValid(completionText));
        aContactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(aContactDisplayItem.getCompoundName(), aContactDisplayItem.getEmail()));
        return aContactDisplayItem;
    }

    @Override
    protected CharSequence convertSelectionToString(Object object) {
        return super.convertSelectionToString(object);
    }

    /**
     * Empty text is rejected before the validator is called.
     */
    private boolean isEmailValid(String email){
        return !email.isEmpty() && Validators.isEmailCorrect(email);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection aInputConnection = super.onCreateInputConnection(outAttrs);

        // Show the email address keyboard
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

        return aInputConnection;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done is handled; any other action returns false and gets the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String sText = currentCompletionText();
            ListOfContactSuggestionsAdapter aListOfContactSuggestionsAdapter =
                    ((ListOfContactSuggestionsAdapter) getAdapter());

            if(aListOfContactSuggestionsAdapter != null) {
                // If the typed text matches the name of a group suggestion exactly, that group is
                // set as the replacement object before the parent handles Done, so the group
                // becomes the token instead of a free-text address.
                for (ContactDisplayItem aItem : (List<ContactDisplayItem>) aListOfContactSuggestionsAdapter.getListOfObjects()) {
                    if (aItem.isGroup() && aItem.getCompoundName().equals(sText)) {
                        setReplacedObject(aItem);
                        return super.onEditorAction(v, actionId, event);
                    }
                }
            }
        } else {
            return false;
        }
        return super.onEditorAction(v, actionId, event);
    }
}

/*
 * Supplies the drop-down suggestions of a contact autocomplete field. keepObject filters contacts
 * by a typed prefix and leaves out emails already added, and getView draws each suggestion with a
 * name, an email and an avatar or group icon. The caller keeps the excluded email list in step
 * through addEmailInList and removeEmailFromList. Each row view is reused through a ViewHolder
 * stored as its tag.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ListOfContactSuggestionsAdapter extends FilteredArrayAdapter {

    private Context       m_Context = null;
    /**
     * Lower-cased emails already chosen by the user; keepObject hides matching contacts.
     * Duplicates are possible because adding does not check for them.
     */
    private ArrayList<String> m_arrOfAddedEmail = new ArrayList<String>();

    private final Typeface TYPEFACE_ROBOTO_MEDIUM;
    private final Typeface TYPEFACE_ROBOTO_BOLD;
    private final Typeface TYPEFACE_ROBOTO_REGULAR;

    public ListOfContactSuggestionsAdapter(Context context) {
        super(context, R.layout.item_autocomplete_dropdown, new ArrayList());

        m_Context = context;

        TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-medium.ttf");
        TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-bold.ttf");
        TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-regular.ttf");
    }

    /**
     * The mask is trimmed and lower-cased, and so are the four contact fields, making the match a
     * case-insensitive prefix test. For example, " Ann" becomes "ann" and matches a contact whose
     * last name starts with "Ann". A contact whose email is already in the added list is rejected
     * before any matching.
     */
    protected boolean keepObject(Object obj, String mask) {
        mask = mask.trim();
        mask = mask.toLowerCase();
        ContactDisplayItem contact = (ContactDisplayItem)obj;
        String email = contact.getEmail().toLowerCase();
        String compoundName = contact.getCompoundName().toLowerCase();
        String firstName  = contact.getFirstName().toLowerCase();
        String lastName  = contact.getLastName().toLowerCase();

        if (m_arrOfAddedEmail.contains(email))return false;

        return (email.startsWith(mask) || compoundName.startsWith(mask)
                || firstName.startsWith(mask) || lastName.startsWith(mask));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView already carries its ViewHolder as its tag. Only a new view is
        // inflated and has its children looked up.
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(m_Context, R.layout.item_autocomplete_dropdown, null);

            holder = new ViewHolder();
            holder.nameContactTextView = (TextView) convertView.findViewById(R.id.TextViewNameTokenAutocompleteView);
            holder.emailContactTextView = (TextView) convertView.findViewById(R.id.TextViewEmailTokenAutocompleteView);
            holder.letterContactTextView = (TextView) convertView.findViewById(R.id.TextViewAvatarLetterTokenAutocompleteView);
            holder.imageAvatarContactCircleImageView = (CircleCustomImageView) convertView.findViewById(R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView);
            holder.groupView = (ImageView) convertView.findViewById(R.id.groupView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactDisplayItem contact = (ContactDisplayItem) getItem(position);

        holder.nameContactTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        holder.emailContactTextView.setTypeface(TYPEFACE_ROBOTO_REGULAR);
        holder.letterContactTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);

        holder.letterContactTextView.setVisibility(View.GONE);

        // With no compound name, the email moves into the name line and the separate email line is
        // hidden.
        if (!contact.getCompoundName().isEmpty()) {
            holder.nameContactTextView.setText(contact.getCompoundName());
            holder.emailContactTextView.setVisibility(View.VISIBLE);
            holder.emailContactTextView.setText(contact.getEmail());
        } else {
            holder.nameContactTextView.setText(contact.getEmail());
            holder.emailContactTextView.setVisibility(View.GONE);
        }

        // Groups show the group icon instead of an avatar. Other contacts show the avatar view
        // with either the contact photo or initials on a coloured circle.
        if(contact.isGroup()) {
            holder.imageAvatarContactCircleImageView.setVisibility(View.GONE);
            holder.groupView.setVisibility(View.VISIBLE);
        }
        else {
            holder.imageAvatarContactCircleImageView.setVisibility(View.VISIBLE);
            holder.groupView.setVisibility(View.GONE);
            if (contact.getAvatarURI() != null) {
                // The bitmap is loaded from the avatar URI during getView. When it cannot be
                // loaded, the row falls back to the initials branch used for contacts with no URI.
                Bitmap bitmap = ImageUtils.getContactBitmapByURI(m_Context, Uri.parse(contact.getAvatarURI()));
                if (bitmap != null) {
                    holder.imageAvatarContactCircleImageView.setVisibility(View.VISIBLE);
                    holder.imageAvatarContactCircleImageView.setImageBitmap(bitmap);
                } else {
                    holder.imageAvatarContactCircleImageView.setImageBitmap(null);
                    holder.letterContactTextView.setVisibility(View.VISIBLE);
                    holder.letterContactTextView.setText(contact.getAvatarLetters());
                    // The circle colour is derived from the email by
                    // MessagesUtils.getColorByString.
                    holder.imageAvatarContactCircleImageView.setColor(getAvatarColor(contact.getEmail()));
                }
            } else {
                holder.imageAvatarContactCircleImageView.setImageBitmap(null);
                holder.letterContactTextView.setVisibility(View.VISIBLE);
                holder.letterContactTextView.setText(contact.getAvatarLetters());
                holder.imageAvatarContactCircleImageView.setColor(getAvatarColor(contact.getEmail()));
            }
        }

        return convertView;
    }

    private int getAvatarColor(String email) {
        return MessagesUtils.getColorByString(email);
    }

    public void addEmailInList(String email) {
        // Stored lower-cased so it matches the lower-cased email compared in keepObject.
        m_arrOfAddedEmail.add(email.toLowerCase());
    }

    public void removeEmailFromList(String email) {
        // Removes every copy of the email, since repeated adds can leave duplicates in the list.
        m_arrOfAddedEmail.removeAll(Collections.singleton(email.toLowerCase()));
    }

    private class ViewHolder {

        TextView nameContactTextView = null;
        TextView emailContactTextView = null;
        TextView letterContactTextView = null;
        CircleCustomImageView imageAvatarContactCircleImageView = null;
        ImageView groupView = null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not follow a contact when filtering moves it
        // to another position.
        return position;
    }
}

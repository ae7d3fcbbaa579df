/*
 * Lets the user pick a notification sound from a single-choice radio list with "None", "Default"
 * and the device's notification tones, preselecting the value passed in the launching intent.
 * fillData walks the RingtoneManager cursor to build three linked structures: the display titles,
 * a map from title to stored value, and the list of tone URIs, and it works out the initial row.
 * fillData must run before the adapter is made, since the adapter takes those lists and
 * mRingtonePosition. Action bar events end the activity: DELETE returns RESULT_DELETE with the
 * model id and position, and CHECK_SIGNATURE returns RESULT_OK with the adapter's current sound
 * value and name plus those same ids.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingSoundsActivity extends BasicSettingsActivity implements CustomActionBar.OnActionBarEventListener {

    private StringListRecyclerViewAdapter mStringListRecyclerViewAdapter;

    /**
     * Both ids come from the launching intent, with -1 when absent, and are passed back unchanged
     * in every result.
     */
    private long mSenderId;
    private int mModelPosition;
    /**
     * Holds "None", "Default" or a tone URI string; fillData turns a null value into "Default".
     */
    private String mSelectedRingtone;

    /**
     * Public request, result code and extra keys shared with the activity that launches this
     * picker and reads its result.
     */
    public static final int SELECT_RINGTONE_REQUEST = 23;
    public static final int RESULT_DELETE = 17;
    public static final String SELECTED_MODEL_ID = "model_id";
    public static final String SELECTED_MODEL_ADAPTER_POSITION = "selected_model_position";
    public static final String SELECTED_RINGTONE = "selected_ringtone";
    public static final String SELECTED_RINGTONE_NAME = "selected_ringtone_name";
    /**
     * The number of fixed rows ("None" and "Default") ahead of the device tones; list position
     * minus this gives the index into alarmsListTone.
     */
    private final int POSITION_OFFSET_INCOMING = 2;
    /**
     * The manager and cursor are created lazily and then reused, so the cursor fillData walks is
     * the one the manager returns URIs for.
     */
    private RingtoneManager mRingtoneMgr;
    private Cursor alarmsCursor;
    private ArrayList<String> arrStrDataSet = new ArrayList<>();
    /**
     * Maps each display title to the value stored for it; if two tones share a title, the later
     * one replaces the earlier in the map.
     */
    private HashMap<String, String> mDataMap = new HashMap<>();
    /**
     * Keeps the int default 0 when nothing matches, so the "None" row is selected.
     */
    private int mRingtonePosition;

    /**
     * Tone URIs in the same order as the device-tone rows, starting at list position 2.
     */
    private final ArrayList<Uri> alarmsListTone = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_sounds_list);

        // Init custom action bar
        CustomActionBar actionBar = (CustomActionBar)findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.RING_TONES_SELECTING, isDarkMode);
        actionBar.setOnActionBarEventListener(this);
        actionBar.setOnUpButtonClickListener(v -> onBackPressed());

        mSenderId = getIntent().getLongExtra(SELECTED_MODEL_ID, -1);
        mModelPosition = getIntent().getIntExtra(SELECTED_MODEL_ADAPTER_POSITION, -1);
        mSelectedRingtone = getIntent().getStringExtra(SELECTED_RINGTONE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewStrings);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // Fills arrStrDataSet, mDataMap, alarmsListTone and mRingtonePosition before the adapter
        // receives them.
        fillData();

        // The click listener does nothing; selection and preview are handled inside the view
        // holder.
        mStringListRecyclerViewAdapter = new StringListRecyclerViewAdapter(arrStrDataSet, mDataMap, position -> {
            //function is empty now
        }, mRingtonePosition);

        recyclerView.setAdapter(mStringListRecyclerViewAdapter);
    }

    private void fillData() {

        // prepareCursor creates the cursor on first use; if it has no rows, all lists stay empty
        // and no row is shown.
        if (prepareCursor().getCount() != 0 && alarmsCursor.moveToFirst()) {
            String defaultString = getResources().getString(R.string.settings_default);
            String noneString = getResources().getString(R.string.settings_none);
            // With no sound passed in, the stored "Default" value is used, which matches the
            // "Default" branch whatever the device language.
            if (mSelectedRingtone == null) {
                mSelectedRingtone = "Default";
            }
            // A stored "None" or "Default" picks row 0 or 1; a URI is matched inside the loop
            // below.
            if (mSelectedRingtone.equals("None")) {
                mRingtonePosition = 0;
            } else if (mSelectedRingtone.equals("Default")) {
                mRingtonePosition = 1;
            }

            // The labels shown are localized, but they map to the fixed values "None" and
            // "Default", so the stored value does not depend on language.
            arrStrDataSet.add(0, noneString);
            mDataMap.put(noneString, "None");
            arrStrDataSet.add(1, defaultString);
            mDataMap.put(defaultString, "Default");

            // j is the list position of the current cursor row, starting after the two fixed rows,
            // so cursor row 0 is position 2.
            int j = 2;
            // moveToFirst already put the cursor on row 0, so row 0 is read before moveToNext
            // steps on.
            do {
                int nPosition = alarmsCursor.getPosition();
                // getRingtoneUri takes the cursor position of the same manager whose cursor is
                // being walked.
                Uri uri = prepareRingtoneManager().getRingtoneUri(nPosition);
                if (uri != null) {
                    alarmsListTone.add(uri);
                    arrStrDataSet.add(alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                    mDataMap.put(alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), uri.toString());
                    // A stored URI equal to this tone's URI selects its row; for example, a match
                    // on cursor row 2 sets the position to 4.
                    if (mSelectedRingtone.equals(uri.toString())) {
                        mRingtonePosition = j;
                    }
                }

                j++;
            } while (alarmsCursor.moveToNext());
        }
    }

    /**
     * The notification type limits the cursor to notification sounds.
     */
    private RingtoneManager prepareRingtoneManager() {
        if (mRingtoneMgr != null) {
            return mRingtoneMgr;
        }
        mRingtoneMgr = new RingtoneManager(this);
        mRingtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
        return mRingtoneMgr;
    }

    /**
     * Cached so fillData can use alarmsCursor directly once prepareCursor has been called.
     */
    private Cursor prepareCursor() {
        if (alarmsCursor != null) {
            return alarmsCursor;
        }
        alarmsCursor = prepareRingtoneManager().getCursor();
        return alarmsCursor;
    }

    @Override
    public void onAction(CustomActionBar.ActionEventType eActionType) {
        // DELETE returns no sound, only the ids, with the custom RESULT_DELETE code.
        if (eActionType == CustomActionBar.ActionEventType.DELETE) {
            Intent intent = new Intent();
            intent.putExtra(SELECTED_MODEL_ID, mSenderId);
            intent.putExtra(SELECTED_MODEL_ADAPTER_POSITION, mModelPosition);
            setResult(RESULT_DELETE, intent);
            finish();
        } else if (eActionType == CustomActionBar.ActionEventType.CHECK_SIGNATURE) {
            Intent intent = new Intent();
            intent.putExtra(SELECTED_RINGTONE, mStringListRecyclerViewAdapter.getSound());
            intent.putExtra(SELECTED_RINGTONE_NAME, mStringListRecyclerViewAdapter.getSoundName());
            intent.putExtra(SELECTED_MODEL_ID, mSenderId);
            intent.putExtra(SELECTED_MODEL_ADAPTER_POSITION, mModelPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private interface OnListSingleChoiceDialogPositionCheckedListener {
        void onObtainClicked(int nPosition);
    }

    /**
     * Single-choice list over the titles; it holds the checked position and the sound value and
     * name for it, which the activity reads when it finishes.
     */
    private class StringListRecyclerViewAdapter extends RecyclerView.Adapter<StringListRecyclerViewAdapter.ViewHolder> {

        private boolean bClickedItem = false;

        private ArrayList<String> m_arrStrDataSet;
        /**
         * Set from the position chosen in fillData and changed on each tap.
         */
        private int m_nPositionChecked;
        private final HashMap<String, String> mDataMap;
        private OnListSingleChoiceDialogPositionCheckedListener m_onListSingleChoiceDialogItemClickListener;
        private String sound;
        private String soundName;

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            // each data item is just a string in this case
            public RadioButton radioButton;
            public LinearLayout llContent;

            public ViewHolder(View v) {
                super(v);
                radioButton = (RadioButton) v.findViewById(R.id.radioButtonItem);
                llContent = (LinearLayout) v.findViewById(R.id.llContent);
                llContent.setOnClickListener(this);
            }

            public void onClick(View v) {
                if (!bClickedItem) {
                    // Both the old and new rows are rebound so the old radio button clears and the
                    // new one checks; for example, tapping row 3 after row 1 rebinds rows 1 and 3.
                    int nPrev = m_nPositionChecked;
                    m_nPositionChecked = getAdapterPosition();
                    notifyItemChanged(nPrev);
                    notifyItemChanged(m_nPositionChecked);

                    if (m_onListSingleChoiceDialogItemClickListener != null) {
                        m_onListSingleChoiceDialogItemClickListener.onObtainClicked(getAdapterPosition());
                    }
                    // Preview the chosen tone; the first entries are "None" and "Default"
                    if ((m_nPositionChecked - POSITION_OFFSET_INCOMING) >= 0) {
                        // For example, tapping row 3 plays alarmsListTone entry 1; "None" and
                        // "Default" rows play nothing.
                        Ringtone sound = RingtoneManager.getRingtone(getApplicationContext(), alarmsListTone.get(m_nPositionChecked - POSITION_OFFSET_INCOMING));
                        sound.play();
                    }
                    // Records the stored value and title of the tapped row for getSound and
                    // getSoundName.
                    sound = mDataMap.get(m_arrStrDataSet.get(getAdapterPosition()));
                    soundName = m_arrStrDataSet.get(getAdapterPosition());
                }


            }
        }

        public StringListRecyclerViewAdapter(ArrayList<String> m_arrStrDataSet, HashMap<String, String> _mDataMap,
                                             OnListSingleChoiceDialogPositionCheckedListener _onListSingleChoiceDialogItemClickListener, final int nCheckedRadioButtonIndex) {
            this.m_arrStrDataSet = m_arrStrDataSet;
            mDataMap = _mDataMap;
            this.m_nPositionChecked = nCheckedRadioButtonIndex;
            this.m_onListSingleChoiceDialogItemClickListener = _onListSingleChoiceDialogItemClickListener;
            // An index past the end, such as 0 on an empty list, leaves sound and soundName null.
            if (nCheckedRadioButtonIndex < m_arrStrDataSet.size()) {
                sound = mDataMap.get(m_arrStrDataSet.get(nCheckedRadioButtonIndex));
                soundName = m_arrStrDataSet.get(nCheckedRadioButtonIndex);
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public StringListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                           int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_strings_dialog_recycler_settings, parent, false);

            StringListRecyclerViewAdapter.ViewHolder vh = new StringListRecyclerViewAdapter.ViewHolder(v);

            // The typeface is set once per created holder, not on every bind.
            vh.radioButton.setTypeface(TypefaceHelper.getTypeface(SettingSoundsActivity.this, "fonts/roboto-regular.ttf"));

            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(StringListRecyclerViewAdapter.ViewHolder holder, int position) {
            // Each row shows its title; only the row at m_nPositionChecked is checked, so exactly
            // one radio button shows as selected.
            holder.radioButton.setText(m_arrStrDataSet.get(position));

            if (m_nPositionChecked == position) {
                holder.radioButton.setChecked(true);
                // Binding the checked row also records its sound; the constructor records the
                // initial selection, so it is returned even when the user never taps.
                sound = mDataMap.get(m_arrStrDataSet.get(position));
                soundName = m_arrStrDataSet.get(position);
            } else {
                holder.radioButton.setChecked(false);
            }
        }

        /**
         * Returns the value the result carries as SELECTED_RINGTONE, or null if no row was ever
         * recorded.
         */
        public String getSound() {
            return sound;
        }

        public String getSoundName() {
            return soundName;
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Includes the two fixed rows, so on a device with five notification tones it is
            // seven.
            return m_arrStrDataSet.size();
        }
    }

}

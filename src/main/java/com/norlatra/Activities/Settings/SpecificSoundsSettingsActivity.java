package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SpecificSendersSettingsAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.specific_sound.ISpecificSoundsView;
import com.norlatra.mvp.smart_notifications.specific_sound.SpecificSoundsPresenter;

import java.util.List;

/**
 * A sound of its own for mail from chosen senders: a switch row, an add row and one row per
 * sender, driven by SpecificSoundsPresenter. Tapping a sender opens SettingSoundsActivity, whose
 * result (a new sound, or delete) comes back here.
 */
public class SpecificSoundsSettingsActivity extends BasicSettingsActivity implements ISpecificSoundsView {

    public static final String KEY_MEMBER_ID = "member_id_key";

    private SpecificSendersSettingsAdapter mAdapter;
    private SpecificSoundsPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        mPresenter = new SpecificSoundsPresenter(this, getIntent().getLongExtra(KEY_MEMBER_ID, -1L));

        CustomActionBar cab = findViewById(R.id.CustomActionBar);
        cab.setActionBarType(CustomActionBar.ActionBarType.LIST_OF_SPECIFIC_SOUNDS, isDarkMode);
        cab.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SpecificSendersSettingsAdapter(mPresenter);
        mAdapter.setMode(isDarkMode);
        rv.setAdapter(mAdapter);

        mPresenter.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SettingSoundsActivity.SELECT_RINGTONE_REQUEST || data == null) return;

        long id = data.getLongExtra(SettingSoundsActivity.SELECTED_MODEL_ID, -1);
        int position = data.getIntExtra(SettingSoundsActivity.SELECTED_MODEL_ADAPTER_POSITION, -1);
        if (resultCode == RESULT_OK) {
            mPresenter.updateSpecificRingtone(id, data.getStringExtra(SettingSoundsActivity.SELECTED_RINGTONE),
                    data.getStringExtra(SettingSoundsActivity.SELECTED_RINGTONE_NAME), position);
        } else if (resultCode == SettingSoundsActivity.RESULT_DELETE) {
            mPresenter.removeSpecificSound(id, position);
        }
    }

    @Override
    public void showList(List<BaseSpecificAdapterItem> dataForAdapter) {
        mAdapter.setSpecificEntitiesList(dataForAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeSpecificModel(int position) {
        mAdapter.removeItem(position);
    }

    @Override
    public void insertSpecificModel(BaseSpecificAdapterItem modelItem) {
        mAdapter.addItem(modelItem);
    }

    @Override
    public void updateSpecificModel(BaseSpecificAdapterItem baseSpecificAdapterItem, int position) {
        mAdapter.updateItem(baseSpecificAdapterItem, position);
    }

    @Override
    public void showAlertAlreadyAdded() {
        showAlert(getString(R.string.list_of_specific_sounds_settings_activity_name), getString(R.string.list_of_specific_senders_already_added));
    }

    @Override
    public void showAlertIncorrectEmail() {
        showAlert(getString(R.string.list_of_specific_sounds_settings_activity_name), getString(R.string.error_invalid_email_or_domain));
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }
}

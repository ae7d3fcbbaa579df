package com.norlatra.Activities.Settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SpecificSendersSettingsAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.specific_senders.ISpecificSendersView;
import com.norlatra.mvp.smart_notifications.specific_senders.SpecificSendersModel;
import com.norlatra.mvp.smart_notifications.specific_senders.SpecificSendersPresenter;

import java.util.List;

/**
 * The senders (addresses or domains) whose mail notifies a member while smart notifications are
 * on: a switch row, an add row and one row per sender, all driven by SpecificSendersPresenter.
 */
public class SpecificSendersSettingsActivity extends BasicSettingsActivity implements ISpecificSendersView {

    public static final String KEY_MEMBER_ID = "member_id_key";

    private SpecificSendersSettingsAdapter mAdapter;
    private SpecificSendersPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        mPresenter = new SpecificSendersPresenter(new NotificationSettingsModel(), new SpecificSendersModel(), this,
                getIntent().getLongExtra(KEY_MEMBER_ID, -1L));

        CustomActionBar cab = findViewById(R.id.CustomActionBar);
        cab.setActionBarType(CustomActionBar.ActionBarType.LIST_OF_SPECIFIC_SENDERS, isDarkMode);
        cab.setOnUpButtonClickListener(view -> onBackPressed());

        RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SpecificSendersSettingsAdapter(mPresenter);
        mAdapter.setMode(isDarkMode);
        rv.setAdapter(mAdapter);

        mPresenter.init();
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
        showAlert(getString(R.string.list_of_specific_senders_settings_activity_name), getString(R.string.list_of_specific_senders_already_added));
    }

    @Override
    public void showAlertIncorrectEmail() {
        showAlert(getString(R.string.list_of_specific_senders_settings_activity_name), getString(R.string.error_invalid_email_or_domain));
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }
}

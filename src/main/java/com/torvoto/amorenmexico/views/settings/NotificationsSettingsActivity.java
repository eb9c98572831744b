/*
 * Shows the notification preference switches for the logged-in user and writes each toggle back to
 * that user's UserInfo. onCreate sets up the toolbar and a list backed by a SettingsAdapter, then
 * requests the user's UserInfo asynchronously while a progress bar shows. When the UserInfo
 * arrives it is stored in the userInfo field, and loadSettings builds a general section and a
 * notifications section. optionSwitchListener maps each switch id back to an update call. The rows
 * only exist after userInfo is assigned, so the listener can rely on that field being set.
 */
package com.torvoto.amorenmexico.views.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionViewHolder;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class NotificationsSettingsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;
    /**
     * Null until the UserInfo load succeeds; read by both builders and by the switch listener.
     */
    private UserInfo userInfo;

    /**
     * Static launcher so callers need not build the Intent themselves; unlike the main settings
     * screen it does not request a result.
     */
    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, NotificationsSettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.content_notifications_settings_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // The switch listener is attached before any rows exist, so every bound switch already has
        // it.
        adapter = new SettingsAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnOptionSwitchChangeListener(optionSwitchListener);

        // When nobody is logged in nothing is requested, no progress bar appears and the list
        // stays empty.
        if (User.Companion.isLogged()) {
            showIndeterminateProgressBar();
            // Both done overloads funnel into onUserInfoLoaded, so success and failure are handled
            // the same way whichever overload the callback invokes.
            User.Companion.getLoggedUser().getUserInfo(new GetCallback() {
                @Override
                public void done(ParseObject parseObject1, ParseException e) {
                    onUserInfoLoaded((UserInfo) parseObject1, e);
                }

                @Override
                public void done(Object o, Throwable e) {
                    onUserInfoLoaded((UserInfo) o, (ParseException) e);
                }

                private void onUserInfoLoaded(UserInfo userInfo, ParseException e) {
                    if (e == null) {
                        NotificationsSettingsActivity.this.userInfo = userInfo;
                        loadSettings();
                    } else {
                        hideIndeterminateProgressBar();
                        Toast.makeText(NotificationsSettingsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Hides the progress bar, then hands the general section to the adapter before the
     * notification section, so the order of these two calls fixes the section order on screen.
     */
    private void loadSettings() {
        hideIndeterminateProgressBar();
        buildGeneralItems();
        buildNotificationItems();
    }

    private void buildGeneralItems() {
        List<SettingsItem> generalItems = new ArrayList<>();
        generalItems.add(new SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.general)));
        // Each switch row starts from the user's stored value; the ids used here must match those
        // tested in optionSwitchListener or toggles will reach no update.
        generalItems.add(new SettingsItem(SettingsItem.Type.OPTION_SWITCH, 4050, getString(R.string.vibration), getString(R.string.vibrate_on_incoming_notifications), userInfo.getSettingsNotificationVibrationEnable()));
        generalItems.add(new SettingsItem(SettingsItem.Type.OPTION_SWITCH, 4051, getString(R.string.phone_led), getString(R.string.flash_led_on_incoming_notifications), userInfo.getSettingsNotificationLedEnable()));
        generalItems.add(new SettingsItem(SettingsItem.Type.OPTION_SWITCH, 4052, getString(R.string.sounds), getString(R.string.play_sounds_on_incoming_notifications), userInfo.getSettingsNotificationSoundsEnable()));

        // The first section goes in through updateDataSet and the second through addItems, so
        // these builders are meant to run in this order.
        adapter.updateDataSet(generalItems);
    }

    private void buildNotificationItems() {
        List<SettingsItem> notificationItems = new ArrayList<>();
        notificationItems.add(new SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.notifications)));
        // These rows use the constructor without a subtitle, so their subtitle stays null.
        notificationItems.add(new SettingsItem(SettingsItem.Type.OPTION_SWITCH, 4060, getString(R.string.private_messages), userInfo.getSettingsNotificationPrivateMessage()));
        notificationItems.add(new SettingsItem(SettingsItem.Type.OPTION_SWITCH, 4062, getString(R.string.group_messages), userInfo.getSettingsNotificationConversationGroupMessage()));
        notificationItems.add(new SettingsItem(SettingsItem.Type.OPTION_SWITCH, 4063, getString(R.string.visits_to_my_profile), userInfo.getSettingsNotificationNewProfileVisits()));

        adapter.addItems(notificationItems);
    }

    /**
     * Dispatches by row id. For example, turning off the vibration switch arrives as
     * onChange(4050, false, holder) and calls updateSettingsNotificationVibrationEnable(false,
     * null). An id with no branch is ignored.
     */
    private SettingsAdapter.OnOptionSwitchChangeListener optionSwitchListener = new SettingsAdapter.OnOptionSwitchChangeListener() {
        @Override
        public void onChange(int id, boolean checked, SettingsOptionViewHolder settingsOptionViewHolder) {
            if (id == 4050) {
                // Each update passes null as its second argument, so this listener takes no action
                // on the outcome of the write.
                userInfo.updateSettingsNotificationVibrationEnable(checked, null);
            } else if (id == 4051) {
                userInfo.updateSettingsNotificationLedEnable(checked, null);
            } else if (id == 4052) {
                userInfo.updateSettingsNotificationSoundsEnable(checked, null);
            } else if (id == 4061) {
                userInfo.updateSettingsNotificationNewTopics(checked, null);
            } else if (id == 4060) {
                userInfo.updateSettingsNotificationPrivateMessage(checked, null);
            } else if (id == 4062) {
                userInfo.updateSettingsNotificationConversationGroupMessage(checked, null);
            } else if (id == 4063) {
                userInfo.updateSettingsNotificationNewProfileVisits(checked, null);
            }
        }
    };
}

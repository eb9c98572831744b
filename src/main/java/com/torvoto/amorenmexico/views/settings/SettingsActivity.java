/*
 * Builds the main settings list for the logged-in user, with some rows shown only to admins, and
 * routes switch toggles and sub-menu taps. onCreate sets up the list and an adapter carrying both
 * a switch listener and a click listener, then loads the user's UserInfo asynchronously. On
 * success the UserInfo is stored and buildItems adds rows whose ids the two listeners use to pick
 * either an update call or a screen to open. The sub-menu rows open the notification, account or
 * language screens.
 */
package com.torvoto.amorenmexico.views.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionViewHolder;
import com.torvoto.amorenmexico.views.user.account.AccountActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {
    /**
     * Request code that open passes to startActivityForResult, so the calling activity can
     * recognise the result when this screen closes.
     */
    public final static int REQUEST_CODE_SETTINGS_CHANGED = 3010;
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;
    private UserInfo userInfo;

    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivityForResult(intent, SettingsActivity.REQUEST_CODE_SETTINGS_CHANGED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.settings_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new SettingsAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnOptionSwitchChangeListener(optionSwitchListener);
        // Switch rows report through optionSwitchListener and sub-menu rows through
        // itemClickListener; the adapter picks the listener by item type.
        adapter.setOnItemClickListener(itemClickListener);

        // Without a logged-in user no data is requested and the list stays empty.
        if (User.Companion.isLogged()) {
            showIndeterminateProgressBar();
            // Both done overloads delegate to onUserInfoLoaded, so either form of the callback
            // ends in the same handling.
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
                        SettingsActivity.this.userInfo = userInfo;
                        load();
                    } else {
                        hideIndeterminateProgressBar();
                    }
                }
            });
        }
    }

    /**
     * Clears the progress bar and adds the rows; it reads userInfo, so that field must be set
     * before it is called.
     */
    public void load() {
        hideIndeterminateProgressBar();
        buildItems();
    }

    private void buildItems() {
        List<SettingsItem> settingsItems = new ArrayList<>();
        settingsItems.add(new SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.general)));
        // Shown to every user; its initial state comes from the stored setting.
        settingsItems.add(new SettingsItem(SettingsItem.Type.OPTION_SWITCH, 3050, getString(R.string.show_my_last_connection), getString(R.string.if_you_do_not_show_your_last_connection), userInfo.getSettingsShowLastActiveAt()));
        // The admin checks decide which rows exist: a non-admin sees the category header, the
        // last-connection switch, and the notifications and account sub-menus, four rows in all.
        if (userInfo.isAdmin()) {
            settingsItems.add(new SettingsItem(SettingsItem.Type.OPTION_SWITCH, 3051, getString(R.string.discovery), getString(R.string.turning_it_off_prevents_your_profile_being_accessible_from_users_list), userInfo.getSettingsDiscoveryEnable()));
        }
        if (userInfo.isAdmin()) {
            // The premium row's subtitle stays empty when there is no expiry date; otherwise the
            // application's prettyTime helper formats that date.
            String expires = "";
            if(userInfo.getPremiumExpiresAt() != null) {
                expires = Application.Companion.getInstance().getTime().prettyTime(userInfo.getPremiumExpiresAt());
            }
            // The switch state comes from isPremium, independent of whether an expiry date is
            // present.
            settingsItems.add(new SettingsItem(SettingsItem.Type.OPTION_SWITCH, 3056, getString(R.string.premium), expires, userInfo.isPremium()));
        }
        settingsItems.add(new SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 3052, getString(R.string.notifications), getString(R.string.adjust_notification_preferences)));
        settingsItems.add(new SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 3055, getString(R.string.account), getString(R.string.adjust_account_preferences)));
        if (userInfo.isAdmin()) {
            settingsItems.add(new SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 3054, getString(R.string.language), getString(R.string.adjust_language_preferences)));
        }

        // Rows are added in list order, so the order built above is the order on screen.
        adapter.addItems(settingsItems);
    }

    /**
     * Maps switch ids to UserInfo updates: 3050 is last connection, 3051 is discovery and 3056 is
     * premium. Any other id does nothing.
     */
    private SettingsAdapter.OnOptionSwitchChangeListener optionSwitchListener = new SettingsAdapter.OnOptionSwitchChangeListener() {
        @Override
        public void onChange(int id, boolean checked, SettingsOptionViewHolder settingsOptionViewHolder) {
            if (id == 3050) {
                userInfo.updateSettingsShowLastActiveAt(checked, null);
            } else if (id == 3051) {
                userInfo.updateSettingsDiscoveryEnable(checked, null);
            } else if (id == 3056) {
                // The premium change is a reactive call, subscribed on the io scheduler with its
                // results delivered on the main thread; errors pass through the second consumer to
                // onError.
                userInfo.updatePremiumStatus(checked)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable error) throws Exception {
                            }
                        });
            }
        }
    };

    /**
     * Maps sub-menu ids to screens: 3052 opens notifications, 3055 opens account and 3054 opens
     * language.
     */
    private SettingsAdapter.OnItemClickListener itemClickListener = new SettingsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int id, SettingsOptionViewHolder settingsOptionViewHolder) {
            if (id == 3052) {
                NotificationsSettingsActivity.open(getActivity());
            } else if (id == 3053) {
                // 3053 has no action
            } else if (id == 3055) {
                // Calls the inherited open overload that takes an activity class, not the static
                // open(BaseActivity) declared above.
                SettingsActivity.this.open(AccountActivity.class);
            } else if (id == 3054) {
                LanguageSettingsActivity.Companion.open(getActivity());
            }
        }
    };
}

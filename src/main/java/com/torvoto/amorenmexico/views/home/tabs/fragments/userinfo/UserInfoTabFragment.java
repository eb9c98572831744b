/*
 * Shows the logged-in user's account tab as a list: a header with the user's info, followed by
 * groups of options separated by dividers. When the view is created it sets up the list and, if a
 * user is logged in, loads the portal and then the user's info before building the rows. A local
 * bus event marks the profile as updated, and the next onResume re-fetches the user and rebuilds
 * the list. Taps on option rows arrive in onItemClickListener with the row's id. That id either
 * opens the matching screen or, for invites, opens an app invite dialog that needs the loaded
 * portal's URLs.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Analytics;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseFragment;
import com.torvoto.amorenmexico.base.RxBus;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.conversation.conversation.create.CreateConversationGroupActivity;
import com.torvoto.amorenmexico.views.feedback.send.SendFeedbackActivity;
import com.torvoto.amorenmexico.views.intro.welcome.WelcomeIntroActivity;
import com.torvoto.amorenmexico.views.myphotos.MyPhotosActivity;
import com.torvoto.amorenmexico.views.settings.SettingsActivity;
import com.torvoto.amorenmexico.views.topic.favorites.FavoritesListActivity;
import com.torvoto.amorenmexico.views.topic.my.MyTopicsListActivity;
import com.torvoto.amorenmexico.views.user.banned.BannedUsersListActivity;
import com.torvoto.amorenmexico.views.user.blocked.users.BlockedUsersListActivity;
import com.torvoto.amorenmexico.views.user.myprofile.MyProfileActivity;
import com.torvoto.amorenmexico.views.user.preferences.PreferencesActivity;
import com.torvoto.amorenmexico.views.user.profilevisited.ProfileVisitedListActivity;
import com.torvoto.amorenmexico.views.user.reports.list.ReportsListActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UserInfoTabFragment extends BaseFragment {

    public final static String TAG = "UserInfoTabFragment";

    public final static String TYPE_PROFILE_PHOTO_CHANGED = "profilePhotoChanged";

    private Photo profilePhoto;
    /**
     * Set by the bus listener and consumed in onResume, so an update made on another screen is
     * applied when this tab is shown again.
     */
    private boolean profileUpdated = false;

    private UserInfoAdapter adapter;

    private UserInfo userInfo;
    /**
     * Filled by loadPortalAndUserInfo. It stays null until the first successful load, which keeps
     * canShowInvite false until then.
     */
    private Portal portal;

    private RecyclerView recyclerView;
    private RelativeLayout container;

    /**
     * Takes no arguments; everything the tab shows is loaded after the view is created.
     */
    public static BaseFragment newInstance() {
        UserInfoTabFragment fragment = new UserInfoTabFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain fragment_container_relative_layout and recycler_view, which
        // onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_home_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = (RelativeLayout) view.findViewById(R.id.fragment_container_relative_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        container.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackground));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The listener is a field set at construction, so it is already non-null when it is passed
        // here.
        adapter = new UserInfoAdapter(getBaseActivity(), recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(onItemClickListener);

        // With no logged user nothing is loaded and the list stays empty.
        if (User.Companion.isLogged()) {
            this.profilePhoto = User.Companion.getLoggedUser().getProfilePhoto();
            loadPortalAndUserInfo();
        }

        // Only the profile-updated event is acted on, and only by raising the flag; the refresh
        // itself waits for onResume.
        addLocalEventListener(new Function1<RxBus.Item, Unit>() {
            @Override
            public Unit invoke(RxBus.Item item) {
                switch (item.getType()) {
                    case TYPE_PROFILE_UPDATED:
                        profileUpdated = true;
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared right after the refresh starts, not when it finishes. An update
        // event that arrives during the fetch therefore sets it again and triggers another refresh
        // on the next resume.
        if (profileUpdated) {
            refreshUserInfo();
            profileUpdated = false;
        }
    }

    private void refreshUserInfo() {

        // Fetches the logged user again in the background and reloads the portal and user info
        // only if that fetch succeeds; after an error the list stays as it was.
        if (!User.Companion.isLogged()) return;

        User.Companion.getLoggedUser().fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    loadPortalAndUserInfo();
                }
            }
        });
    }

    @Override
    public void onChildActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onChildActivityResult(requestCode, resultCode, intent);

        Logger.error("onChildActivityResult");
    }

    private void loadPortalAndUserInfo() {

        // The bar is hidden on every path below: on a portal error, and in the user info callback
        // whether that request succeeds or fails.
        showIndeterminateProgressBar();

        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal object, ParseException e) {
                if (e == null) {

                    // Stored before the user info request, so invites can use the portal even if
                    // that request fails.
                    UserInfoTabFragment.this.portal = object;

                    User.Companion.getLoggedUser().getUserInfo(new GetCallback<UserInfo>() {
                        @Override
                        public void done(UserInfo object, ParseException e) {
                            hideIndeterminateProgressBar();
                            if (e == null) {

                                UserInfoTabFragment.this.userInfo = object;

                                // After a user info error this is not reached, and the rows are
                                // left unchanged.
                                populateItems();
                            }
                        }
                    });
                } else {
                    hideIndeterminateProgressBar();
                }
            }
        });
    }

    private void populateItems() {

        // Results arrive asynchronously, so the fragment may already be detached, and getString
        // needs it attached.
        if (!isAdded()) return;

        // For a non-admin this builds 10 rows: the header, then three groups that each hold a
        // divider and two options. An admin gets 13 rows, with a divider, banned users and reports
        // inserted after the header.
        List<UserInfoItem> items = new ArrayList<>();
        items.add(new UserInfoItem(this.userInfo, User.Companion.getLoggedUser()));

        if (this.userInfo.isAdmin()) {
            items.add(new UserInfoItem());
            items.add(new UserInfoItem(UserInfoAdapter.OnItemClickListener.BANNED_USERS, R.drawable.ic_block_white_24dp, getString(R.string.banned_users)));
            items.add(new UserInfoItem(UserInfoAdapter.OnItemClickListener.REPORTS, R.drawable.ic_report_white_24dp, getString(R.string.reports)));
        }

        items.add(new UserInfoItem());
        items.add(new UserInfoItem(UserInfoAdapter.OnItemClickListener.EDIT_MY_PROFILE, R.drawable.draw_public_profile, getString(R.string.edit_my_profile)));
        items.add(new UserInfoItem(UserInfoAdapter.OnItemClickListener.PROFILE_VISITED_LIST, R.drawable.ic_visibility_white_24dp, getString(R.string.visits_to_my_profile)));

        items.add(new UserInfoItem());
        items.add(new UserInfoItem(UserInfoAdapter.OnItemClickListener.BLOCKED_USERS, R.drawable.ic_block_white_24dp, getString(R.string.blocked_users)));
        items.add(new UserInfoItem(UserInfoAdapter.OnItemClickListener.CONFIGURATION, R.drawable.ic_settings_white_24dp, getString(R.string.configuration)));

        items.add(new UserInfoItem());
        items.add(new UserInfoItem(UserInfoAdapter.OnItemClickListener.SEND_MY_OPINION, R.drawable.ic_feedback_white_24dp, getString(R.string.send_my_opinion)));
        items.add(new UserInfoItem(UserInfoAdapter.OnItemClickListener.TUTORIAL, R.drawable.ic_help_white_24dp, getString(R.string.tutorial)));

        // Hands the rows to the adapter, whose getItems() its view-type and bind methods read.
        adapter.updateDataSet(items);
    }

    /**
     * Maps each option id to the screen it opens, and an id with no branch does nothing. Every
     * screen is opened from the base activity that hosts this fragment.
     */
    private UserInfoAdapter.OnItemClickListener onItemClickListener = new UserInfoAdapter.OnItemClickListener() {
        @Override
        public void onClick(int id) {
            if (id == EDIT_MY_PHOTOS) {
                MyPhotosActivity.Companion.open(UserInfoTabFragment.this.getBaseActivity(), User.getCurrentUser().getObjectId());
            } else if (id == EDIT_CONVERSATION) {
                CreateConversationGroupActivity.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == BLOCKED_USERS) {
                BlockedUsersListActivity.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == BANNED_USERS) {
                BannedUsersListActivity.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == PROFILE_VISITED_LIST) {
                ProfileVisitedListActivity.Companion.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == INVITES) {
                // The one branch that opens no screen. It shows a dialog, or does nothing when
                // canShowInvite is false.
                showInviteDialog();
            } else if (id == REPORTS) {
                ReportsListActivity.Companion.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == FAVORITES) {
                FavoritesListActivity.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == MY_TOPICS) {
                MyTopicsListActivity.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == CONFIGURATION) {
                SettingsActivity.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == SEND_MY_OPINION) {
                SendFeedbackActivity.Companion.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == PREFERENCES) {
                PreferencesActivity.Companion.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == EDIT_MY_PROFILE) {
                MyProfileActivity.Companion.open(UserInfoTabFragment.this.getBaseActivity());
            } else if (id == TUTORIAL) {
                WelcomeIntroActivity.open(UserInfoTabFragment.this.getBaseActivity(), true);
            }
        }
    };

    /**
     * Builds the invite content from the portal's app link and preview image URLs, and shows the
     * dialog only when canShowInvite passes.
     */
    private void showInviteDialog() {
        if (canShowInvite()) {

            AppInviteDialog dialog = new AppInviteDialog(this.getBaseActivity());
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(portal.getFacebookAppInvitesUrl())
                    .setPreviewImageUrl(portal.getFacebookAppInvitesPreviewUrl())
                    .build();

            // Each outcome sends one analytics event under Invites and Facebook, labelled Success,
            // Cancel or Error.
            dialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    handleInviteResult(result);
                }

                public void handleInviteResult(AppInviteDialog.Result result) {
                    Analytics.getInstance().trackEvent("Invites", "Facebook", "Success");
                }

                @Override
                public void onCancel() {
                    Analytics.getInstance().trackEvent("Invites", "Facebook", "Cancel");
                }

                @Override
                public void onError(FacebookException e) {
                    Analytics.getInstance().trackEvent("Invites", "Facebook", "Error");
                }
            });

            dialog.show(content);
        }
    }

    private boolean canShowInvite() {
        // True only when the platform can show the dialog and the portal and both of its invite
        // URLs are present, so showInviteDialog can read them without a null check.
        return AppInviteDialog.canShow() && portal != null && portal.getFacebookAppInvitesPreviewUrl() != null && portal.getFacebookAppInvitesUrl() != null;
    }
}

/*
 * Shows the users returned by the portal's findAllUsers in a four-column grid, and a tap opens
 * that user's profile by UserInfo id. A signed-out user sees only the no-access text. For a
 * signed-in user, two asynchronous fetches run in sequence: first the portal, then the user's own
 * UserInfo, which findAllUsers also takes. loadUsers(0) runs only when both succeed, and the
 * grid's lazy loader requests later pages through the same loadUsers.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseFragment;
import com.torvoto.amorenmexico.libs.GridLazyLoader;
import com.torvoto.amorenmexico.models.DiscoveryUser;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.discovery.DiscoveryAdapter;
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class UsersListTabFragment extends BaseFragment{

    public static final String TAG = "UsersListTabFragment";

    private RecyclerView recyclerView;
    private TextView emptyText;
    private DiscoveryAdapter adapter;
    /**
     * Set only in the nested callbacks below. loadUsers reads portal and userInfo without checks,
     * so it depends on that chain having completed.
     */
    private Portal portal;
    private UserInfo userInfo;

    public static Fragment newInstance() {
        return new UsersListTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.home_tabs_recycler_view);
        emptyText = view.findViewById(R.id.welcome_text_view);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new DiscoveryAdapter(getBaseActivity(), recyclerView, 20);
        recyclerView.setAdapter(adapter);
        adapter.getLazyLoader().setOnLoadMoreListener(onLoadMoreListener);
        adapter.setOnItemClickListener(new DiscoveryAdapter.OnItemClickListener() {
            @Override
            public void onClick(DiscoveryUser discoveryUser) {
                ProfileActivity.Companion.openByUserInfo(getBaseActivity(), discoveryUser.getUserInfoId());
            }
        });
        emptyText.setText(R.string.you_dont_have_access_to_this_area_yet);

        // The signed-out branch is the only place that changes emptyText's visibility; the
        // signed-in path never touches it.
        if (!User.Companion.isLogged()) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            Application.Companion.getInstance().getPortal(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    Portal portal = (Portal) object;
                    if (e == null) {
                        UsersListTabFragment.this.portal = portal;
                        // This call starts only after the portal has been stored. A failure at
                        // either step ends the chain quietly and leaves portal or userInfo null.
                        User.Companion.getLoggedUser().getUserInfo(new GetCallback<UserInfo>() {
                            @Override
                            public void done(UserInfo object, ParseException e) {
                                UserInfo userInfo = (UserInfo) object;
                                if (e == null) {
                                    UsersListTabFragment.this.userInfo = userInfo;
                                    loadProgressBar();
                                }
                            }
                        });
                    }
                }
            });

        }
    }

    private void loadProgressBar() {
        showIndeterminateProgressBar();
        loadUsers(0);
    }

    /**
     * Each UserInfo is wrapped in a DiscoveryUser with -1 and two nulls. skip is passed to
     * getMakeFriendItems and also decides between replacing the data (0) and appending it. The
     * progress bar is hidden whether or not the query failed, and a failure leaves the grid
     * unchanged.
     */
    private void loadUsers(final int skip) {
        portal.findAllUsers(skip, userInfo, new FindCallback<UserInfo>() {
            @Override
            public void done(List<UserInfo> objects, ParseException e) {
                if (e == null) {
                    ArrayList<DiscoveryUser> discoveryUsers = new ArrayList<>();
                    for (UserInfo userInfo : objects) {
                        DiscoveryUser discoveryUser = new DiscoveryUser(userInfo, -1, null, null);
                        discoveryUsers.add(discoveryUser);
                    }
                    if(skip == 0){
                        adapter.updateDataSet(adapter.getMakeFriendItems(skip, discoveryUsers));
                    }else{
                        adapter.addItems(adapter.getMakeFriendItems(skip, discoveryUsers));
                    }
                }

                hideIndeterminateProgressBar();
            }
        });
    }

    /**
     * Passes the grid lazy loader's getNextPage value as skip, so any value other than 0 is
     * appended.
     */
    private GridLazyLoader.OnLoadMoreListener onLoadMoreListener = new GridLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadUsers(adapter.getLazyLoader().getNextPage());
        }
    };
}

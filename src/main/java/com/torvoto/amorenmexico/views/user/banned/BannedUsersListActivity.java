/*
 * Shows the portal's banned users in a paged list. On create it attaches the adapter to a
 * RecyclerView, connects the adapter's lazy loader to page requests, then fetches the portal; once
 * the portal arrives, page 0 is requested, and each later page uses the loader's next-page number.
 * Page 0 replaces the adapter's data while later pages are appended. On any error the progress bar
 * is hidden and the message is shown in a long toast. mPortal is shared state that every page
 * request depends on.
 */
package com.torvoto.amorenmexico.views.user.banned;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.UserInfo;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

public class BannedUsersListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private BannedUsersListAdapter adapter;
    private Portal mPortal;

    /**
     * The intent carries no extras, so the screen lists the banned users of whatever portal the
     * Application returns.
     */
    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, BannedUsersListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_banned_users_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.banned_users_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The load-more listener is set before the adapter is attached, so scroll-triggered loads
        // go through loadBannedUsers.
        adapter = new BannedUsersListAdapter(this, recyclerView);
        adapter.getLazyLoader().setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);

        loadPortal();
    }

    /**
     * Asks the lazy loader for its next page index and requests that page; it relies on mPortal
     * having been set by loadPortal.
     */
    private LinearLazyLoader.OnLoadMoreListener loadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            int nextPage = adapter.getLazyLoader().getNextPage();

            loadBannedUsers(nextPage);
        }
    };

    private void loadPortal() {
        showIndeterminateProgressBar();

        // Both done overloads route into handlePortalResult, so the result is handled the same way
        // whichever one the callback invokes.
        Application.Companion.getInstance().getPortal(new GetCallback() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                handlePortalResult((Portal) parseObject, e);
            }

            @Override
            public void done(Object o, Throwable throwable) {
                handlePortalResult((Portal) o, (ParseException) throwable);
            }

            private void handlePortalResult(Portal parseObject, ParseException e) {
                if (e == null) {
                    mPortal = parseObject;

                    // Loading starts only after the portal is known, since page requests go
                    // through mPortal.
                    loadBannedUsers(0);
                } else {
                    hideIndeterminateProgressBar();
                    Toast.makeText(BannedUsersListActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * nextPage decides how results are merged: 0 replaces the list, any other value appends to it.
     */
    private void loadBannedUsers(final int nextPage) {
        mPortal.findBannedUsers(nextPage, new FindCallback<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, ParseException e) {
                if (e == null) {
                    hideIndeterminateProgressBar();

                    Logger.error(list.size());

                    if (nextPage == 0) {
                        // For example, a first result of 3 users shows 3 rows; a following page of
                        // 2 then brings the list to 5.
                        adapter.updateDataSet(BannedUsersListAdapter.getBindItems(list));
                    } else {
                        adapter.addItems(BannedUsersListAdapter.getBindItems(list));
                    }
                } else {
                    hideIndeterminateProgressBar();
                    Toast.makeText(BannedUsersListActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}

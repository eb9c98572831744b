/*
 * Shows the logged-in user's blocked users as a paged list. onCreate sets up the toolbar, list and
 * adapter, hooks the adapter's lazy loader to request later pages, then loads page 0. Each page
 * arrives through a Parse FindCallback. Page 0 replaces the adapter's data and shows an
 * empty-state message when nothing comes back. Later pages are appended, and a failure is shown in
 * a Snackbar.
 */
package com.torvoto.amorenmexico.views.user.blocked.users;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.models.Blocked;
import com.torvoto.amorenmexico.models.User;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

public class BlockedUsersListActivity extends BaseActivity {

    //UI
    private RecyclerView recyclerView;
    /**
     * Empty-state label. It is also passed to the adapter, so unblocking the last row can reveal
     * it.
     */
    private TextView welcomeTextView;
    private BlockedUsersListAdapter adapter;

    /**
     * Opens this activity
     */
    public static void open(BaseActivity activity) {
        activity.startActivity(new Intent(activity, BlockedUsersListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_users_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        });

        this.welcomeTextView = (TextView) findViewById(R.id.welcome_text_view);
        this.recyclerView = (RecyclerView) findViewById(R.id.blocked_users_list_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the activity and the empty-state label so row code can run dialogs and
        // update the label after removals.
        this.adapter = new BlockedUsersListAdapter(this, recyclerView, welcomeTextView);
        // Registered before the first load, so page requests from the lazy loader come back into
        // loadPage.
        this.adapter.getLazyLoader().setOnLoadMoreListener(onLoadMoreListener);
        this.recyclerView.setAdapter(adapter);
        loadFirstPage();
    }

    //Logic
    //-----

    private void loadFirstPage() {
        loadPage(0);
    }

    private void loadPage(final int page) {
        // With no logged-in user nothing is requested, and the list stays empty without showing
        // the empty-state message.
        if (!User.Companion.isLogged()) return;
        User.Companion.getLoggedUser().findBlockedUsers(page, new FindCallback<Blocked>() {

            @Override
            public void done(List<Blocked> objects, ParseException e) {
                if (e == null) {
                    // Page 0 replaces the data rather than appending to it. For example, 3 results
                    // on page 0 give exactly 3 rows, and page 1 then adds its rows after them.
                    if (page == 0) {
                        adapter.updateDataSet(BlockedUsersListAdapter.getBlockedUsersListItems(objects));
                        // The message is only set visible for an empty first page. Nothing here
                        // hides it again when results do arrive.
                        if (objects.size() == 0) {
                            welcomeTextView.setText(R.string.you_do_not_have_blocked_users);
                            welcomeTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.addItems(BlockedUsersListAdapter.getBlockedUsersListItems(objects));
                    }
                    Logger.error("Blocked users count: " + objects.size());
                } else {
                    Logger.error("Blocked users load failed: " + e.getMessage());
                    // String.valueOf turns a null localized message into the text "null", so
                    // Snackbar is never handed null.
                    Snackbar.make(recyclerView, String.valueOf(e.getLocalizedMessage()), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    //Listeners
    //---------

    private LinearLazyLoader.OnLoadMoreListener onLoadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // The page number to load is taken from the adapter's lazy loader.
            loadPage(adapter.getLazyLoader().getNextPage());
        }
    };
}

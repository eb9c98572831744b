/*
 * Lists the portal's forums in a paged list and opens a forum on tap. After the view is created,
 * the portal is fetched and page 0 loaded. The adapter's lazy loader requests later pages, and a
 * network-connected bus event retries the first load while the list is still empty. A tapped forum
 * opens a nested forum list when it has subforums, and its topic list otherwise.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.BaseFragment;
import com.torvoto.amorenmexico.base.RxBus;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.models.Forum;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.views.forum.ForumsListActivity;
import com.torvoto.amorenmexico.views.forum.ForumsListAdapter;
import com.torvoto.amorenmexico.views.topic.list.TopicsListActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ForumsListTabFragment extends BaseFragment implements ForumsListAdapter.OnItemClickListener  {

    public static final String TAG = "ForumsListTabFragment";

    private RecyclerView recyclerView;
    private ForumsListAdapter adapter;
    /**
     * Null until the portal fetch succeeds; loadForums dereferences it, so it must only run after
     * that.
     */
    private Portal portal;

    /**
     * The lazy loader asks for the next page, which is appended by loadForums.
     */
    private LinearLazyLoader.OnLoadMoreListener loadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadForums(adapter.getLazyLoader().getNextPage());
        }
    };

    public static BaseFragment newInstance() {
        return new ForumsListTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.swipe_recycler_view);
        // The spinner stays up until the first page arrives.
        showIndeterminateProgressBar();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ForumsListAdapter((BaseActivity)getActivity(), recyclerView);
        // Ads are turned off for this list.
        adapter.disableAds(true);
        recyclerView.setAdapter(adapter);
        adapter.getLazyLoader().setOnLoadMoreListener(loadMoreListener);

        loadProgressBar();
        // Reload when the network comes back and nothing has been loaded yet
        addLocalEventListener(new Function1<RxBus.Item, Unit>() {
            @Override
            public Unit invoke(RxBus.Item busItem) {
                // Other bus events are ignored. A reconnect reloads only when nothing has been
                // loaded yet and the fragment is still attached.
                if (busItem.getType() == RxBus.Type.TYPE_NETWORK_CONNECTED) {
                    if (adapter != null && adapter.isEmpty()) {
                        if (isAdded()) {
                            loadProgressBar();
                        }
                    }
                }
                // Returning null satisfies the Unit return type of the Kotlin Function1 interface.
                return null;
            }
        });

        adapter.setOnItemClickListener(this);
    }

    /**
     * Shows the spinner, fetches the portal, then loads page 0; a failed fetch leaves the spinner
     * showing.
     */
    private void loadProgressBar() {
        showIndeterminateProgressBar();
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e == null) {
                    ForumsListTabFragment.this.portal = portal;
                    loadForums(0);
                }
            }
        });


    }

    private void loadForums(final int page) {
        portal.findForums(page, new FindCallback<Forum>() {
            public void done(List<Forum> objects, ParseException e) {
                // Results arriving after the fragment is detached, or with an error, are dropped
                // and the spinner is left as it is.
                if (e == null && isAdded()) {
                    if (page == 0) {
                        adapter.updateDataSet(adapter.getForumsListItems(objects));
                    } else {
                        adapter.addItems(adapter.getForumsListItems(objects));
                    }
                    hideIndeterminateProgressBar();
                }
            }
        });
    }

    @Override
    public void onForumItemClick(Forum forum) {
        // Forums with subforums open another forum list, and the rest open their topic list; both
        // receive the forum's id and name.
        if (forum.hasSubforums()) {
            ForumsListActivity.open(getBaseActivity(), forum.getObjectId(), forum.getName(), false, false);
        } else {
            TopicsListActivity.open(getBaseActivity(), forum.getObjectId(), forum.getName(), false);
        }
    }
}

/*
 * Shows the logged-in user's private conversations in a paged list, with a message text for the
 * empty state. Once the view exists, the portal is fetched and the empty-state message chosen. For
 * a logged-in user, page 0 is then loaded from the local cache and from the network. Later pages
 * come from the adapter's lazy loader. onResume and "newMessage" push payloads refresh page 0 from
 * the network only, and both skip while the portal field is still null.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseFragment;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.conversation.list.ConversationsListAdapter;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;

import java.util.List;

import org.json.JSONObject;

public class ConversationsListTabFragment extends BaseFragment  {

    public static final String TAG = "ConversationsListTabFragment";

    private RecyclerView recyclerView;
    private ConversationsListAdapter adapter;
    private TextView welcomeTextView;
    private Portal portal;
    /**
     * Set when the network answer for page 0 arrives, so a slower local-cache answer cannot
     * overwrite it.
     */
    private boolean firstPageLoadedFromNetwork;

    /**
     * Triggered by the adapter's lazy loader; later pages are fetched from the network only.
     */
    private LinearLazyLoader.OnLoadMoreListener loadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadPage(adapter.getLazyLoader().getNextPage(), false);
        }
    };

    public static BaseFragment newInstance() {
        return new ConversationsListTabFragment();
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
        welcomeTextView = view.findViewById(R.id.welcome_text_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ConversationsListAdapter(getBaseActivity(), recyclerView);
        adapter.getLazyLoader().setOnLoadMoreListener(loadMoreListener);
        recyclerView.setAdapter(adapter);

        // Placeholder text shown until the portal arrives and the real message is chosen.
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet);
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e == null) {
                    ConversationsListTabFragment.this.portal = portal;
                    loadProgressBar();
                    // For a logged-out user only the welcome text is shown and no conversations
                    // are queried.
                    if (!User.Companion.isLogged()) {
                        welcomeTextView.setVisibility(View.VISIBLE);
                    } else {
                        showIndeterminateProgressBar();
                        reloadFirstPage();
                    }
                }
            }
        });

    }

    // Picks the empty-state message from the portal settings and the login state
    private void loadProgressBar() {
        // Later setText calls override earlier ones, so the last matching rule wins. A logged-out
        // user on a portal that requires a reply sees the reply-requirement text. A logged-in
        // adult on a force-adult portal sees the make-new-friends text.
        welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet);
        if (!portal.disableReplyRequireForDiscovery()) {
            welcomeTextView.setText(R.string.you_dont_have_private_conversations_yet_reply_to_at_least_one_topic_to_access_this_feature);
        }
        if (User.Companion.isLogged()) {
            // On a force-adult portal, users who are not adults keep the default or
            // reply-requirement text.
            if (portal.forceAdult()) {
                if (User.Companion.getLoggedUser().isAdult()) {
                    welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends);
                }
            } else {
                welcomeTextView.setText(R.string.use_the_button_below_to_make_new_friends);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the portal has been fetched; the first load is started from onViewCreated.
        if (User.Companion.isLogged() && this.portal != null) {
            loadPage(0, false);
        }
    }

    /**
     * Full reload of page 0, reading the local cache first and then the network, with the spinner
     * shown.
     */
    private void reloadFirstPage() {
        showIndeterminateProgressBar();
        loadPage(0, true);
    }

    /**
     * Pages are zero-based. A true currentQueryIsLocal with page 0 adds a local-cache query before
     * the network one.
     */
    private void loadPage(final int page, boolean currentQueryIsLocal) {
        if (page == 0 && currentQueryIsLocal) {
            // Reset so this load's local answer is accepted unless the network answer has already
            // arrived.
            firstPageLoadedFromNetwork = false;
            User.Companion.getLoggedUser().findConversationsInLocal(portal, page, new FindCallback<Conversation>() {
                public void done(List<Conversation> objects, ParseException e) {
                    if (e == null && !firstPageLoadedFromNetwork) {
                        // An empty local result leaves the spinner and the list alone and waits
                        // for the network.
                        if (objects.size() > 0) {
                            hideIndeterminateProgressBar();
                            adapter.updateDataSet(adapter.getConversationListItems(objects));
                        }
                    }
                }
            });
        }
        // The network query runs for every page, whether or not a local query was made.
        User.Companion.getLoggedUser().findConversations(portal, page, new FindCallback<Conversation>() {
            public void done(List<Conversation> objects, ParseException e) {
                if (e == null) {
                    if (page == 0) {
                        firstPageLoadedFromNetwork = true;
                        // Page 0 replaces the whole list and decides whether the empty-state text
                        // is visible; later pages are appended.
                        adapter.updateDataSet(adapter.getConversationListItems(objects));
                        if (objects.size() < 1) {
                            welcomeTextView.setVisibility(View.VISIBLE);
                        } else {
                            welcomeTextView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        adapter.addItems(adapter.getConversationListItems(objects));
                    }
                }
                // The spinner is hidden even when the query fails.
                hideIndeterminateProgressBar();
            }
        });
    }

    @Override
    public void onPayloadReceived(JSONObject data) {
        super.onPayloadReceived(data);
        // Payloads are ignored before login or before the portal has been fetched.
        if (!User.Companion.isLogged() || this.portal == null) { return; }
        try {
            // getString throws when "type" is absent; the empty catch below then swallows it, so
            // such payloads are ignored.
            String type = data.getString("type");
            if (type != null && type.equals("newMessage")) {
                loadPage(0, false);
            }
        } catch (Exception e) {}
    }

}

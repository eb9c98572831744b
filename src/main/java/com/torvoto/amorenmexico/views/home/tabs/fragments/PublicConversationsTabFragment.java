/*
 * Lists the portal's public conversations in a vertical list that loads more pages as the user
 * scrolls. onViewCreated hides the empty text and fetches the portal asynchronously. Once that
 * succeeds, loadProgressBar shows the progress bar and requests page zero, and the lazy loader's
 * listener requests later pages through the same loadConversations. Page zero replaces the adapter
 * data, and later pages are appended.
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
import com.torvoto.amorenmexico.views.conversation.publicconversation.list.PublicConversationListAdapter;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

public class PublicConversationsTabFragment extends BaseFragment {

    public static final String TAG = "PublicConversationsTabFragment";

    private RecyclerView recyclerView;
    private PublicConversationListAdapter adapter;
    private Portal portal;
    private TextView emptyText;

    public static BaseFragment newInstance() {
        return new PublicConversationsTabFragment();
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

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        adapter = new PublicConversationListAdapter(getBaseActivity(), recyclerView);
        adapter.getLazyLoader().setOnLoadMoreListener(onLoadMoreListener);

        recyclerView.setAdapter(adapter);
        emptyText.setVisibility(View.INVISIBLE);
        emptyText.setText(R.string.there_are_not_public_conversations_yet);

        // On failure nothing is loaded and portal stays null.
        Application.Companion.getInstance().getPortal(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                Portal portal = (Portal) object;
                if (e == null) {
                    PublicConversationsTabFragment.this.portal = portal;
                    loadProgressBar();
                }
            }
        });

    }

    private void loadProgressBar() {
        showIndeterminateProgressBar();
        loadConversations(0);
    }

    /**
     * The progress bar is hidden for every outcome, before the result is examined. The empty text
     * appears only for page zero, when it returns no conversations or fails. A failed later page
     * changes nothing, and a non-empty first page does not hide the text again.
     */
    private void loadConversations(final int skip) {
        portal.findPublicConversations(skip, new FindCallback<Conversation>() {
            @Override
            public void done(List<Conversation> objects, ParseException e) {
                hideIndeterminateProgressBar();
                if (e == null) {
                    if (skip == 0) {
                        adapter.updateDataSet(adapter.getPublicConversationListItem(objects));
                        if (objects.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.addItems(adapter.getPublicConversationListItem(objects));
                    }
                } else if (skip == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Passes the lazy loader's getNextPage value as skip, so any value other than 0 appends to the
     * list instead of replacing it.
     */
    private LinearLazyLoader.OnLoadMoreListener onLoadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadConversations(adapter.getLazyLoader().getNextPage());
        }
    };
}

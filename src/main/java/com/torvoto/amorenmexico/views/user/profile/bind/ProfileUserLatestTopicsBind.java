/*
 * Fills the latest-topics section by building a fresh vertical TopicsListAdapter inside the
 * holder's nested RecyclerView on every bind. The section container is hidden first and shown
 * again only when the topic list has entries, and tapping a topic opens TopicActivity for that
 * topic.
 */
package com.torvoto.amorenmexico.views.user.profile.bind;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.torvoto.amorenmexico.views.user.profile.ProfileAdapter;
import com.torvoto.amorenmexico.views.user.profile.viewholder.ProfileUserLatestTopicsViewHolder;

import java.util.List;

/**
 * The user topics section
 */
public class ProfileUserLatestTopicsBind {

    /**
     * The recyclerView, profileAdapter and user parameters are not read here; a null topics list
     * throws by topics.size() at the latest, which ProfileAdapter catches and logs.
     */
    public static void onBind(final BaseActivity activity, RecyclerView recyclerView, final ProfileAdapter profileAdapter, final User user, List<Topic> topics, final ProfileUserLatestTopicsViewHolder holder) throws Exception {

        // Create the adapter for the current user topics
        holder.mLatestTopicsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // A new adapter replaces any previous one each time the holder is bound, using the simple
        // list style with size-100 native ad slots.
        TopicsListAdapter topicsAdapter = new TopicsListAdapter(activity, holder.mLatestTopicsRecyclerView, TopicsListAdapter.Type.SIMPLE, NativeAd.Size.SIZE_100);
        holder.mLatestTopicsRecyclerView.setAdapter(topicsAdapter);
        topicsAdapter.disableAds(true);
        // The container is reset to GONE before deciding, because a recycled holder may still be
        // VISIBLE from an earlier bind.
        holder.mLatestTopicsContainerRelativeLayout.setVisibility(View.GONE);

        // List of topics
        topicsAdapter.updateDataSet((topicsAdapter.getTopicsListItems(topics)));

        // No topics? no visibility
        if(topics.size() > 0){
            // For example, an empty list leaves the section GONE, while three topics make it
            // VISIBLE.
            holder.mLatestTopicsContainerRelativeLayout.setVisibility(View.VISIBLE);
        }

        // Tapping a row opens the topic by its object id and title.
        topicsAdapter.setOnItemClickListener(new TopicsListAdapter.OnItemClickListener() {

            // Redirect to current topic
            @Override
            public void onTopicItemClick(Topic topic) {
                // Go to topic
                TopicActivity.open(activity, topic.getObjectId(), topic.getTitle());
            }
        });

    }

}

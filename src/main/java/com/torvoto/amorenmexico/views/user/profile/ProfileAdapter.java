/*
 * Turns each ProfileItem in the base adapter's getItems() list into one profile section row: user
 * info header, photo grid or latest topics. getChildItemViewType maps the item's type to a
 * view-type code, onCreateChildViewHolder reads that code back to inflate the matching layout and
 * holder, and onBindChildViewHolder hands the item's data to the bind helper for that section. All
 * three methods index getItems() directly with the position they receive, and the binders reuse
 * the base class's activity and RecyclerView.
 */
package com.torvoto.amorenmexico.views.user.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.ads.recylerview.NativeAdLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.views.user.profile.bind.ProfileUserInfoBind;
import com.torvoto.amorenmexico.views.user.profile.bind.ProfileUserLatestTopicsBind;
import com.torvoto.amorenmexico.views.user.profile.bind.ProfileUserPhotosBind;
import com.torvoto.amorenmexico.views.user.profile.viewholder.ProfileUserInfoViewHolder;
import com.torvoto.amorenmexico.views.user.profile.viewholder.ProfileUserLatestTopicsViewHolder;
import com.torvoto.amorenmexico.views.user.profile.viewholder.ProfileUserPhotosViewHolder;

/**
 * The adapter list view for profile
 */
public class ProfileAdapter extends NativeAdLinearRecyclerViewAdapter{

    /**
     * View-type codes written by getChildItemViewType and read back by onCreateChildViewHolder, so
     * the three values must stay distinct from each other.
     */
    private static final int CHILD_ITEM_USER_INFO_VIEW_TYPE = 1000,
                             CHILD_ITEM_USER_LATEST_TOPICS_VIEW_TYPE = 1001,
                             CHILD_ITEM_USER_PROFILE_PHOTOS_VIEW_TYPE = 1002;



    public ProfileAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public int getChildItemViewType(int position) {

        // The cast assumes every entry in getItems() is a ProfileItem; any other entry throws
        // ClassCastException here, which, unlike in binding, is not caught.
        final ProfileItem profileItem = (ProfileItem)getItems().get(position);

        if(profileItem.getType() == ProfileItem.Type.USER_INFO){
            return CHILD_ITEM_USER_INFO_VIEW_TYPE;
        }
        else if(profileItem.getType() == ProfileItem.Type.USER_PROFILE_PHOTOS){
            return CHILD_ITEM_USER_PROFILE_PHOTOS_VIEW_TYPE;
        }
        else{
            // Reached for USER_LATEST_TOPICS and also for a null type, so a typeless item still
            // gets the topics holder.
            return CHILD_ITEM_USER_LATEST_TOPICS_VIEW_TYPE;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {

        View view;

        // Any code other than the topics and photos codes, including the user info code 1000,
        // falls to the user info layout in the else branch.
        if(viewType == CHILD_ITEM_USER_LATEST_TOPICS_VIEW_TYPE){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_profile_item_latest_topics, parent, false);
            return new ProfileUserLatestTopicsViewHolder(view);
        }
        else if(viewType == CHILD_ITEM_USER_PROFILE_PHOTOS_VIEW_TYPE){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_profile_item_photos, parent, false);
            return new ProfileUserPhotosViewHolder(view);
        }
        else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_profile_item_user_info, parent, false);
            return new ProfileUserInfoViewHolder(view);
        }

    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Any exception during binding, such as a holder cast failure or one thrown by a binder,
        // is logged and swallowed, so a recycled holder keeps whatever it showed before.
        try{

            final ProfileItem profileItem = (ProfileItem)getItems().get(position);

            // There is no else branch: an item with a null type gets the topics holder but nothing
            // is bound to it.
            if(profileItem.getType() == ProfileItem.Type.USER_INFO){
                // The user info binder is reached through its INSTANCE field, while the other two
                // are static calls; it receives the whole item as well as its user.
                ProfileUserInfoBind.INSTANCE.onBind(getActivity(), getRecyclerView(), this, profileItem, profileItem.getUser(), (ProfileUserInfoViewHolder)viewHolder);
            }
            else if(profileItem.getType() == ProfileItem.Type.USER_PROFILE_PHOTOS){
                ProfileUserPhotosBind.onBind(getActivity(), this, (ProfileUserPhotosViewHolder)viewHolder, profileItem.getUser());
            }
            else if(profileItem.getType() == ProfileItem.Type.USER_LATEST_TOPICS){
                // An item built with the topics-only ProfileItem constructor has no user, so the
                // user passed here is null in that case.
                ProfileUserLatestTopicsBind.onBind(getActivity(), getRecyclerView(), this, profileItem.getUser(), profileItem.getTopics(), (ProfileUserLatestTopicsViewHolder)viewHolder);
            }

        }
        catch (Exception e){
            Logger.error(e.getMessage());
        }

    }

}

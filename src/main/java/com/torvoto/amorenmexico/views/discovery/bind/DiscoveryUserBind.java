/*
 * Fills one recycled DiscoveryUserViewHolder from a user item: it picks a photo URL by screen
 * size, loads it, and reveals the photo frame only once the image is ready. It then sets the name,
 * the click action, the online marker and an optional distance label. Each optional view is first
 * reset and then shown only if its data is present, so a reused holder never keeps the previous
 * user's state.
 */
package com.torvoto.amorenmexico.views.discovery.bind;

import android.support.annotation.Nullable;
import android.view.View;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.DiscoveryUser;
import com.torvoto.amorenmexico.views.discovery.DiscoveryAdapter;
import com.torvoto.amorenmexico.views.discovery.DiscoveryItem;
import com.torvoto.amorenmexico.views.discovery.viewholder.DiscoveryUserViewHolder;

/**
 * The type Discovery user bind.
 */
public class DiscoveryUserBind {

    /**
     * On bind.
     *
     * @param activity the activity
     * @param itemViewHolder the item view holder
     * @param position the position
     * @param discoveryItem the discovery item
     * @param onItemClickListener the on item click listener
     * @throws Exception the exception
     */
    public static void onBind(BaseActivity activity, final DiscoveryUserViewHolder itemViewHolder, int position,
                              final DiscoveryItem discoveryItem, @Nullable final DiscoveryAdapter.OnItemClickListener onItemClickListener) throws Exception {
        DiscoveryUser discoveryUser = discoveryItem.getDiscoveryUser();

        // Both views are hidden first. The image view is made visible again right after the load
        // starts, but its frame stays hidden until the image is ready.
        itemViewHolder.mUserProfilePhoto.setVisibility(View.INVISIBLE);
        itemViewHolder.mUserProfilePhotoRelativeLayout.setVisibility(View.INVISIBLE);

        // Small screens get the thumbnail URL, others the original photo URL.
        String imageUrl = activity.isSmallScreen() ? discoveryItem.getDiscoveryUser().getProfilePhotoThumbnailUrl()
                : discoveryItem.getDiscoveryUser().getProfilePhotoOriginalUrl();

        // The onReady callback is the only place the photo frame is made visible.
        Image.load(activity, imageUrl, itemViewHolder.mUserProfilePhoto, new Image.OnResourceReadyCallback() {
            @Override
            public void onReady() {
                itemViewHolder.mUserProfilePhotoRelativeLayout.setVisibility(View.VISIBLE);
            }
        });

        itemViewHolder.mUserProfilePhoto.setVisibility(View.VISIBLE);

        itemViewHolder.mUserDisplayName.setText(discoveryUser.getDisplayName());

        // A new listener is set on every bind, so a reused holder reports the user now shown; with
        // a null listener a click does nothing.
        itemViewHolder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(discoveryItem.getDiscoveryUser());
                }
            }
        });

        // Reset to GONE first so an offline user never inherits the marker from the previous
        // occupant of this holder.
        itemViewHolder.mOnlineStatusView.setVisibility(View.GONE);

        if (discoveryUser.isStatusOnline()) {
            itemViewHolder.mOnlineStatusView.setVisibility(View.VISIBLE);
        }

        bindPosition(itemViewHolder, position);

        // Hidden by default; shown only when the user and its distance are both non-null.
        itemViewHolder.mLocationContainer.setVisibility(View.GONE);

        if (discoveryItem.getDiscoveryUser() != null && discoveryItem.getDiscoveryUser().getDistance() != null) {
            // Replaces the "{number}" placeholder in the string resource with the distance's
            // string form, so a distance of 5 is inserted as "5".
            String output = activity.getString(R.string.number_km).replace("{number}", "" + discoveryItem.getDiscoveryUser().getDistance());
            itemViewHolder.mDistanceTextView.setText(output);
            itemViewHolder.mLocationContainer.setVisibility(View.VISIBLE);
        }
    }

    private static void bindPosition(final DiscoveryUserViewHolder itemViewHolder, int position) {
    }

}

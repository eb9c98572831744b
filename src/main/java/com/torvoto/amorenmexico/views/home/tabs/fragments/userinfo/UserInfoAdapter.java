/*
 * Turns a list of UserInfoItem rows into four kinds of list row: a user info header, a clickable
 * option, a native ad and a divider. Each row's Type is mapped to an int view type.
 * onCreateViewHolder inflates the layout and holder for that view type, and onBindViewHolder hands
 * the item's data to the matching bind helper or ad. The items come from the base adapter's
 * getItems(), which the caller fills through updateDataSet. Option rows receive the click listener
 * set here, so a tap reports the row's id back to the caller.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.views.global.viewholder.GlobalDividerViewHolder;
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.bind.UserInfoInfoBind;
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.bind.UserInfoOptionBind;
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.viewholder.UserInfoInfoViewHolder;
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.viewholder.UserInfoNativeAdViewHolder;
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.viewholder.UserInfoOptionViewHolder;

public class UserInfoAdapter extends FullLinearRecyclerViewAdapter {

    /**
     * Handed to option rows when they are bound, so rows bound before a listener is set were given
     * the earlier value.
     */
    private OnItemClickListener itemClickListener;

    public UserInfoAdapter(BaseActivity activity, final RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public void setOnItemClickListener(UserInfoAdapter.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each enum Type is turned into its own int view type. DIVIDER, and any type not listed
        // here, yields DIVIDER_VIEW. Both onCreateViewHolder and the holder casts in
        // onBindViewHolder rely on this pairing.
        UserInfoItem item = (UserInfoItem) getItems().get(position);
        if (item.getType() == UserInfoItem.Type.INFO) return UserInfoItem.Type.INFO_VIEW;
        if (item.getType() == UserInfoItem.Type.OPTION) return UserInfoItem.Type.OPTION_VIEW;
        if (item.getType() == UserInfoItem.Type.NATIVE_AD)
            return UserInfoItem.Type.NATIVE_AD_VIEW;
        return UserInfoItem.Type.DIVIDER_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three checked here gets a divider holder, which matches the
        // fallback in getItemViewType.
        if (viewType == UserInfoItem.Type.INFO_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_user_info_item_info, parent, false);
            return new UserInfoInfoViewHolder(view);
        }

        if (viewType == UserInfoItem.Type.OPTION_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_user_info_item_option, parent, false);
            return new UserInfoOptionViewHolder(view);
        }

        if (viewType == UserInfoItem.Type.NATIVE_AD_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_user_info_item_native_ad, parent, false);
            return new UserInfoNativeAdViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_global_item_divider, parent, false);
        return new GlobalDividerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because getItemViewType chose the holder class from this same
        // item's type. Divider rows have nothing to bind, so no branch handles them.
        UserInfoItem userInfoItem = (UserInfoItem) getItems().get(position);

        // An exception from any bind helper, or from showing the ad, is caught here and not
        // rethrown.
        try {

            if (userInfoItem.getType() == UserInfoItem.Type.INFO) {
                UserInfoInfoBind.onBind(getActivity(), (UserInfoInfoViewHolder) holder, userInfoItem.getUser(), userInfoItem.getUserInfo());
            } else if (userInfoItem.getType() == UserInfoItem.Type.OPTION) {
                UserInfoOptionBind.onBind(getActivity(), (UserInfoOptionViewHolder) holder, userInfoItem.getId(), userInfoItem.getIcon(), userInfoItem.getTitle(), itemClickListener);
            } else if (userInfoItem.getType() == UserInfoItem.Type.NATIVE_AD) {
                userInfoItem.getNativeAd().show(((UserInfoNativeAdViewHolder) holder).getNativeAdContainer());
            }

        } catch (Exception e) {

        }
    }

    /**
     * Option ids are stored in UserInfoItem and passed back through onClick. They run from 4010 to
     * 4023, apart from the 3010 to 3013 view-type numbers.
     */
    public interface OnItemClickListener {
        int EDIT_MY_PHOTOS = 4010;
        int EDIT_CONVERSATION = 4011;
        int BLOCKED_USERS = 4012;
        int BANNED_USERS = 4013;
        int PROFILE_VISITED_LIST = 4014;
        int INVITES = 4015;
        int REPORTS = 4016;
        int FAVORITES = 4017;
        int MY_TOPICS = 4018;
        int CONFIGURATION = 4019;
        int SEND_MY_OPINION = 4020;
        int PREFERENCES = 4021;
        int EDIT_MY_PROFILE = 4022;
        int TUTORIAL = 4023;

        void onClick(int id);
    }
}

/*
 * Binds one option row of the user-info list by setting its icon resource and title, and reports
 * taps to the adapter's listener as the position given at bind time.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.UserInfoAdapter;
import com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.viewholder.UserInfoOptionViewHolder;

public class UserInfoOptionBind {

    /**
     * The position is captured when the row is bound, so a click reports that value even if the
     * row has since moved.
     */
    public static void onBind(BaseActivity activity, UserInfoOptionViewHolder holder, final int position, int icon, String title, final UserInfoAdapter.OnItemClickListener listener) {
        holder.mIconImageView.setImageResource(icon);
        holder.mTitleTextView.setText(title);
        holder.mContainerLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A null listener makes the tap a no-op.
                if (listener != null) {
                    listener.onClick(position);
                } 
            }

        });
    }

}

/*
 * Caches the views of a settings row that carries a SwitchCompat, found once by id when the holder
 * is created. The same holder serves both switch rows and submenu rows. SettingsOptionSwitchBind
 * shows the switch and listens to it, while SettingsOptionSubMenuBind hides it and listens to
 * clicks on the container.
 */
package com.torvoto.amorenmexico.views.settings.viewholder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class SettingsOptionViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public TextView mTitleTextView;
    public TextView mSubtitleTextView;
    public SwitchCompat mOptionSwitchCompat;
    public LinearLayout mSpaceLinearLayout;

    public SettingsOptionViewHolder(View holder) {
        super(holder);

        mContainerRelativeLayout = (RelativeLayout) holder.findViewById(R.id.container_relative_layout);
        mTitleTextView = (TextView) holder.findViewById(R.id.title_text_view);
        mSubtitleTextView = (TextView) holder.findViewById(R.id.subtitle_text_view);
        mOptionSwitchCompat = (SwitchCompat) holder.findViewById(R.id.option_switch_compat);
        mSpaceLinearLayout = (LinearLayout) holder.findViewById(R.id.space_linear_layout);
    }

}

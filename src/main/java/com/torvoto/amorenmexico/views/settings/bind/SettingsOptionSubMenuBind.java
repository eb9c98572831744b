/*
 * Binds a settings row that opens a submenu. It reuses the switch row layout but hides the switch,
 * fills title and optional subtitle, and forwards row clicks with the item id and the holder to
 * the listener. The item is handed the holder's switch, so code reaching the widget through the
 * item gets the one currently showing it.
 */
package com.torvoto.amorenmexico.views.settings.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.views.settings.SettingsAdapter;
import com.torvoto.amorenmexico.views.settings.SettingsItem;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionViewHolder;

public class SettingsOptionSubMenuBind {

    public static void onBind(BaseActivity activity, SettingsAdapter adapter, final SettingsItem settingsItem, final SettingsOptionViewHolder viewHolder,
                              int position, final SettingsAdapter.OnItemClickListener listener) {
        viewHolder.mOptionSwitchCompat.setVisibility(View.GONE);
        // Done on every bind because recycling changes which row owns this switch.
        settingsItem.setSwitchCompat(viewHolder.mOptionSwitchCompat);
        viewHolder.mTitleTextView.setText(settingsItem.getTitle());
        if (settingsItem.getSubtitle() != null) {
            viewHolder.mSubtitleTextView.setText(settingsItem.getSubtitle());
            viewHolder.mSubtitleTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSubtitleTextView.setVisibility(View.GONE);
        }

        viewHolder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(settingsItem.getId(), viewHolder);
                }
            }
        });

        // The switch is set even while hidden, so anything reading it through the holder or the
        // item sees the item's default value.
        viewHolder.mOptionSwitchCompat.setOnCheckedChangeListener(null);
        viewHolder.mOptionSwitchCompat.setChecked(settingsItem.getDefaultSwitchValue());

        if (position == adapter.getItems().size() - 1) {
            viewHolder.mSpaceLinearLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSpaceLinearLayout.setVisibility(View.GONE);
        }
    }

}

/*
 * Binds a settings row with a visible switch: title, optional subtitle, checked state taken from
 * the item's default, and a spacer only on the last row. Toggling the switch reports the item id,
 * the new state and the holder to the listener. The item keeps a reference to the switch currently
 * shown for it.
 */
package com.torvoto.amorenmexico.views.settings.bind;

import android.view.View;
import android.widget.CompoundButton;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.views.settings.SettingsAdapter;
import com.torvoto.amorenmexico.views.settings.SettingsItem;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionViewHolder;

public class SettingsOptionSwitchBind {

    public static void onBind(BaseActivity activity, SettingsAdapter adapter, final SettingsItem settingsItem, final SettingsOptionViewHolder viewHolder,
                              int position, final SettingsAdapter.OnOptionSwitchChangeListener listener) {
        viewHolder.mOptionSwitchCompat.setVisibility(View.VISIBLE);
        settingsItem.setSwitchCompat(viewHolder.mOptionSwitchCompat);
        viewHolder.mTitleTextView.setText(settingsItem.getTitle());
        if (settingsItem.getSubtitle() != null) {
            viewHolder.mSubtitleTextView.setText(settingsItem.getSubtitle());
            viewHolder.mSubtitleTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSubtitleTextView.setVisibility(View.GONE);
        }

        // The state is set before this row's listener is attached, so the initial value is never
        // reported to the listener as a change for this item.
        viewHolder.mOptionSwitchCompat.setOnCheckedChangeListener(null);
        viewHolder.mOptionSwitchCompat.setChecked(settingsItem.getDefaultSwitchValue());
        viewHolder.mOptionSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onChange(settingsItem.getId(), isChecked, viewHolder);
                }
            }
        });

        // Spacer appears only at position size() - 1.
        if (position == adapter.getItems().size() - 1) {
            viewHolder.mSpaceLinearLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSpaceLinearLayout.setVisibility(View.GONE);
        }
    }

}

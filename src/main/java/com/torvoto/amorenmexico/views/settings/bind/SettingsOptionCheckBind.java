/*
 * Binds a checkmark-style settings row: title, optional subtitle, a check icon shown when the
 * item's default check value is true, and a spacer shown only on the adapter's last row. A click
 * anywhere on the row reports the item id and its stored check value to the listener. The icon
 * itself is not toggled here, so it changes only when the row is bound again.
 */
package com.torvoto.amorenmexico.views.settings.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.views.settings.SettingsAdapter;
import com.torvoto.amorenmexico.views.settings.SettingsItem;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionCheckViewHolder;

public class SettingsOptionCheckBind {

    public static void onBind(BaseActivity activity, SettingsAdapter adapter, final SettingsItem settingsItem, final SettingsOptionCheckViewHolder viewHolder,
                              int position, final SettingsAdapter.OnItemCheckClickListener listener) {
        // Hidden first so a recycled holder drops a check left by another row; it is shown again
        // below only for checked items.
        viewHolder.mCheckImageView.setVisibility(View.GONE);
        viewHolder.mTitleTextView.setText(settingsItem.getTitle());
        if (settingsItem.getSubtitle() != null) {
            viewHolder.mSubtitleTextView.setText(settingsItem.getSubtitle());
            viewHolder.mSubtitleTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSubtitleTextView.setVisibility(View.GONE);
        }

        if (settingsItem.getDefaultCheckValue()) {
            viewHolder.mCheckImageView.setVisibility(View.VISIBLE);
        }

        viewHolder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The value sent is the one stored on the item at click time, not a flipped
                    // one.
                    listener.onItemClick(settingsItem.getId(), settingsItem.getDefaultCheckValue());
                }
            }
        });

        // Spacer only after the final item; with 5 items, only position 4 shows it.
        if (position == adapter.getItems().size() - 1) {
            viewHolder.mSpaceLinearLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSpaceLinearLayout.setVisibility(View.GONE);
        }
    }

}

/*
 * Fills a settings category header row: the title is set and the spacer layout is hidden only for
 * the row at adapter position 0.
 */
package com.torvoto.amorenmexico.views.settings.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsCategoryViewHolder;

public class SettingsCategoryBind {

    public static void onBind(BaseActivity activity, String settingsText, SettingsCategoryViewHolder viewHolder, int position) {
        viewHolder.mTitleTextView.setText(settingsText);
        // Both branches set visibility because a recycled holder keeps whatever the previous row
        // left.
        if (position == 0) {
            viewHolder.mSpaceLinearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.mSpaceLinearLayout.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Holds the title text view and spacer layout of a settings category row, looked up once by id
 * when the holder is created so SettingsCategoryBind can reuse them on each bind.
 */
package com.torvoto.amorenmexico.views.settings.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;

public class SettingsCategoryViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mSpaceLinearLayout;
    public TextView mTitleTextView;

    public SettingsCategoryViewHolder(View holder) {
        super(holder);

        mSpaceLinearLayout = (LinearLayout) holder.findViewById(R.id.space_linear_layout);
        mTitleTextView = (TextView) holder.findViewById(R.id.title_text_view);
    }

}

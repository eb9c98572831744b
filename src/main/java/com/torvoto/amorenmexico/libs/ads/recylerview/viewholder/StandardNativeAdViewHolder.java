/*
 * Keeps the four views of a native-ad list row, found by id once when the holder is created, so
 * binding code can reach them without searching the layout again.
 */
package com.torvoto.amorenmexico.libs.ads.recylerview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.torvoto.amorenmexico.R;

public class StandardNativeAdViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout mParentContainerLinearLayout;
    public LinearLayout mContainerLinearLayout;
    public View mSpacingView;
    public View mDividerLineView;

    /**
     * Each field is null if the inflated row lacks the matching id, so itemView must come from a
     * layout that has all four.
     */
    public StandardNativeAdViewHolder(View itemView) {
        super(itemView);

        this.mParentContainerLinearLayout = itemView.findViewById(R.id.native_ad_parent_container_linear_layout);
        this.mContainerLinearLayout = itemView.findViewById(R.id.native_ad_container_linear_layout);
        this.mSpacingView = itemView.findViewById(R.id.spacing_view);
        this.mDividerLineView = itemView.findViewById(R.id.divider_line_view);
    }
}

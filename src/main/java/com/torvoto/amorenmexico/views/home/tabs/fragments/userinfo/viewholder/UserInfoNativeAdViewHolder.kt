/*
 * Wraps one RecyclerView row and looks up its nativeAdContainer LinearLayout once, when the holder
 * is built, so binding code can reuse the reference.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.torvoto.amorenmexico.R

class UserInfoNativeAdViewHolder(view: View): RecyclerView.ViewHolder(view) {

    val nativeAdContainer : LinearLayout = view.findViewById(R.id.nativeAdContainer)

}

/*
 * Grid adapter for a profile's photos. Each row inflates item_new_profile_photo, and binding loads
 * the photo's original URL into the image view. PhotoViewHolderReadyCallback then reveals the
 * image once it is ready. Rows come from the inherited items list, which must hold
 * NewProfilePhotoItem entries.
 */
package com.torvoto.amorenmexico.views.user.newprofile

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.adapters.FullGridRecyclerViewAdapter
import kotlinx.android.synthetic.main.item_new_profile_photo.view.*

class NewProfilePhotosAdapter(activity: BaseActivity?, recyclerView: RecyclerView?) : FullGridRecyclerViewAdapter(activity, recyclerView) {
    // Captured when each holder is created, so set it before the RecyclerView builds holders;
    // later changes do not reach existing rows.
    var onPhotoClickListener: ((PhotoModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_profile_photo, parent, false)
        return PhotoViewHolder(view, onPhotoClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val photoViewHolder = holder as PhotoViewHolder
        // Both casts run outside the try below, so only PhotoViewHolder and NewProfilePhotoItem
        // may reach this point.
        val item = items[position] as NewProfilePhotoItem
        // An exception from bind is logged and not rethrown.
        try {
            photoViewHolder.bind(item.photo, position)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    class PhotoViewHolder(itemView: View, val listener: ((PhotoModel) -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        fun bind(photo: PhotoModel, position: Int) {
            Image.load(
                    itemView.context,
                    photo.originalUrl,
                    itemView.profilePhotoImageView,
                    PhotoViewHolderReadyCallback(itemView, this, photo, position))
            // Even positions show the right divider and odd ones hide it: positions 0 and 2 show
            // it, 1 and 3 do not.
            itemView.rightDividerLine.visibility = if (position % 2 == 0) View.VISIBLE else View.GONE
            // The listener is nullable, so a tap does nothing when none was supplied.
            itemView.profilePhotoImageView.setOnClickListener { listener?.invoke(photo) }
        }
    }
}

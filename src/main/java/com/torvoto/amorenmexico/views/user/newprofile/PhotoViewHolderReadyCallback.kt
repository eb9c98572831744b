/*
 * Runs when Image.load finishes. It makes the row's photo visible and hides its progress bar.
 */
package com.torvoto.amorenmexico.views.user.newprofile

import android.view.View
import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import com.torvoto.amorenmexico.libs.Image
import kotlinx.android.synthetic.main.item_new_profile_photo.view.*

internal class PhotoViewHolderReadyCallback(private val view: View, private val holder: NewProfilePhotosAdapter.PhotoViewHolder, private val photo: PhotoModel, private val position: Int) : Image.OnResourceReadyCallback {
    override fun onReady() {
        // holder.itemView and view are the same row here, because bind passes itemView and this.
        holder.itemView.profilePhotoImageView.visibility = View.VISIBLE
        view.progress_bar.visibility = View.INVISIBLE
    }
}

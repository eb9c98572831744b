/*
 * Shows one photo page. `newInstance` packs the photo into the arguments, and `onViewCreated`
 * reads it back before starting the load, because the load needs both the photo and the inflated
 * view. Once the view exists, the like count appears when it is positive. The original image is
 * then downloaded, and a circular progress bar shows how far it has got. When the download
 * finishes, the image goes into a zoomable view and replaces the bar.
 */
package com.torvoto.amorenmexico.views.gallery.adapter

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import com.torvoto.amorenmexico.libs.ImageDownloadAsync
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.lylc.widget.circularprogressbar.CircularProgressBar

class NewPhotosGalleryPhotoFragment : BaseFragment() {

    private var photo: PhotoModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.content_photos_gallery_item_photo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a "photo" entry, `photo` stays null and `loadProgressBar` does nothing.
        arguments?.let {
            if (it.getParcelable<PhotoModel>("photo") != null) {
                photo = it.getParcelable("photo")
            }
        }

        // Any exception thrown while the load is being started is caught and discarded, so
        // creating the view still completes.
        try {
            loadProgressBar()
        } catch (e: Exception) {
        }
    }

    /**
     * Nothing happens unless both the photo and its `originalUrl` are present. The likes container
     * only becomes visible when the count is above zero; otherwise it keeps the layout's
     * visibility.
     */
    private fun loadProgressBar() {
        photo?.let { photoModel ->
            photoModel.originalUrl?.let { url ->
                if (photoModel.likesCount > 0) {
                    view?.findViewById<TextView>(R.id.likesCountTextView)?.text = photoModel.likesCount.toString()
                    view?.findViewById<RelativeLayout>(R.id.likesCountContainer)?.visibility = View.VISIBLE
                }

                // The first lambda receives the downloaded file or an error, and the second
                // receives progress values. The `view?` lookups skip the updates if the view is
                // gone by the time a callback runs.
                ImageDownloadAsync(url).execute(
                    { response, e ->
                    if (e == null) {
                        try {
                            view?.findViewById<SubsamplingScaleImageView>(R.id.photo_scale_image_view)
                                ?.setImage(ImageSource.uri(Uri.fromFile(response)))
                            // The bar is hidden and the image shown only after `setImage` has been
                            // given the file.
                            view?.findViewById<CircularProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
                            view?.findViewById<SubsamplingScaleImageView>(R.id.photo_scale_image_view)?.visibility = View.VISIBLE
                        } catch (e: Exception) {
                        }
                    } else {
                        Log.e("ErrOPOP", e.message.toString())
                    }
                }, {
                        updateProgress(it)
                    })
                // This sets the bar to 1 straight away, before any progress callback arrives.
                updateProgress(1)
            }
        }
    }

    private fun updateProgress(i: Int) {
        // Progress updates are skipped once the fragment is no longer added.
        if (isAdded) {
            view?.findViewById<CircularProgressBar>(R.id.progressBar)?.setProgress(i)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(photo: PhotoModel): NewPhotosGalleryPhotoFragment {
            return NewPhotosGalleryPhotoFragment().apply {
                val args = Bundle()
                args.putParcelable("photo", photo)
                arguments = args
            }
        }
    }
}

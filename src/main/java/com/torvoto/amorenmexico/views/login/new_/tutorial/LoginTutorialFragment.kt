/*
 * Shows one tutorial page of the login flow: newInstance packs a title and an image resource into
 * the fragment's arguments, and onViewCreated reads them back to set the title and load the image,
 * hiding the progress bar once the image is ready.
 */
package com.torvoto.amorenmexico.views.login.new_.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseFragment
import com.torvoto.amorenmexico.libs.Image

class LoginTutorialFragment: BaseFragment() {

    companion object {

        fun newInstance(title: String, image: Int): LoginTutorialFragment {
            val fragment = LoginTutorialFragment()
            val args = Bundle()
            // These keys must match the ones read in onViewCreated.
            args.putInt("image", image)
            args.putString("title", title)

            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)

        titleTextView.text = arguments?.getString("title")

        // getInt returns 0 for an absent key, so the load runs whenever arguments exist.
        arguments?.getInt("image")?.let {
            Image.load(baseActivity, it, view.findViewById<ImageView>(R.id.previewImageView),
                    object : Image.OnResourceReadyCallback {
                        override fun onReady() {
                            // Looks up the fragment's current view again through null checks, so a
                            // callback after the view is gone does nothing.
                            this@LoginTutorialFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                        }
                    })
        }
    }
}

/*
 * Shows one intro page that has a title, a background colour and a preview image. newInstance
 * stores these values in the arguments Bundle. After onCreateView inflates the layout,
 * onViewCreated reads them back. The fragment must be created through newInstance, because the
 * colour and image lookups use non-null assertions.
 */
package com.torvoto.amorenmexico.views.intro.welcome

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvoto.amorenmexico.R
import kotlinx.android.synthetic.main.fragment_intro_home.*

class WelcomeIntroFragment: Fragment() {

    companion object {
        val TAG = "WelcomeIntroFragment"
        val PARAM_TITLE = "title"
        val PARAM_BACKGROUND_COLOR = "backgroundColor"
        val PARAM_PREVIEW = "preview"

        /**
         * The three keys match the ones read in onViewCreated. backgroundColor is a colour int,
         * not a resource id.
         */
        fun newInstance(title: String, backgroundColor: Int, previewRes: Int): Fragment {
            val bundle  =  Bundle()
            bundle.putString(PARAM_TITLE, title)
            bundle.putInt(PARAM_BACKGROUND_COLOR, backgroundColor)
            bundle.putInt(PARAM_PREVIEW, previewRes)

            val fragment = WelcomeIntroFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_intro_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = arguments?.getString(PARAM_TITLE)
        val backgroundColor = arguments?.getInt(PARAM_BACKGROUND_COLOR)
        val preview = arguments?.getInt(PARAM_PREVIEW)

        titleTextView.text = title

        // This throws NullPointerException when the fragment has no arguments Bundle. If only the
        // key is absent, getInt returns 0.
        containerRelativeLayout.setBackgroundColor(backgroundColor!!)

        previewImageView.setImageResource(preview!!)

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}

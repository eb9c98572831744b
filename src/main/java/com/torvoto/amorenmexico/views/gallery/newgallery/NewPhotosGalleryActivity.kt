/*
 * Hosts the photo gallery for either a conversation or a user profile. The static openers write a
 * type, a source id and an optional selected photo id into the intent extras. `onCreate` reads
 * those extras and attaches the pager adapter to the ViewPager. It then builds the one gallery
 * helper that matches the type, giving it that adapter. Finally it starts the ad check and tells
 * the helper to load. The adapter must already be attached before a helper is built, because
 * helpers fill it.
 */
package com.torvoto.amorenmexico.views.gallery.newgallery

import android.content.Intent
import android.os.Bundle

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.ads.AdsHelper
import com.torvoto.amorenmexico.views.gallery.adapter.NewPhotosGalleryPagerAdapter
import com.torvoto.amorenmexico.views.gallery.newgallery.types.ConversationPhotosGallery
import com.torvoto.amorenmexico.views.gallery.newgallery.types.ProfilePhotosGallery

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_new_photos_gallery.*

class NewPhotosGalleryActivity : BaseActivity() {

    // Assigned in `onCreate` before anything else uses it.
    private lateinit var pagerAdapter: NewPhotosGalleryPagerAdapter
    // At most one of these two helpers is non-null, chosen by the "type" extra.
    private var conversationGallery: ConversationPhotosGallery? = null
    private var profileGallery: ProfilePhotosGallery? = null

    companion object {
        const val TYPE_CONVERSATION = "conversation"
        const val TYPE_PROFILE = "profile"

        fun openByConversation(context: BaseActivity, conversationId: String, selectedPhotoId: String?) {
            val intent = Intent(context, NewPhotosGalleryActivity::class.java)
            intent.putExtra("type", TYPE_CONVERSATION)
            intent.putExtra("conversationId", conversationId)

            // The selected id is only written when it is given; reading an absent key back with
            // `getString` yields null.
            selectedPhotoId?.let {
                intent.putExtra("selectedPhotoId", selectedPhotoId)
            }

            context.startActivity(intent)
        }

        fun openByProfile(context: BaseActivity, targetUserInfoId: String, selectedPhotoId: String?) {
            val intent = Intent(context, NewPhotosGalleryActivity::class.java)
            intent.putExtra("type", TYPE_PROFILE)
            intent.putExtra("targetUserInfoId", targetUserInfoId)

            selectedPhotoId?.let {
                intent.putExtra("selectedPhotoId", selectedPhotoId)
            }

            context.startActivity(intent)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_photos_gallery)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        val fm = supportFragmentManager
        pagerAdapter = NewPhotosGalleryPagerAdapter(fm, viewPager)

        viewPager.adapter = pagerAdapter

        // `intent.extras` is expected to be present, because both openers always put "type" in it.
        val type = intent.extras.getString("type")

        val selectedPhotoId = intent.extras.getString("selectedPhotoId")

        // With no else branch, an unrecognized type builds neither helper, so nothing loads and
        // the pager stays empty.
        when (type) {
            TYPE_CONVERSATION -> {
                val conversationId = intent.extras.getString("conversationId")
                conversationGallery = ConversationPhotosGallery(this, pagerAdapter, conversationId, selectedPhotoId)
            }

            TYPE_PROFILE -> {
                val targetUserInfoId = intent.extras.getString("targetUserInfoId")
                profileGallery = ProfilePhotosGallery(this, pagerAdapter, targetUserInfoId, selectedPhotoId)
            }
        }

        isUserLogged()
    }

    private fun isUserLogged() {
        // The ad check runs on the io scheduler and its result is delivered on the main thread.
        // The banner is shown only for true, errors go to `ErrorIgnoringConsumer`, and the
        // subscription is registered through `addDisposable`.
        addDisposable(AdsHelper.shouldShowAdsAsync().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it) {
                showBanner()
            }
        }, ErrorIgnoringConsumer))

        // Loading starts immediately and does not wait for the ad result. Only the helper that was
        // built runs.
        conversationGallery?.load()
        profileGallery?.load()
    }
}

/*
 * Builds the rows of a profile screen, each row showing one DiscoveryUser from a NewProfileItem.
 * onBindViewHolder passes each item, with the adapter's two callbacks, to AllViewHolder.bind. bind
 * fills the header, the info rows, an optional native ad and a two-column photo grid. It also
 * starts background lookups for follow state and photos, which report back on the main thread and
 * are registered with the activity through addDisposable. The adapter keeps the last intro
 * spotlight it showed, so the host can call onBackPressed to dismiss it before handling back
 * itself.
 */
package com.torvoto.amorenmexico.views.user.newprofile

import android.app.Activity
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.cloud.FollowerController
import com.torvoto.amorenmexico.base.cloud.PhotoController
import com.torvoto.amorenmexico.libs.StringHelper
import com.torvoto.amorenmexico.libs.ViewHelper
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.gallery.newgallery.NewPhotosGalleryActivity
import com.torvoto.amorenmexico.views.gallery.photos.PhotosGalleryActivity
import com.wooplr.spotlight.SpotlightView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.item_new_profile_all.view.*

class NewProfileAdapter : FullLinearRecyclerViewAdapter {

    // Read when a row is bound, and its value at that moment is captured by the row's click
    // listeners, so rows bound before this is assigned keep null until they are bound again.
    var sendMessageCallback: (() -> Unit)? = null
    // Handed to bind on each binding together with sendMessageCallback.
    var followCallback: (() -> Unit)? = null

    // Only the most recent spotlight is kept, because each showIntroSpotlight call overwrites it;
    // onBackPressed checks only this one.
    private var spotlightView: SpotlightView? = null

    constructor(activity: BaseActivity?, recyclerView: RecyclerView?) :
            super(activity, recyclerView) {

    }

    // viewType is ignored, so every row uses the same layout and holder type. Passing false leaves
    // attaching the view to the RecyclerView.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_new_profile_all, parent, false)

        return AllViewHolder(
            activity,
            this,
            itemView
        )
    }

    // Both casts assume every entry in items is a NewProfileItem and every holder came from
    // onCreateViewHolder.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as NewProfileItem
        val allViewHolder = holder as AllViewHolder

        // Any exception from bind is caught and dropped, so the row keeps whatever was set on it
        // before the throw.
        try {
            allViewHolder
                .bind(item, sendMessageCallback, followCallback)
        } catch (exception: Exception) {

        }
    }

    class AllViewHolder : RecyclerView.ViewHolder {
        val activity: BaseActivity
        val adapter: NewProfileAdapter

        /**
         * Starts false for a new holder and is set only when the lookup in setFollowerExists
         * emits. A recycled holder keeps the previous row's value until the new lookup finishes.
         */
        var followerExists = false

        constructor(
                activity: BaseActivity,
                adapter: NewProfileAdapter,
                itemView: View?
        ): super(itemView) {
            this.activity = activity
            this.adapter = adapter
        }

        fun bind(
                item: NewProfileItem,
                sendMessageCallback: (() -> Unit)?,
                followCallback: (() -> Unit)?
        ) {

            val discoveryUser = item.discoveryUser

            // Reassigned on every bind, so a recycled holder does not keep a listener that
            // captured an earlier callback.
            itemView.sendMessageButtonContainer
                .setOnClickListener {
                    sendMessageCallback?.invoke()
                }

            // The follow lookup is only started here and its result arrives later. The click
            // listener receives this holder, so it is given the holder rather than a value fixed
            // at bind time.
            setFollowerExists(discoveryUser)
            itemView.followerButtonContainer
                .setOnClickListener(
                    AllViewHolderFollowClickListener(discoveryUser, this, item, sendMessageCallback)
                )

            // Visibility is reset before the checks below because holders are reused. A logged-out
            // viewer keeps the top buttons GONE.
            itemView.topActionButtonsContainer.visibility = View.GONE
            itemView.sendMessageButtonContainer.visibility = View.VISIBLE

            if (User.isLogged()) {
                // Hides the action buttons when the viewer opens their own profile. The !! relies
                // on loggedUser being set whenever isLogged() returns true.
                if (User.loggedUser!!.objectId != discoveryUser.userId) {
                    itemView.topActionButtonsContainer.visibility = View.VISIBLE
                }

                // INVISIBLE rather than GONE, so the button's space stays in the layout for sys
                // users.
                if (discoveryUser.sys) {
                    itemView.sendMessageButtonContainer.visibility = View.INVISIBLE
                }

                // Attempted on every logged-in bind. A failure while building or showing the
                // spotlight is swallowed so the rest of the row is still filled.
                try {
                    adapter.showIntroSpotlight(
                        itemView.sendMessageButton,
                        "IntroProfileSendPrivateMessage",
                        itemView.context.getString(R.string.send_a_private_message),
                        itemView.context.getString(R.string.use_this_button_to_send_a_private_message)
                    )
                } catch (exception: Exception) {

                }
            }

            // For example, displayName "Ana" with age 28 gives "Ana, 28", and with age null gives
            // "Ana".
            val displayNameAge = if (item.discoveryUser.age != null)
                item.discoveryUser.displayName + ", " + item.discoveryUser.age
            else
                item.discoveryUser.displayName
            itemView.displayNameTextView.text = displayNameAge

            Log.e("Err", "discoveryUser.lastActiveAt: " + discoveryUser.lastActiveAt)
            if (discoveryUser.lastActiveAt != null) {
                val lastActiveAtStringLocalized = activity.getString(R.string.last_connection_at_time);

                // online takes precedence over the timestamp. Otherwise the {time} placeholder in
                // the localized string is replaced by prettyTime's rendering of lastActiveAt,
                // which needs Application.instance.prettyTime to be initialized.
                val lastActiveAtTextString: String = if (discoveryUser.online) {
                    activity.getString(R.string.online);
                } else {
                    lastActiveAtStringLocalized
                        .replace("{time}", Application.instance.prettyTime!!
                            .format(discoveryUser.lastActiveAt))
                }

                itemView.lastActiveAtTextView.text = lastActiveAtTextString
                itemView.lastActiveAtTextView.visibility = View.VISIBLE
            } else {
                itemView.lastActiveAtTextView.visibility = View.GONE
            }

            if (discoveryUser.aboutMe != null) {
                itemView.descriptionTextView.visibility = View.VISIBLE
                itemView.descriptionTextView.text = discoveryUser.aboutMe
            } else {
                itemView.descriptionTextView.visibility = View.GONE
            }

            // The ad is drawn into nativeAdContainer, so the container is made visible before show
            // is called.
            if (item.nativeAd != null) {
                itemView.nativeAdContainer.visibility = View.VISIBLE
                item.nativeAd!!.show(itemView.nativeAdContainer)
            } else {
                itemView.nativeAdContainer.visibility = View.GONE
            }

            // setupInfoRow only ever sets a container to VISIBLE. Nothing in bind sets these info
            // containers back to GONE.
            if (discoveryUser.occupation != null) {
                setupInfoRow(
                    itemView,
                    R.id.occupationContainer,
                    R.id.occupationItem,
                    R.drawable.draw_occupation,
                    activity.getString(R.string.occupation),
                    discoveryUser.occupation
                )
            }

            // The text is built as country, then the middle_dot separator only when both parts
            // exist, then number_km with {number} replaced. With country "Chile" and distance 5
            // this gives "Chile", the separator, and number_km for 5. With no country only the
            // distance part appears, and with neither the row is skipped.
            var locationText = ""

            if (discoveryUser.country != null) {
                locationText += discoveryUser.country
            }

            if (item.distance != null && !locationText.isEmpty()) {
                locationText += " " + activity.getString(R.string.middle_dot) + " "
            }

            if (item.distance != null) {
                locationText += activity.getString(R.string.number_km)
                    .replace("{number}", item.distance.toString())
            }

            if (!locationText.isEmpty()) {
                setupInfoRow(
                    itemView,
                    R.id.locationContainer,
                    R.id.locationItem,
                    R.drawable.ic_location_on_white_24dp,
                    activity.getString(R.string.location),
                    locationText
                )
            }

            // A null or blank name from the lookup skips the row, so unknown maritalStatus values
            // show nothing.
            val maritalStatusName =
                UserInfo.getMaritalStatusNameByValue(discoveryUser.maritalStatus)
            if (maritalStatusName != null && !maritalStatusName.isBlank()) {
                setupInfoRow(
                    itemView,
                    R.id.maritalStatusContainer,
                    R.id.maritalStatusItem,
                    R.drawable.draw_wedding_rings,
                    activity.getString(R.string.marital_status),
                    UserInfo.getMaritalStatusNameByValue(discoveryUser.maritalStatus)
                )
            }

            // The !! depends on the null check just above still holding when the property is read
            // again.
            if (discoveryUser.lookingForRelationship != null) {
                setupInfoRow(
                    itemView,
                    R.id.lookingForContainer,
                    R.id.lookingForItem,
                    R.drawable.draw_looking_for,
                    activity.getString(R.string.i_am_looking_for),
                    UserInfo.getLookingForRelationshipNameByValue(discoveryUser.lookingForRelationship!!)
                )
            }

            // Whitespace-only education is treated as missing.
            if (discoveryUser.education != null &&
                discoveryUser.education!!.trim().isNotEmpty()) {

                setupInfoRow(
                    itemView,
                    R.id.educationContainer,
                    R.id.educationItem,
                    R.drawable.draw_education,
                    activity.getString(R.string.education),
                    discoveryUser.education
                )
            }

            // Shown for every profile. The text comes from StringHelper's localized rendering of
            // the children flag.
            setupInfoRow(
                itemView,
                R.id.childrenContainer,
                R.id.childrenItem,
                R.drawable.draw_children,
                activity.getString(R.string.children),
                StringHelper.booleanToStringLocalized(discoveryUser.children)
            )

            // A new grid manager and photo adapter are created on every bind, so a recycled holder
            // never shows the previous row's photos.
            itemView.profilePhotosRecyclerView.layoutManager = GridLayoutManager(activity, 2)

            val newProfilePhotosAdapter = NewProfilePhotosAdapter(activity, itemView.profilePhotosRecyclerView)
            // The tapped photo's id becomes the gallery's starting photo.
            newProfilePhotosAdapter.onPhotoClickListener = {
                openPhotoGallery(item.meUserInfo, item.discoveryUser, it.id)
            }

            itemView.profilePhotosRecyclerView.adapter = newProfilePhotosAdapter

            // Loads on the io scheduler and delivers on the main thread into the adapter created
            // above. Errors are ignored, which leaves the grid empty. The subscription belongs to
            // the activity, not the holder, so a late result still reaches this adapter even if
            // the holder has been rebound.
            activity.addDisposable(
                PhotoController.findProfilePhotos(discoveryUser.userInfoId, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        AllViewHolderPhotosConsumer(newProfilePhotosAdapter),
                        Consumer<Throwable> { }
                    )
            )
        }

        /**
         * Uses NewPhotosGalleryActivity, keyed by userInfoId, when the viewer's UserInfo is known
         * and differs from the profile. Otherwise, including when meUserInfo is null, it uses
         * PhotosGalleryActivity keyed by userId.
         */
        private fun openPhotoGallery(
            meUserInfo: UserInfo?,
            discoveryUser: DiscoveryUser,
            initialPhotoId: String
        ) {

            if (meUserInfo != null && discoveryUser.userInfoId != meUserInfo.objectId) {
                NewPhotosGalleryActivity.openByProfile(
                    activity,
                    discoveryUser.userInfoId,
                    initialPhotoId
                )
            } else {
                PhotosGalleryActivity.openProfilePhotos(
                    activity,
                    discoveryUser.userId,
                    initialPhotoId
                )
            }
        }

        /**
         * Each row item must contain titleTextView, valueTextView and iconImageView. A null value
         * clears the text but still shows the row.
         */
        private fun setupInfoRow(
            itemView: View,
            containerResId: Int,
            itemResId: Int,
            iconResId: Int,
            title: String,
            value: String?
        ) {

            val container = itemView.findViewById<LinearLayout>(containerResId)
            val item = itemView.findViewById<RelativeLayout>(itemResId)

            container.visibility = View.VISIBLE

            item.findViewById<TextView>(R.id.titleTextView).text = title
            item.findViewById<TextView>(R.id.valueTextView).text = value

            item.findViewById<ImageView>(R.id.iconImageView).setImageResource(iconResId)
        }

        internal fun setFollowerExists(discoveryUser: DiscoveryUser) {
            // The background is updated before followerExists is cached. An error leaves both the
            // background and followerExists as they were.
            activity.addDisposable(FollowerController.exists(discoveryUser.userInfoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setFollowerBackground(it)
                    followerExists = it
                }, { }))
        }

        /**
         * The filled badge background with white text plus "unfollow" marks an existing follow.
         * The bordered background with badge-colored text plus "follow" marks no follow.
         */
        internal fun setFollowerBackground(exists: Boolean) {
            if (exists) {
                itemView.followButton.setBackgroundResource(R.drawable.background_full_rectanble_color_badge)
                itemView.followerButtonTextView.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite))
                itemView.followerButtonTextView.text = activity.getString(R.string.unfollow)
            } else {
                itemView.followButton.setBackgroundResource(R.drawable.background_border_rectangle_color_badge)
                itemView.followerButtonTextView.setTextColor(ContextCompat.getColor(activity, R.color.colorBadge))
                itemView.followerButtonTextView.text = activity.getString(R.string.follow)
            }
        }
    }

    // Spotlight

    private fun showIntroSpotlight(target: View, usageId: String, heading: String, subHeading: String) {

        // Turns the RGB string into the ARGB form "#DCD32F2F", so the mask gets alpha DC and stays
        // partly see-through.
        val color = "#D32F2F".replace("#", "#DC")

        // The cast requires the adapter's activity to be an Activity, and the built view is stored
        // so onBackPressed can find it.
        spotlightView = SpotlightView.Builder(this.activity as Activity)
            .fadeinTextDuration(300)
            .lineAnimDuration(300)
            .introAnimationDuration(300)
            .performClick(true)
            .headingTvColor(Color.parseColor("#FFFFFF"))
            .headingTvSize(32)
            .subHeadingTvColor(Color.parseColor("#ffffff"))
            .subHeadingTvSize(16)
            .headingTvText(heading)
            .subHeadingTvText(subHeading)
            .maskColor(Color.parseColor(color))
            .target(target)
            .lineAndArcColor(Color.parseColor("#7C4DFF"))
            .dismissOnTouch(true)
            .enableDismissAfterShown(true)
            .dismissOnBackPress(true)
            .usageId(usageId)
            .show()
    }

    // Returns true only while the stored spotlight is shown, which tells the caller the back press
    // was consumed. It returns false otherwise or on any exception, so the host handles back
    // normally.
    fun onBackPressed(): Boolean {
        try {
            // is showing spotlight view and its visible
            if (spotlightView != null && spotlightView!!.isShown) {
                // The spotlight was built with dismissOnTouch(true), so a synthetic touch sent to
                // it is what closes it here.
                val motionEvent = ViewHelper.getOnTouchMotionEvent()
                spotlightView?.dispatchTouchEvent(motionEvent)

                return true
            }
        } catch (exception: Exception) {

        }

        return false
    }
}

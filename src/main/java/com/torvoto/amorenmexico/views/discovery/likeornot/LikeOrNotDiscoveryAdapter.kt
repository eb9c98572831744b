/*
 * Backs an Android list view with discovery users, wrapping each user in a LikeOrNotDiscoveryItem
 * kept in one mutable list. updateDataSet, addAt, removeAt and clear all edit that list and then
 * call notifyDataSetChanged so the attached view redraws. getView builds a UserViewHolder per row,
 * which reuses or inflates the row layout and fills in name with age, an optional distance and the
 * profile photo. The companion turns any object into a display name, falling back to a lowercased
 * localized string when no user is available.
 */
package com.torvoto.amorenmexico.views.discovery.likeornot

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.models.DiscoveryUser

class LikeOrNotDiscoveryAdapter (
        val context: BaseActivity
) : BaseAdapter() {

    /**
     * Wraps one discovery user for the adapter list; construction always sets the type to
     * DISCOVERY_USER and stores the given non-null user.
     */
    class LikeOrNotDiscoveryItem (discoveryUser: DiscoveryUser) {
        var type = LikeOrNotDiscoveryItem.Type.DISCOVERY_USER
        var discoveryUser: DiscoveryUser? = null

        init {
            this.type = LikeOrNotDiscoveryItem.Type.DISCOVERY_USER
            this.discoveryUser = discoveryUser
        }

        enum class Type {
            DISCOVERY_USER, NATIVE_AD
        }
    }


    companion object {
        /**
         * Takes Any? so callers can pass a raw adapter item without casting. A
         * LikeOrNotDiscoveryItem with a user yields that user's displayName, while null, a String
         * or an item whose user was cleared yields the this_user resource lowercased with the
         * default locale.
         */
        fun anyItemToDisplayName(item: Any?) : String {
            if (item is LikeOrNotDiscoveryItem && item.discoveryUser != null) {
                return item.discoveryUser!!.displayName
            }

            return Application.instance.getString(R.string.this_user).toLowerCase()
        }
    }

    var items : ArrayList<LikeOrNotDiscoveryItem>
    private var layoutInflater : LayoutInflater

    init {
        this.items = ArrayList<LikeOrNotDiscoveryItem>()
        this.layoutInflater = LayoutInflater.from(context)
    }

    override fun getCount() : Int {
        return this.items.size
    }

    /**
     * Every user in newItems becomes a new item. Page 0 replaces the list and any other page
     * appends to it: page 0 with 10 users gives 10 items, and page 1 with 10 more then gives 20.
     * An empty list on page 0 empties the adapter.
     */
    fun updateDataSet(newItems: List<DiscoveryUser>, page: Int) {
        val mappedItems = ArrayList<LikeOrNotDiscoveryItem>()

        for (user in newItems) {
            val item = LikeOrNotDiscoveryItem(user)
            mappedItems.add(item)
        }

        // Any nonzero page counts as a follow-up page, including negative values.
        if (page != 0) {
            this.items.addAll(mappedItems)
        } else {
            this.items.clear()
            this.items.addAll(mappedItems)
        }

        notifyDataSetChanged()
    }

    fun clear() {
        this.items.clear()
        notifyDataSetChanged()
    }

    /**
     * Position may equal the current size, which appends at the end. An item that is not a
     * LikeOrNotDiscoveryItem is dropped without a message, but observers are still notified.
     */
    fun addAt(position: Int, item: Any) {
        if (position < 0 || position > this.items.size) return

        if (item is LikeOrNotDiscoveryItem) {
            this.items.add(position, item)
        }

        notifyDataSetChanged()
    }

    /**
     * Only the upper bound is checked, so callers must pass a non-negative position;
     * ArrayList.removeAt throws for negative indexes.
     */
    fun removeAt(position: Int) {
        if (position < this.items.size) {
            this.items.removeAt(position)
            notifyDataSetChanged()
        }
    }

    /**
     * Bounds-checked lookup that returns null for any out-of-range position, whereas getItem below
     * throws.
     */
    fun getItemAt(position: Int) : LikeOrNotDiscoveryItem? {
        if (position >= 0 && this.items.size > position) {
            return this.items[position]
        }

        return null
    }

    override fun getItem(position: Int) : LikeOrNotDiscoveryItem {
        return this.items[position]
    }

    /**
     * The id is simply the position, so after addAt or removeAt the same user can report a
     * different id.
     */
    override fun getItemId(position: Int) : Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup) : View {
        val item = this.items[position]
        // A new holder is made on every call, so findViewById runs again even for recycled rows.
        // The !! relies on discoveryUser still being set, which the item constructor guarantees
        // unless the field is later cleared.
        return UserViewHolder(this.context, this.layoutInflater, convertView, parent).bind(item.discoveryUser!!)
    }



    /**
     * Holds the row views. A non-null convertView is reused as is; otherwise the layout is
     * inflated with attachToRoot false so that the AdapterView can add it to the parent itself.
     */
    class UserViewHolder(
            val context: BaseActivity,
            val inflater: LayoutInflater,
            convertView: View?,
            val parent: ViewGroup
    ) {

        var view: View
        val profilePhotoImageView: ImageView
        val displayNameTextView: TextView
        private val distanceTextView: TextView
        private val progressBar: ProgressBar

        init {
            this.view = convertView ?: inflater.inflate(R.layout.view_like_or_not_discovery, parent, false)
            this.profilePhotoImageView = view.findViewById(R.id.profilePhotoImageView) as ImageView
            this.displayNameTextView = view.findViewById(R.id.displayNameTextView) as TextView
            this.distanceTextView = view.findViewById(R.id.distanceTextView) as TextView
            this.progressBar = view.findViewById(R.id.progressBar) as ProgressBar
        }

        /**
         * Fills the row and always returns the view. An exception in any step is logged and the
         * row is returned partly filled.
         */
        fun bind(item: DiscoveryUser) : View {
            try {
                this.displayNameTextView.text = item.displayNameWithAge()

                // Hidden first so that a recycled row from a user with a distance does not keep
                // showing stale text.
                this.distanceTextView.visibility = View.GONE

                if (item.distance != null) {
                    // The {number} placeholder in the resource is replaced with the raw distance
                    // value, so a distance of 12 puts "12" into the localized string.
                    this.distanceTextView.text = context.getString(R.string.number_km).replace("{number}", "" + item.distance)
                    this.distanceTextView.visibility = View.VISIBLE
                }

                // The progress bar is hidden only when the image reports it is ready. bind never
                // shows it again, so a recycled row keeps whatever visibility it had.
                Image.load(context, item.profilePhotoOriginalUrl, this.profilePhotoImageView, object : Image.OnResourceReadyCallback {
                    override fun onReady() {
                        progressBar.visibility = View.GONE
                    }
                })

            } catch (e: Exception) {
                Log.e("LikeOrNotDiscovery", "Failed to bind discovery user view", e)
            }

            return this.view
        }
    }
}

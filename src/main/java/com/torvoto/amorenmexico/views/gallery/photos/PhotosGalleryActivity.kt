/*
 * Shows a swipeable pager of photos from a topic, a conversation or a user's profile, and lets the
 * logged-in user set or remove their own profile photos. Which source is used depends on the id
 * the launching intent carries. onCreate reads the extras and starts a chain of background
 * lookups: the owner object is fetched first, then its photos are fed into the pager adapter, and
 * then selectInitialPhoto scrolls to the requested photo id. Both that selection and every page
 * swipe pass the shown photo through checkProfilePhoto, which sets the flags onCreateOptionsMenu
 * reads after invalidateOptionsMenu. After a set or remove succeeds, the profile photos are
 * reloaded from offset 0, the result is set to OK and a profile-updated item is sent on RxBus.
 */
package com.torvoto.amorenmexico.views.gallery.photos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.RxBus
import com.torvoto.amorenmexico.libs.DialogHelper
import com.torvoto.amorenmexico.libs.SnackbarHelper
import com.torvoto.amorenmexico.libs.views.HackyViewPager
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.Topic
import com.torvoto.amorenmexico.models.User
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.SaveCallback

class PhotosGalleryActivity : BaseActivity() {

    /**
     * At most one of topic, profileUser and conversation gets filled, because onCreate calls only
     * one loader. Each is assigned in its lookup callback just before its photos are requested.
     */
    private var topic: Topic? = null
    private var profileUser: User? = null
    private var conversation: Conversation? = null

    /**
     * Id of the photo to scroll to once photos arrive. It comes from the intent and is replaced
     * after a profile photo is set or removed, so the reload lands on the right page. While it is
     * null, selectInitialPhoto neither scrolls nor checks any photo.
     */
    private var photoId: String? = null
    private var pagerAdapter: PhotosGalleryPagerAdapter? = null
    private var viewPager: HackyViewPager? = null
    /**
     * True only when the intent's user id equals the logged-in user's objectId; every
     * profile-photo menu action depends on it.
     */
    private var isOwnProfile = false
    /**
     * Set by checkProfilePhoto and never cleared, so once an own profile photo has been checked,
     * the remove item stays available.
     */
    private var canRemoveFromProfile = false
    /**
     * True when the last checked photo is the user's current profile photo; it hides the
     * set-as-profile item.
     */
    private var isCurrentProfilePhoto = false
    private var showProfileMenu = false
    /**
     * Set just before the reload that follows a removal, so the reload's first photo becomes
     * photoId; it is cleared once used.
     */
    private var shouldSelectFirstPhoto = false
    /**
     * Target of the set and remove actions. It is assigned only when the checked photo belongs to
     * the logged-in user, so it keeps its old value when other photos are checked.
     */
    private var currentPhoto: Photo? = null

    private var coordinatorLayout: android.support.design.widget.CoordinatorLayout? = null
    private var toolbar: android.support.v7.widget.Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photos_gallery)

        toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        coordinatorLayout = findViewById(R.id.coordinator_layout) as CoordinatorLayout

        viewPager = findViewById(R.id.photos_view_pager) as HackyViewPager

        // The adapter starts empty; the loaders fill it asynchronously later.
        pagerAdapter = PhotosGalleryPagerAdapter(supportFragmentManager)
        viewPager!!.adapter = pagerAdapter

        if (intent != null) {
            if (intent.extras != null) {
                val topicId = intent.extras!!.getString(TOPIC_ID)
                val conversationId = intent.extras!!.getString(CONVERSATION_ID)
                val userId = intent.extras!!.getString(USER_ID)
                photoId = intent.extras!!.getString(PHOTO_ID)

                // Only the first present id is used, in the order topic, conversation, user. An
                // intent with none of them leaves the pager empty.
                if (topicId != null) {
                    loadTopic(topicId)

                } else if (conversationId != null) {
                    loadConversation(conversationId)

                } else if (userId != null) {
                    // Ownership is decided from the intent alone, before the user object has been
                    // fetched.
                    if (User.isLogged() && User.loggedUser?.objectId == userId) {
                        isOwnProfile = true
                    }
                    loadProfileUser(userId)
                }
            }
        }

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Every swipe re-runs the profile-photo check, so the menu follows the photo on
            // screen.
            override fun onPageSelected(position: Int) {
                val photo = pagerAdapter!!.photos[position] as Photo
                checkProfilePhoto(photo)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        showBanner()

        // The adapter reports its item count after a reload. Either way the progress bar goes; a
        // count of zero shows the welcome text and any other count hides it.
        pagerAdapter?.setOnItemsReloadListener(object : PhotosGalleryPagerAdapter.OnItemsReloadListener {
            override fun done(size: Int) {
                if (isFinishing)
                    return

                if (size <= 0) {
                    showEmptyGallery()
                } else {
                    (findViewById(R.id.progressBar) as ProgressBar?)?.visibility = View.GONE
                    (findViewById(R.id.welcomeTextView) as TextView).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Updates the menu flags for one photo and requests a menu rebuild, but only for profile
     * photos in the user's own gallery.
     */
    private fun checkProfilePhoto(photo: Photo) {
        // Non-profile photos, and galleries belonging to other users, leave every flag untouched.
        if (isOwnProfile && photo.type == "profilePhoto") {

            if (User.isLogged() && photo.user == User.loggedUser) {
                currentPhoto = photo
            }

            canRemoveFromProfile = true
            isCurrentProfilePhoto = false
            // The !! relies on isOwnProfile, which is only set while a user is logged in. For
            // example, if the user's profilePhoto has the same objectId as the photo,
            // isCurrentProfilePhoto becomes true and only the remove item shows; otherwise both
            // items show.
            val profilePhoto = User.loggedUser!!.profilePhoto
            if (profilePhoto != null && profilePhoto.objectId == photo.objectId) {
                isCurrentProfilePhoto = true
            }

            showProfileMenu = true
            // Makes the system call onCreateOptionsMenu again with the new flags.
            invalidateOptionsMenu()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // canRemoveFromProfile is always true whenever showProfileMenu is, so this comes down to
        // an own profile with at least one profile photo checked.
        if (isOwnProfile && (!isCurrentProfilePhoto || canRemoveFromProfile) && showProfileMenu) {
            menuInflater.inflate(R.menu.menu_photos_gallery_current_user, menu)

            val removeMenuItem = menu.findItem(R.id.action_settings_remove_profile_photo)
            val setAsProfileMenuItem = menu.findItem(R.id.action_settings_set_as_user_profile_photo)

            if (!canRemoveFromProfile) {
                removeMenuItem.isVisible = false
            }

            if (isCurrentProfilePhoto) {
                setAsProfileMenuItem.isVisible = false
            }

            return true
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings_remove_profile_photo) {
            removeProfilePhoto()

        } else if (item.itemId == R.id.action_settings_set_as_user_profile_photo) {
            setAsProfilePhoto()
        }

        // Reports every item as consumed, including unmatched ones, without passing any of them to
        // super.
        return true
    }

    /**
     * Assigns currentPhoto to the logged-in user and saves in the background. When the save
     * returns an error, the previous profile photo is restored and the error is shown.
     */
    private fun setAsProfilePhoto() {
        if (User.isLogged() && currentPhoto != null) {
            val previousProfilePhoto = User.loggedUser?.profilePhoto
            User.loggedUser?.profilePhoto = currentPhoto
            User.loggedUser?.saveInBackground(object : SaveCallback {

                override fun done(e: ParseException?) {
                    if (e == null) {
                        // RESULT_OK reaches the caller of openProfilePhotos, which started this
                        // activity with REQUEST_CODE_PROFILE_PHOTOS_CHANGED.
                        setResult(Activity.RESULT_OK)
                        SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.profile_photo_successfully_changed), false)
                        // photoId is pointed at the new profile photo before the reload from
                        // offset 0, so the pager returns to that photo.
                        photoId = currentPhoto!!.objectId
                        loadProfilePhotos(0)
                        RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED))
                    } else {
                        previousProfilePhoto?.let { User.loggedUser?.profilePhoto = it }
                        SnackbarHelper.createSimpleSnackbar(coordinatorLayout, e.localizedMessage ?: e.toString(), false)
                    }
                }
            })
        }
    }

    /**
     * Asks for yes/no confirmation, then calls removeProfilePhoto on the logged-in user with
     * currentPhoto; choosing no does nothing.
     */
    private fun removeProfilePhoto() {
        if (User.isLogged() && currentPhoto != null) {
            DialogHelper.showYesNoDialog(activity, getString(R.string.delete), getString(R.string.are_you_sure_you_want_to_delete_this_photo), object : DialogHelper.OnSimpleClickListener {
                override fun onYesClick() {
                    User.loggedUser!!.removeProfilePhoto(currentPhoto!!, object : FunctionCallback<HashMap<*, *>> {

                        override fun done(result: HashMap<*, *>?, e: ParseException?) {
                            if (e == null) {
                                setResult(Activity.RESULT_OK)

                                // The reload runs only once profileUser has been fetched.
                                // shouldSelectFirstPhoto is needed because the removed photo's id
                                // no longer matches any page.
                                if (profileUser != null) {
                                    shouldSelectFirstPhoto = true
                                    loadProfilePhotos(0)
                                    RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED))
                                }
                            }
                        }
                    })
                }

                override fun onNoClick() {
                }
            })
        }
    }

    private fun showEmptyGallery() {
        (findViewById(R.id.progressBar) as ProgressBar?)?.visibility = View.GONE
        (findViewById(R.id.welcomeTextView) as TextView).visibility = View.VISIBLE
    }

    private fun loadConversation(conversationId: String) {
        Conversation.find(conversationId, object : GetCallback<Conversation> {
            override fun done(conversation: Conversation?, e: ParseException?) {
                // The lookup answers later. If the activity is finishing by then, the result is
                // dropped and no views or adapter are touched.
                if (isFinishing)
                    return

                if (e == null) {
                    this@PhotosGalleryActivity.conversation = conversation
                    loadConversationPhotos()
                } else {
                    showEmptyGallery()
                }
            }

        })
    }

    /**
     * Requests the conversation's photos from offset 0, appends them to the adapter and then
     * selects the requested photo.
     */
    private fun loadConversationPhotos() {
        conversation?.findPhotos(0, object : FindCallback<Photo> {
            override fun done(objects: List<Photo>?, e: ParseException?) {
                if (isFinishing)
                    return

                if (e == null) {
                    pagerAdapter?.addPhotos(objects)
                    selectInitialPhoto()
                } else {
                    showEmptyGallery()
                }
            }
        })
    }

    /**
     * Fetches the topic by id, then loads its photos; a lookup error leaves the gallery empty.
     */
    private fun loadTopic(topicId: String) {
        Topic.find(topicId, object : GetCallback<Topic> {
            override fun done(topic: Topic?, e: ParseException?) {
                if (e == null) {
                    this@PhotosGalleryActivity.topic = topic
                    loadTopicPhotos()
                } else if (!isFinishing) {
                    showEmptyGallery()
                }
            }

        })
    }

    private fun loadTopicPhotos() {
        topic?.findPhotos(0, object : FindCallback<Photo> {
            override fun done(objects: List<Photo>?, e: ParseException?) {
                if (isFinishing)
                    return

                if (e == null) {
                    pagerAdapter?.addPhotos(objects)
                    selectInitialPhoto()
                } else {
                    showEmptyGallery()
                }
            }
        })
    }

    /**
     * Fetches the profile user by id, then loads that user's profile photos from offset 0.
     */
    private fun loadProfileUser(userId: String) {
        User.find(userId, object : GetCallback<User> {
            override fun done(user: User?, e: ParseException?) {
                if (e == null) {
                    this@PhotosGalleryActivity.profileUser = user
                    loadProfilePhotos(0)
                } else if (!isFinishing) {
                    showEmptyGallery()
                }
            }
        })
    }

    /**
     * skip is passed to findProfilePhotos as the offset. An offset of 0 replaces the whole data
     * set and any other value appends; both paths end in selectInitialPhoto.
     */
    private fun loadProfilePhotos(skip: Int) {
        profileUser?.findProfilePhotos(skip, object : FindCallback<Photo> {
            override fun done(objects: List<Photo>?, e: ParseException?) {
                if (isFinishing)
                    return

                if (e == null) {
                    if (skip == 0) {
                        pagerAdapter?.updateDataSet(objects)

                        // For example, if the reload after a removal returns [B, C], photoId
                        // becomes B's id and selectInitialPhoto shows page 0.
                        if (shouldSelectFirstPhoto && !objects!!.isEmpty()) {
                            photoId = objects[0].objectId
                            shouldSelectFirstPhoto = false
                        }

                    } else {
                        pagerAdapter?.addPhotos(objects)
                    }

                    selectInitialPhoto()
                }
            }
        })
    }

    /**
     * A linear scan keeps the last index whose objectId equals photoId. For example, with photos
     * [A, B, C] and photoId equal to B's id, index 1 is shown without animation and B is checked.
     * With no match, the pager stays where it is and only photo 0 is checked for the menu.
     */
    private fun selectInitialPhoto() {
        if (photoId != null) {
            var selectedItem = -1

            for (i in pagerAdapter!!.photos.indices) {
                val photo = pagerAdapter!!.photos[i] as Photo
                if (photo.objectId == photoId) {
                    selectedItem = i
                }
            }

            if (selectedItem != -1) {
                viewPager!!.setCurrentItem(selectedItem, false)
                val photo = pagerAdapter!!.photos[selectedItem] as Photo
                checkProfilePhoto(photo)

            } else {
                if (pagerAdapter!!.photos.size > 0) {
                    val photo = pagerAdapter!!.photos[0] as Photo

                    checkProfilePhoto(photo)
                }
            }
        }
    }

    companion object {

        /**
         * Extra keys shared by the open helpers and onCreate; each helper sets exactly one owner
         * key plus an optional PHOTO_ID.
         */
        private val TOPIC_ID = "topicId"
        private val CONVERSATION_ID = "conversationId"
        private val USER_ID = "userId"
        private val PHOTO_ID = "photoId"
        /**
         * Request code the caller sees with RESULT_OK after a profile photo was set or removed.
         */
        const val REQUEST_CODE_PROFILE_PHOTOS_CHANGED = 25001

        /**
         * A null photoId leaves the extra out, so the pager stays on its first page.
         */
        fun openTopicPhotos(activity: BaseActivity, topicId: String, photoId: String?) {
            val intent = Intent(activity, PhotosGalleryActivity::class.java)
            intent.putExtra(TOPIC_ID, topicId)

            if (photoId != null) {
                intent.putExtra(PHOTO_ID, photoId)
            }

            activity.startActivity(intent)
        }

        fun openConversationPhotos(activity: BaseActivity, conversationId: String, photoId: String?) {
            val intent = Intent(activity, PhotosGalleryActivity::class.java)
            intent.putExtra(CONVERSATION_ID, conversationId)

            if (photoId != null) {
                intent.putExtra(PHOTO_ID, photoId)
            }

            activity.startActivity(intent)
        }

        fun openProfilePhotos(activity: BaseActivity, userId: String, photoId: String?) {
            val intent = Intent(activity, PhotosGalleryActivity::class.java)
            intent.putExtra(USER_ID, userId)

            if (photoId != null) {
                intent.putExtra(PHOTO_ID, photoId)
            }

            // Only the profile gallery is started for a result, because only it can set or remove
            // profile photos.
            activity.startActivityForResult(intent, REQUEST_CODE_PROFILE_PHOTOS_CHANGED)
        }
    }
}

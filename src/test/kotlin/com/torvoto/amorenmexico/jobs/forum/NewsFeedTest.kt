/*
 * Makes feed posts the way the server produces them. A profile photo is saved for the logged user,
 * and the FeedPost the server creates for that photo is polled for. Posts are then checked on the
 * single-post screen and on the wall. Cards are located by climbing from the author's name up to
 * the view that holds a likes button. The Config qualifier gives a tall screen, so more cards are
 * laid out at once.
 */
package com.torvoto.amorenmexico.jobs.forum

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.parse.ParseObject
import com.parse.ParseQuery
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.FeedPostController
import com.torvoto.amorenmexico.base.cloud.FollowerController
import com.parse.ParseFile
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.newsfeed.feed.NewsFeedActivity
import com.torvoto.amorenmexico.views.newsfeed.post.NewFeedPostActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/* One news-feed post on its own screen, liked and unliked. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
class NewsFeedTest : ForumJobs() {

    /* A new profile photo of the logged user, saved as the sign-up screen saves it; the wall shows
     * profile-photo posts, which the server makes of it. Returns that post. */
    private fun photoPost(): ParseObject {
        // The image is downloaded from the server and saved as a ParseFile, and the same file
        // serves as both original and thumbnail at 96 by 96.
        val bytes = java.net.URL("http://127.0.0.1:1339/images/logo.png").readBytes()
        val original = ParseFile("photo.png", bytes).apply { save() }
        val photo = Photo()
        photo.initProfilePhoto(portal())
        photo.setOriginal(original, 96, 96)
        photo.setThumbnail(original, 96, 96)
        photo.save()
        // Setting the photo and saving the user is what leads the server to create the post, so it
        // is polled by its "photo" field.
        User.loggedUser!!.profilePhoto = photo
        User.loggedUser!!.save()
        var post: ParseObject? = null
        assertTrue(waitUntil { post = ParseQuery.getQuery<ParseObject>("FeedPost").whereEqualTo("photo", photo).find().firstOrNull(); post != null })
        return post!!
    }

    /**
     * Climbs from the author's name up through the parents until a view contains likesButton,
     * which is the post's card; the !! throws if the name is not shown.
     */
    private fun card(activity: android.app.Activity, name: String): View {
        var v: View = findText(activity.window.decorView, name)!!
        while (v.findViewById<View>(R.id.likesButton) == null) v = v.parent as View
        return v
    }

    @Test
    fun onePostOpensOnItsOwnScreenAndLikesToggle() {
        val name = unique("Author")
        signUp(name)
        val post = photoPost()
        // The post is passed to its screen by id, in the "feedPostId" extra.
        val screen = start(NewFeedPostActivity::class.java, Intent().putExtra("feedPostId", post.objectId))
        assertTrue(awaitText(screen, name))

        card(screen, name).findViewById<View>(R.id.likesButton).performClick()
        assertTrue("the like is counted", waitUntil { await(FeedPostController.get(post.objectId)).likesCount == 1 })
        // The card is looked up anew on each poll, so a row that has been rebound is still found.
        assertTrue("the count shows", waitUntil { card(screen, name).findViewById<TextView>(R.id.likesCountTextView).let { it.isShown && it.text == "1" } })
        // The button's tag reads "like" once the post is liked.
        assertTrue("the button shows it liked", waitUntil { card(screen, name).findViewById<View>(R.id.likesButton).tag == "like" })

        card(screen, name).findViewById<View>(R.id.likesButton).performClick()
        assertTrue("the like is removed", waitUntil { await(FeedPostController.get(post.objectId)).likesCount == 0 })
        // After the unlike, the count container is hidden rather than showing zero.
        assertTrue(waitUntil { !card(screen, name).findViewById<View>(R.id.likesCountContainer).isShown })
    }

    @Test
    fun theWallShowsMyPostsAndThoseOfWhomIFollow() {
        val followed = unique("Followed")
        signUp(followed)
        photoPost()
        // The followed user's info id is taken while that user is still logged in, because each
        // later signUp switches the logged user.
        val followedInfo = await(User.loggedUser!!.getUserInfoAsync(true)).objectId
        val stranger = unique("Stranger")
        signUp(stranger)
        photoPost()
        val name = unique("Walker")
        signUp(name)
        photoPost()
        // Walker, the last user signed up, follows the first one, so the stranger's post must stay
        // off the wall.
        await(FollowerController.create(followedInfo))

        val wall = start(NewsFeedActivity::class.java)
        assertTrue("my post is on the wall", awaitText(wall, name))
        assertTrue("so is the post of whom I follow", shows(wall, followed))
        assertFalse(shows(wall, stranger))
    }
}

/*
 * Binds one feed post into a reusable list row: author avatar and name, relative publish time, an
 * optional photo preview sized to the list, like and comment counts, and a like toggle. Because
 * rows are recycled, bind stores the post in boundPost and resets every view it touches before
 * filling it. The server check of like state and the like-request error handlers compare boundPost
 * by identity, so a late result for an earlier post does not restyle a row now showing another
 * one. The current like state lives in the likesButton view tag, which only
 * setLikeButtonAppearance writes and the click listener reads. Every request runs on the io
 * scheduler, delivers on the main thread and is registered with the activity's disposables.
 */
package com.torvoto.amorenmexico.views.newsfeed.feed.viewholder

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.cloud.FeedPostController
import com.torvoto.amorenmexico.base.cloud.LikeController
import com.torvoto.amorenmexico.base.cloud.models.FeedPostModel
import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import com.torvoto.amorenmexico.libs.DpPxUtils
import com.torvoto.amorenmexico.libs.Image
import com.torvoto.amorenmexico.libs.RecyclerViewImageFitResizer
import com.torvoto.amorenmexico.libs.ViewHelper
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The activity supplies colors, profile navigation and the disposable registry, and the
 * recyclerView's measured height bounds the preview size.
 */
class NewsFeedViewHolder(private var activity: BaseActivity, private var recyclerView: RecyclerView, itemView: View?) : RecyclerView.ViewHolder(itemView) {

    /**
     * This is the post from the latest bind call. It is compared with ===, so an equal but
     * distinct instance counts as a different post.
     */
    private var boundPost: FeedPostModel? = null

    fun bind(feedPost: FeedPostModel) {
        boundPost = feedPost
        val context = itemView.context

        Image.loadCircle(context, feedPost.discoveryUser?.profilePhotoThumbnailUrl, itemView.findViewById(R.id.profilePhotoImageView))

        itemView.findViewById<TextView>(R.id.displayNameTextView).apply {
            text = feedPost.discoveryUser?.displayName
        }

        itemView.findViewById<TextView>(R.id.createdAtTextView).apply {
            text = Application.instance.time?.prettyTime(feedPost.publishedAt)
        }

        itemView.findViewById<RelativeLayout>(R.id.infoContainer).apply {
            setOnClickListener {
                feedPost.discoveryUser?.let {
                    NewProfileActivity.open(activity, it)
                }
            }
        }

        // The preview is hidden first so a recycled row that showed a photo does not keep it when
        // this post has none. It becomes visible only at the end of loadPreview.
        itemView.findViewById<RelativeLayout>(R.id.previewRelativeLayout).apply {
            visibility = View.GONE
        }

        itemView.findViewById<ImageView>(R.id.previewImageView).apply {
            visibility = View.INVISIBLE
        }

        // An exception here, such as a missing original width or height failing the !! checks, is
        // swallowed. The preview then stays hidden.
        feedPost.photo?.let {
            try {
                loadPreview(it, itemView)
            } catch (e: Exception) {
                // Do nothing..
            }
        }

        updateLikesCountView(feedPost)

        itemView.findViewById<RelativeLayout>(R.id.likesButton).apply {
            setOnClickListener {
                // A tag of "like" means the row currently shows the post as liked. After
                // updateLikesCountView the tag is at least "dislike", never unset.
                val alreadyLiked = this.tag == "like"

                // The appearance flips before the request as an optimistic update. The error
                // handlers in createOrDeleteLike flip it back.
                setLikeButtonAppearance(itemView, !alreadyLiked)

                createOrDeleteLike(itemView, feedPost, !alreadyLiked)
            }
        }

        updateCommentsCountView(feedPost)

        itemView.findViewById<RelativeLayout>(R.id.commentButton).apply {
            // Taps on the comment button are consumed without doing anything.
            setOnClickListener(NoOpClickListener)
        }
    }

    /**
     * First resets the button to unliked, then asks the server asynchronously for the real state.
     * It runs on bind and again after every count refresh.
     */
    private fun updateLikesCountView(model: FeedPostModel) {
        setLikeButtonAppearance(itemView, false)

        updateLikeState(itemView, model)

        itemView.findViewById<TextView>(R.id.likesCountTextView).apply {
            text = model.likesCount.toString()
        }

        itemView.findViewById<RelativeLayout>(R.id.likesCountContainer).apply {
            visibility = View.GONE
        }

        // The count container shows only for positive counts. For example, 0 likes keeps it
        // hidden, while 3 likes shows "3".
        if(model.likesCount > 0) {
            itemView.findViewById<RelativeLayout>(R.id.likesCountContainer).apply {
                visibility = View.VISIBLE
            }
        }
    }

    private fun updateCommentsCountView(model: FeedPostModel) {
        itemView.findViewById<RelativeLayout>(R.id.commentsCountContainer).apply {
            visibility = View.GONE
        }

        itemView.findViewById<TextView>(R.id.commentsCountTextView).apply {
            text = model.commentsCount.toString()
        }

        if(model.commentsCount > 0) {
            itemView.findViewById<RelativeLayout>(R.id.commentsCountContainer).apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the preview height in px before converting it to dp. For example, a list 1800 tall
     * under a 200 app bar gives 1600. If either height is 0 the value falls back to 250, and 150
     * would be raised to 250.
     */
    private fun loadPreview(photo: PhotoModel, view: View) {
        // Falls back to 250 while the app bar or list height is not known yet
        val maxRecyclerViewHeight =
            if (ViewHelper.getAppBarLayoutHeight(activity) > 0 && recyclerView.height > 0) {
                recyclerView.height - ViewHelper.getAppBarLayoutHeight(activity) - 0
            } else {
                250
            }

        val previewHeight = if (maxRecyclerViewHeight < 250) {
            250
        } else {
            maxRecyclerViewHeight
        }

        // The resizer receives the height limit in dp and the photo's original dimensions. A null
        // dimension throws here, which bind catches.
        RecyclerViewImageFitResizer(
            recyclerView,
            view.findViewById(R.id.previewImageView),
            DpPxUtils.pxToDp(previewHeight),
            photo.originalWidth!!,
            photo.originalHeight!!
        ).resize()

        Image.load(
            activity,
            photo.originalUrl,
            view.findViewById(R.id.previewImageView)
        )

        view.findViewById<ImageView>(R.id.previewImageView).apply {
            visibility = View.VISIBLE
        }

        view.findViewById<RelativeLayout>(R.id.previewRelativeLayout).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * When like is true a like is created, otherwise it is deleted. On success the appearance is
     * set to match and the counts are fetched again. On failure the appearance is reverted only if
     * this row still shows the same post, and the error is logged.
     */
    private fun createOrDeleteLike(view: View, feedPost: FeedPostModel, like: Boolean) {
        if (like) {
            activity.addDisposable(
                LikeController.create(feedPost.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        setLikeButtonAppearance(view, true)
                        refreshLikesOrCommentsCount(feedPost)
                        Log.e("Err", "createOrDeleteLike: true err")
                    }, { t ->
                        if (boundPost === feedPost) {
                            setLikeButtonAppearance(view, false)
                        }
                        CreateLikeErrorLogger.accept(t)
                    })
            )
        } else {
            activity.addDisposable(
                LikeController.delete(feedPost.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        setLikeButtonAppearance(view, false)
                        refreshLikesOrCommentsCount(feedPost)
                        Log.e("Err", "createOrDeleteLike: false err")
                    }, { t ->
                        if (boundPost === feedPost) {
                            setLikeButtonAppearance(view, true)
                        }
                        DeleteLikeErrorLogger.accept(t)
                    })
            )
        }
    }

    /**
     * The server reports whether the current user has liked the post. The answer is applied only
     * while this row still shows model. Errors leave the unliked appearance set by
     * updateLikesCountView.
     */
    private fun updateLikeState(view: View, model: FeedPostModel) {
        activity.addDisposable(
            LikeController.exists(model.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({hasLiked ->
                    if (boundPost === model) {
                        setLikeButtonAppearance(view, hasLiked)
                    }
                }, LikeCheckErrorIgnorer)
        )
    }

    /**
     * Fetches the post again and copies both counts into the same model instance, so later rebinds
     * of that object show the new numbers. Re-rendering the likes view also resets the button and
     * re-checks like state.
     */
    private fun refreshLikesOrCommentsCount(feedPost: FeedPostModel) {
        Log.e("Err", "updateLikesOrCommentsCount: Called")

        activity.addDisposable(
            FeedPostController.get(feedPost.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({updatedModel ->
                    feedPost.likesCount = updatedModel.likesCount
                    feedPost.commentsCount = updatedModel.commentsCount

                    updateLikesCountView(feedPost)

                    Log.e("Err", "updateLikesOrCommentsCount: " + feedPost.likesCount)
                }, FeedPostUpdateErrorIgnorer)
        )
    }

    /**
     * The tag and the tint change together. Liked uses colorButton and unliked uses
     * colorActionButton, for both the icon and the label.
     */
    private fun setLikeButtonAppearance(view: View, liked: Boolean) {
        val buttonColor = ContextCompat.getColor(activity, R.color.colorButton)
        val actionButtonColor = ContextCompat.getColor(activity, R.color.colorActionButton)

        if (liked) {
            view.findViewById<RelativeLayout>(R.id.likesButton).apply {
                tag = "like"
            }

            view.findViewById<ImageView>(R.id.likesButtonImageView).apply {
                setColorFilter(buttonColor)
            }

            view.findViewById<TextView>(R.id.likesButtonTextView).apply {
                setTextColor(buttonColor)
            }
        } else {
            view.findViewById<RelativeLayout>(R.id.likesButton).apply {
                tag = "dislike"
            }

            view.findViewById<ImageView>(R.id.likesButtonImageView).apply {
                setColorFilter(actionButtonColor)
            }

            view.findViewById<TextView>(R.id.likesButtonTextView).apply {
                setTextColor(actionButtonColor)
            }
        }
    }

    /**
     * Logs the error message, or "null" when the throwable or its message is null.
     */
    private object CreateLikeErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Log.e("Err", "createOrDeleteLike: true err " + t?.message)
        }
    }

    private object DeleteLikeErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Log.e("Err", "createOrDeleteLike: false err " + t?.message)
        }
    }

    /**
     * Ignoring a failed check leaves the button in its reset, unliked state.
     */
    private object LikeCheckErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // ignore error
        }
    }

    /**
     * Ignoring a failed refresh keeps the counts already shown.
     */
    private object FeedPostUpdateErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // ignore error
        }
    }

    /**
     * This shared listener makes the comment button clickable while doing nothing.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Do nothing..
        }
    }
}

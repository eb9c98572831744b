/*
 * Plays the video of a conversation message. The message only carries the Video object's id, so
 * the Video is fetched first and its file URL is streamed into a VideoView with the standard
 * media controls. The spinner stays up until the player is prepared.
 */
package com.torvoto.amorenmexico.views.videoplayer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.Toast
import com.parse.GetCallback
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.models.Video
import kotlinx.android.synthetic.main.activity_video_player.*

class VideoPlayerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        showIndeterminateProgressBar()

        val mediaController = MediaController(this)
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        videoView.setOnPreparedListener {
            hideIndeterminateProgressBar()
            videoView.start()
        }

        Video.find(intent.getStringExtra(PARAM_VIDEO_ID), GetCallback<Video> { video, e ->
            val url = video?.video?.url
            if (e != null || url == null) {
                Logger.error(e?.message)
                hideIndeterminateProgressBar()
                Toast.makeText(this, R.string.this_video_is_not_available, Toast.LENGTH_SHORT).show()
                finish()
            } else if (!isFinishing) {
                videoView.visibility = View.VISIBLE
                videoView.setVideoURI(Uri.parse(url))
            }
        })
    }

    companion object {
        private const val PARAM_VIDEO_ID = "videoId"

        fun open(activity: BaseActivity, videoId: String) {
            val intent = Intent(activity, VideoPlayerActivity::class.java)
            intent.putExtra(PARAM_VIDEO_ID, videoId)
            activity.startActivity(intent)
        }
    }
}

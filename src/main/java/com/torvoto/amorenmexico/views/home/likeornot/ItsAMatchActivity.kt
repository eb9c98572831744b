/*
 * Shows a full-screen "it's a match" view with the current user's picture and the matched user's
 * picture side by side. A button opens a conversation with the matched user. All data arrives as
 * intent extras under the PARAM_ keys. open() does not start the activity directly: it looks up
 * the user by id, and StartMatchActivityCallback later fills the extras and starts it.
 */
package com.torvoto.amorenmexico.views.home.likeornot

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.models.UserInfo
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity
import kotlinx.android.synthetic.main.activity_its_amatch.*

class ItsAMatchActivity : BaseActivity() {

    private var targetUserInfo: UserInfo? = null
    private var targetBitmap: Bitmap? = null
    private var meBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_its_amatch)


        // Params
        targetUserInfo = intent.extras.getParcelable(PARAM_TARGET_USER_INFO)
        // Both bitmaps may be null when a download fails, and setImageBitmap(null) then just
        // leaves the view empty. The user info has no such slack: a missing extra makes the !!
        // below throw.
        targetBitmap = intent.extras.getParcelable(PARAM_TARGET_BITMAP)
        meBitmap = intent.extras.getParcelable(PARAM_ME_BITMAP)


        // Images
        meImageView.setImageBitmap(meBitmap)
        targetImageView.setImageBitmap(targetBitmap)

        // Text
        val displayName = targetUserInfo!!.user.displayName ?: ""
        val subtitleText = getString(R.string.you_and_display_name_liked_each_other)
                .replace("{display_name}", displayName)

        subtitleTextView.text = subtitleText

        // UI
        sendPrivateMessageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ConversationActivity.open(this@ItsAMatchActivity, targetUserInfo!!)
                // The screen is closed, so going back from the conversation does not return to it.
                finish()
            }
        })

    }

    companion object {

        const val PARAM_TARGET_USER_INFO = "targetUserInfo"
        const val PARAM_TARGET_BITMAP = "targetBitmap"
        const val PARAM_ME_BITMAP = "meBitmap"

        /**
         * This only starts a lookup by id. The screen opens later, and only if the lookup and the
         * profile photo fetch succeed.
         */
        fun open(context: BaseActivity, userInfoId: String) {
            UserInfo.find(userInfoId, StartMatchActivityCallback(context))
        }
    }
}

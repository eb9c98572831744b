/*
 * Receives the loaded App and shares a link to the topic. The text is the localized prefix, a
 * colon and space, then the app's base share URL joined to the topic's objectId by a slash.
 */
package com.torvoto.amorenmexico.libs

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Topic
import io.reactivex.functions.Consumer

internal class TopicShareConsumer(private val activity: BaseActivity,
                                  private val topic: Topic) : Consumer<App> {
    @Throws(Exception::class)
    override fun accept(app: App) {
        shareTopic(app)
    }

    private fun shareTopic(app: App) {
        val string = activity.getString(R.string.check_out_this_post)
        val text = string + ": " + app.baseShareUrl + "/" + topic.objectId
        // Request code 0 is passed on to startActivityForResult through Share.text.
        Share.text(activity, 0, text)
    }
}

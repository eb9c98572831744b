/*
 * Opens the system share chooser. text sends a plain-text string through an ACTION_SEND chooser
 * started for a result. topic first loads the App on an io thread, then on the main thread hands
 * it to TopicShareConsumer, which builds the topic link and calls text; load errors are ignored.
 */
package com.torvoto.amorenmexico.libs

import android.content.Intent
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Topic
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object Share {
    fun text(activity: BaseActivity, requestCode: Int, url: String) {
        // set up Share intent
        val shareIntent = Intent(Intent.ACTION_SEND)
        with (shareIntent) {
            type = "text/plain"
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra(Intent.EXTRA_TEXT, url)
        }
        activity.startActivityForResult(
            Intent.createChooser(shareIntent, activity.getString(R.string.share)),
            requestCode)
    }

    fun topic(activity: BaseActivity, topic: Topic) {
        Application.instance.getAppAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<App>(activity.scopeProvider))
                .subscribe(TopicShareConsumer(activity, topic), IgnoreErrorConsumer.ignorer)
    }
}

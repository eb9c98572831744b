package com.torvoto.amorenmexico.views.home.sections

import com.torvoto.amorenmexico.base.cloud.NotificationController

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Marks the notifications as seen up to now; the router hands it to the activity to execute.
 */
internal object SeenUpdateSubscriber : () -> Disposable? {

    override fun invoke(): Disposable? =
            NotificationController.updateLastSeenAt()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            IgnoreSeenUpdateConsumer,
                            IgnoreSeenUpdateErrorConsumer
                    )
}

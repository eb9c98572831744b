/*
 * Toggles whether the viewer follows a user when the follow control is tapped. The button
 * background flips at once, before the network call. The call deletes or creates the follower
 * through FollowerController, running on the IO scheduler with its result delivered on the main
 * thread. The subscription is handed to the activity's addDisposable. On success the holder's
 * follower state is refreshed from the user. On failure the background is set back from the
 * unchanged followerExists, so the change is undone. For example, if followerExists is true, the
 * background shows not-following, a delete is sent, and an error restores the following look.
 */
package com.torvoto.amorenmexico.views.user.newprofile

import android.view.View
import com.torvoto.amorenmexico.base.cloud.FollowerController
import com.torvoto.amorenmexico.base.cloud.models.FollowerModel
import com.torvoto.amorenmexico.models.DiscoveryUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

internal class AllViewHolderFollowClickListener(private val user: DiscoveryUser, private val holder: NewProfileAdapter.AllViewHolder, private val item: NewProfileItem, private val removePadding: (() -> Unit)?) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Optimistic flip: shows the state the tap asks for before the server has answered.
        holder.setFollowerBackground(!holder.followerExists)
        // followerExists is still the value from before the tap, so true here means the request is
        // an unfollow.
        if (holder.followerExists) {
            holder.activity.addDisposable(FollowerController.delete(user.userInfoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<FollowerModel> {
                        override fun accept(model: FollowerModel) {
                            holder.setFollowerExists(user)
                        }
                    }, Consumer<Throwable> { e ->
                        holder.setFollowerBackground(holder.followerExists)
                        // ErrorConsumer discards the error, so the background reset above is the
                        // only visible reaction to a failure.
                        ErrorConsumer.accept(e)
                    }))
        } else {
            holder.activity.addDisposable(FollowerController.create(user.userInfoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<FollowerModel> {
                        override fun accept(model: FollowerModel) {
                            holder.setFollowerExists(user)
                        }
                    }, Consumer<Throwable> { e ->
                        holder.setFollowerBackground(holder.followerExists)
                        ErrorConsumer.accept(e)
                    }))
        }
    }
}

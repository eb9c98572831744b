/*
 * Singleton RxJava Consumer that receives ProfileVisitedModel values and takes no action on them.
 */
package com.torvoto.amorenmexico.views.user.profile

import com.torvoto.amorenmexico.base.cloud.models.ProfileVisitedModel
import io.reactivex.functions.Consumer

internal object ProfileVisitRecorder : Consumer<ProfileVisitedModel> {
    override fun accept(model: ProfileVisitedModel) {
    }
}

package com.torvoto.amorenmexico.views.user.newprofile

import com.torvoto.amorenmexico.base.cloud.models.ProfileVisitedModel
import io.reactivex.functions.Consumer

internal object ProfileVisitedConsumer : Consumer<ProfileVisitedModel> {
    override fun accept(model: ProfileVisitedModel) {
        //It's a silent consumer, nothing to do after this
    }
}

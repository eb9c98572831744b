/*
 * Emits the value held in User.userInfo at subscription time. If no value has been set, the !!
 * assertion throws a NullPointerException instead of emitting.
 */
package com.torvoto.amorenmexico.models

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class UserInfoSource internal constructor() : SingleOnSubscribe<UserInfo> {

    override fun subscribe(emitter: SingleEmitter<UserInfo>) {
        val userInfo = User.userInfo
        emitter.onSuccess(userInfo!!)
    }

    companion object {
        val instance = UserInfoSource()
    }

}

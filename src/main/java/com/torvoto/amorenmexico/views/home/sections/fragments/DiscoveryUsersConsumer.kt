/*
 * Casts each emitted value to a discovery-user list and passes it to the optional callback with a
 * null error.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments

import com.torvoto.amorenmexico.models.DiscoveryUser
import com.parse.ParseException
import io.reactivex.functions.Consumer

internal class DiscoveryUsersConsumer(private val callback: ((users: MutableList<DiscoveryUser>?, e: ParseException?) -> Unit)?) : Consumer<Any> {
    override fun accept(list: Any) {
        @Suppress("UNCHECKED_CAST")
        val users: MutableList<DiscoveryUser> = list as MutableList<DiscoveryUser>
        handleUsers(users)
    }

    fun handleUsers(users: MutableList<DiscoveryUser>) {
        callback?.invoke(users,null)
    }
}

/*
 * Lazily resolves a NewConversationsListAdapter when invoked, for callers that take a no-argument
 * factory. Each invoke looks up Koin from the ComponentCallbacks and asks its instance registry
 * for the adapter type, using the stored name and parameter definition.
 */
package com.torvoto.amorenmexico.views.conversation.list.reactive

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition

class NewConversationsListActivitySpecialInlinedInjectClosure(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val parameters: ParameterDefinition
) : Function0<NewConversationsListAdapter> {

    override fun invoke(): NewConversationsListAdapter {
        return callbacks.getKoin().instanceRegistry.resolve(
            InstanceRequest(name, NewConversationsListAdapter::class, parameters)
        )
    }
}

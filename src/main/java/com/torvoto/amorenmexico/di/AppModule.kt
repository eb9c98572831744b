/*
 * Registers Koin factories that build a new conversations list adapter and diff callback on each
 * request.
 */
package com.torvoto.amorenmexico.di

import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.views.conversation.list.reactive.NewConversationsListAdapter
import com.torvoto.amorenmexico.views.conversation.list.reactive.NewConversationsListDiffCallback
import org.koin.dsl.module.module

val socialForumModule = module {
    factory { NewConversationsListDiffCallback() }
    // Callers pass the activity and flag as parameters; get() builds a fresh diff callback from
    // the factory above.
    factory { (activity: BaseActivity, isButtonEnabled: Boolean) ->
        NewConversationsListAdapter(
            activity,
            isButtonEnabled,
            get()
        )
    }
}

val socialForumApp = listOf(socialForumModule)

/*
 * An RxJava flatMap step that turns an emitted Portal into the Single of the current Language. As
 * a side effect it records that portal in a shared Ref, so a later step of the same chain can read
 * it.
 */
package com.torvoto.amorenmexico.views.feedback.send

import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.Language
import com.torvoto.amorenmexico.models.Portal
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class PortalToLanguageFunction(private val portalRef: Ref.ObjectRef<Portal?>) : Function<Portal, Single<Language>> {

    @Throws(Exception::class)
    override fun apply(portal: Portal): Single<Language> {
        return fetchLanguage(portal)
    }

    fun fetchLanguage(portal: Portal): Single<Language> {
        portalRef.element = portal
        return Application.instance.languageAsync
    }
}

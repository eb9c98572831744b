// Stand-in for Koin 1.0 koin-android (not served): startKoin, inject and getKoin on Android
// components (Application, Activity, Service...).
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

/** Starts Koin with the modules' definitions (the ones of an earlier start are dropped);
 * called from Application.onCreate: startKoin(this, modules). */
fun ComponentCallbacks.startKoin(androidContext: Context, modules: List<Module>) {
    StandAloneContext.koinContext.instanceRegistry.definitions.clear()
    StandAloneContext.loadModules(modules)
}

fun ComponentCallbacks.getKoin(): KoinContext = StandAloneContext.koinContext

inline fun <reified T : Any> ComponentCallbacks.inject(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { get<T>(name, parameters) }

inline fun <reified T : Any> ComponentCallbacks.get(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
): T = getKoin().get(name, T::class, parameters)

// Stand-in for Koin 1.0 (not served): the one global Koin context, loaded by startKoin.
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.dsl.module.Module

object StandAloneContext {
    val koinContext = KoinContext()

    fun loadModules(modules: List<Module>) {
        modules.forEach { module -> koinContext.instanceRegistry.definitions += module().definitions }
    }
}

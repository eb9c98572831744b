// Stand-in for Koin 1.0 (org.koin:koin-core, not served; io.insert-koin has another API): the
// module DSL. A module is a function giving its ModuleDefinition, whose factories are registered
// in the KoinContext by startKoin and resolved with their parameters on each request.
package org.koin.dsl.module

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import kotlin.reflect.KClass

typealias Module = () -> ModuleDefinition

typealias Definition<T> = (ParameterList) -> T

class BeanDefinition<out T>(val name: String, val clazz: KClass<*>, val definition: Definition<T>)

class ModuleDefinition {
    val definitions = ArrayList<BeanDefinition<*>>()

    inline fun <reified T : Any> factory(name: String = "", noinline definition: Definition<T>) {
        definitions += BeanDefinition(name, T::class, definition)
    }

    inline fun <reified T : Any> get(name: String = "", noinline parameters: ParameterDefinition = emptyParameterDefinition()): T =
            StandAloneContext.koinContext.get(name, T::class, parameters)
}

fun module(definition: ModuleDefinition.() -> Unit): Module = { ModuleDefinition().apply(definition) }

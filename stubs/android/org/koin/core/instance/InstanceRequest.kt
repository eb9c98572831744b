// Stand-in for Koin 1.0 (not served): a request for an instance, and the registry resolving it
// from the definitions loaded by startKoin.
package org.koin.core.instance

import org.koin.core.parameter.ParameterDefinition
import org.koin.dsl.module.BeanDefinition
import kotlin.reflect.KClass

data class InstanceRequest(val name: String = "", val clazz: KClass<*>, val parameters: ParameterDefinition)

class NoBeanDefFoundException(msg: String) : Exception(msg)

class InstanceRegistry {
    val definitions = ArrayList<BeanDefinition<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T {
        val candidates = definitions.filter {
            it.clazz == request.clazz && (request.name.isEmpty() || it.name == request.name)
        }
        val definition = candidates.singleOrNull()
                ?: throw NoBeanDefFoundException(
                        "${if (candidates.isEmpty()) "No" else "Multiple"} definition found for class '${request.clazz}' (name '${request.name}')")
        return definition.definition(request.parameters()) as T
    }
}

// Stand-in for Koin 1.0 (not served): the context holding the instance registry.
package org.koin.core

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import kotlin.reflect.KClass

class KoinContext(val instanceRegistry: InstanceRegistry = InstanceRegistry()) {
    fun <T : Any> get(name: String, clazz: KClass<T>, parameters: ParameterDefinition): T =
            instanceRegistry.resolve(InstanceRequest(name, clazz, parameters))
}

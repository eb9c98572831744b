// Stand-in for Koin 1.0 (not served): the parameters handed to a definition, destructured in order.
package org.koin.core.parameter

typealias ParameterDefinition = () -> ParameterList

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }

fun parametersOf(vararg values: Any?): ParameterList = ParameterList(*values)

@Suppress("UNCHECKED_CAST")
class ParameterList(vararg val values: Any?) {
    private fun <T> elementAt(i: Int): T =
            if (values.size > i) values[i] as T else throw NoParameterFoundException("Can't get parameter value #$i from $this")

    operator fun <T> component1(): T = elementAt(0)
    operator fun <T> component2(): T = elementAt(1)
    operator fun <T> component3(): T = elementAt(2)
    operator fun <T> component4(): T = elementAt(3)
    operator fun <T> component5(): T = elementAt(4)
    operator fun <T> get(i: Int): T = elementAt(i)

    override fun toString(): String = "ParameterList${values.toList()}"
}

class NoParameterFoundException(msg: String) : Exception(msg)

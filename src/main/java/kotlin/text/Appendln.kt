/*
 * Adds appendln extensions that append SystemProperties.LINE_SEPARATOR and return the receiver.
 */
package kotlin.text

public fun Appendable.appendln(): Appendable = append(SystemProperties.LINE_SEPARATOR)

/**
 * A separate overload keeps the StringBuilder type for further chained calls.
 */
public fun StringBuilder.appendln(): StringBuilder { append(SystemProperties.LINE_SEPARATOR); return this }

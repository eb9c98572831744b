/*
 * Collects named values and, if any was null, turns all of them into one AdException that
 * describes every field. Calls chain through addField and end with build.
 */
package net.talderen.ads.sdk.android.libs

import net.talderen.ads.sdk.android.base.AdException

class FieldsValidator(private val CLASS_NAME: String) {

    private val values: HashMap<String, String>     = HashMap()
    private var nullFound                           = false

    fun addField(key: String, value: String?): FieldsValidator {

        if (value == null) {
            // Once set, the flag stays true, even if the same key is later added again with a
            // value.
            nullFound = true
        }

        values[key] = this.toString(value)

        return this
    }

    fun build(): AdException? {

        if (!nullFound) {
            return null
        } else {

            var fields = "Fields: [ "

            values.forEach {
                fields += "{ ${it.key} => ${it.value} } "
            }

            fields += "]"

            // With addField("id", null), the message ends in Fields: [ { id => null } ] and the
            // code is 0.
            return AdException(0, CLASS_NAME + "FieldsValidator$fields")
        }

    }

    private fun toString(value: Int): String {
        return value.toString()
    }

    private fun toString(value: String?): String {
        return if (value == null) "null" else value
    }

    private fun toString(value: Boolean): String {
        return if (value) "true" else "false"
    }

}

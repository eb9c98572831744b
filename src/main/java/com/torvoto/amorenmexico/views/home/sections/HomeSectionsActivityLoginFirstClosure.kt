/*
 * Adapts a Kotlin lambda to DialogHelper's two-option listener: option one runs the lambda, option
 * two does nothing.
 */
package com.torvoto.amorenmexico.views.home.sections

import com.torvoto.amorenmexico.libs.DialogHelper

class HomeSectionsActivityLoginFirstClosure internal constructor(private val action: () -> Unit) : DialogHelper.OnSimpleTwoOptionsClickListener {
    override fun onOption1Click() {
        action()
    }

    override fun onOption2Click() {
        // do nothing
    }
}

/*
 * Function object taking a Boolean flag; invoke passes it unchanged to handleChanging.
 */
package com.torvoto.amorenmexico.views.discovery.settings

internal object SeekBarStartChangingFunction : (Boolean) -> Unit {

    override fun invoke(b: Boolean) {
        this.handleChanging(b)
    }


    fun handleChanging(b: Boolean) {
    }
}

/*
 * Adapts a Kotlin lambda into a click listener; with a null action, clicks do nothing.
 */
package com.torvoto.amorenmexico.views.user.myprofile

import android.view.View

internal class ActionClickListener(private val action: (() -> Unit)?) : View.OnClickListener {
	override fun onClick(v: View) {
		action?.invoke()
	}
}

// Stand-in for Anko (org.jetbrains.anko: anko-commons + anko-sdk15, not served): the dialog, layout
// DSL, dimension and async helpers the app calls. Dialogs are real android.app.AlertDialogs built by
// an AlertDialog.Builder, layouts are real views added to their parent, doAsync runs on a thread pool.
@file:JvmName("Anko")

package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT
const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

// ---- Dialogs (anko-commons Dialogs.kt / AndroidAlertBuilder.kt) ----

interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context
    var title: CharSequence
    var message: CharSequence
    var customView: View
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun build(): D
    fun show(): D
}

class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)

    override var title: CharSequence
        get() = throw UnsupportedOperationException("Property does not have a getter")
        set(value) { builder.setTitle(value) }

    override var message: CharSequence
        get() = throw UnsupportedOperationException("Property does not have a getter")
        set(value) { builder.setMessage(value) }

    override var customView: View
        get() = throw UnsupportedOperationException("Property does not have a getter")
        set(value) { builder.setView(value) }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun items(items: List<CharSequence>, onItemSelected: (dialog: DialogInterface, index: Int) -> Unit) {
        builder.setItems(items.toTypedArray()) { dialog, which -> onItemSelected(dialog, which) }
    }

    override fun build(): AlertDialog = builder.create()

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(
        message: CharSequence,
        title: CharSequence? = null,
        init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<DialogInterface> {
    return AndroidAlertBuilder(this).apply {
        if (title != null) this.title = title
        this.message = message
        if (init != null) init()
    }
}

fun Context.alert(
        messageResource: Int,
        titleResource: Int? = null,
        init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<DialogInterface> {
    return AndroidAlertBuilder(this).apply {
        if (titleResource != null) this.title = ctx.getString(titleResource)
        this.message = ctx.getString(messageResource)
        if (init != null) init()
    }
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> {
    return AndroidAlertBuilder(this).apply { init() }
}

fun Context.selector(
        title: CharSequence? = null,
        items: List<CharSequence>,
        onClick: (DialogInterface, Int) -> Unit
) {
    with(AndroidAlertBuilder(this)) {
        if (title != null) this.title = title
        items(items, onClick)
        show()
    }
}

// ---- Custom views (anko-sdk15) ----

/** The ViewManager a customView block builds into: it keeps the top view it is given. */
class AnkoContext(val ctx: Context) : ViewManager {
    var view: View? = null

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (this.view != null) throw IllegalStateException("View is already set: ${this.view}")
        this.view = view
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View?) {
        throw UnsupportedOperationException()
    }
}

/**
 * When the block adds no view, this stub silently leaves the builder's custom view unset, while
 * Anko reads the built view and throws IllegalStateException because no view was set.
 */
inline fun AlertBuilder<*>.customView(dsl: ViewManager.() -> Unit) {
    val manager = AnkoContext(ctx)
    manager.dsl()
    manager.view?.let { customView = it }
}

/**
 * A ViewManager that is neither a ViewGroup nor an AnkoContext throws IllegalStateException in
 * this stub, whereas Anko throws its own AnkoException for that parent.
 */
@PublishedApi
internal val ViewManager.managerContext: Context
    get() = when (this) {
        is ViewGroup -> context
        is AnkoContext -> ctx
        else -> throw IllegalStateException("$this is not a known ViewManager")
    }

@PublishedApi
internal fun <T : View> ViewManager.addAnkoView(view: T): T {
    when (this) {
        is ViewGroup -> addView(view)
        else -> addView(view, null)
    }
    return view
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    inline fun <T : View> T.lparams(
            width: Int = wrapContent,
            height: Int = wrapContent,
            init: LinearLayout.LayoutParams.() -> Unit
    ): T {
        val layoutParams = LinearLayout.LayoutParams(width, height)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
}

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val view = _LinearLayout(managerContext)
    view.orientation = LinearLayout.VERTICAL
    view.init()
    return addAnkoView(view)
}

inline fun ViewManager.editText(init: EditText.() -> Unit): EditText {
    val view = EditText(managerContext)
    view.init()
    return addAnkoView(view)
}

inline fun ViewManager.checkBox(init: CheckBox.() -> Unit): CheckBox {
    val view = CheckBox(managerContext)
    view.init()
    return addAnkoView(view)
}

// ---- Toasts ----

fun Context.toast(message: CharSequence): android.widget.Toast =
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).apply { show() }

// ---- Dimensions and properties ----

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

var View.padding: Int
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(value) = setPadding(value, value, value, value)

// ---- Async (anko-commons Async.kt) ----

class AnkoAsyncContext<T>(val weakRef: java.lang.ref.WeakReference<T>)

@PublishedApi
internal object BackgroundExecutor {
    val executor: ExecutorService =
            Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors())
}

fun <T> T.doAsync(
        exceptionHandler: ((Throwable) -> Unit)? = null,
        task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(java.lang.ref.WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            exceptionHandler?.invoke(thr) ?: thr.printStackTrace()
        }
    }
}

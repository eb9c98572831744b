/*
 * Base class for the app's fragments. It ties RxJava subscriptions to the fragment's lifetime,
 * registers with the shared payload receiver only while the fragment is resumed, and records a
 * screen view on each resume. It also shows and hides a progress bar that it finds lazily.
 * Subclasses pass work to execute or addDisposable, which collect it into one CompositeDisposable
 * that onDetach disposes. After each onViewCreated, the first show or hide looks the progress bar
 * up again in the current view.
 */
package com.torvoto.amorenmexico.base

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.notification.external.PayloadBroadcastReceiver
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

open class BaseFragment : Fragment(), PayloadBroadcastReceiver.PayloadReceiverCallback {
    /**
     * Built on the first read of scopeProvider, so the provider is bound to this fragment only
     * when a subclass asks for it.
     */
    private val scopeProviderLazy = lazy {
        AndroidLifecycleScopeProvider.from(this)
    }

    val baseActivity: BaseActivity
        get() = activity as BaseActivity

    /**
     * Holds every subscription given to execute, addDisposable or addLocalEventListener. Once
     * onDetach disposes it, RxJava disposes any later addition at once.
     */
    private val disposables = CompositeDisposable()
    private var progressBar: ProgressBar? = null
    private var visibleToUser = false

    protected val isVisibleToUser: Boolean
        get() = visibleToUser

    val scopeProvider: AndroidLifecycleScopeProvider
        get() = scopeProviderLazy.value

    /**
     * Runs the job immediately and keeps the Disposable it returns. A null result is ignored, so a
     * job that starts nothing may return null.
     */
    fun execute(job: () -> Disposable?) {
        job()?.let {
            disposables.add(it)
        }
    }

    protected fun addDisposable(disposable: Disposable?) {
        disposable?.let {
            disposables.add(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears any bar cached from an earlier view, so the next show or hide looks it up in the
        // newly created view.
        progressBar = null
    }

    override fun onResume() {
        super.onResume()

        // Paired with the removal in onPause, so payloads reach this fragment only between resume
        // and pause.
        PayloadBroadcastReceiver.getInstance().add(this)

        // An exception from analytics is logged so that it cannot abort onResume.
        try {
            val className = this.javaClass.simpleName
            Analytics.getInstance().trackFragmentScreenView(className)
        } catch (e: Exception) {
            Logger.error(e.message)
        }
    }

    override fun onDetach() {
        disposables.dispose()
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()

        PayloadBroadcastReceiver.getInstance().remove(this)
    }

    override fun onPayloadReceived(`object`: JSONObject) {
        // Override me
    }

    /**
     * Each call adds a separate subscription to the shared bus. Events reach callback on the main
     * thread, errors are only logged, and the subscription ends when onDetach disposes
     * disposables.
     */
    fun addLocalEventListener(callback: (RxBus.Item) -> Unit) {
        addDisposable(
            RxBus.getInstance().bus
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        callback(it)
                    },
                    {
                        Logger.error(it.message)
                    })
        )
    }

    /**
     * Needs to be executed after onCreateView
     */
    private fun loadProgressBar() {
        if (view != null) {
            progressBar = view!!.findViewById<View>(R.id.progress_bar) as ProgressBar
        } else {
            Logger.error("Fragment view is not created yet")
        }
    }

    /**
     * Looks the bar up if none is cached. If the view does not exist yet, the lookup only logs and
     * the visibility change is skipped.
     */
    fun showIndeterminateProgressBar() {
        if (progressBar == null) {
            loadProgressBar()
        }
        progressBar?.visibility = View.VISIBLE
    }

    fun hideIndeterminateProgressBar() {
        if (progressBar == null) {
            loadProgressBar()
        }
        progressBar?.visibility = View.GONE
    }

    fun showWelcomeTextView(textView: TextView?, body: String?) {
        if (textView != null && body != null) {
            textView.visibility = View.VISIBLE
            textView.text = body
        }
    }

    fun hideWelcomeTextView(textView: TextView?) {
        if (textView != null) {
            textView.visibility = View.INVISIBLE
        }
    }

    open fun onChildActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Override me
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Stored so subclasses can read the last hint through isVisibleToUser.
        this.visibleToUser = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
    }

    protected fun dismissProgressDialog(progressDialog: ProgressDialog?) {
        // Dismissal is tried only while the fragment is attached to an activity, and any exception
        // it throws is swallowed.
        if (isAdded) {
            try {
                baseActivity?.dismissProgressDialog(progressDialog)
            } catch (e: Exception) {
                // Do nothing
            }
        }
    }
}

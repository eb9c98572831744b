/*
 * Lazily fetches and caches the app record, language, portal, server time and a Time object in one
 * process-wide instance, each exposed as an RxJava Single that stores its value on success. A
 * cached value is re-emitted without a new request. flush resets only app, language and portal.
 * The device installation is requested once at construction. When it has loaded and names a
 * portal, getPortalAsync fetches that portal by id; otherwise it chains getAppAsync and
 * getLanguageAsync into a portal lookup.
 */
package com.torvoto.amorenmexico.base

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.ServerController
import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.Language
import com.torvoto.amorenmexico.models.Portal
import com.parse.ParseException
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date

class NewAppData {

    private var app: App? = null
    private var language: Language? = null
    private var portal: Portal? = null
    private var serverTime: Long? = null

    private var installation: Installation? = null
    private var time: Time? = null

    init {
        loadInstallation()
    }

    fun flush() {
        app = null
        language = null
        portal = null
    }

    /**
     * The value is stored by doOnSuccess, so only a successful fetch fills the cache and an error
     * leaves it null for the next call.
     */
    fun getAppAsync(): Single<App> {
        return app?.let {
            Single.create { emitter ->
                emitter.onSuccess(app!!)
            }
        } ?: run {
            App.findAppByAndroidIdentifierAsync("com.torvoto.amorenmexico").doOnSuccess { app = it }
        }
    }

    fun getLanguageAsync(): Single<Language> {
        return language?.let {
            Single.create { emitter ->
                emitter.onSuccess(language!!)
            }
        } ?: run {
            // The lookup key is the locale string resource, so it follows the device's Android
            // resource configuration.
            Language.findAsync(Application.instance.getString(R.string.locale))
                .doOnSuccess {
                    language = it
                }
        }
    }

    fun getPortalAsync(): Single<Portal> {
        return portal?.let {
            Single.create { emitter ->
                emitter.onSuccess(portal!!)
            }
        } ?: run {
            // Taken only once the asynchronous installation load has finished and the installation
            // has a portal; return@run skips the app/language chain below. While installation is
            // still null, the fallback runs.
            installation?.let {
                installation!!.portal?.let {
                    @Suppress("RedundantNullableReturnType")
                    val objectId: String? = installation!!.portal!!.objectId
                    return@run Portal.findByIdAsync(objectId!!).doOnSuccess {
                        portal = it
                    }
                }
            }

            // These locals let the later flatMap steps and the error handler read the app and
            // language emitted earlier in the chain.
            var app: App? = null
            var language: Language? = null

            return@run getAppAsync()
                .flatMap {
                    app = it
                    return@flatMap getLanguageAsync()
                }
                .flatMap {
                    language = it
                    return@flatMap Portal.findAsync(app!!, language!!)
                }
                .onErrorResumeNext { throwable: Throwable ->
                    return@onErrorResumeNext Single.create { emitter ->
                        if (throwable is ParseException && throwable.code == ParseException.OBJECT_NOT_FOUND && app != null) {
                            // If no portal is found for a loaded app (OBJECT_NOT_FOUND), its
                            // default portal is used. Any other error, or a failure before the app
                            // was emitted, is passed on.
                            emitter.onSuccess(app!!.getDefaultPortal())
                        } else {
                            emitter.onError(throwable)
                        }

                    }
                }
                .doOnSuccess {
                    portal = it
                    // loadInstallation returns at once if an installation is cached, so this only
                    // starts a load that has not yet succeeded.
                    loadInstallation()
                }
        }
    }

    fun getServerTimeAsync(): Single<Long> {
        return serverTime?.let {
            Single.create { emitter ->
                emitter.onSuccess(serverTime!!)
            }
        } ?: run {
            // The server Date is converted to epoch milliseconds and cached; flush does not clear
            // it, so later calls reuse it.
            ServerController.time()
                .flatMap { date: Date ->
                    Single.just(date.time)
                }.doOnSuccess { long ->
                    serverTime = long
                }
        }
    }

    fun getTime(): Single<Time> {
        return time?.let {
            Single.create { emitter ->
                emitter.onSuccess(time!!)
            }
        } ?: run {
            // The Time is built from the cached or first-fetched server time, so it reflects the
            // server clock at that fetch, not the current moment.
            getServerTimeAsync().flatMap { serverTimeLong: Long ->
                Single.create { emitter ->
                    emitter.onSuccess(Time(Application.instance, Date(serverTimeLong)))
                }
            }.doOnSuccess {
                time = it
            }
        }
    }

    private fun loadInstallation() {
        // A failed load leaves installation null, so a later call can try again.
        if (installation != null) {
            return
        }
        Installation.getDeviceInstallationAsync()
            .observeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                installation = it
            }, {
                // errors are ignored
            })
    }

    companion object {
        /**
         * Created when the companion is first accessed, which starts the installation load through
         * init.
         */
        private val sharedInstance = NewAppData()

        val instance: NewAppData
            /**
             * Renamed on the JVM because the default getter name getInstance would clash with the
             * explicit getInstance() below.
             */
            @JvmName("instanceValue") get() = sharedInstance

        fun getInstance(): NewAppData = instance
    }
}

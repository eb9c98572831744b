/*
 * Keeps one shared, in-memory copy of the app record, the language, the server time, the portal
 * and a Time built from them, loading them through Parse lookups and a server-time request on
 * first demand. Each getter answers from the cached field when it is set; otherwise it runs
 * loadAll and passes on its slice of the result. loadAll runs one asynchronous chain: app, then
 * language, then server time, then portal, then a fetch of the portal's data, and finally it
 * builds Time. Every getter call that finds its field empty starts its own chain.
 */
package com.torvoto.amorenmexico.base

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.ServerController
import com.torvoto.amorenmexico.interfaces.SuccessCallback
import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.Language
import com.torvoto.amorenmexico.models.Portal
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class AppData {

    private var app: App? = null
    private var language: Language? = null
    private var serverTime: Long? = null
    private var portal: Portal? = null
    private var installation: Installation? = null
    private var time: Time? = null

    fun getAllValues(callback: AppDataSuccessCallback) {
        // All five values must be cached for the fast path, and Time is only built at the very end
        // of a chain that succeeds.
        if (app != null && language != null && serverTime != null && portal != null && time != null) {
            callback.done(app, portal, language, serverTime, time, null)
        } else {
            loadAll(callback)
        }
    }

    /**
     * Any failure later in the chain hands back a null app with the error, even if fetchApp
     * succeeded, because notifyError nulls every value.
     */
    fun getApp(callback: GetCallback<App>) {
        if (app != null) {
            callback.done(app, null)
        } else {
            loadAll(object : AppDataSuccessCallback {
                override fun done(app: App?, portal: Portal?, language: Language?, serverTime: Long?, time: Time?, e: ParseException?) {
                    callback.done(app, e)
                }
            })
        }
    }

    fun getPortal(callback: GetCallback<Portal>) {
        if (portal != null) {
            callback.done(portal, null)
        } else {
            loadAll(object : AppDataSuccessCallback {
                override fun done(app: App?, portal: Portal?, language: Language?, serverTime: Long?, time: Time?, e: ParseException?) {
                    callback.done(portal, e)
                }
            })
        }
    }

    /**
     * As with getApp, the callback gets null plus the error if any step of loadAll fails,
     * including steps after the time was loaded.
     */
    fun getServerTime(callback: FunctionCallback<Long>) {
        if (serverTime != null) {
            callback.done(serverTime, null)
        } else {
            loadAll(object : AppDataSuccessCallback {
                override fun done(app: App?, portal: Portal?, language: Language?, serverTime: Long?, time: Time?, e: ParseException?) {
                    callback.done(serverTime, e)
                }
            })
        }
    }

    // Loads app, language, server time and portal one after another; the first error ends the chain.
    private fun loadAll(callback: AppDataSuccessCallback) {
        fetchApp(object : SuccessCallback {
            override fun success(e: ParseException?) {
                if (e != null) {
                    notifyError(callback, e)
                } else {
                    fetchLanguage(object : SuccessCallback {
                        override fun success(e: ParseException?) {
                            if (e != null) {
                                notifyError(callback, e)
                            } else {
                                loadCachedServerTime(object : SuccessCallback {
                                    override fun success(e: ParseException?) {
                                        if (e != null) {
                                            notifyError(callback, e)
                                        } else {
                                            fetchInstallationPortal(object : SuccessCallback {
                                                override fun success(e: ParseException?) {
                                                    if (e != null) {
                                                        notifyError(callback, e)
                                                    } else {
                                                        // fetchIfNeededInBackground loads the portal's
                                                        // fields only if the object holds no data yet.
                                                        // Whichever branch of fetchPortal or
                                                        // fetchInstallationPortal set portal, it ends up
                                                        // filled before Time is built.
                                                        portal!!.fetchIfNeededInBackground(object : GetCallback<ParseObject> {
                                                            override fun done(`object`: ParseObject?, e: ParseException?) {
                                                                if (e == null) {
                                                                    // serverTime is epoch milliseconds. It is set before
                                                                    // loadCachedServerTime or fetchServerTime reports
                                                                    // success, so it is present by this point.
                                                                    time = Time(Application.instance, Date(serverTime!!))
                                                                    callback.done(app, portal, language, serverTime, time, null)
                                                                } else {
                                                                    notifyError(callback, e)
                                                                }
                                                            }
                                                        })
                                                    }
                                                }
                                            })
                                        }
                                    }
                                })
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * Reports a failure with every value null, so callers must check e before using any value.
     */
    private fun notifyError(callback: AppDataSuccessCallback, e: ParseException?) {
        callback.done(null, null, null, null, null, e)
    }

    private fun fetchApp(callback: SuccessCallback) {
        App.findAppByAndroidIdentifier("com.torvoto.amorenmexico", object : GetCallback<App> {
            override fun done(app: App?, e: ParseException?) {
                // On error the field keeps whatever it held before; the error still goes to the
                // callback.
                if (e == null) {
                    this@AppData.app = app
                }
                callback.success(e)
            }
        })
    }

    private fun fetchLanguage(callback: SuccessCallback) {
        // The language is picked by the locale string from the app's resources, so it follows the
        // device's resource configuration.
        Language.find(Application.instance.getString(R.string.locale), object : GetCallback<Language> {
            override fun done(language: Language?, e: ParseException?) {
                if (e == null) {
                    this@AppData.language = language
                }
                callback.success(e)
            }
        })
    }

    // Uses the installation's stored server time if present and refreshes it in the background.
    private fun loadCachedServerTime(callback: SuccessCallback) {
        try {
            // Any exception thrown while reading the installation falls through to the catch below
            // and fetches the time instead.
            if (installation != null && !installation!!.possibleServerTime.equals(0)) {
                serverTime = installation!!.possibleServerTime
                // The chain continues at once with the cached time. The refresh passes a null
                // callback, so its result only overwrites serverTime and any failure is dropped.
                callback.success(null)
                fetchServerTime(null)
            } else {
                fetchServerTime(callback)
            }
        } catch (e: Exception) {
            fetchServerTime(callback)
        }

    }

    private fun fetchServerTime(callback: SuccessCallback?) {
        // The request runs on the IO scheduler, but the result and the field write are delivered
        // on the main thread, so callbacks in the chain run there.
        ServerController.time()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ date ->
                    this@AppData.serverTime = date.time
                    // A null callback, as used for the background refresh, makes success a no-op.
                    callback?.success(null)
                }, ErrorConsumer(callback))
    }

    /**
     * An installation-linked portal is preferred. If it cannot be loaded by id, the lookup by app
     * and language is tried instead of failing the chain.
     */
    private fun fetchInstallationPortal(callback: SuccessCallback) {
        if (installation != null && installation!!.portal != null) {
            Portal.findById(installation!!.portal!!.objectId, object : GetCallback<Portal> {
                override fun done(portal: Portal?, e: ParseException?) {
                    if (e == null) {
                        this@AppData.portal = portal
                        callback.success(null)
                    } else {
                        fetchPortal(callback)
                    }
                }
            })
        } else {
            fetchPortal(callback)
        }
    }

    private fun fetchPortal(callback: SuccessCallback?) {
        // The non-null assertions rely on fetchApp and fetchLanguage having already run earlier in
        // loadAll.
        Portal.find(app!!, language!!, object : GetCallback<Portal> {
            override fun done(portal: Portal?, e: ParseException?) {
                if (e == null) {
                    this@AppData.portal = portal
                    callback?.success(null)
                } else if (e.code == 101) {
                    // No portal found for this app and language: fall back to the app's default
                    this@AppData.portal = app!!.defaultPortal
                    callback?.success(null)
                } else {
                    // Any other error stops the chain through the caller's error path.
                    callback?.success(e)
                }
            }
        })
    }

    /**
     * The callback gets either every loaded value with a null e, or all nulls with the error.
     */
    interface AppDataSuccessCallback {
        fun done(app: App?, portal: Portal?, language: Language?, serverTime: Long?, time: Time?, e: ParseException?)
    }

    interface TimeCallback {
        fun done(time: Time, e: ParseException)
    }

    companion object {
        /**
         * Created eagerly, and every caller of getInstance shares this one cache for the life of
         * the process.
         */
        private val sharedInstance = AppData()

        fun getInstance(): AppData {
            return sharedInstance
        }
    }
}

/*
 * Extends the Parse installation record with app, portal, device id, user, raw referrer and a
 * server clock offset, all stored as Parse fields under the key names in the companion.
 * setCurrentInstallation fills these in without saving. updatePortal and saveRawReferrer change a
 * field and queue it with saveEventually. The companion gives the current installation either
 * directly or through an RxJava Single that keeps the last loaded instance in a static cache.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.base.ReferrerBroadcastReceiver
import com.torvoto.amorenmexico.libs.DeviceLib
import com.parse.ParseClassName
import com.parse.ParseInstallation
import com.parse.SaveCallback
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.util.Date

@ParseClassName("_Installation")
class Installation : ParseInstallation() {

    companion object {

        val FIELD_USER = "user"
        val FIELD_APP = "app"
        val FIELD_PORTAL = "portal"
        val FIELD_DEVICE_ID = "deviceId"
        val FIELD_RAW_REFERRER = "rawReferrer"
        val FIELD_SERVER_TIME_OFFSET = "serverTimeOffset"

        fun getDeviceInstallation(): Installation? {
            return getCurrentInstallation() as Installation?
        }

        fun getDeviceInstallationAsync(): Single<Installation> {
            return Single.create(InstallationLoader)
        }

        /**
         * JvmName gives these property getters their own JVM names, so they do not clash with the
         * getX functions of the same name.
         */
        val deviceInstallation: Installation?
            @JvmName("deviceInstallationValue") get() = getDeviceInstallation()

        val deviceInstallationAsync: Single<Installation>
            @JvmName("deviceInstallationAsyncValue") get() = getDeviceInstallationAsync()

        private var cachedInstallation: Installation? = null

        // Emits the cached installation if present, then loads the current one on a background scheduler
        private object InstallationLoader : SingleOnSubscribe<Installation> {
            override fun subscribe(emitter: SingleEmitter<Installation>) {
                // A SingleEmitter delivers only its first onSuccess, so when a cached value exists
                // the subscriber receives it and the later load only refreshes the cache.
                if (cachedInstallation != null) {
                    emitter.onSuccess(cachedInstallation!!)
                }
                Single.just(getCurrentInstallation())
                        .subscribeOn(Schedulers.computation())
                        .subscribe({ parseInstallation ->
                            try {
                                cachedInstallation = parseInstallation as Installation
                                emitter.onSuccess(cachedInstallation!!)
                            } catch (e: Exception) {
                                emitter.onError(e)
                            }
                        }, { throwable -> emitter.onError(throwable) })
            }
        }
    }

    fun setServerTimeOffset(serverTimeMilliseconds: Long) {
        // Stores server time minus device time; a server time of 1000500 read at device time
        // 1000000 stores 500.
        val serverTimeOffset = serverTimeMilliseconds - Date().time
        put(FIELD_SERVER_TIME_OFFSET, serverTimeOffset)
    }

    fun getServerTimeOffset(): Long {
        return getLong(FIELD_SERVER_TIME_OFFSET)
    }

    /**
     * Adds the stored offset to the current device time; with an offset of 500 and a device time
     * of 2000000, this gives 2000500. With no stored offset, getLong yields 0 and this is plain
     * device time.
     */
    fun getPossibleServerTime(): Long {
        return getServerTimeOffset() + Date().time
    }

    val possibleServerTime: Long
        @JvmName("possibleServerTimeValue") get() = getPossibleServerTime()

    fun setApp(value: App?) {
        put(FIELD_APP, value)
    }

    fun getApp(): App? {
        return getParseObject(FIELD_APP) as App?
    }

    fun setPortal(value: Portal?) {
        put(FIELD_PORTAL, value)
    }

    fun getPortal(): Portal? {
        return getParseObject(FIELD_PORTAL) as Portal?
    }

    val portal: Portal?
        @JvmName("portalValue") get() = getPortal()

    fun setDeviceId(value: String?) {
        put(FIELD_DEVICE_ID, value)
    }

    fun getDeviceId(): String? {
        return getString(FIELD_DEVICE_ID)
    }

    /**
     * Does not save; app, portal and referrer are set only when still empty, while the device id
     * is overwritten each time and the user only when someone is logged in.
     */
    fun setCurrentInstallation(app: App, portal: Portal) {
        // LOGGED USER
        if (com.torvoto.amorenmexico.models.User.isLogged()) {
            setUser(com.torvoto.amorenmexico.models.User.getLoggedUser()!!)
        }

        // APP
        if (getApp() == null) {
            setApp(app)
        }

        // PORTAL
        if (getPortal() == null) {
            setPortal(portal)
        }

        setDeviceId(DeviceLib.getAndroidDeviceId())

        // REFERRER
        if (ReferrerBroadcastReceiver.getRawReferrer() != null && getRawReferrer() == null) {
            setRawReferrer(ReferrerBroadcastReceiver.getRawReferrer())
        }
    }

    fun updatePortal(portal: Portal, callback: SaveCallback) {
        setPortal(portal)
        saveEventually(callback)
    }

    fun setUser(value: User) {
        put(FIELD_USER, value)
    }

    fun removeUser() {
        remove(FIELD_USER)
    }

    private fun getRawReferrer(): String? {
        return getString(FIELD_RAW_REFERRER)
    }

    private fun setRawReferrer(value: String?) {
        put(FIELD_RAW_REFERRER, value)
    }

    /**
     * The referrer is written once: a later call does nothing after a value is stored, and a null
     * argument does nothing.
     */
    fun saveRawReferrer(rawReferrer: String?) {
        if (rawReferrer != null && getRawReferrer() == null) {
            setRawReferrer(rawReferrer)
            saveEventually()
        }
    }

}

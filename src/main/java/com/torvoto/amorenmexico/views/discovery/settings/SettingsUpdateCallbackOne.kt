package com.torvoto.amorenmexico.views.discovery.settings

import com.torvoto.amorenmexico.base.RxBus
import com.parse.FunctionCallback
import com.parse.ParseException

/**
 * Parse cloud-function callback with the same logic as SeekBarUpdateCallback. It ignores the
 * result map and emits TYPE_DISCOVERY_SETTINGS_UPDATED on RxBus only when no ParseException came
 * back; failures are dropped without any event.
 */
internal object SettingsUpdateCallbackOne : FunctionCallback<HashMap<*, *>> {

    override fun done(result: HashMap<*, *>?, parseException: ParseException?) {
        this.handleResult(result, parseException)
    }


    /**
     * Broadcasts a discovery settings update once the cloud call succeeded
     */
    fun handleResult(result: HashMap<*, *>?, parseException: ParseException?) {
        if (parseException == null) {
            RxBus.instance.send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
        }
    }
}

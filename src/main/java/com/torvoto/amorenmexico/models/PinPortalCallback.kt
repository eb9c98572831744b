/*
 * Pins a found Portal under the pinPortal label before forwarding it; on error forwards only the
 * exception with a null Portal.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException

internal class PinPortalCallback(val callback : GetCallback<Portal>) : GetCallback<Portal> {

    override fun done(portal: Portal?, e: ParseException?) {
        if (e != null)
            callback.done(null, e)
        else {
            // Pinning runs in the background, so the callback below does not wait for it.
            portal!!.pinInBackground("pinPortal")
            callback.done(portal, null)
        }
    }
}

/*
 * Same cache-first flow as the app and language lookup, but keyed by id: a hit answers now and
 * refreshes remotely, a miss waits for the remote answer.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException

internal class PortalIdCacheCallback(val callback: GetCallback<Portal>,
                                     val id : String) : GetCallback<Portal> {

    override fun done(portal: Portal?, e: ParseException?) {
        if (e == null) {
            callback.done(portal, null)
            Portal.findByIdRemotely(id, null)
        } else {
            Portal.findByIdRemotely(id, callback)
        }
    }
}

/*
 * A hit from a cached Portal lookup goes straight to the callback, then a remote refresh runs; a
 * miss hands the callback to the remote lookup instead.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException

internal class PortalCacheCallback(val callback : GetCallback<Portal>,
                                   val app      : App,
                                   val language : Language) : GetCallback<Portal> {

    override fun done(portal: Portal?, e: ParseException?) {
        if (e == null) {
            callback.done(portal, null)
            // No callback here, so the caller is not answered a second time.
            Portal.findRemotely(app, language, null)
        } else {
            Portal.findRemotely(app, language, callback)
        }
    }
}

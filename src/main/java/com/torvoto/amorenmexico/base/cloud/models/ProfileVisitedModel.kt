/*
 * Holds one profile visit by id, with a discovery user and a last visit time that both start null.
 */
package com.torvoto.amorenmexico.base.cloud.models

import com.torvoto.amorenmexico.models.DiscoveryUser

import java.util.Date

class ProfileVisitedModel(var id: String)
{
    var discoveryUser: DiscoveryUser? = null

    var lastVisitAt: Date? = null
}

/*
 * Holds a match by id. The discovery user and all three dates start null until assigned.
 */
package com.torvoto.amorenmexico.base.cloud.models

import com.torvoto.amorenmexico.models.DiscoveryUser

import java.util.Date

class MatchModel(var id: String)
{
    var discoveryUser: DiscoveryUser? = null

    var matchesAt: Date? = null

    var updatedAt: Date? = null
    var createdAt: Date? = null
}

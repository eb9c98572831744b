/*
 * Builds a follower record from either of two query fragments, parsing the fragment's ISO date
 * string into a Date. Only the all-fields fragment carries a discovery user, which
 * DiscoveryController converts. The other constructor leaves it null.
 */
package com.torvoto.amorenmexico.base.cloud.models

import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.inlines.dateFromISOString
import com.torvoto.amorenmexico.models.DiscoveryUser

import fragment.FollowerAllFieldsFragment
import fragment.FollowerFieldsFragment

import java.util.Date

class FollowerModel
{
    // Every constructor assigns both lateinit fields, so reading them after construction does not
    // fail.
    lateinit var id: String
    lateinit var createdAt: Date
    var discoveryUser: DiscoveryUser? = null

    constructor(data: FollowerFieldsFragment)
    {
        id = data.id
        createdAt = data.createdAt.dateFromISOString()
    }

    constructor(data: FollowerAllFieldsFragment)
    {
        id = data.id
        createdAt = data.createdAt.dateFromISOString()
        // A null at any step of this chain leaves discoveryUser null instead of throwing.
        discoveryUser = data.discoveryUser?.fragments?.discoveryUserFieldsFragment?.let {
            DiscoveryController.fragmentToDiscoveryUser(it) }
    }
}

/*
 * Wraps a FollowerModel so the adapter's item list can hold it.
 */
package com.torvoto.amorenmexico.views.followers.my

import com.torvoto.amorenmexico.base.cloud.models.FollowerModel

class MyFollowersListItem(var follower: FollowerModel)

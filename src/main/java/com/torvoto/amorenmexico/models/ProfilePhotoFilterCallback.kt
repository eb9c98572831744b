/*
 * Sits between a UserInfo find and its callback, passing errors on with a null list and keeping
 * the original order of users that pass.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.ParseException

// Passes on only the users that have a profile photo
internal class ProfilePhotoFilterCallback(val callback: FindCallback<UserInfo>) : FindCallback<UserInfo> {

    override fun done(usersInfo: List<UserInfo>?, e: ParseException?) {
        if (e != null) {
            callback.done(null, e)
        } else {
            val usersWithPhoto = ArrayList<UserInfo>()
            // A missing list is treated as impossible when no error is given; an empty list yields
            // an empty result.
            for (userInfo in usersInfo!!) {
                if (userInfo.hasProfilePhoto()) {
                    usersWithPhoto.add(userInfo)
                }
            }
            callback.done(usersWithPhoto, null)
        }
    }
}

/*
 * Maps the Parse "Match" class, which links an evaluating user and a target user with each user's
 * info object and a match date. Every getter casts its stored field to a non-null type, so it
 * throws when the field is not set.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseClassName
import com.parse.ParseObject
import java.util.Date

/**
 * Match class model.
 */
@ParseClassName("Match")
class Match : ParseObject() {

    /**
     * Keys naming the Parse columns read by the getters below.
     */
    companion object {
        val FIELD_USER = "user"
        val FIELD_TARGET = "target"
        val FIELD_PORTAL = "portal"
        val FIELD_USER_INFO = "userInfo"
        val FIELD_TARGET_USERINFO = "targetUserInfo"
        val FIELD_MATCHES = "matches"
        val FIELD_MATCHES_AT = "matchesAt"
    }

    /**
     * Eval user.
     */
    val user: User
        get() = getParseObject(FIELD_USER) as User

    /**
     * User info.
     */
    val userInfo: UserInfo
        get() = getParseObject(FIELD_USER_INFO) as UserInfo

    /**
     * Evaluated user.
     */
    val target: User
        get() = getParseObject(FIELD_TARGET) as User

    /**
     * Evaluated user's info.
     */
    val targetUserInfo: UserInfo
        get() = getParseObject(FIELD_TARGET_USERINFO) as UserInfo

    /**
     * Date of matching.
     */
    val matchesAt: Date
        get() = getDate(FIELD_MATCHES_AT) as Date

}

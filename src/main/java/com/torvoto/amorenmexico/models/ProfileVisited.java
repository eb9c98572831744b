/*
 * Read-only Parse model that exposes portal, user and target pointers, each user paired with its
 * UserInfo, plus a last-visit date; it defines no setters or queries.
 */
package com.torvoto.amorenmexico.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

@ParseClassName("ProfileVisited")
public class ProfileVisited extends ParseObject {
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_USER = "user";
    public static final String FIELD_USER_INFO = "userInfo";
    public static final String FIELD_TARGET = "target";
    public static final String FIELD_TARGET_USER_INFO = "targetUserInfo";
    public static final String FIELD_LAST_VISIT_AT = "lastVisitAt";

    public ProfileVisited() {
        super();
    }

    public Portal getPortal() {
        return (Portal) getParseObject(FIELD_PORTAL);
    }

    public User getUser() {
        return (User) getParseObject(FIELD_USER);
    }

    public UserInfo getUserInfo() {
        return (UserInfo) getParseObject(FIELD_USER_INFO);
    }

    public User getTarget() {
        return (User) getParseObject(FIELD_TARGET);
    }

    public UserInfo getTargetUserInfo() {
        return (UserInfo) getParseObject(FIELD_TARGET_USER_INFO);
    }

    /**
     * Returns null when lastVisitAt is unset, as getDate does for a missing field.
     */
    public Date getLastVisitAt() {
        return getDate(FIELD_LAST_VISIT_AT);
    }
}

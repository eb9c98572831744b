/*
 * Parse model for a block record. It defines the column keys callers use to query blocks, and it
 * exposes the two linked `UserInfo` objects for the blocking user and the blocked target.
 */
package com.torvoto.amorenmexico.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Blocked")
public class Blocked extends ParseObject {

    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_USER = "user";
    public static final String FIELD_TARGET = "target";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_USER_INFO = "userInfo";
    public static final String FIELD_TARGET_USER_INFO = "targetUserInfo";
    public static final String TYPE_USER = "user";

    public UserInfo getUserInfo() {
        // The cast assumes the pointer was registered as `UserInfo`. It returns null when the
        // field is unset.
        return (UserInfo) getParseObject(FIELD_USER_INFO);
    }

    public UserInfo getTargetUserInfo() {
        return (UserInfo) getParseObject(FIELD_TARGET_USER_INFO);
    }

}

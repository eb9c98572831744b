/*
 * Wraps one UserInfo as a list item for the banned users adapter; the reference is set once and
 * only read through the getter.
 */
package com.torvoto.amorenmexico.views.user.banned;

import com.torvoto.amorenmexico.models.UserInfo;

public class BannedUserItem {

    private UserInfo userInfo;

    public BannedUserItem(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

}

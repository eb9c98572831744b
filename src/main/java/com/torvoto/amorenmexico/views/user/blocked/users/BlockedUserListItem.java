/*
 * Wraps one Blocked record as a list row, which the adapter stores and casts back per position.
 */
package com.torvoto.amorenmexico.views.user.blocked.users;

import com.torvoto.amorenmexico.models.Blocked;

public class BlockedUserListItem {

    private Blocked blocked;

    public BlockedUserListItem(Blocked blocked) {
        this.blocked = blocked;
    }

    public Blocked getBlocked() {
        return blocked;
    }
}

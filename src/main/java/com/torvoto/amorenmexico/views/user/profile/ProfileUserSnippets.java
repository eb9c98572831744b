/*
 * Reports back through the callback with a null result when no user is logged in.
 */
package com.torvoto.amorenmexico.views.user.profile;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.interfaces.SuccessCallback;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;

public class ProfileUserSnippets {

    public static void goToProfileUser(BaseActivity activity, User user, UserInfo userInfo, final SuccessCallback callback){

        // Not logged in: report back right away
        if (!User.Companion.isLogged()) {
            // The callback is dereferenced without a check, so callers must pass a non-null one.
            callback.success(null);
            return;
        }


    }

}

/*
 * Wraps one ProfileVisitedModel as a list row item, keeping the reference given to the
 * constructor, even null, and returning it unchanged.
 */
package com.torvoto.amorenmexico.views.user.profilevisited;

import com.torvoto.amorenmexico.base.cloud.models.ProfileVisitedModel;

public class ProfileVisitedItem {
    private ProfileVisitedModel profileVisited;

    public ProfileVisitedItem(ProfileVisitedModel profileVisited) {
        this.profileVisited = profileVisited;
    }

    public ProfileVisitedModel getProfileVisited() {
        return profileVisited;
    }
}

package com.torvoto.amorenmexico.views.user.profile;

import com.torvoto.amorenmexico.models.DiscoveryUser;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;

import java.util.List;

/**
 * The entity which each profile item extends from, this class helps us alternate among different items, information of user and their info
 */
public class ProfileItem {

    private Type type;
    private UserInfo userInfo;
    private User user;
    private DiscoveryUser discoveryUser;
    private List<Topic> topics;

    /**
     * @param discoveryUser The information of the user
     * @param userInfo The information about other details of the user such as proximity or other relations
     * @param user
     * @param type Type of the item
     */
    public ProfileItem(DiscoveryUser discoveryUser, UserInfo userInfo, User user, Type type) {
        this.discoveryUser = discoveryUser;
        this.userInfo = userInfo;
        this.user = user;
        this.type = type;
    }

    /**
     * @param userInfo The information about other details of the user such as proximity or other relations
     * @param user
     * @param type
     */
    public ProfileItem(UserInfo userInfo, User user, Type type) {
        this.userInfo = userInfo;
        this.user = user;
        this.type = type;
    }

    public ProfileItem(List<Topic> topics) {
        this.type = Type.USER_LATEST_TOPICS;
        this.topics = topics;
    }

    public Type getType() {
        return type;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public User getUser() {
        return user;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public DiscoveryUser getDiscoveryUser() {
        return discoveryUser;
    }

    /**
     * The type of the Profile Item
     */
    public enum Type {
        // The user info header.
        USER_INFO,
        // User topics information
        USER_LATEST_TOPICS,
        // The photos of the user in a grid.
        USER_PROFILE_PHOTOS;

    }

}

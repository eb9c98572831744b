/*
 * Holds one row of the user info list. Each constructor picks the row's Type and fills only that
 * type's fields: user and userInfo for INFO, id, icon and title for OPTION, nativeAd for
 * NATIVE_AD, and nothing for DIVIDER. Getters for the fields a row does not use return null or 0.
 */
package com.torvoto.amorenmexico.views.home.tabs.fragments.userinfo;

import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;

public class UserInfoItem {

    private Type type;

    private User user;
    private UserInfo userInfo;

    /**
     * One of the OnItemClickListener ids, reported back when the option is tapped.
     */
    private int id;
    private int icon;
    private String title;

    private NativeAd nativeAd;

    public UserInfoItem(UserInfo userInfo, User user) {
        this.userInfo = userInfo;
        this.user = user;
        this.type = Type.INFO;
    }

    public UserInfoItem(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.type = Type.OPTION;
    }

    public UserInfoItem(NativeAd nativeAd) {
        this.type = Type.NATIVE_AD;
        this.nativeAd = nativeAd;
    }

    public UserInfoItem() {
        this.type = Type.DIVIDER;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public User getUser() {
        return user;
    }

    public Type getType() {
        return this.type;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * The row kinds, plus the int view types the adapter maps them to. The enum order plays no
     * part in that mapping.
     */
    public enum Type {
        INFO,
        OPTION,
        DIVIDER,
        NATIVE_AD;

        public static final int INFO_VIEW = 3010;
        public static final int DIVIDER_VIEW = 3011;
        public static final int OPTION_VIEW = 3012;
        public static final int NATIVE_AD_VIEW = 3013;
    }

}

package com.torvoto.amorenmexico.views.discovery;

import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.models.DiscoveryUser;

/**
 * The type Discovery item.
 */
public class DiscoveryItem {

    private Type type;
    private DiscoveryUser discoveryUser;
    private NativeAd nativeAd;

    /**
     * The enum Type.
     */
    public enum Type {
        /**
         * User type.
         */
        USER,
        /**
         * Native ad type.
         */
        NATIVE_AD
    }

    /**
     * Instantiates a new Discovery item.
     *
     * @param discoveryUser the discovery user
     */
    public DiscoveryItem(DiscoveryUser discoveryUser) {
        this.discoveryUser = discoveryUser;
        type = Type.USER;
    }

    /**
     * Instantiates a new Discovery item.
     *
     * @param nativeAd the native ad
     */
    public DiscoveryItem(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        type = Type.NATIVE_AD;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * Gets discovery user.
     *
     * @return the discovery user
     */
    public DiscoveryUser getDiscoveryUser() {
        return discoveryUser;
    }

    /**
     * Gets native ad.
     *
     * @return the native ad
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }
}

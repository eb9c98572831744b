/*
 * Models one row of the home list: a section title with an id and button label, a wrapped Topic,
 * or an ad slot, told apart by Type. Each constructor fixes the type, getItems wraps a topic list
 * as TOPIC rows, and the ad-loaded flag is the only state that changes after construction.
 */
package com.torvoto.amorenmexico.views.home.list;

import com.torvoto.amorenmexico.models.Topic;

import java.util.ArrayList;
import java.util.List;

public class HomeItem {

    private Type type;
    private int id;
    private String title;
    private String titleButton;
    private Topic topic;

    /**
     * False until setAdmobNativeExpressLoaded is called.
     */
    private boolean admobNativeExpressLoaded = false;

    /**
     * Leaves id at 0 and title, button label and topic null, so only the type carries information.
     */
    public HomeItem(Type type) {
        this.type = type;
    }

    public HomeItem(int id, String title, String titleButton) {
        this.id = id;
        this.title = title;
        this.type = Type.TITLE;
        this.titleButton = titleButton;
    }

    public HomeItem(Topic topic) {
        this.topic = topic;
        this.type = Type.TOPIC;
    }

    public Type getType() {
        return this.type;
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleButton() {
        return this.titleButton;
    }

    public Topic getTopic() {
        return topic;
    }

    /**
     * Compares only the kind, not id or contents; a null item throws NullPointerException.
     */
    public boolean isSameType(HomeItem item) {
        return item.getType() == this.type;
    }

    /**
     * Yields one TOPIC row per topic in the same order; an empty list gives an empty result.
     */
    public static List<HomeItem> getItems(List<Topic> list) {
        List<HomeItem> items = new ArrayList<>();

        for (Topic topic : list) {
            items.add(new HomeItem(topic));
        }

        return items;
    }

    public void setAdmobNativeExpressLoaded(boolean admobNativeExpressLoaded) {
        this.admobNativeExpressLoaded = admobNativeExpressLoaded;
    }

    public boolean isAdmobNativeExpressLoaded() {
        return this.admobNativeExpressLoaded;
    }

    public enum Type {TITLE, TOPIC, ADMOB_NATIVE_EXPRESS}
}

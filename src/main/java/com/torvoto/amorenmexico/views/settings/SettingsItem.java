/*
 * Holds the data for one settings row: its Type, an id that listeners dispatch on, title and
 * subtitle texts, initial values, and optional widget or payload references. Each constructor
 * fills only the fields its kind of row needs. The rest keep Java defaults of 0, false or null.
 */
package com.torvoto.amorenmexico.views.settings;

import android.support.v7.widget.SwitchCompat;
import android.widget.SeekBar;

public class SettingsItem {
    public enum Type {CATEGORY, OPTION_SWITCH, OPTION_CHECK, OPTION_SUB_MENU, OPTION_SEEKBAR}
    private Type type;
    /**
     * Left at 0 by the title-only constructor, which the category headers use.
     */
    private int id;
    private String title;
    private String subtitle;
    /**
     * Every constructor that takes a boolean copies the same value into defaultCheckValue, so an
     * item starts the same whether it is bound as a switch or as a check.
     */
    private boolean defaultSwitchValue;
    private boolean defaultCheckValue;
    private int defaultSeekBarValue;
    private int maxSeekBarValue;

    /**
     * References to the row's widgets, stored only through the setters below; they start null.
     */
    private SwitchCompat switchCompat;
    private SeekBar seekBar;
    /**
     * Arbitrary payload, set only by the five-argument constructor that ends with an Object.
     */
    private Object anyObject;

    public SettingsItem(Type type, String title) {
        this.type = type;
        this.title = title;
    }

    public SettingsItem(Type type, int id, String title, String subtitle, boolean defaultSwitchValue) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.defaultSwitchValue = defaultSwitchValue;
        this.defaultCheckValue = defaultSwitchValue;
    }

    /**
     * The maximum comes before the default in this argument list; for example (..., 100, 30) gives
     * a bar with a maximum of 100 that starts at 30.
     */
    public SettingsItem(Type type, int id, String title, String subtitle, int maxSeekBarValue, int defaultSeekBarValue) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.defaultSeekBarValue = defaultSeekBarValue;
        this.maxSeekBarValue = maxSeekBarValue;
    }

    /**
     * Used for switch rows without a subtitle, so getSubtitle returns null for them.
     */
    public SettingsItem(Type type, int id, String title, boolean defaultSwitchValue) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.defaultSwitchValue = defaultSwitchValue;
        this.defaultCheckValue = defaultSwitchValue;
    }

    public SettingsItem(Type type, int id, String title, boolean defaultSwitchValue, Object anyObject) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.defaultSwitchValue = defaultSwitchValue;
        this.defaultCheckValue = defaultSwitchValue;
        this.anyObject = anyObject;
    }

    /**
     * Sets no subtitle and no initial values, so the booleans stay false and the seek-bar values
     * stay 0.
     */
    public SettingsItem(Type type, int id, String title) {
        this.type = type;
        this.id = id;
        this.title = title;
    }

    public SettingsItem(Type type, int id, String title, String subtitle) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    public Type getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean getDefaultSwitchValue() {
        return defaultSwitchValue;
    }

    public void setSwitchCompat(SwitchCompat switchCompat) {
        this.switchCompat = switchCompat;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public SwitchCompat getSwitchCompat() {
        return switchCompat;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public boolean getDefaultCheckValue() {
        return defaultCheckValue;
    }

    public int getMaxSeekBarValue() {
        return maxSeekBarValue;
    }

    public int getDefaultSeekBarValue() {
        return defaultSeekBarValue;
    }

    public Object getAnyObject() {
        return anyObject;
    }
}

/*
 * Value holder for one option: the fields are set once in the constructor and only read
 * afterwards. The icon colour is the exception, being resolved from its resource through the
 * Application instance on every call.
 */
package com.torvoto.amorenmexico.libs.form.bottomsheetdialog;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.torvoto.amorenmexico.base.Application;

/**
 * One option of OptionsBottomSheetDialogFragment: an id, an icon, a title and the colour of the
 * circle behind the icon
 */
public class OptionBottomSheetDialogItem {
    private int id;
    private int drawableResource;
    private String title;
    private int iconBackgroundColorResource;

    public OptionBottomSheetDialogItem(int id, @DrawableRes int drawableResource, String title, @ColorRes int iconBackgroundColorResource) {
        this.id = id;
        this.drawableResource = drawableResource;
        this.title = title;
        this.iconBackgroundColorResource = iconBackgroundColorResource;
    }

    public int getId() {
        return id;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public String getTitle() {
        return title;
    }

    public boolean getBackgroundColorExists() {
        // A colour resource of 0 means the option has no icon background.
        return iconBackgroundColorResource != 0;
    }

    public int getIconBackgroundColor() {
        // Needs Application.onCreate to have run; callers should check getBackgroundColorExists
        // first, since looking up resource 0 fails.
        return ContextCompat.getColor(Application.Companion.getInstance(), iconBackgroundColorResource);
    }
}

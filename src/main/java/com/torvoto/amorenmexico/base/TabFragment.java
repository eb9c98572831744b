/*
 * A Fragment that carries a tab title and icon resource id set by its owner; they are null and 0
 * until set.
 */
package com.torvoto.amorenmexico.base;

import android.support.v4.app.Fragment;

public class TabFragment extends Fragment {
    private String title;
    private int icon;

    public void setIcon(int resId) {
        icon = resId;
    }

    public int getIcon() {
        return icon;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getTitle() {
        return title;
    }
}

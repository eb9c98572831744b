/*
 * Shows a non-cancelable single-choice list dialog with a "choose your language" title and a save
 * button. show first calls prepareItems to fill the items field, then hands that list to
 * ChooseListElementDialog. Because items is a field, repeated show calls reuse the same list.
 */
package com.torvoto.amorenmexico.libs.form;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.form.dialogchooselistitem.ChooseListElementDialog;
import com.torvoto.amorenmexico.libs.form.dialogchooselistitem.ChooseListElementDialogItem;
import com.torvoto.amorenmexico.models.App;

import java.util.ArrayList;
import java.util.List;

public class ChooseLanguageDialog {

    private App app;
    private BaseActivity activity;
    private List<ChooseListElementDialogItem> items = new ArrayList<>();

    public ChooseLanguageDialog(BaseActivity activity, App app) {
        this.activity = activity;
        this.app = app;
    }

    public void show() {
        prepareItems();

        new ChooseListElementDialog(activity, false)
                .setItems(items)
                .show(activity.getString(R.string.choose_your_language), activity.getString(R.string.save));
    }

    private void prepareItems() {

    }

}

/*
 * Builds and shows an AlertDialog whose body is a RecyclerView of selectable items. The caller
 * sets items with the chainable setItems and then calls show with a title and a positive button
 * label. show wires ChooseListElementDialogAdapter to the list and adds a cancel button only when
 * the dialog is cancelable.
 */
package com.torvoto.amorenmexico.libs.form.dialogchooselistitem;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;

import java.util.List;

public class ChooseListElementDialog {
    //region Properties

    private BaseActivity activity;
    private boolean cancelable;
    private List<ChooseListElementDialogItem> items;

    private OnItemSelectedListener itemSelectedListener;

    /**
     * Shared by the positive and negative buttons. It does nothing itself, and AlertDialog closes
     * the dialog after a button click.
     */
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
    };

    //endregion

    //region Constructor

    public ChooseListElementDialog(BaseActivity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
    }

    //endregion

    //region Public Getter And Setter Methods

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    //endregion

    //region Public Methods

    public ChooseListElementDialog setItems(List<ChooseListElementDialogItem> items) {
        // Stores the caller's list by reference and returns this so show can be chained.
        this.items = items;
        return this;
    }

    public void show(String title, String positiveButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The root is null because AlertDialog provides the parent once the view is passed to
        // setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_list_element, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        ChooseListElementDialogAdapter adapter = new ChooseListElementDialogAdapter(activity, recyclerView);
        recyclerView.setAdapter(adapter);
        // The data is handed over after setAdapter, on the adapter that is already attached to the
        // list.
        adapter.updateDataSet(items);

        builder.setTitle(title);
        builder.setView(view);
        // When false, back presses and touches outside the dialog do not close it.
        builder.setCancelable(cancelable);

        // A non-cancelable dialog gets no cancel button, so the positive button is its only way to
        // close.
        if (cancelable) {
            builder.setNegativeButton(android.R.string.cancel, clickListener);
        }

        builder.setPositiveButton(positiveButton, clickListener);
        builder.create().show();
    }

    //endregion

    //Interface(s)
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}

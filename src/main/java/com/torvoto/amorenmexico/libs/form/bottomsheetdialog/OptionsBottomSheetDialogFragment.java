/*
 * Hosts a list of option items in a bottom sheet. newInstance copies the items into the fragment
 * and stores the click listener. onCreateView then builds the adapter from those two fields and
 * attaches it to a vertical RecyclerView. Items and listener live only in fields, not in the
 * arguments Bundle. A fragment re-created by the framework through the no-arg constructor
 * therefore starts with an empty list and no listener.
 */
package com.torvoto.amorenmexico.libs.form.bottomsheetdialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsBottomSheetDialogFragment extends BottomSheetDialogFragment {
    //region Properties

    public static final String TAG = "OptionsBottomSheetDialogFragment";

    private OptionsBottomSheetDialogAdapter adapter;

    private List<OptionBottomSheetDialogItem> items;
    private OptionsBottomSheetDialogAdapter.OnItemClickListener listener;

    //endregion

    //region Constructor

    public OptionsBottomSheetDialogFragment() {
        // Created here so setItems can append to it and the adapter never receives a null list.
        items = new ArrayList<>();
    }

    public static OptionsBottomSheetDialogFragment newInstance(Context context, List<OptionBottomSheetDialogItem> items, OptionsBottomSheetDialogAdapter.OnItemClickListener listener) {
        OptionsBottomSheetDialogFragment m = new OptionsBottomSheetDialogFragment();
        m.setItems(items);
        m.setOnItemClickListener(listener);

        return m;
    }

    //endregion

    //region Overriding

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sheet_dialog_bottom_recycler_view, container, false);
        // The adapter captures items and listener when the view is created. setItems and
        // setOnItemClickListener must therefore run before this, or the adapter will not see them.
        adapter = new OptionsBottomSheetDialogAdapter(this, items, listener);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.options_recycler_view);
        // Tells RecyclerView that adapter content changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        return v;
    }

    //endregion

    //region Public Getter And Setter Methods

    public void setOnItemClickListener(OptionsBottomSheetDialogAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<OptionBottomSheetDialogItem> items) {
        // Entries are copied into the fragment's own list. Calling this twice appends the second
        // list after the first rather than replacing it.
        this.items.addAll(items);
    }

    //endregion
}

/*
 * Renders a list of SettingsItem rows in a RecyclerView, choosing a layout and holder from each
 * item's Type and handing the binding to one bind helper per type. getItemViewType turns a type
 * into an int code, onCreateViewHolder inflates the layout for that code, and onBindViewHolder
 * casts the holder back according to the item type before binding. Screens register up to four
 * listeners, which the adapter passes to the binders as it holds them. The item list itself comes
 * from the FullLinearRecyclerViewAdapter base.
 */
package com.torvoto.amorenmexico.views.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.views.settings.bind.SettingsCategoryBind;
import com.torvoto.amorenmexico.views.settings.bind.SettingsOptionCheckBind;
import com.torvoto.amorenmexico.views.settings.bind.SettingsOptionSubMenuBind;
import com.torvoto.amorenmexico.views.settings.bind.SettingsOptionSwitchBind;
import com.torvoto.amorenmexico.views.settings.bind.SettingsOptionsSeekBarBind;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsCategoryViewHolder;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionCheckViewHolder;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionSeekBarViewHolder;
import com.torvoto.amorenmexico.views.settings.viewholder.SettingsOptionViewHolder;

public class SettingsAdapter extends FullLinearRecyclerViewAdapter {

    /**
     * Each listener stays null until its setter is called and is handed to a binder as it is at
     * bind time, so rows bound before a setter runs received the earlier value.
     */
    private OnOptionSwitchChangeListener optionSwitchChangeListener;
    private OnOptionSeekBarChangeListener optionSeekBarChangeListener;
    private OnItemClickListener itemClickListener;
    private OnItemCheckClickListener itemCheckClickListener;

    public SettingsAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public void setOnOptionSwitchChangeListener(OnOptionSwitchChangeListener onOptionSwitchChangeListener) {
        this.optionSwitchChangeListener = onOptionSwitchChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnItemCheckClickListener(OnItemCheckClickListener onItemCheckClickListener) {
        this.itemCheckClickListener = onItemCheckClickListener;
    }

    public void setOnOptionSeekBarChangeListener(OnOptionSeekBarChangeListener listener) {
        this.optionSeekBarChangeListener = listener;
    }

    /**
     * Codes: CATEGORY gives 2001, OPTION_CHECK 2003, OPTION_SEEKBAR 2004, and every other type
     * 2002, so OPTION_SWITCH and OPTION_SUB_MENU share one code and one layout.
     */
    @Override
    public int getItemViewType(int position) {
        SettingsItem settingsItem = (SettingsItem) getItems().get(position);
        if(settingsItem.getType() == SettingsItem.Type.CATEGORY) {
            return 2001;
        }
        else if(settingsItem.getType() == SettingsItem.Type.OPTION_CHECK) {
            return 2003;
        }
        else if (settingsItem.getType() == SettingsItem.Type.OPTION_SEEKBAR) {
            return 2004;
        }
        else {
            return 2002;
        }
    }

    /**
     * Must stay in step with getItemViewType, and any unmatched code falls to the shared option
     * layout. For example, code 2002 inflates content_settings_item_option and yields a
     * SettingsOptionViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == 2001) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_settings_item_category, parent, false);
            return new SettingsCategoryViewHolder(view);
        }
        else if(viewType == 2003) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_settings_item_option_check, parent, false);
            return new SettingsOptionCheckViewHolder(view);
        }
        else if(viewType == 2004 ) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_settings_item_option_seekbar, parent, false);
            return new SettingsOptionSeekBarViewHolder(view);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_settings_item_option, parent, false);
            return new SettingsOptionViewHolder(view);
        }
    }

    /**
     * Dispatches on the item type, not the view type, so each cast holds only while both mappings
     * agree. For example, a switch item gets code 2002, then a SettingsOptionViewHolder, then the
     * switch binder. Changing one mapping without the other makes a cast here throw
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        SettingsItem settingsItem = (SettingsItem) getItems().get(position);
        if (settingsItem.getType() == SettingsItem.Type.CATEGORY) {
            SettingsCategoryViewHolder holder = (SettingsCategoryViewHolder) viewHolder;
            SettingsCategoryBind.onBind(getActivity(), settingsItem.getTitle(), holder, position);
        }
        else if(settingsItem.getType() == SettingsItem.Type.OPTION_SWITCH) {
            SettingsOptionViewHolder holder = (SettingsOptionViewHolder) viewHolder;
            // Switch and sub-menu rows share a holder class but get different binders and
            // listeners.
            SettingsOptionSwitchBind.onBind(getActivity(), this, settingsItem, holder, position, optionSwitchChangeListener);
        }
        else if (settingsItem.getType() == SettingsItem.Type.OPTION_SUB_MENU) {
            SettingsOptionViewHolder holder = (SettingsOptionViewHolder) viewHolder;
            SettingsOptionSubMenuBind.onBind(getActivity(), this, settingsItem, holder, position, itemClickListener);
        }
        else if (settingsItem.getType() == SettingsItem.Type.OPTION_CHECK) {
            SettingsOptionCheckViewHolder holder = (SettingsOptionCheckViewHolder) viewHolder;
            SettingsOptionCheckBind.onBind(getActivity(), this, settingsItem, holder, position, itemCheckClickListener);
        }
        else if (settingsItem.getType() == SettingsItem.Type.OPTION_SEEKBAR) {
            SettingsOptionSeekBarViewHolder holder = (SettingsOptionSeekBarViewHolder) viewHolder;
            // The seek-bar binder is reached through its INSTANCE, not through a static call like
            // the other binders.
            SettingsOptionsSeekBarBind.INSTANCE.onBind(getActivity(), this, settingsItem, holder, position, optionSeekBarChangeListener);
        }
    }


    /**
     * Receivers dispatch on id, so ids must be distinct within one screen's list.
     */
    public interface OnOptionSwitchChangeListener {
        void onChange(int id, boolean checked, SettingsOptionViewHolder settingsOptionViewHolder);
    }

    /**
     * Reports a seek-bar row's progress through three callbacks, each carrying the row id and its
     * holder.
     */
    public interface OnOptionSeekBarChangeListener {
        void onChange(int id, int progress, SettingsOptionSeekBarViewHolder settingsOptionSeekBarViewHolder);
        void onStartChanging(int id, int progress, SettingsOptionSeekBarViewHolder settingsOptionSeekBarViewHolder);
        void onStopChanging(int id, int progress, SettingsOptionSeekBarViewHolder settingsOptionSeekBarViewHolder);
    }

    public interface OnItemClickListener {
        void onItemClick(int id, SettingsOptionViewHolder settingsOptionViewHolder);
    }

    /**
     * Unlike OnItemClickListener, it carries the checked state and no holder.
     */
    public interface OnItemCheckClickListener {
        void onItemClick(int id, boolean isChecked);
    }
}

/*
 * Holds one choice for the list dialog: its display name, a selection flag that the adapter flips
 * on taps, and an arbitrary payload object the caller can recover from the chosen item.
 */
package com.torvoto.amorenmexico.libs.form.dialogchooselistitem;

public class ChooseListElementDialogItem {
    //region Properties

    private String name;
    private boolean selected;
    /**
     * Untyped, so callers must cast it back to whatever they stored.
     */
    private Object object;

    //endregion

    //region Constructor

    public ChooseListElementDialogItem(String name, boolean selected, Object object) {
        this.name = name;
        this.selected = selected;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    //endregion

    //region Public Getter And Setter Methods

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public Object getObject() {
        return object;
    }

    //endregion
}

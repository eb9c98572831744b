/*
 * A row model for the photos list. It wraps one Photo and reports a type that is always PHOTO,
 * which the adapter checks before binding.
 */
package com.torvoto.amorenmexico.views.myphotos;

import com.torvoto.amorenmexico.models.Photo;

public class MyPhotosItem {

    public enum Type {
        PHOTO
    }

    private Type type = Type.PHOTO;
    private Photo photo;

    public MyPhotosItem(Photo photo) {
        this.photo = photo;
    }

    public Type getType() {
        return type;
    }

    public Photo getPhoto() {
        return photo;
    }
}

/*
 * Represents one selected photo as either a local file path or an existing Photo model. Each
 * constructor fixes the type, and the field not used by that type stays null.
 */
package com.torvoto.amorenmexico.views.topic.creator;

import com.torvoto.amorenmexico.models.Photo;

public class PhotoItem {

    public enum Type {
        LOCAL,
        EXTERNAL
    }

    private Type type;
    private String localUri;
    private Photo photo;

    public PhotoItem(String localUri) {
        this.localUri = localUri;
        this.type = Type.LOCAL;
    }

    public PhotoItem(Photo photo) {
        this.photo = photo;
        this.type = Type.EXTERNAL;
    }

    public Type getType() {
        return type;
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getLocalUri() {
        return localUri;
    }

}

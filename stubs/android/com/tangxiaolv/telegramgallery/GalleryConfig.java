// Stand-in for TelegramGallery (com.library.tangxiaolv:telegramgallery, not served): the picker's
// options: how many photos, single or multiple, and the mime types left out.
package com.tangxiaolv.telegramgallery;

import java.io.Serializable;

public class GalleryConfig implements Serializable {
    private final int limitPickPhoto;
    private final boolean singlePhoto;
    private final String[] filterMimeTypes;

    private GalleryConfig(Build build) {
        limitPickPhoto = build.limitPickPhoto;
        singlePhoto = build.singlePhoto;
        filterMimeTypes = build.filterMimeTypes;
    }

    public int getLimitPickPhoto() {
        return limitPickPhoto;
    }

    public boolean isSinglePhoto() {
        return singlePhoto;
    }

    public String[] getFilterMimeTypes() {
        return filterMimeTypes;
    }

    public static class Build {
        private int limitPickPhoto = 9;
        private boolean singlePhoto = false;
        private String[] filterMimeTypes = new String[0];

        public Build limitPickPhoto(int limitPickPhoto) {
            this.limitPickPhoto = limitPickPhoto;
            return this;
        }

        public Build singlePhoto(boolean singlePhoto) {
            this.singlePhoto = singlePhoto;
            return this;
        }

        public Build filterMimeTypes(String[] filterMimeTypes) {
            this.filterMimeTypes = filterMimeTypes;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}

/*
 * Launches a gallery screen from the telegramgallery library and turns its result into listener
 * calls. The owner calls show, which opens the gallery under the request code given at
 * construction. The host screen must then forward its onActivityResult here, where a matching OK
 * result is read as a list of file paths. A single path goes to onSelected and several go to
 * onMultipleSelected.
 */
package com.torvoto.amorenmexico.views.mediapicker;

import android.app.Activity;
import android.content.Intent;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;

import java.util.List;

public class ImagePicker {

    private BaseActivity activity;
    private int requestCode = 0;
    private OnImagePickerListener listener;

    public ImagePicker(BaseActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or that are not OK, are ignored, so the host can
        // forward every result here.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
            // An empty list matches neither branch, so the listener is not called at all.
            if(photos.size() == 1) {
                if(listener != null) listener.onSelected(photos.get(0));
            } else if(photos.size() > 1) {
                if(listener != null) listener.onMultipleSelected(photos);
            }
        }
    }

    public void setOnImageSelectedListener(OnImagePickerListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The config allows one photo and passes the GIF mime type to the library's filter.
        GalleryConfig config = new GalleryConfig
                .Build()
                .limitPickPhoto(1)
                .singlePhoto(true)
                .filterMimeTypes(new String[]{"image/gif"})
                .build();

        GalleryActivity.openActivity(activity, requestCode, config);
    }

    public interface OnImagePickerListener {
        void onSelected(String photo);
        void onMultipleSelected(List<String> photos);
    }
}

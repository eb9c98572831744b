/*
 * A bottom sheet offering camera-photo, gallery and video buttons. Each button is shown only when
 * enabled through Builder, which stores the flags as fragment arguments. A click records the
 * chosen type and either starts a permission request or launches the video camera directly, then
 * dismisses the sheet. The permission callbacks compare the recorded type before opening the
 * camera or the gallery. Every request is started on the host activity, so that activity must
 * forward onRequestPermissionsResult and onActivityResult here. There the results are routed by
 * request codes 2102 to 2106 and turned into MediaPickerCallback calls that carry File objects.
 */
package com.torvoto.amorenmexico.views.mediapicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialcamera.MaterialCamera;
import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.ImageUtils;
import com.torvoto.amorenmexico.libs.ViewHelper;
import com.torvoto.amorenmexico.libs.permissions.CameraPermissionsRequest;
import com.torvoto.amorenmexico.libs.permissions.GalleryPermissionsRequest;
import com.torvoto.amorenmexico.libs.permissions.RequestPermissionsCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaPickerBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, ImagePicker.OnImagePickerListener {

    public final static String TAG = "MEDIA_PICKER";

    /**
     * Set in onClick before a permission request, so that a later grant opens only the option the
     * user picked.
     */
    private Type selectedType;
    private LinearLayout cameraButtonLayout, galleryButtonLayout, videoButtonLayout;
    private BaseActivity activity;
    private GalleryPermissionsRequest galleryPermissionsRequest;
    private CameraPermissionsRequest cameraPermissionsRequest;
    private MediaPickerCallback callback;
    /**
     * The camera output file. It is handed to onPhotoShot on success; when the capture is not OK
     * it is deleted and set to null.
     */
    private File tempFile;
    private ImagePicker imagePicker;
    /**
     * Set by show and cleared by onDismiss, so repeated show calls cannot add the sheet twice.
     */
    private boolean showing = false;

    /**
     * All three buttons start disabled; build copies the flags into the new fragment's arguments.
     */
    public static class Builder {

        private boolean photoCameraButtonEnabled = false;
        private boolean galleryButtonEnabled = false;
        private boolean videoButtonEnabled = false;

        public MediaPickerBottomSheetDialogFragment build() {
            return createFragment(this);
        }

        public Builder enablePhotoCameraButton(boolean status) {
            this.photoCameraButtonEnabled = status;
            return this;
        }

        public Builder enableGalleryButton(boolean status) {
            this.galleryButtonEnabled = status;
            return this;
        }

        public Builder enableVideoButton(boolean status) {
            this.videoButtonEnabled = status;
            return this;
        }

        private boolean isPhotoCameraButtonEnabled() {
            return photoCameraButtonEnabled;
        }

        private boolean isGalleryButtonEnabled() {
            return galleryButtonEnabled;
        }

        private boolean isVideoButtonEnabled() {
            return videoButtonEnabled;
        }
    }

    /**
     * The flags travel in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    private static MediaPickerBottomSheetDialogFragment createFragment(Builder builder) {
        MediaPickerBottomSheetDialogFragment fragment = new MediaPickerBottomSheetDialogFragment();
        Bundle data = new Bundle();
        data.putBoolean("cameraPhotoButtonEnable", builder.isPhotoCameraButtonEnabled());
        data.putBoolean("galleryButtonEnable", builder.isGalleryButtonEnabled());
        data.putBoolean("videoButtonEnable", builder.isVideoButtonEnabled());
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sheet_dialog_fragment_media_picker, container, false);
        // The cast throws if the host activity is not a BaseActivity.
        activity = ((BaseActivity)getActivity());
        // Gallery results are matched against code 2105 inside ImagePicker.
        imagePicker = new ImagePicker(activity, 2105);
        imagePicker.setOnImageSelectedListener(this);

        final RelativeLayout cameraIconContainer = (RelativeLayout) view.findViewById(R.id.camera_icon_container_relative_layout);
        final RelativeLayout galleryContainer = (RelativeLayout) view.findViewById(R.id.gallery_container_relative_layout);
        final RelativeLayout videoIconContainer = (RelativeLayout) view.findViewById(R.id.video_icon_container_relative_layout);

        cameraButtonLayout = (LinearLayout) view.findViewById(R.id.camera_button_linear_layout);
        galleryButtonLayout = (LinearLayout) view.findViewById(R.id.gallery_button_linear_layout);
        videoButtonLayout = (LinearLayout) view.findViewById(R.id.video_button_linear_layout);

        // A false flag leaves the button with whatever visibility the layout gives it.
        if(getArguments().getBoolean("cameraPhotoButtonEnable"))
            cameraButtonLayout.setVisibility(View.VISIBLE);
        if(getArguments().getBoolean("galleryButtonEnable"))
            galleryButtonLayout.setVisibility(View.VISIBLE);
        if(getArguments().getBoolean("videoButtonEnable"))
            videoButtonLayout.setVisibility(View.VISIBLE);

        ViewHelper.changeBackgroundColor(cameraIconContainer, Color.parseColor("#5C6BC0"));
        ViewHelper.changeBackgroundColor(galleryContainer, Color.parseColor("#7E57C2"));
        ViewHelper.changeBackgroundColor(videoIconContainer, Color.parseColor("#EF5350"));

        cameraButtonLayout.setOnClickListener(this);
        galleryButtonLayout.setOnClickListener(this);
        videoButtonLayout.setOnClickListener(this);

        // The permission results for codes 2102 (gallery) and 2103 (camera) only come back if the
        // host forwards them to onRequestPermissionsResult.
        galleryPermissionsRequest = new GalleryPermissionsRequest(activity, 2102);
        galleryPermissionsRequest.setRequestPermissionsCallback(galleryPermissionsCallback);

        cameraPermissionsRequest = new CameraPermissionsRequest(activity, 2103);
        cameraPermissionsRequest.setRequestPermissionsCallback(cameraPermissionsCallback);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The callback learns of the close on detach rather than in onDismiss.
        if (callback != null) callback.onMediaPickerDismiss();
    }

    public void setMediaPickerCallback(MediaPickerCallback listener) {
        this.callback = listener;
    }

    /**
     * The null checks cover results that arrive before onCreateView has created the requests. Both
     * request objects receive every result along with its code.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if(galleryPermissionsRequest != null)
            galleryPermissionsRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(cameraPermissionsRequest != null)
            cameraPermissionsRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ImagePicker handles the gallery code 2105 first; codes 2104 and 2106 are handled below.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }

        // Photo from camera
        if(requestCode == 2104) {
            if (resultCode == Activity.RESULT_OK) {
                if(callback != null)
                    if (tempFile != null) {
                        callback.onPhotoShot(tempFile);
                    }
            } else {
                if (tempFile != null) {
                    if (tempFile.exists()) {
                        if (tempFile.delete()) {
                            tempFile = null;
                        }
                    }
                }
            }
        }

        // Video from camera
        if (requestCode == 2106) {
            if (resultCode == Activity.RESULT_OK) {
                if (callback != null)
                    callback.onVideoCapture(new File(data.getData().getPath()));
            } else if (data != null) {
                Exception e = (Exception) data.getSerializableExtra(MaterialCamera.ERROR_EXTRA);
                e.printStackTrace();
            }
        }
    }

    /**
     * The sheet is dismissed right after the request is started, so the permission callbacks and
     * results arrive after the sheet has closed. The isAdded check skips dismiss when the fragment
     * is no longer attached.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.gallery_button_linear_layout) {
            selectedType = Type.GALLERY;
            galleryPermissionsRequest.request();
        } else if (v.getId() == R.id.camera_button_linear_layout) {
            selectedType = Type.PHOTO_CAMERA;
            cameraPermissionsRequest.request();
        } else if (v.getId() == R.id.video_button_linear_layout) {
            // The video option asks for no permission here and launches the camera library
            // directly.
            selectedType = Type.VIDEO_CAMERA;
            onVideoCameraOptionClick();
        }
        if(isAdded())
            dismiss();
    }

    private enum Type {
        PHOTO_CAMERA,
        GALLERY,
        VIDEO_CAMERA
    }

    /**
     * Nothing is started when no app handles ACTION_IMAGE_CAPTURE, when the temp file does not
     * exist, or when creating it throws. The capture writes to tempFile through EXTRA_OUTPUT, and
     * code 2104 routes the result back through onActivityResult.
     */
    public void onPhotoCameraOptionClick() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if(activity != null)
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    tempFile = ImageUtils.createTempFile(activity);
                    if(tempFile.exists()) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        activity.startActivityForResult(intent, 2104);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
    }

    public void onGalleryOptionClick() {
        imagePicker.show();
    }

    /**
     * countdownMinutes(0.34f) gives a countdown of about 20.4 seconds (0.34 × 60). The library
     * returns its result under code 2106.
     */
    public void onVideoCameraOptionClick() {
        new MaterialCamera(activity)
                .countdownMinutes(0.34f)
                .primaryColorRes(R.color.colorPrimaryDark)
                .maxAllowedFileSize(10485760) // 10 MB
                .videoPreferredHeight(480)
                .qualityProfile(MaterialCamera.QUALITY_480P)
                .defaultToFrontFacing(true)
                .labelConfirm(R.string.send)
                .labelRetry(R.string.retry)
                .showPortraitWarning(false)
                .start(2106);
    }

    @Override
    public void onSelected(String photo) {
        if(callback != null)
            callback.onSingleImageSelected(new File(photo));
    }

    /**
     * Nothing happens on an empty list. A list with exactly one path is reported through
     * onSingleImageSelected rather than onMultipleImageSelected.
     */
    @Override
    public void onMultipleSelected(List<String> photos) {
        if(callback != null) {
            if (photos.size() == 0) {
                return;
            }

            List<File> files = new ArrayList<>();
            for (String p : photos)
                files.add(new File(p));

            if(photos.size() > 1) {
                callback.onMultipleImageSelected(files);
            } else {
                callback.onSingleImageSelected(files.get(0));
            }
        }
    }

    /**
     * While showing is true, further calls are ignored until onDismiss resets the flag.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if(!showing) {
            showing = true;
            super.show(manager, tag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    /**
     * Runs after the gallery permission result; a grant opens the gallery only if GALLERY is still
     * the selected type.
     */
    private RequestPermissionsCallback galleryPermissionsCallback = new RequestPermissionsCallback() {
        @Override
        public void done(boolean success) {
            if(success) {
                if(selectedType == Type.GALLERY)
                    onGalleryOptionClick();
            }
        }
    };

    /**
     * A camera grant opens the photo camera only if PHOTO_CAMERA was selected.
     */
    private RequestPermissionsCallback cameraPermissionsCallback = new RequestPermissionsCallback() {
        @Override
        public void done(boolean success) {
            if(success) {
                if(selectedType == Type.PHOTO_CAMERA)
                    onPhotoCameraOptionClick();
            }
        }
    };

    /**
     * Implemented by the host to receive picked media as File objects and to learn when the sheet
     * is detached.
     */
    public interface MediaPickerCallback {
        void onPhotoShot(File file);
        void onSingleImageSelected(File file);
        void onMultipleImageSelected(List<File> files);
        void onVideoCapture(File file);
        void onMediaPickerDismiss();
    }
}

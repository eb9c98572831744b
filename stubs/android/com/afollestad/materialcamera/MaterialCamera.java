// Stand-in for MaterialCamera (com.afollestad:material-camera, not served), a video capture UI: it
// hands the capture to the system camera app (MediaStore.ACTION_VIDEO_CAPTURE) with the duration,
// size, quality and facing asked for; the result comes back to the activity with the video's Uri,
// as the library's own capture activity returns it. Colour, label, preferred-height and
// portrait-warning options only style the library's own UI and are accepted.
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class MaterialCamera {
    public static final String ERROR_EXTRA = "mcam_error";
    public static final int QUALITY_HIGH = 1;
    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_480P = 4;
    public static final int QUALITY_720P = 5;
    public static final int QUALITY_1080P = 6;

    private final Activity activity;
    private float countdownMinutes = -1f;
    private long maxAllowedFileSize = -1;
    private int qualityProfile = QUALITY_HIGH;
    private boolean defaultToFrontFacing;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera countdownMinutes(float minutes) {
        countdownMinutes = minutes;
        return this;
    }

    public MaterialCamera primaryColorRes(int colorRes) {
        return this;
    }

    public MaterialCamera maxAllowedFileSize(long size) {
        maxAllowedFileSize = size;
        return this;
    }

    public MaterialCamera videoPreferredHeight(int height) {
        return this;
    }

    public MaterialCamera qualityProfile(int profile) {
        qualityProfile = profile;
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        defaultToFrontFacing = frontFacing;
        return this;
    }

    public MaterialCamera labelConfirm(int stringRes) {
        return this;
    }

    public MaterialCamera labelRetry(int stringRes) {
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        return this;
    }

    public Intent getIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (countdownMinutes > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Math.round(countdownMinutes * 60));
        }
        if (maxAllowedFileSize > 0) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxAllowedFileSize);
        }
        boolean high = qualityProfile == QUALITY_HIGH || qualityProfile == QUALITY_720P || qualityProfile == QUALITY_1080P;
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, high ? 1 : 0);
        if (defaultToFrontFacing) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        return intent;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(getIntent(), requestCode);
    }
}

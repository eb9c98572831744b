/*
 * Uploads a video together with a still preview in two steps. First a thumbnail frame is extracted
 * off the main thread and uploaded through `PhotoUploader`, which yields the photo and its smaller
 * thumbnail. Only after that does `UploadVideo` upload the video file. The results of both uploads
 * are combined into one `done` call, or a single `onError`, and the two progress streams are
 * mapped onto one 0–100 scale.
 */
package com.torvoto.amorenmexico.libs.uploader.video;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import com.torvoto.amorenmexico.libs.uploader.PhotoUploader;
import com.parse.ParseException;
import com.parse.ParseFile;

import java.io.File;

public class VideoUploader {


    /**
     * Called without null checks, so `upload` must be given a non-null callback.
     */
    private VideoUploaderCallback callback;
    private File file;

    public VideoUploader(File file) {
        this.file = file;
    }

    public void upload(VideoUploaderCallback callback) {
        this.callback = callback;
        new ThumbnailTask().execute();
    }

    private void uploadThumbnail(Bitmap bitmap) {
        PhotoUploader photoUploader = new PhotoUploader(bitmap);
        photoUploader.upload(new PhotoUploader.PhotoUploadedCallback() {
            @Override
            public void done(final ParseFile photo, final int photoWidth, final int photoHeight, final ParseFile thumbnail, final int thumbnailWidth, final int thumbnailHeight) {
                // The video upload starts only after the photo upload succeeds, so a photo failure
                // means no video is sent.
                UploadVideo uploadVideo = new UploadVideo(file);
                uploadVideo.upload(new UploadVideo.UploadPhotoCallback() {
                    @Override
                    public void done(ParseFile file, int width, int height, ParseException e) {
                        if (e != null) {
                            callback.onError(e);
                        } else {
                            callback.done(photo, photoWidth, photoHeight, thumbnail, thumbnailWidth, thumbnailHeight, file, width, height);
                        }
                    }

                    @Override
                    public void progress(int percentDone) {
                        // The video phase covers 10–100. For example, 50% video progress becomes
                        // 50*0.9+10 = 55, and 100% becomes 100.
                        callback.progress((int)(percentDone * 0.9 + 10));
                    }
                });
            }

            @Override
            public void onError(ParseException e) {
                callback.onError(e);
            }

            @Override
            public void progress(int percentDone) {
                // The photo phase covers 0–10 through integer division. For example, 55% becomes
                // 5.
                callback.progress(percentDone / 10);
            }
        });
    }

    public interface VideoUploaderCallback {

        void done(ParseFile photo, int photoWidth, int photoHeight, ParseFile thumbnail, int thumbnailWidth, int thumbnailHeight, ParseFile video, int videoWidth, int videoHeight);

        void onError(ParseException e);

        void progress(int percentDone);
    }

    private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on the worker thread. The result goes to `onPostExecute`, which runs on the
            // main thread.
            return createThumbnail();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onThumbnailReady(bitmap);
        }

        protected Bitmap createThumbnail() {
            // kind 2: full-screen thumbnail
            return ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 2);
        }

        protected void onThumbnailReady(Bitmap bitmap) {
            uploadThumbnail(bitmap);
        }
    }
}

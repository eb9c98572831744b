/*
 * Reads a local video file fully into memory on a background thread, records the pixel size of one
 * decoded frame, and uploads the bytes as an MP4 ParseFile. `upload` stores the callback and
 * starts `UploadFileTask`. The task measures the frame, reads the bytes, and on the main thread
 * either reports a read failure or starts the Parse save. Save progress and the final result, with
 * the measured width and height, go to the stored callback.
 */
package com.torvoto.amorenmexico.libs.uploader.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ProgressCallback;
import com.parse.SaveCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadVideo {

    /**
     * Set by `upload` before the task starts. It may be null, so each use is guarded.
     */
    private UploadPhotoCallback callback;
    private File file;
    /**
     * Stays 0 when no frame can be decoded, and is passed to the callback as 0 in that case.
     */
    private int width;
    private int height;

    public UploadVideo(File file) {
        this.file = file;
    }

    /**
     * Uses `getFrameAtTime()` with no time argument, so the size comes from whatever frame the
     * retriever picks. If decoding throws or returns null, width and height keep their current
     * values. The retriever is released in every case.
     */
    private void readVideoDimensions() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void upload(UploadPhotoCallback callback) {
        this.callback = callback;
        new UploadFileTask().execute();
    }

    private class UploadFileTask extends AsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... params) {
            // Runs before the file read, so the fields are filled by the time `onPostExecute`
            // reads them.
            readVideoDimensions();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BufferedInputStream bufferedInputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A null result tells `onPostExecute` to report an error and skip the upload.
                return null;
            }
            byte[] block = new byte[1024];
            try {
                int length;
                // Copies in 1024-byte blocks until `read` returns -1 at end of stream. The whole
                // file ends up in memory, which is why `OutOfMemoryError` is caught below.
                while ((length = bufferedInputStream.read(block)) > 0) {
                    outputStream.write(block, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return outputStream.toByteArray();
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            // Runs on the main thread. A null result means the file was missing, unreadable or too
            // large. The callback still gets the measured width and height, plus an `OTHER_CAUSE`
            // error.
            if (bytes == null) {
                if (callback != null) {
                    callback.done(null, width, height, new ParseException(ParseException.OTHER_CAUSE, "Video file could not be read"));
                }
                return;
            }
            uploadBytes(bytes);
        }

        protected void uploadBytes(byte[] bytes) {
            // Every upload uses the fixed name and MIME type shown, whatever the source file is
            // called.
            final ParseFile parseFile = new ParseFile("video.mp4", bytes, "video/mp4");
            parseFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (callback != null) {
                        // `e` is null on success. The ParseFile is passed in both cases.
                        callback.done(parseFile, width, height, e);
                    }
                }
            }, new ProgressCallback() {
                @Override
                public void done(Integer percentDone) {
                    if (callback != null) {
                        callback.progress(percentDone);
                    }
                }
            });
        }
    }

    public interface UploadPhotoCallback {

        void done(ParseFile parseFile, int width, int height, ParseException e);

        void progress(int percentDone);
    }
}

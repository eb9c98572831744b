/*
 * Rotates a photo, then scales it, compresses it to JPEG and saves it to Parse twice: first capped
 * at 800 pixels per side, then as a thumbnail capped at 250. The photo comes from either a File or
 * a Bitmap, and the constructor used records which one in type. upload runs RotateImageTask and
 * stores its result in rotatedBitmap; both ScaleUploadTask runs then read that shared field, so
 * rotation must finish before any scaling starts. The thumbnail task is started only from the
 * original's success callback, and progress from the two saves is folded into one 0 to 100 range.
 */
package com.torvoto.amorenmexico.libs.uploader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.libs.ImageUtils;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ProgressCallback;
import com.parse.SaveCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class PhotoUploader {
    /**
     * Receives the end result of upload: either both saved files with their scaled pixel sizes, or
     * the error from the step that failed; progress gets the combined percent.
     */
    public interface PhotoUploadedCallback {
        void done(ParseFile original, int originalWidth, int originalHeight, ParseFile thumbnail,
                  int thumbnailWidth, int thumbnailHeight);

        void onError(ParseException error);

        void progress(int percent);
    }

    public interface ParseFileCallback {
        void done(ParseFile parseFile, int imageWidth, int imageHeight, ParseException e);

        void progress(int percent);
    }

    public interface RotateCallback {
        void success(Bitmap bitmap, ParseException exception);
    }

    /**
     * Comprime y evia la imagen a parse.com
     * <p>
     * Orden de operaciones:
     * - Rota la imagen si es necesario
     * - Sube al servidor la imagen tamaño original, si funciona...
     * - Sube al servidor la imagen tamaño thumbnail
     *
     * @param callback callback de vuelta con el resultado
     */
    public void upload(final PhotoUploadedCallback callback) {
        RotateImageTask rotate = new RotateImageTask(new RotateCallback() {
            public void success(Bitmap bitmap, ParseException exception) {
                // Stored even when null, because the scale tasks read this field rather than
                // taking the bitmap as a parameter.
                rotatedBitmap = bitmap;

                if (exception != null)
                    callback.onError(exception);
                else
                    uploadOriginalAndThumbnail(callback);
            }
        });
        // The empty argument array is ignored, since rotateImage takes no input from it.
        rotate.execute(new String[0]);
    }

    private void uploadOriginalAndThumbnail(final PhotoUploadedCallback callback) {
        final String origSize = String.valueOf(800);
        final String thumbSize = String.valueOf(250);

        ScaleUploadTask original = new ScaleUploadTask(new ParseFileCallback() {
            public void done(final ParseFile originalParseFile, final int originalWidth, final int originalHeight, ParseException e) {
                if (e != null)
                    callback.onError(e);
                else {
                    // The thumbnail is started only after the original saved without error, so a
                    // failed original never leads to a thumbnail upload.
                    ScaleUploadTask thumbnail = new ScaleUploadTask(new ParseFileCallback() {
                        public void done(final ParseFile thumbnailParseFile, final int thumbnailWidth, final int thumbnailHeight, ParseException e) {
                            if (e != null)
                                callback.onError(e);
                            else
                                callback.done(originalParseFile, originalWidth, originalHeight, thumbnailParseFile, thumbnailWidth, thumbnailHeight);
                        }

                        // The thumbnail fills the second half of the range: 60 percent saved
                        // reports 50 + 30 = 80.
                        public void progress(int percent) {
                            if (callback != null)
                                callback.progress(50 + percent / 2);
                        }
                    });
                    thumbnail.execute(new String[]{"thumbnail", thumbSize, thumbSize});
                }
            }

            // The original fills the first half of the range, with integer division: 60 percent
            // saved reports 30.
            public void progress(int percent) {
                if (callback != null)
                    callback.progress(percent / 2);
            }
        });
        original.execute(new String[]{"original", origSize, origSize});
    }

    /**
     * Scales rotatedBitmap off the main thread, then in onPostExecute starts a background Parse
     * save. Its params are the file name and the maximum width and height, all given as strings.
     */
    private class ScaleUploadTask extends AsyncTask {
        private ParseFileCallback uploadCallback;
        private String filename;

        public ScaleUploadTask(ParseFileCallback uploadCallback) {
            this.uploadCallback = uploadCallback;
        }

        protected ImageScaled compressImage(String... strings) {
            filename = strings[0];
            int width = Integer.valueOf(strings[1]);
            int height = Integer.valueOf(strings[2]);

            return compressToByteArrayInputStream(rotatedBitmap, width, height);
        }

        protected void uploadToParse(final ImageScaled imageScaled) {
            // The stream is freshly built from a byte array, so available returns its full length
            // and a single read fills the buffer.
            byte[] array = new byte[imageScaled.getByteArrayInputStream().available()];
            try {
                imageScaled.getByteArrayInputStream().read(array);

                // The file is named after the first parameter, giving original.jpg or
                // thumbnail.jpg.
                final ParseFile parseFile = new ParseFile(filename + ".jpg", array, "image/jpg");
                parseFile.saveInBackground(new SaveCallback() {
                    public void done(ParseException e) {
                        uploadCallback.done(parseFile, imageScaled.getWidth(), imageScaled.getHeight(), e);
                    }
                }, new ProgressCallback() {
                    public void done(Integer percentDone) {
                        if (uploadCallback != null)
                            uploadCallback.progress(percentDone);
                    }
                });

            } catch (IOException e) {
                // A read failure is reported as a ParseException with code 0 and no file.
                uploadCallback.done(null, imageScaled.getWidth(), imageScaled.getHeight(),
                        new ParseException(0, e.getMessage()));
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // With the raw AsyncTask, the String array given to execute arrives as params itself,
            // so this cast holds.
            return compressImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            uploadToParse((ImageScaled) o);
        }
    }

    private class RotateImageTask extends AsyncTask {
        private RotateCallback rotateCallback;

        public RotateImageTask(RotateCallback callback) {
            rotateCallback = callback;
        }

        /**
         * For a file, decodes it once to work out its size capped at 800 per side, passes that
         * size to ImageUtils.rotateBitmapIfNeededAndCompress, then takes the bitmap from
         * ImageUtils.rotateBitmapIfNeeded. A Bitmap source is passed through as given.
         */
        protected Bitmap rotateImage(String... strings) {
            Bitmap bitmap;
            try {
                if (type == Type.FILE) {
                    int[] size = computeScaledSize(BitmapFactory.decodeFile(file.getAbsolutePath()), 800, 800);

                    ImageUtils.rotateBitmapIfNeededAndCompress(file, size[0], size[1]);
                    bitmap = ImageUtils.rotateBitmapIfNeeded(file);
                } else
                    bitmap = PhotoUploader.this.bitmap;
            } catch (OutOfMemoryError e) {
                // Running out of memory or any other exception yields null, which deliverBitmap
                // turns into error 101.
                bitmap = null;
            } catch (Exception e) {
                bitmap = null;
            }
            return bitmap;
        }

        protected void deliverBitmap(Bitmap bitmap) {
            if (rotateCallback != null)
                if (bitmap == null)
                    rotateCallback.success(null, new ParseException(101, "Rotate bitmap error"));
                else
                    rotateCallback.success(bitmap, null);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return rotateImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverBitmap((Bitmap) o);
        }
    }

    /**
     * Set by upload's rotate callback and read by both scale tasks; it stays null until rotation
     * finishes.
     */
    private Bitmap rotatedBitmap;
    private Bitmap bitmap;
    private File file;
    /**
     * Chooses the source in rotateImage: FILE reads file and BITMAP uses bitmap. Each constructor
     * sets it.
     */
    private Type type = Type.FILE;

    private enum Type {
        FILE, BITMAP
    }

    /**
     * Holds the compressed JPEG bytes together with the pixel size of the scaled bitmap they were
     * made from.
     */
    public static class ImageScaled {
        private ByteArrayInputStream stream;
        private int width;
        private int height;

        public ImageScaled(ByteArrayInputStream stream, int width, int height) {
            this.stream = stream;
            this.width = width;
            this.height = height;
        }

        public ByteArrayInputStream getByteArrayInputStream() {
            return stream;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public PhotoUploader(Bitmap bitmap) {
        this.bitmap = bitmap;
        type = Type.BITMAP;
    }

    public PhotoUploader(File file) {
        this.file = file;
        type = Type.FILE;
    }

    /**
     * Loads the file through a BitmapDrawable using the application's resources, then applies the
     * same scaling.
     */
    public static PhotoUploader.ImageScaled compressToByteArrayInputStream(File file, int maxWidth, int maxHeight) {
        return compressToByteArrayInputStream(new BitmapDrawable(Application.Companion.getInstance().getApplicationContext().getResources(), file.getAbsolutePath()).getBitmap(), maxWidth, maxHeight);
    }

    public static PhotoUploader.ImageScaled compressToByteArrayInputStream(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width;
        int height;

        // Keeps the size when both sides fit. Otherwise it scales the longer side to its limit and
        // keeps the aspect ratio. For 1600x1200 with 800 limits the ratio is 0.5, giving 800x600.
        // For 1200x1600 with 250 limits it is 0.15625, giving 187x250 after truncation. A square
        // image that is too large takes the height branch.
        if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else if (bitmap.getWidth() > bitmap.getHeight()) {
            float ratio = (float) maxWidth / bitmap.getWidth();
            width = maxWidth;
            height = (int) ((float) bitmap.getHeight() * ratio);
        } else {
            float ratio = (float) maxHeight / bitmap.getHeight();
            height = maxHeight;
            width = (int) ((float) bitmap.getWidth() * ratio);
        }
        // This runs even when the size is unchanged, and the result is always re-encoded as JPEG
        // at quality 80.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        byte[] arr = stream.toByteArray();
        // Reports the scaled bitmap's own size, which is the size the callbacks pass on.
        return new PhotoUploader.ImageScaled(new ByteArrayInputStream(arr), bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Uses the same sizing rule as compressToByteArrayInputStream, but only returns the target
     * width and height, without scaling or encoding.
     */
    private static int[] computeScaledSize(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width;
        int height;

        if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else if (bitmap.getWidth() > bitmap.getHeight()) {
            float ratio = (float) maxWidth / bitmap.getWidth();
            width = maxWidth;
            height = (int) ((float) bitmap.getHeight() * ratio);
        } else {
            float ratio = (float) maxHeight / bitmap.getHeight();
            height = maxHeight;
            width = (int) ((float) bitmap.getWidth() * ratio);
        }
        return new int[]{width, height};
    }
}

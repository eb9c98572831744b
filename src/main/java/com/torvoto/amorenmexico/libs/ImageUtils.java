package com.torvoto.amorenmexico.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.support.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image file helpers used by the photo pickers and uploaders
 */
public class ImageUtils {

    /**
     * Creates an empty jpg file where the camera can write a new photo
     */
    public static File createTempFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) storageDir = context.getCacheDir();

        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Decodes the file and rotates it as its EXIF orientation says
     */
    public static Bitmap rotateBitmapIfNeeded(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return rotate(bitmap, getRotationDegrees(file));
    }

    /**
     * Decodes the file, rotates it as its EXIF orientation says, scales it to width x height and
     * writes it back to the same file as jpg (without EXIF, so it is not rotated twice)
     */
    public static Bitmap rotateBitmapIfNeededAndCompress(File file, int width, int height) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        int degrees = getRotationDegrees(file);

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap rotated = rotate(scaled, degrees);

        FileOutputStream out = new FileOutputStream(file);
        try {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return rotated;
    }

    private static int getRotationDegrees(File file) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) return bitmap;

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

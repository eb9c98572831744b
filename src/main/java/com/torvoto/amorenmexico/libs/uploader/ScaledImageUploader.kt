/*
 * Serves as the subscribe body for a single upload. It compresses the bitmap to a JPEG within
 * width×height, wraps the bytes in a ParseFile named after name, and saves it in the background.
 * Parse progress becomes percent-only items. A successful save emits one item holding the scaled
 * image and the file, then completes.
 */
package com.torvoto.amorenmexico.libs.uploader

import android.graphics.Bitmap
import com.parse.ParseFile
import com.parse.ProgressCallback
import com.parse.SaveCallback
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.IOException

internal class ScaledImageUploader(
        private val bitmap: Bitmap,
        private val width: Int,
        private val height: Int,
        private val name: String
) : ObservableOnSubscribe<PhotoUploaderV2.ParseFileItem> {

    override fun subscribe(emitter: ObservableEmitter<PhotoUploaderV2.ParseFileItem>) {
        // Compression runs on the subscribing thread, which is the computation scheduler in
        // PhotoUploaderV2.
        val scaled = PhotoUploaderV2.compressToByteArrayInputStream(bitmap, width, height)

        try {

            // The stream is fresh, so available() equals the full JPEG length and read fills the
            // whole array.
            val array = ByteArray(scaled.byteArrayInputStream.available())
            scaled.byteArrayInputStream.read(array)
            val parseFile = ParseFile("$name.jpg", array, "image/jpg")

            // These callbacks fire later, on Parse's own thread, after subscribe has already
            // returned.
            parseFile.saveInBackground(SaveCallback {
                if (it != null) {
                    emitter.onError(it)
                } else {
                    emitter.onNext(PhotoUploaderV2.ParseFileItem(100, scaled, parseFile))
                }

                // Runs after both success and error.
                emitter.onComplete()

            }, ProgressCallback { percent: Int ->
                emitter.onNext(PhotoUploaderV2.ParseFileItem(percent, null, null))
            })


        } catch (e: IOException) {
            emitter.onError(e)
            emitter.onComplete()
        }

    }

}

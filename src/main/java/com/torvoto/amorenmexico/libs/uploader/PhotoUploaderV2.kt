/*
 * Loads the source image, uploads an 800-pixel-bounded copy and then a 250-pixel-bounded copy
 * through ScaledImageUploader, and merges both into one progress stream. upload() decodes or takes
 * the bitmap, then uploadWithThumbnail runs the two uploads in sequence, starting the thumbnail
 * only when the original's stream completes. The first upload fills the first half of the percent
 * range and the second fills the other half. The final item carries both ParseFiles with their
 * sizes. Every inner subscription goes into one CompositeDisposable shared by the instance, which
 * upload clears once the whole chain completes.
 */
package com.torvoto.amorenmexico.libs.uploader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.libs.ImageUtils
import com.parse.ParseException
import com.parse.ParseFile
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Uploads an image (File or Bitmap) as two JPEG Parse files: a scaled original and a thumbnail.
 */
class PhotoUploaderV2 {

    /**
     * Picks the source that loadScaledBitmap reads. Each constructor sets it together with only
     * one of bitmap or file, so the other field stays null.
     */
    private var type: Type = Type.FILE
    private var bitmap: Bitmap? = null
    private var file: File? = null
    /**
     * Shared by upload and uploadWithThumbnail. Calling clear() disposes every subscription added
     * so far on this instance, not just those of one upload call.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    constructor(bitmap: Bitmap) {
        this.bitmap = bitmap
        type = Type.BITMAP
    }

    constructor(file: File) {
        this.file = file
        type = Type.FILE
    }

    /**
     * No work starts until the returned Observable is subscribed. It emits progress items with a
     * null result, then one item with percent 100 and a result, then completes. A failure while
     * loading or uploading is forwarded as onError.
     */
    fun upload(): Observable<PhotoUploadedItem> = Observable.create { emitter ->

        disposables.add(
                loadScaledBitmap(ORIGINAL_SIZE, ORIGINAL_SIZE)
                        .toObservable()
                        .subscribeOn(Schedulers.computation())
                        .flatMap { uploadWithThumbnail(it) }
                        .doOnComplete {
                            // Runs only after uploadWithThumbnail completes, which happens once
                            // both uploads have succeeded.
                            disposables.clear()
                        }.subscribe(
                                {
                                    // Only the last item from uploadWithThumbnail has a non-null
                                    // result.
                                    if (it.result != null) {
                                        emitter.onNext(PhotoUploadedItem(100, it.result))
                                        emitter.onComplete()
                                    } else {
                                        emitter.onNext(PhotoUploadedItem(it.percent, null))
                                    }
                                },
                                {
                                    emitter.onError(it)
                                    emitter.onComplete()
                                }
                        ))
    }

    /**
     * The two locals carry finished items between callbacks. originalItem is set by the original's
     * final item, which arrives before that stream's completion starts the thumbnail upload in
     * doOnComplete.
     */
    private fun uploadWithThumbnail(bitmap: Bitmap): Observable<PhotoUploadedItem> {

        var originalItem: ParseFileItem? = null
        var thumbnailItem: ParseFileItem? = null

        return Observable.create { emitter ->
            disposables.add(
                    uploadScaledImage("original", ORIGINAL_SIZE, ORIGINAL_SIZE, bitmap)
                            .subscribeOn(Schedulers.computation())
                            .doOnComplete {

                                disposables.add(
                                        uploadScaledImage("thumbnail", THUMBNAIL_SIZE, THUMBNAIL_SIZE, bitmap)
                                                .subscribeOn(Schedulers.computation())
                                                .subscribe({ itemThumbnail ->

                                                    if (itemThumbnail.scaled == null) {
                                                        // Maps thumbnail progress to 50–100. For example,
                                                        // 40% becomes 40/2 + 50 = 70.
                                                        emitter.onNext(PhotoUploadedItem((itemThumbnail.percent / 2) + 50, null))
                                                    } else {
                                                        thumbnailItem = itemThumbnail

                                                        val original = originalItem
                                                        val thumbnail = thumbnailItem
                                                        if (original != null && thumbnail != null) {
                                                            // The !! calls cannot fail here, because both items
                                                            // were kept only after their scaled field was
                                                            // checked to be non-null.
                                                            val result = PhotoUploaded(original.parseFile, original.scaled!!.width, original.scaled.height,
                                                                    thumbnail.parseFile, thumbnail.scaled!!.width, thumbnail.scaled.height)
                                                            emitter.onNext(PhotoUploadedItem(100, result))
                                                            emitter.onComplete()
                                                        } else {
                                                            emitter.onError(Exception("original or thumbnail parse item is null"))
                                                            emitter.onComplete()
                                                        }
                                                    }
                                                }, {
                                                    emitter.onError(it)
                                                    emitter.onComplete()
                                                })
                                )
                            }
                            .subscribe(
                                    {
                                        if (it.scaled == null) {
                                            // Maps original progress to 0–50. For example, 60%
                                            // becomes 30.
                                            emitter.onNext(PhotoUploadedItem(it.percent / 2, null))
                                        } else {
                                            // This item is stored rather than emitted. The
                                            // combined result goes out only after the thumbnail
                                            // finishes.
                                            originalItem = it
                                        }
                                    },
                                    {
                                        emitter.onError(it)
                                        emitter.onComplete()
                                    }
                            )
            )
        }
    }

    /**
     * Each subscription repeats the compression and the save, because ScaledImageUploader does all
     * of its work inside subscribe.
     */
    private fun uploadScaledImage(name: String, width: Int, height: Int, bitmap: Bitmap): Observable<ParseFileItem> {
        return Observable.create(ScaledImageUploader(bitmap, width, height, name))
    }

    /**
     * For FILE, the file is decoded and a size within width×height is computed. That size and the
     * file go to ImageUtils.rotateBitmapIfNeededAndCompress to produce the bitmap. For BITMAP, the
     * stored bitmap is passed through as is, and scaling happens later in
     * compressToByteArrayInputStream. Any exception, including a failed !!, becomes onError.
     */
    private fun loadScaledBitmap(width: Int, height: Int): Single<Bitmap> = Single.create { emitter ->
        try {

            val newBitmap = when (type) {
                Type.FILE -> {
                    val file = this.file!!
                    // BitmapFactory.decodeFile returns null for a file it cannot decode. The
                    // non-null declared type makes that throw here, and the catch turns it into
                    // onError.
                    val bitmap: Bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    val mutableBitmap = Companion.computeScaledSize(bitmap, width, height)
                    ImageUtils.rotateBitmapIfNeededAndCompress(file, mutableBitmap[0], mutableBitmap[1])
                }
                else -> this.bitmap!!

            }

            emitter.onSuccess(newBitmap)

        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    private enum class Type {
        FILE,
        BITMAP
    }

    /**
     * Progress items have only percent set. On success, one final item has percent 100 along with
     * both the scaled image and the ParseFile.
     */
    class ParseFileItem(
            val percent: Int,
            val scaled: ImageScaled?,
            val parseFile: ParseFile?
    )

    class PhotoUploaded(
            val original: ParseFile?,
            val originalWidth: Int,
            val originalHeight: Int,
            val thumbnail: ParseFile?,
            val thumbnailWidth: Int,
            val thumbnailHeight: Int
    )

    class PhotoUploadedItem(
            val percent: Int,
            val result: PhotoUploaded?
    )

    /**
     * The stream holds the JPEG bytes, and width and height are those of the scaled bitmap that
     * produced them.
     */
    class ImageScaled(
            val byteArrayInputStream: ByteArrayInputStream,
            val width: Int,
            val height: Int
    )

    interface ParseFileCallback {
        fun done(file: ParseFile?, width: Int, height: Int, e: ParseException?)
        fun progress(percent: Int)
    }

    interface RotateCallback {
        fun success(bitmap: Bitmap?, e: ParseException?)
    }

    interface PhotoUploadedCallback {
        fun onError(e: ParseException?)
        fun done(original: ParseFile?, originalWidth: Int, originalHeight: Int, thumbnail: ParseFile?, thumbnailWidth: Int, thumbnailHeight: Int)
        fun progress(percent: Int)
    }

    companion object {
        /**
         * Quality value on Bitmap.compress's 0–100 scale.
         */
        private const val JPEG_QUALITY = 80
        /**
         * Both sizes are pixel bounds and are used for width and height alike.
         */
        private const val ORIGINAL_SIZE = 800
        private const val THUMBNAIL_SIZE = 250

        /**
         * Loads the file through a BitmapDrawable built with the application's resources, then
         * applies the bitmap overload.
         */
        fun compressToByteArrayInputStream(file: File, maxWidth: Int, maxHeight: Int): ImageScaled {
            val context = Application.instance.applicationContext
            val resources = context.resources
            val bitmap = BitmapDrawable(resources, file.absolutePath).bitmap
            return compressToByteArrayInputStream(bitmap, maxWidth, maxHeight)
        }

        /**
         * Keeps images that already fit. Otherwise it scales on the longer side while keeping the
         * aspect ratio. For example, 1600×1200 within 800×800 gives a ratio of 0.5 and a size of
         * 800×600. A portrait 900×1200 within 800×800 gives a ratio of about 0.667 and a size of
         * 600×800.
         */
        fun compressToByteArrayInputStream(bitmap: Bitmap?, maxWidth: Int, maxHeight: Int): ImageScaled {
            var width: Int
            var height: Int
            // A null bitmap throws here.
            if (bitmap!!.width <= maxWidth && bitmap.height <= maxHeight) {
                width = bitmap.width
                height = bitmap.height
            } else if (bitmap.width > bitmap.height) {
                width = maxWidth
                val ratio = width.toFloat() / bitmap.width
                height = (bitmap.height * ratio).toInt()
            } else {
                val ratio = maxHeight.toFloat() / bitmap.height
                width = (bitmap.width * ratio).toInt()
                height = maxWidth
            }
            // Passing true asks for filtered scaling, which gives smoother downsized output.
            val thumbnail: Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

            val outputStream = ByteArrayOutputStream()
            thumbnail.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream)
            val bytes = outputStream.toByteArray()
            // Reports the dimensions of the bitmap that was actually compressed, not the requested
            // bounds.
            return ImageScaled(ByteArrayInputStream(bytes), thumbnail.width, thumbnail.height)
        }

        /**
         * Uses the same fitting rule but returns only [width, height]. For example, 1000×500
         * within 250×250 gives 250×125.
         */
        private fun computeScaledSize(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Array<Int> {
            val width: Int
            val height: Int
            if (bitmap.width <= maxWidth && bitmap.height <= maxHeight) {
                width = bitmap.width
                height = bitmap.height
            } else if (bitmap.width > bitmap.height) {
                width = maxWidth
                val ratio = width.toFloat() / bitmap.width
                height = (bitmap.height * ratio).toInt()
            } else {
                val ratio = maxHeight.toFloat() / bitmap.height
                height = maxWidth
                width = (bitmap.width * ratio).toInt()
            }
            return arrayOf(width, height)
        }

    }
}

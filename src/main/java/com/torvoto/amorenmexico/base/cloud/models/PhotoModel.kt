/*
 * Describes a photo by id, image URLs, optional original size and like count, and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * fields in the same order: id, thumbnail URL, original URL, width, height, likes. A missing
 * dimension travels as -1 and is read back as null. CREATOR.init builds a photo from a query
 * fragment and copies only the fields that are present, so absent ones keep their defaults.
 */
package com.torvoto.amorenmexico.base.cloud.models

import android.os.Parcel
import android.os.Parcelable

import fragment.PhotoFieldsFragment

class PhotoModel(var id: String): Parcelable
{
    var thumbnailUrl: String? = null
    var originalUrl: String? = null
    var originalWidth: Int? = null
    var originalHeight: Int? = null

    var likesCount = 0

    // Reads must follow writeToParcel's order exactly, because a mismatch shifts every later
    // field.
    constructor(parcel: Parcel): this(parcel.readString()) {

        thumbnailUrl = parcel.readString()
        originalUrl = parcel.readString()
        // -1 is written for a missing dimension
        originalWidth = parcel.readInt().let { if (it == -1) {null} else {it} }
        originalHeight = parcel.readInt().let { if (it == -1) {null} else {it} }
        likesCount = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // If dest is null, none of these writes happen.
        dest?.writeString(id)
        dest?.writeString(thumbnailUrl)
        dest?.writeString(originalUrl)
        dest?.writeInt(originalWidth?: -1)
        dest?.writeInt(originalHeight?: -1)
        dest?.writeInt(likesCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoModel> {
        override fun createFromParcel(parcel: Parcel): PhotoModel {
            return PhotoModel(parcel)
        }

        override fun newArray(size: Int): Array<PhotoModel?> {
            return arrayOfNulls(size)
        }

        fun init(data: PhotoFieldsFragment): PhotoModel {

            val id = data.id
            val photo = PhotoModel(id)

            data.thumbnailUrl?.let { photo.thumbnailUrl = it }
            data.originalUrl?.let { photo.originalUrl = it }

            data.originalWidth?.let { photo.originalWidth = it.toInt() }
            data.originalHeight?.let { photo.originalHeight = it.toInt() }
            // For example, a fragment with no likesCount yields a photo whose likesCount stays 0.
            data.likesCount?.let { photo.likesCount = it.toInt() }

            return photo
        }
    }
}

/*
 * Interstitial ad whose images are kept as files. It is Parcelable so that show can hand it to
 * InterstitialAdActivity. writeToParcel and the Parcel constructor must use the same fields in the
 * same order, because Parcel data carries no field names.
 */
package net.talderen.ads.sdk.android.items.request

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import net.talderen.ads.sdk.android.ads.interstitial.InterstitialAdActivity

class NewInterstitialAd : NormalAd, Parcelable {
    var previewWith = 1024
    var previewHeight = 500
    var logoFile: File? = null
    var previewFile: File? = null
    var ctaFile: File? = null

    constructor()

    constructor(`in`: Parcel) {
        adId = `in`.readString()
        // utmSource is non-null when written, and this !! would throw a NullPointerException if a
        // null string were read here.
        utmSource = `in`.readString()!!
        marketUrl = `in`.readString()
        directUrl = `in`.readString()
        title = `in`.readString()
        description = `in`.readString()
        ctaTitle = `in`.readString()
        previewWith = `in`.readInt()
        previewHeight = `in`.readInt()
        // The files go through Java serialization, and a null File is written and read back as
        // null.
        logoFile = `in`.readSerializable() as File?
        previewFile = `in`.readSerializable() as File?
        ctaFile = `in`.readSerializable() as File?
    }

    fun show(context: Activity) {
        InterstitialAdActivity.launch(context, this)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields not written here are lost when the ad is parceled, including imageUrl, ctaImageUrl,
     * ctaMessage, previewUrl and clicked.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(adId)
        dest.writeString(utmSource)
        dest.writeString(marketUrl)
        dest.writeString(directUrl)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(ctaTitle)
        dest.writeInt(previewWith)
        dest.writeInt(previewHeight)
        dest.writeSerializable(logoFile)
        dest.writeSerializable(previewFile)
        dest.writeSerializable(ctaFile)
    }

    companion object CREATOR : Parcelable.Creator<NewInterstitialAd> {
        override fun createFromParcel(parcel: Parcel): NewInterstitialAd {
            return NewInterstitialAd(parcel)
        }

        override fun newArray(size: Int): Array<NewInterstitialAd?> {
            return arrayOfNulls(size)
        }
    }
}

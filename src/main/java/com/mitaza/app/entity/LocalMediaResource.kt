package com.mitaza.app.entity

import android.os.Parcel
import android.os.Parcelable
import com.mitaza.app.utils.Variant

/**
 * A media file found on disk: fileName with its suffix, the folder it lies in (parentFile), its
 * full path, creation date, duration in ms (as text) and title (the name without suffix). The
 * category fields and id come from the matching zipped resource, when there is one.
 */
data class LocalMediaResource(
    var fileName: String,
    val parentFile: String,
    val suffix: String,
    val path: String,
    val date: String,
    val duration: String,
    val title: String
) : Parcelable {

    /**
     * Not written to the parcel and outside equals/hashCode, like Effect.state.
     */
    var categoryId: String? = null
    var categoryEnText: String? = null
    var categoryCnText: String? = null
    var updateTime: String? = null
    var id: String? = null
    var state: Variant = Variant.SecondVariant

    class Creator : Parcelable.Creator<LocalMediaResource> {

        override fun newArray(size: Int): Array<LocalMediaResource?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): LocalMediaResource = LocalMediaResource(
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalMediaResource> = Creator()
    }

    override fun describeContents(): Int = 0

    /**
     * Write order must match createFromParcel's seven reads.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(fileName)
            writeString(parentFile)
            writeString(suffix)
            writeString(path)
            writeString(date)
            writeString(duration)
            writeString(title)
        }
    }
}

/*
 * Carries an update's name, version, notes, force-update flag and download URL, and can be written
 * to and rebuilt from a Parcel.
 */
package com.mitaza.app.entity

import android.os.Parcel
import android.os.Parcelable

data class VersionData(
    val name: String,
    val version: String,
    val description: String,
    val needForceUpdate: Int,
    val url: String
) : Parcelable {
    /**
     * Reads fields in the same order that writeToParcel writes them, and turns null strings into
     * empty ones; a different order would shift every value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(version)
        parcel.writeString(description)
        parcel.writeInt(needForceUpdate)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<VersionData> {
        override fun createFromParcel(parcel: Parcel): VersionData {
            return VersionData(parcel)
        }

        override fun newArray(size: Int): Array<VersionData?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Carries a project name, its position and a new-project flag between Android components as a
 * Parcelable. The parcel constructor must read string, int and byte in the same order that
 * writeToParcel writes them. A null name is read back as "", and the flag is stored as 1 or 0.
 */
package com.mitaza.app.entity.he

import android.os.Parcel
import android.os.Parcelable

data class HeProjectInfo(val name: String, val position: Int = 0, val isNew: Boolean = true) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(position)
        dest.writeByte(if (isNew) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HeProjectInfo> {
        override fun createFromParcel(parcel: Parcel): HeProjectInfo {
            return HeProjectInfo(parcel)
        }

        override fun newArray(size: Int): Array<HeProjectInfo?> {
            return arrayOfNulls(size)
        }
    }
}

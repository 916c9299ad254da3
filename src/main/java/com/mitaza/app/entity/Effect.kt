/*
 * Parcelable effect entry whose title, description and path travel through a parcel as three
 * strings in that fixed order.
 */
package com.mitaza.app.entity

import android.os.Parcel
import android.os.Parcelable
import com.mitaza.app.utils.Variant

data class Effect(
    var title: String,
    val description: String,
    val path: String
) : Parcelable {

    /**
     * Declared in the body, so icon and state are left out of equals, copy and the parcel; a
     * restored Effect gets these defaults.
     */
    var icon: String? = null
    var state: Variant= Variant.SecondVariant

    class Creator : Parcelable.Creator<Effect> {

        override fun newArray(size: Int): Array<Effect?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): Effect = Effect(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Effect> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(title)
            writeString(description)
            writeString(path)
        }
    }

}

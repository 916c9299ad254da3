/*
 * Wraps up to three optional resource kinds so they can travel in an Android Parcel. Each field is
 * written as a presence flag, 0 or 1, followed by that field's own parcel data when it is present.
 * CREATOR reads the fields back in the same order: media resource, zipped effect, then asset
 * effect.
 */
package com.mitaza.app.entity

import android.os.Parcel
import android.os.Parcelable

class CommonResourceWrapper(
    val resource: LocalMediaResource? = null,
    val zip: ZippedEffectResource? = null,
    val assetResource: Effect? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel has no field names, so these three blocks must match the read order in
     * createFromParcel; reordering one side would misalign every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (resource == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            resource.writeToParcel(parcel, flags)
        }

        if (zip == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            zip.writeToParcel(parcel, flags)
        }

        if (assetResource == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            assetResource.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CommonResourceWrapper> {
        override fun createFromParcel(parcel: Parcel): CommonResourceWrapper {
            // Kotlin evaluates constructor arguments left to right, so each readInt flag is read
            // just before the data it guards.
            return CommonResourceWrapper(
                if (parcel.readInt() == 0) null else LocalMediaResource.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else ZippedEffectResource.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else Effect.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<CommonResourceWrapper?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Parcelable group of effects under two title strings; it flattens its Effect list into the same
 * parcel and rebuilds it with Effect.CREATOR.
 */
package com.mitaza.app.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class EffectRes(val titleName: String, val titleNameCn: String, val effectAry: ArrayList<Effect>): Parcelable {

    class Creator : Parcelable.Creator<EffectRes> {

        override fun newArray(size: Int): Array<EffectRes?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): EffectRes = EffectRes(
            parcel.readString()!!,
            parcel.readString()!!,
            ArrayList<Effect>().apply {
                // The count written ahead of the entries says how many Effects to read; e.g. size
                // 2 reads two triples of strings.
                val size = parcel.readInt()
                for (index in 0 until size) {
                    add(Effect.CREATOR.createFromParcel(parcel))
                }
            }
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EffectRes> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(titleName)
            writeString(titleNameCn)
            // The count must come before the entries because createFromParcel reads it first; each
            // Effect then writes its strings inline.
            writeInt(effectAry.size)
            for (index in effectAry.indices) {
                effectAry[index].writeToParcel(out, flags)
            }
        }
    }

}

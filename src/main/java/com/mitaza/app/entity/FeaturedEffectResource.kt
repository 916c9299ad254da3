/*
 * Room entity stored in featured_effect_resource_table with _id as primary key, also Parcelable so
 * rows can travel through Android bundles and intents. writeToParcel and CREATOR must keep the
 * same field order.
 */
package com.mitaza.app.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "featured_effect_resource_table")
data class FeaturedEffectResource(
    @ColumnInfo(name = "_id")
    @PrimaryKey
    var id: String,
    @ColumnInfo(name = "name")
    var name: String = "",
    @ColumnInfo(name = "type")
    var type: Int = 0,
    @ColumnInfo(name = "heDuration")
    var heDuration: Int = 0,
    @ColumnInfo(name = "userId")
    var userId: String = "",
    @ColumnInfo(name = "hePath")
    var hePath: String = "",
    @ColumnInfo(name = "webParam")
    var webParam: String = "",
) : Parcelable {

    /**
     * Writes the seven fields in constructor order: id, name, type, heDuration, userId, hePath,
     * webParam. createFromParcel reads back in that exact order, so reordering either side
     * silently shifts values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(name)
            writeInt(type)
            writeInt(heDuration)
            writeString(userId)
            writeString(hePath)
            writeString(webParam)
        }

    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeaturedEffectResource> = object : Parcelable.Creator<FeaturedEffectResource> {

            // Every readString() is forced non-null with !!, so a parcel holding null in a string
            // slot throws NullPointerException.
            override fun createFromParcel(parcel: Parcel) = FeaturedEffectResource(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<FeaturedEffectResource?> {
				return arrayOfNulls(size)
			}
        }
    }
}

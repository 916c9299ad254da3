/*
 * Describes a downloadable zipped effect as a Room row that also serves as a ResourceInfo and can
 * be passed as a Parcelable. Constructor properties are stored columns and take part in data-class
 * equality and copy. downloadState and downloadedSize live only in memory. userId is a column
 * declared outside the constructor. writeToParcel and Creator.createFromParcel must handle the
 * same fields in the same order.
 */
package com.mitaza.app.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.mitaza.app.entity.type.DownloadStatus
import app.resource.ResourceInfo

@Entity(tableName = "zipped_effect_resource_table")
data class ZippedEffectResource(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var _id: Int = 0,

    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "suffix") val suffix: String,
    @ColumnInfo(name = "size") val size: Double,
    @ColumnInfo(name = "originalSize") val originalSize: Long,

    @ColumnInfo(name = "createTime") val createTime: String,
    @ColumnInfo(name = "delFlag") val delFlag: Int,
    @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "scope", defaultValue = "") val scope: String,

    @ColumnInfo(name = "effectCategory") val effectCategory: String?,
    @ColumnInfo(name = "effectCategoryEnText") val effectCategoryEnText: String?,
    @ColumnInfo(name = "effectCategoryCnText") val effectCategoryCnText: String?,
    @ColumnInfo(name = "effectCategoryOrder") val effectCategoryOrder: Float?
) :
    ResourceInfo, Parcelable {

    /**
     * Not stored, so every row loaded from the database starts as UnDownload.
     */
    @Ignore
    var downloadState = DownloadStatus.UnDownload.state
    @Ignore
    var downloadedSize: Long = 0

    /**
     * Because it sits outside the constructor, userId is left out of equals, hashCode and copy,
     * and it is not parceled, so an unparceled object has an empty userId.
     */
    @ColumnInfo(name = "userId")
    var userId: String = ""

    override fun resourceId(): String {
        return id
    }

    override fun resourceName(): String {
        return name
    }

    /**
     * Reports originalSize, the Long column, rather than the Double size column.
     */
    override fun resourceSize(): Long {
        return originalSize
    }

    override fun priority(): Int {
        return 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The three non-constructor fields are not written, so they fall back to their defaults after
     * unparceling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(_id)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(suffix)
        parcel.writeDouble(size)
        parcel.writeLong(originalSize)
        parcel.writeString(createTime)
        parcel.writeInt(delFlag)
        parcel.writeString(type)
        parcel.writeString(scope)
        parcel.writeString(effectCategory)
        parcel.writeString(effectCategoryEnText)
        parcel.writeString(effectCategoryCnText)
        // 写入浮点 为null标识
        if (effectCategoryOrder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(effectCategoryOrder)
        }
    }

    class Creator : Parcelable.Creator<ZippedEffectResource> {
        override fun createFromParcel(parcel: Parcel): ZippedEffectResource {
            // Reads follow the write order, and the !! reads throw if a non-null string slot holds
            // null.
            return ZippedEffectResource(
                parcel.readInt(), parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readDouble(), parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,

                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                //是否为null
                 if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<ZippedEffectResource?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZippedEffectResource> = Creator()
    }
}

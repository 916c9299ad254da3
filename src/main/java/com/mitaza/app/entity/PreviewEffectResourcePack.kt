/*
 * Row of preview_effect_resource_pack_table that can also be passed as a Parcelable, keyed by the
 * _id string. Only the six constructor properties are stored and parcelled.
 */
package com.mitaza.app.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(tableName = "preview_effect_resource_pack_table")
data class PreviewEffectResourcePack(
    @ColumnInfo(name = "_id")
    @PrimaryKey
    var id: String = "",
    @ColumnInfo(name = "name")
    val name: String = "",
    @ColumnInfo(name = "userId")
    val userId: String = "",
    @ColumnInfo(name = "md5")
    val md5: String = "",
    @ColumnInfo(name = "importTime")
    var importTime: Long = 0,
    @ColumnInfo(name = "filePath")
    var filePath: String = "",
) : Parcelable {

    // UI-only state, neither stored nor parcelled
    @Ignore
    var isSelect: Boolean = false

    /**
     * Like isSelect, this is filled in memory only, so it is an empty list after loading from the
     * table or unparcelling.
     */
    @Ignore
    var effectList: ArrayList<PreviewEffectResource> = arrayListOf()
}

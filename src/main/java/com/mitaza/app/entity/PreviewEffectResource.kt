package com.mitaza.app.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * One effect of an imported preview pack; parentId is the pack it belongs to. isAddCreator marks
 * an effect that passed the checks and may be added to the creator.
 */
@Parcelize
@Entity(tableName = "preview_effect_resource_table")
data class PreviewEffectResource(
    @ColumnInfo(name = "_id")
    @PrimaryKey
    var id: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "type")
    val type: String,
    @ColumnInfo(name = "duration")
    val duration: Int,
    @ColumnInfo(name = "isAddCreator")
    val isAddCreator: Boolean,
    @ColumnInfo(name = "parentId")
    var parentId: String,
    @ColumnInfo(name = "hePath")
    var hePath: String,
    @ColumnInfo(name = "mediaPath")
    var mediaPath: String?,
) : Parcelable {
    // UI-only state, not stored
    @Ignore
    var isSelect: Boolean = false
}

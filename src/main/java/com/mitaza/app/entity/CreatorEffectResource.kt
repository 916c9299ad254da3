/*
 * Room entity for a creator's effect resource, keyed by the _id column, with duration and file
 * path columns.
 */
package com.mitaza.app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "creator_effect_resource_table")
data class CreatorEffectResource(
    @ColumnInfo(name = "_id")
    @PrimaryKey var id: String,

    @ColumnInfo(name = "name")
    var name: String = "",

    @ColumnInfo(name = "userId")
    var userId: String = "",

    @ColumnInfo(name = "heDuration")
    var heDuration: Int = 0,

    @ColumnInfo(name = "mediaDuration")
    var mediaDuration: Int = 0,

    @ColumnInfo(name = "hePath")
    var hePath: String = "",

    @ColumnInfo(name = "mediaPath")
    var mediaPath: String? = null,
) {
    /**
     * Declared in the class body, so it is not a constructor parameter and is left out of equals,
     * hashCode, copy and toString, though Room still stores it as a column.
     */
    @ColumnInfo(name = "isShowRedPoint")
    var isShowRedPoint:Boolean = false
}

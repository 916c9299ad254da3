/*
 * Defines the Room row for an effect category, keyed by value, with a read flag and user id kept
 * outside the constructor.
 */
package com.mitaza.app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "zipped_effect_category_table")
data class ZippedEffectCategory (
        @ColumnInfo(name = "value") @PrimaryKey(autoGenerate = false) var value: String = "",
        @ColumnInfo(name = "text") val text: String,
        @ColumnInfo(name = "itemEnText") val itemEnText: String,
        @ColumnInfo(name = "description") val description: String?,
        @ColumnInfo(name = "sortOrder") var sortOrder: Float?
    ) {
    /**
     * Because they are declared in the body, isRead and userId are still stored but are left out
     * of equals, hashCode, copy and toString.
     */
    @ColumnInfo(name = "isRead")
    var isRead: Boolean = false

    @ColumnInfo(name = "userId")
    var userId: String = ""
}

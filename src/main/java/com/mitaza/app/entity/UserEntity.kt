/*
 * Defines the Room row for one user's account and role details in user_entity_table, keyed by
 * username rather than id.
 */
package com.mitaza.app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only loginTime and alreadyCopyHe can change after creation; alreadyCopyHe defaults to false when
 * omitted.
 */
@Entity(tableName = "user_entity_table")
data class UserEntity(
    @ColumnInfo(name = "id") val id: String,
    //登录code
    @ColumnInfo(name = "username")@PrimaryKey val username: String,
    // 用户姓名
    @ColumnInfo(name="realname") val realname: String?,
    @ColumnInfo(name="expireTime") val expireTime: String?,
    @ColumnInfo(name="loginTime") var loginTime: String?,
    @ColumnInfo(name="roleName") val roleName: String,
    @ColumnInfo(name="roleId") val roleId: String,

    @ColumnInfo(name="roleCode") val roleCode: String,

    @ColumnInfo(name="customerGroup") val customerGroup: String?,

    @ColumnInfo(name="company") val company: String?,

    @ColumnInfo(name="project") val project: String?,

    @ColumnInfo(name="job") val job: String?,

    @ColumnInfo(name="alreadyCopyHe") var alreadyCopyHe: Boolean = false
)

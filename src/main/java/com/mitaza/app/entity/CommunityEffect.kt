/*
 * Describes a community effect category as a ResourceInfo, with mutable download progress fields
 * and a bundled image chosen from its value.
 */
package com.mitaza.app.entity

import com.mitaza.app.R
import app.resource.ResourceInfo

data class CommunityEffect(
    val itemValue: String,
    val itemEnText: String,
    val itemText: String
) : ResourceInfo {
    var id: String? = null
    var downloadState = 0
    var downloadedSize = 0L

    /**
     * Values 40 to 45 each map to their own image; any other value, such as 39 or 50, falls back
     * to category_39.
     */
    val localImage: Int
        get() = when (itemValue) {
            "40" -> R.mipmap.category_40
            "41" -> R.mipmap.category_41
            "42" -> R.mipmap.category_42
            "43" -> R.mipmap.category_43
            "44" -> R.mipmap.category_44
            "45" -> R.mipmap.category_45
            else -> R.mipmap.category_39
        }

    /**
     * Throws NullPointerException if id is still null when this is called.
     */
    override fun resourceId(): String {
        return id!!
    }

    override fun resourceName(): String {
        return itemText
    }

    override fun priority(): Int {
        return 1
    }

    override fun resourceSize(): Long {
        return 0
    }
}

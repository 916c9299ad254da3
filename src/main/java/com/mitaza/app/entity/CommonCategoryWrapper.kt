/*
 * Holds a category's resource list and whether it has been loaded.
 */
package com.mitaza.app.entity

class CommonCategoryWrapper(
    var list: ArrayList<CommonResourceWrapper>? = null,
    var hasLoad: Boolean = false
)

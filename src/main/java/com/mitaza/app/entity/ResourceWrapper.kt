/*
 * Open Parcelable holder for an optional local media resource and an optional zipped effect
 * resource, plus a topping flag.
 */
package com.mitaza.app.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
open class ResourceWrapper(
    val resource: LocalMediaResource? = null,
    val zip: ZippedEffectResource? = null,
    var isTopping: Boolean = false
) : Parcelable

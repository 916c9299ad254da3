/*
 * Holds a list of zipped effect resources together with a list of effect categories.
 */
package com.mitaza.app.entity

data class ZippedEffectResult(
    val effectList: List<ZippedEffectResource>,
    val categoryList: List<ZippedEffectCategory>
)

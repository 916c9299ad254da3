package com.mitaza.app.entity.type

/**
 * @des：The sorting type
 */
data class SortType(val code:Int,val name: String)

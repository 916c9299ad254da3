/*
 * Implements a java.util.function.Predicate whose test depends on the integer kind. Kind 0 checks
 * whether any file's name, after FileUtil.nameWithoutExtension, contains the element string. Kind
 * 1 defers to CommunityScanViewModel.isSameEffect, kind 2 compares strings ignoring case, and
 * every other kind tests set membership.
 */
package com.mitaza.app.data.repositories

import coil.memory.FileUtil
import com.mitaza.app.entity.CommunityEffect
import com.mitaza.app.ui.fragment.community.CommunityScanViewModel
import java.io.File
import java.util.function.Predicate

/**
 * 用来定义各种 Predicate ，需要传入判定基准和类型
 */
class FilterPredicate(val operand: Any?, val kind: Int) : Predicate<Any?> {

    override fun test(element: Any?): Boolean {
        return when(kind) {
            0 -> {
                // 任一文件名经处理后包含该名称即成立
                val files = operand as ArrayList<*>
                val text = element as String
                run {
                    files.forEach {
                        val fileNameToUse = (it as File).name
                        val pattern = FileUtil.nameWithoutExtension(fileNameToUse)
                        if (pattern.contains(text)) return@run true
                    }
                    false
                }
            }
            1 -> {
                CommunityScanViewModel.isSameEffect(operand as CommunityEffect, element as CommunityEffect)
            }
            2 -> {
                operand as String
                // A null element yields false rather than throwing.
                operand.equals(element as String?,true)
            }
            else -> {
                element as String
                (operand as Set<*>).contains(element)
            }
        }
    }
}

/*
 * Adds one to a shared IntRef each time it is invoked, so callers can read the count through the
 * reference.
 */
package com.mitaza.app.data.repositories

import kotlin.jvm.internal.Ref

private class CountIncrement(private val count: Ref.IntRef) : () -> Unit {

    override fun invoke() {
        count.element += 1
    }
}

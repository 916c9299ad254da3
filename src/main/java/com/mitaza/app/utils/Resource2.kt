/*
 * An immutable holder that pairs a Status with optional data and an optional message. Equality and
 * hashing use all three values.
 */
package com.mitaza.app.utils

class Resource2<out T>(@JvmField val status: Status, @JvmField val data:T?, @JvmField val message:String?){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Resource2<*>) return false

        if (status != other.status) return false
        if (data != other.data) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // A null data or message adds 0, which keeps the hash consistent with equals treating two
        // nulls as equal.
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Resource(status=$status, data=$data, message=$message)"
    }
}

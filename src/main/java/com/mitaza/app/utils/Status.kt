/*
 * The three result states: success, failure or still loading.
 */
package com.mitaza.app.utils

enum class Status {
    SUCCESS,
    FAILURE,
    LOADING
}

/*
 * The three user states: enterprise, personal and tourist.
 */
package com.mitaza.app.utils

enum class UserState {
    ENTERPRISE,
    PERSONAL,
    TOURIST
}

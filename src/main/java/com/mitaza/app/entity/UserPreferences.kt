/*
 * Groups a user's id with login name, password, token and state, which default to empty strings
 * and TOURIST.
 */
package com.mitaza.app.entity

import com.mitaza.app.utils.UserState

data class UserPreferences(
    val id: String,
    val loginName: String = "",
    val password: String = "",
    val token: String = "",
    val state: UserState = UserState.TOURIST

)

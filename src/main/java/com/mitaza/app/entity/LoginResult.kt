package com.mitaza.app.entity

/**
 * result of auth/appLogin and app/resetPassword: the session token and the account it belongs to.
 */
data class LoginResult(
    val token: String,
    val userInfo: UserEntity
)

/*
 * Closed set of three singleton states, so a when over them can be exhaustive.
 */
package com.mitaza.app.entity

sealed class ForgotState{
    object  ForgotPassword:ForgotState()
    object  VerifyEmail:ForgotState()
    object  NewPassword:ForgotState()
}

package com.renlelix.common.models

/**
 * The sign-in and sign-up answer: the user, or a message when refused.
 */
data class LoginData(
    val data: User?,
    val msg: String?
)

data class User(
    val userId: String?,
    val accessToken: String?,
    val displayName: String?,
    val gender: String?,
    val birthdate: String?
)

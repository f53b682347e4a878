package com.renlelix.common.models

/**
 * The plain answer of the user and rating endpoints.
 */
data class BaseResponse(
    val status: String?,
    val msg: String?
)

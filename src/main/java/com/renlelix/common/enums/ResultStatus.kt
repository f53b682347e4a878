package com.renlelix.common.enums

/**
 * Outcome of a server request or a local database action.
 */
enum class ResultStatus {
    Success,
    GeneralException,
    Unknown,
    NetworkException,
    RequestException,
    NotFoudResult
}

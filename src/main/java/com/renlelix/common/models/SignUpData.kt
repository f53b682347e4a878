package com.renlelix.common.models

/**
 * The sign-up form the server describes, field by field.
 */
data class SignUpData(
    val fields: List<Field>?
)

data class Field(
    val label: String?,
    val required: Boolean?
)

package com.renlelix.common.models

/**
 * The program on air now.
 */
data class ProgramData(
    val data: Program?
)

data class Program(
    val programName: String?,
    val startTime: String?,
    val endTime: String?,
    val programButton: String?
)

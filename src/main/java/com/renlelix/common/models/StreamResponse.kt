package com.renlelix.common.models

/**
 * The server's answer to a streamAction; data names the song the action was applied to.
 */
data class StreamResponse(
    val status: String?,
    val msg: String?,
    val data: StreamData?
)

data class StreamData(
    val song_id: String?
)

package com.renlelix.common

import java.util.UUID

/**
 * Session ids that fill the @sessionid@ placeholder of the stream URLs.
 */
object SessionGenerator {
    fun generateSessionId(): String = UUID.randomUUID().toString()
}

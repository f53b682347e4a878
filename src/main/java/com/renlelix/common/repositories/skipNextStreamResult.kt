/*
 * Sends skip_next for a player and account, with an empty song id, null id3, and stored member and
 * device ids or empty strings.
 */
package com.renlelix.common.repositories

import com.renlelix.common.models.StreamResponse
import com.renlelix.common.streamCustomization.PrefsHelper

suspend fun skipNextStreamResult(playerId:String, accountID:String): StreamResponse =StreamsRepository.apiService.streamAction(playerId, accountID, "skip_next", "", PrefsHelper.readString("member_id") ?: "", PrefsHelper.readString("device_id") ?: "",null)

/*
 * Sends skip_back30 for a player and account, with an empty song id, null id3, and stored member
 * and device ids or empty strings.
 */
package com.renlelix.common.repositories

import com.renlelix.common.models.StreamResponse
import com.renlelix.common.streamCustomization.PrefsHelper

suspend fun skipBackStreamResult(playerId:String, accountID:String): StreamResponse =StreamsRepository.apiService.streamAction(playerId, accountID, "skip_back30", "", PrefsHelper.readString("member_id") ?: "", PrefsHelper.readString("device_id") ?: "",null)

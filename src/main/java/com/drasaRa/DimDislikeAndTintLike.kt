package com.drasaRa

import com.renlelix.common.enums.RatingEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun MusicViewHolder.dimDislikeAndTintLike(): Job {
	// Dislike is dimmed only while liking is enabled.
	if (ratingLike != RatingEnum.LIKEISDISABLED)
		imgDisLike.alpha = 0.25f
	// Returned Job can be cancelled; no tint if settings are null.
	return CoroutineScope(Dispatchers.IO).launch {
		// Settings are loaded off the main thread, the tint is applied on it
		getAppSettings()?.let { appSettings ->
			withContext(Dispatchers.Main) {
				tintLikeImage(appSettings)
			}
		}
	}
}

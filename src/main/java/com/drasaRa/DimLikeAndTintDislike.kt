package com.drasaRa

import com.renlelix.common.enums.RatingEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Change like/image backgrounds accordingly **/
internal fun MusicViewHolder.dimLikeAndTintDislike(): Job {
	// Like stays fully visible when disliking is disabled.
	if (ratingDislike != RatingEnum.DISLIKEISDISABLED)
		imgLike?.alpha = 0.25f
	// Returned Job can be cancelled; no tint if settings are null.
	return CoroutineScope(Dispatchers.IO).launch {
		// Settings are loaded off the main thread, the tint is applied on it
		getAppSettings()?.let { appSettings ->
			withContext(Dispatchers.Main) {
				tintDislikeImage(appSettings)
			}
		}
	}
}

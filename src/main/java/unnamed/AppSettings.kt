package unnamed

import androidx.datastore.preferences.core.Preferences
import com.renlelix.common.enums.RatingEnum

/**
 * The app's look and features as the server sets them: colours, fonts, feature flags, ads and the
 * promo screen.
 */
data class AppSettings(
    val contentBgColor: String? = null,
    val progressBarColor: String? = null,
    val menuSettingsLinkIconColor: String? = null,
    val menuSettingsLinkIconActiveColor: String? = null,
    val generalContentBackgroundColor: String? = null,
    val generalDefaultTextColor: String? = null,
    val generalAccentColor: String? = null,
    val generalHeadingFont: String? = null,
    val playerBarBackgroundColor: String? = null,
    val playerBarProgressBarColor: String? = null,
    val playerBarTextColor: String? = null,
    val playerBarBorderColor: String? = null,
    val enableDownloads: Boolean = false,
    val enablePodcastViews: Boolean = false,
    val enableThumbsUpThumbsDowm: Boolean = false,
    val enableOnlythumbsUp: Boolean = false,
    val enableOnlythumbsDown: Boolean = false,
    val featuresSongLikes: String? = null,
    val featuresSongDislikes: String? = null,
    val featuresPlaylist: String? = null,
    val adSettingsAdUnits: AdUnits? = null,
    val strings: Strings? = null,
    val promoScreen: PromoScreen? = null,
    /** Texts kept on the device beside the settings, by their store key's name. */
    @Transient val stored: Map<String, String> = emptyMap(),
    val ratingLike: RatingEnum? = null,
    val ratingDislike: RatingEnum? = null,
    /** Whether the player menu offers the station switch. */
    val isEnabled: Boolean = false,
    val costInfo: CostInfo = CostInfo(null),
    /** What the recently played rows show: clock, time (0: none), vote buttons and counts. */
    val imgClock: Boolean = true,
    val timeSetting: Int = 1,
    val imgLike: Boolean = true,
    val likesCount: Boolean = true,
    val dislikesCount: Boolean = true,
    val byMeCount: Boolean = true,
    val byOtherCount: Boolean = true
) {
    data class CostInfo(val costcenterCreateTrackMarkWpn: String?)

    operator fun get(key: Preferences.Key<String>): String? = stored[key.name]

    data class AdUnits(val radioPreroll: String?)

    data class Strings(val stream: StreamStrings?)

    data class StreamStrings(val default_title: String?)

    data class PromoScreen(val imageUrl: String?, val duration: Int?)
}

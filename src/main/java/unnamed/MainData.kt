package unnamed

import com.renlelix.common.models.Players
import com.renlelix.common.roommodels.MenuModel

/**
 * The station's settings from the server: its players, menu tabs, legal links and membership.
 */
data class MainData(
    val id: Int?,
    val name: String?,
    val logo: String?,
    val players: List<Players>?,
    val menu: List<MenuModel>?,
    val legal: Legal?,
    val membership: Membership?,
    val appSettings: AppSettings?
) {
    data class Legal(val terms: String?, val privacy: String?)

    data class Membership(val enabled: Boolean?, val settings: MembershipSettings?)

    data class MembershipSettings(val callToAction: CallToAction?)

    data class CallToAction(val title: String?, val message: String?)
}

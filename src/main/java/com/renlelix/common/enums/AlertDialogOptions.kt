package com.renlelix.common.enums

/**
 * The buttons of the app's alert dialogs.
 */
enum class AlertDialogOptions {
    RELOAD_APP,
    LISTEN_TO_PODCASTS,
    CONTINUE_OFFLINE
}

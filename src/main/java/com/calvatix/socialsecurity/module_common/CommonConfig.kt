package com.calvatix.socialsecurity.module_common

/**
 * App-wide constants and flags shared by every module.
 */
object CommonConfig {
    /** Prefix of the User-Agent header. */
    val APP_NAME = "Xiajin-Society"

    /** Prefix of the deviceVersion sent with uploads. */
    val XIAJIN_APP_VERSION = "Xiajin-"

    /** Set once a forced logout has opened the login screen, so it opens only once. */
    var hasLoginSkip = false
}

/*
 * Formats an SDK event as one line and writes it through AccountSdkLog at the given level.
 */
package com.renvozo.library.account.open

import com.renvozo.library.account.util.AccountSdkLog

/** Reports account SDK events of note (level, scene, field) to the log. */
object AccountLogReport {
    enum class Level { D, I, W, E }
    enum class Sense { LOGIN, BIND, WEB }
    enum class Field { ERROR_INFO, EVENT }

    @JvmStatic
    fun reporter(level: Level, sense: Sense, eventID: Field, label: String, msg: String) {
        // For example, BIND, ERROR_INFO, "bind", "timeout" gives "[BIND/ERROR_INFO] bind:
        // timeout".
        val line = "[$sense/$eventID] $label: $msg"
        when (level) {
            // No throwable is passed; whether the line shows still depends on AccountSdkLog's
            // level.
            Level.E -> AccountSdkLog.e(line, null)
            Level.W -> AccountSdkLog.w(line)
            Level.I -> AccountSdkLog.i(line)
            Level.D -> AccountSdkLog.d(line)
        }
    }
}

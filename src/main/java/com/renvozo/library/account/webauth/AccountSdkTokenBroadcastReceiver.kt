/*
 * Receives token broadcasts and controls how the receiver is registered. register() builds a fresh
 * receiver and drops any earlier one through unregister(). It then registers the new receiver with
 * either LocalBroadcastManager or the application context, picking by a WebView version parsed
 * from the user agent, and keeps only a weak reference in the companion. When a broadcast arrives,
 * onReceive() logs its source, checks that the SDK listener and a non-empty "data" extra exist,
 * and hands the data and intent to a TokenBroadcastTask through AccountSdkExecutor. unregister()
 * must take the same local-or-system branch as register() for the removal to match.
 */
package com.renvozo.library.account.webauth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import task.TokenBroadcastTask

import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.util.AccountSdkExecutor
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.utils.WebViewUtils

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

class AccountSdkTokenBroadcastReceiver() : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        val sourceUrl = intent.getStringExtra("source_url")
        // The source is reported before any check, so every broadcast is logged even when it is
        // later dropped.
        AccountLogReport.reporter(
            level = AccountLogReport.Level.E,
            sense = AccountLogReport.Sense.LOGIN,
            eventID = AccountLogReport.Field.ERROR_INFO,
            "web_login",
            "source : $sourceUrl"
        )
        // Without a listener set on AccountSdk the broadcast is ignored and no task runs.
        if (AccountSdk.instance.listener == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("----- AccountSdkTokenBroadcastReceiver onReceive() listener is null ")
            }
            return
        } else {
            val bundle = intent.extras
            if (bundle == null) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.w("----- AccountSdkTokenBroadcastReceiver onReceive() bundle is null ")
                }
                return
            } else {
                // A missing "data" key yields the empty default, so missing and empty values both
                // fall into the else branch below.
                val data = bundle.getString("data", "")
                if (!TextUtils.isEmpty(data)) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.i("------ AccountSdkTokenBroadcastReceiver receives data")
                    }
                    // Both the data string and the whole intent go to the task; onReceive itself
                    // does no token parsing.
                    AccountSdkExecutor.execute(TokenBroadcastTask(data, intent))
                } else {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.w("----- AccountSdkTokenBroadcastReceiver onReceive() data is empty !")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Weak so the companion never keeps a receiver alive by itself; the live registration
         * holds it, and unregister() reads it back to know what to remove.
         */
        private var sReceiverRef: WeakReference<AccountSdkTokenBroadcastReceiver>? = null
        private val unregistering: AtomicBoolean = AtomicBoolean(false)
        /**
         * Captures the dotted numeric version after the MTWebView/ token, so a user agent
         * containing "MTWebView/5.4.3" yields "5.4.3"; the group holds digits and dots only.
         */
        private val webViewVersionRegex = "MTWebView/(\\d+(?:\\.\\d+)*)".toRegex()

        fun register() {
            try {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    val msg = ">>>> Call innerRegister() ! UnRegister() first !"
                    if (AccountSdkLog.logEnabled && !TextUtils.isEmpty(msg)
                        && AccountSdkLog.currentLevel.isSameOrLessThan(AccountSdkLog.DebugLevel.VERBOSE)
                    ) {
                        Log.v("AccountLog", msg)
                    }
                }
                val receiver = AccountSdkTokenBroadcastReceiver()
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.renvozo.account")
                // Removes the receiver from an earlier register() call before the new one is
                // registered; it runs before sReceiverRef is overwritten, which is the only place
                // the old receiver can be found.
                unregister()
                var registerResult: Intent?
                if (isLocalBroadcasterSupported()) {
                    val localBroadcasterManager = LocalBroadcastManager.getInstance(BaseApplication.getApplication())
                    localBroadcasterManager.registerReceiver(receiver, intentFilter)
                    AccountSdkLog.i("LocalBroadcastManager register broadcaster complete !")
                } else {
                    // From Android 13 a runtime-registered receiver must declare its export state;
                    // RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerResult = BaseApplication.getApplication().registerReceiver(
                            receiver,
                            intentFilter,
                            Context.RECEIVER_NOT_EXPORTED
                        )
                    } else {
                        // Below Android 13 only senders holding this app's signature permission reach it.
                        BaseApplication.getApplication().registerReceiver(
                            receiver,
                            intentFilter,
                            BaseApplication.getApplication().packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",
                            null
                        )
                        registerResult = null
                    }
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.i("register broadcaster complete ! result is $registerResult")
                    }
                }
                // Stored only after registration succeeded; if any step throws, the error is only
                // logged and the new receiver's reference is not kept.
                sReceiverRef = WeakReference(receiver)
            } catch (tr: Throwable) {
                AccountSdkLog.e("innerRegister$tr", tr)
            } finally {
                unregistering.set(false)
            }
        }

        private fun isLocalBroadcasterSupported(): Boolean {
            val tag = WebViewUtils.getUserAgent(BaseApplication.getApplication(), "")!!
            val webViewVersion = getWebViewVersion(tag)
            // No version token in the user agent means system broadcasts are used.
            if (webViewVersion.isEmpty()) {
                AccountSdkLog.d("isLocalBroadcasterVersion = false, webViewVersion is empty, tag = $tag")
                return false
            }
            val result = try {
                // Each minor line has its own minimum: 5.4 needs 5.4.3, 5.5 needs 5.5.1, and any
                // other version needs 5.6.1, so 4.9 gives false and 6.0 gives true. startsWith is
                // textual, so 5.40 also takes the first branch.
                when {
                    webViewVersion.startsWith("5.4") -> {
                        compareVersion(webViewVersion, "5.4.3") >= 0
                    }
                    webViewVersion.startsWith("5.5") -> {
                        compareVersion(webViewVersion, "5.5.1") >= 0
                    }
                    else -> compareVersion(webViewVersion, "5.6.1") >= 0
                }
            } catch (e: Exception) {
                AccountSdkLog.d("isLocalBroadcasterVersion error, webViewVersion = $webViewVersion, tag = $tag , ${e.message}")
                false
            }

            AccountSdkLog.d("isLocalBroadcasterVersion = $result, webViewVersion = $webViewVersion")
            return result
        }

        private fun getWebViewVersion(tag: String): String {
            // Returns the first match's captured group, or an empty string when the tag has no
            // match.
            return webViewVersionRegex.find(tag)?.groupValues?.get(1) ?: ""
        }

        private fun compareVersion(v1: String, v2: String): Int {
            // Parts that fail to parse as Int count as 0.
            val parts1 = v1.split(".").map { it.toIntOrNull() ?: 0 }
            val parts2 = v2.split(".").map { it.toIntOrNull() ?: 0 }
            // The shorter list is padded with zeros. So "5.4" against "5.4.3" compares 0 with 3
            // and comes out lower, while "5.4.10" against "5.4.3" returns positive at the third
            // part because 10 > 3.
            val maxLength = maxOf(parts1.size, parts2.size)
            for (i in 0 until maxLength) {
                val part1 = if (i < parts1.size) parts1[i] else 0
                val part2 = if (i < parts2.size) parts2[i] else 0
                val comparison = part1.compareTo(part2)
                if (comparison != 0) {
                    return comparison
                }
            }
            // Equal at every position, padding included, so "5.5" and "5.5.0" compare equal.
            return 0
        }

        /**
         * JvmStatic lets Java callers invoke it on the class directly.
         */
        @JvmStatic
        fun unregister() {
            val receiverWeakRef = sReceiverRef
            if (receiverWeakRef != null) {
                val receiver = receiverWeakRef.get()
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("unRegister() begin ! receiver is $receiver")
                }
                // A cleared or collected reference means there is nothing left to remove.
                if (receiver == null) {
                    return
                }
                try {
                    unregistering.set(true)
                    if (isLocalBroadcasterSupported()) {
                        val localBroadcasterManager =
                            LocalBroadcastManager.getInstance(BaseApplication.getApplication())
                        localBroadcasterManager.unregisterReceiver(receiver)
                    } else {
                        BaseApplication.getApplication().unregisterReceiver(receiver)
                    }
                    // Clearing the referent makes a later unregister() return early instead of
                    // removing the same receiver twice.
                    sReceiverRef!!.clear()
                } catch (tr: Throwable) {
                    // Failures, such as removing a receiver from a registry it was not added to,
                    // are logged and swallowed.
                    AccountSdkLog.e("unRegister$tr", tr)
                }
            } else {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    // Reached when register() has never stored a reference.
                    AccountSdkLog.w("unRegister failed ! sBroadcastReceiverWeakReference is null !")
                }
            }
        }
    }

}

/*
 * Shows a rationale dialog before a permission request. Allow first gives the caller a
 * PermissionResultHandler built for the same activity, code and permissions, then requests them;
 * Not now only closes the dialog.
 */
package com.renvozo.myxj.privacy

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.renvozo.myxj.helper.PermissionResultHandler
import com.renvozo.sencecamera.R

/**
 * Tells why a permission is needed before the system asks for it. Allow hands the request's
 * result handler to the caller, then asks the system.
 */
class PrivacyPermissionDialog private constructor(private val builder: Builder) {

    interface PermissionHandlerListener {
        fun onHandlerReady(handler: PermissionResultHandler)
    }

    class Builder(val activity: Activity) {
        var requestCode = 0
        var permissionCallback: PermissionHandlerListener? = null
        /**
         * Stays empty unless setPermissions is called.
         */
        internal var perms: Array<String> = emptyArray()

        fun setPermissions(permissions: Collection<String>) {
            perms = permissions.toTypedArray()
        }

        /**
         * Building and showing are one step; the returned object is already on screen.
         */
        fun show(): PrivacyPermissionDialog = PrivacyPermissionDialog(this).also { it.show() }
    }

    companion object {
        fun newBuilder(activity: Activity): Builder = Builder(activity)
    }

    private fun show() {
        val activity = builder.activity
        AlertDialog.Builder(activity)
            .setMessage(R.string.myxj_permission_storage_reason)
            .setPositiveButton(R.string.myxj_permission_allow) { _, _ ->
                builder.permissionCallback?.onHandlerReady(
                    PermissionResultHandler(activity, activity, builder.requestCode, builder.perms)
                )
                // The handler reaches the caller before the request goes out, so the caller
                // already holds it when the system answers. The activity serves as both the
                // context and the annotated target.
                ActivityCompat.requestPermissions(activity, builder.perms, builder.requestCode)
            }
            .setNegativeButton(R.string.myxj_permission_not_now, null)
            .show()
    }
}

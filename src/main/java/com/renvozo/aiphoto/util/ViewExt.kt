package com.renvozo.aiphoto.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.onClick(listener: (View) -> Unit) {
    setOnClickListener { listener(it) }
}

fun isWriteStoragePermission(permission: String?): Boolean =
    permission == Manifest.permission.WRITE_EXTERNAL_STORAGE

/** The write permission when it is needed (before Android 10) and not granted; else empty. */
fun newWritePermissionIfDenied(context: Context): List<String> {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return emptyList()
    return if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED
    ) listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) else emptyList()
}

/** The write permission as the denied list, or null where none is needed. */
fun newWritePermissionsNull(): Array<String>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) null
    else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

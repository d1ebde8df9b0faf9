package com.renvozo.aiphoto.aiphotography.activity

import com.renvozo.aiphoto.privacy.PrivacyPermissionHelper
import com.renvozo.library.util.Debug.Debug

/** Notes the storage request of a detail page; the answer comes back through onRequestPermissionsResult. */
class PermissionRequestCallback(private val activity: BaseAIPhotoDetailActivity) : PrivacyPermissionHelper.Callback {
    override fun onRequested(permissions: Array<String>) {
        Debug.c("AiPhotography-AIPhotographyDetailDialog", "requested ${permissions.joinToString()} for $activity")
    }
}

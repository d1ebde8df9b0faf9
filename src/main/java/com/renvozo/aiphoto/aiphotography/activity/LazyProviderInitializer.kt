package com.renvozo.aiphoto.aiphotography.activity

import service.PhotoDetailService

/** Builds a detail page's PhotoDetailService on first use (kind 0: saving to the device). */
class LazyProviderInitializer(
    private val activity: BaseAIPhotoDetailActivity,
    private val kind: Int
) : () -> PhotoDetailService {
    override fun invoke(): PhotoDetailService = PhotoSaveService(activity)
}

package com.renvozo.aiphoto.aiphotography.activity

/** The detail page of a photo album. */
class AIPhotographyDetailActivity : BaseAIPhotoDetailActivity()

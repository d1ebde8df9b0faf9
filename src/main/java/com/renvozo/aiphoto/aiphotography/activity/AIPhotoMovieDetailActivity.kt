package com.renvozo.aiphoto.aiphotography.activity

/** The detail page of a video album (album subtypes 2 and 8). */
class AIPhotoMovieDetailActivity : BaseAIPhotoDetailActivity()

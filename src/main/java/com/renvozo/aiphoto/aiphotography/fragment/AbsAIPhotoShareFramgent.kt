package com.renvozo.aiphoto.aiphotography.fragment

import android.os.Bundle
import base.BaseFragment

/** A share panel of a detail page: it takes new content through updateArguments while it stays. */
abstract class AbsAIPhotoShareFramgent : BaseFragment() {
    open fun updateArguments(bundle: Bundle) {
        arguments = bundle
        if (view != null) onArgumentsChanged()
    }

    protected abstract fun onArgumentsChanged()
}

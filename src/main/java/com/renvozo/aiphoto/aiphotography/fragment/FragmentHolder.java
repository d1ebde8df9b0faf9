package com.renvozo.aiphoto.aiphotography.fragment;

import androidx.fragment.app.Fragment;

/** The reward screen's fragment, as the reward player reaches it. */
public class FragmentHolder {
    public Fragment fragment;
}

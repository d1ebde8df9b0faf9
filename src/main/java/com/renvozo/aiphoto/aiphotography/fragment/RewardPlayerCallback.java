package com.renvozo.aiphoto.aiphotography.fragment;

import androidx.fragment.app.Fragment;

/** What the reward screen's fragment hands its player: the fragment itself, as a FragmentHolder. */
public class RewardPlayerCallback extends FragmentHolder {
    public RewardPlayerCallback(Fragment fragment) {
        this.fragment = fragment;
    }
}

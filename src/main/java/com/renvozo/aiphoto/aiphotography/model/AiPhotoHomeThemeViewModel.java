package com.renvozo.aiphoto.aiphotography.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** What the home page asks its theme pages to show: a tab by id, or the tab of a material by id. */
public class AiPhotoHomeThemeViewModel extends ViewModel {
    public final MutableLiveData<String> tabData = new MutableLiveData<>();
    public final MutableLiveData<String> materialData = new MutableLiveData<>();

    public MutableLiveData<String> getTabData() { return tabData; }

    public MutableLiveData<String> getMaterialData() { return materialData; }
}

package com.renvozo.aiphoto.aiphotography.bean;

/** Handed to a user-info callback once the profile is loaded. */
public class AIPhotoUserResultInfo {
}

package com.renvozo.library.account.util;

public final class SmsCodeHelper {
    private SmsCodeHelper() {}

    /** Told whether the user may now ask for the code by voice call (after an SMS went out). */
    public interface VoiceCodeCallback {
        void onVoiceCodeAvailable(boolean available);
    }
}

package com.renvozo.business.ads.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ads the user acted on or was shown, as "dsp/idea/shown", in order. */
public final class AdRecordManager {
    public final List<String> records = new CopyOnWriteArrayList<>();

    public static final class Holder {
        public static final AdRecordManager INSTANCE = new AdRecordManager();
    }

    public void record(String dspName, String ideaId, boolean shown) {
        records.add(dspName + "/" + ideaId + "/" + shown);
    }
}

/*
 * Turns a ConfigInfo into an ordered list of schedule entries for one position, one per
 * priority-list item, in priority order and up to the cap. Each entry later picks its loaded ad
 * through initExecutable, which walks the given dsp names in order and keeps the first ad the
 * cache factory can build. The list is built once in the constructor and handed out as is by
 * getScheduleList.
 */
package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;

import java.util.ArrayList;
import java.util.List;

import executable.CacheExecutableFactory;

/** The dsps to try for a position, one schedule entry each, at most maxScheduleCount. */
public final class DspScheduleInfo {
    public final ConfigInfo config;
    public final SyncLoadParams params;
    private final List<DspSchedule> scheduleList = new ArrayList<>();

    private DspScheduleInfo(ConfigInfo config, SyncLoadParams params) {
        this.config = config;
        this.params = params;
        // Example: cap 2 with five priorities gives two entries; cap 0 with three gives all three;
        // cap 10 with three stops at three through the size check.
        int max = config.maxScheduleCount > 0 ? config.maxScheduleCount : config.priorityList.size();
        for (int i = 0; i < config.priorityList.size() && i < max; i++) {
            scheduleList.add(new DspSchedule(config.adPositionId, config.priorityList.get(i)));
        }
    }

    public static DspScheduleInfo getInstance(ConfigInfo config, SyncLoadParams params) {
        return new DspScheduleInfo(config, params);
    }

    public List<DspSchedule> getScheduleList() {
        return scheduleList;
    }

    public static final class DspSchedule {
        public final String adPositionId;
        public final Object config;
        /**
         * Null until initExecutable finds a dsp with an ad for this position.
         */
        private IExecutable executable;

        public DspSchedule(String adPositionId, Object config) {
            this.adPositionId = adPositionId;
            this.config = config;
        }

        /** Asks the factory for the first named dsp that has an ad for this position. */
        public void initExecutable(CacheExecutableFactory factory, List<String> dspNames) {
            // If no name yields an ad, executable ends null even if an earlier call had set it; an
            // empty name list leaves it unchanged.
            for (String name : dspNames) {
                executable = factory.create(adPositionId, name);
                if (executable != null) {
                    return;
                }
            }
        }

        public IExecutable getExecutable() {
            return executable;
        }
    }
}

/*
 * A mutable config that Builder fills through chained setters and that DspScheduleInfo reads to
 * build a position's schedule, capped at maxScheduleCount entries of priorityList.
 */
package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.callback.MtbClickCallback;

import java.util.ArrayList;
import java.util.List;

/** What a dsp schedule is built from: position, the dsps in priority order, and limits. */
public final class ConfigInfo {
    public String adPositionId;
    /**
     * Starts empty, so a config built without setPriorityList yields a schedule with no entries.
     */
    public List<?> priorityList = new ArrayList<>();
    public MtbClickCallback clickCallback;
    public boolean usePreload;
    /**
     * Zero or less means no cap: DspScheduleInfo then takes the whole priority list.
     */
    public int maxScheduleCount;

    public static final class Builder {
        private final ConfigInfo info = new ConfigInfo();

        public Builder setAdPositionId(String adPositionId) {
            info.adPositionId = adPositionId;
            return this;
        }

        /**
         * The third argument is not read.
         */
        public Builder setPriorityList(List<?> list, MtbClickCallback click, Object unused) {
            info.priorityList = list;
            info.clickCallback = click;
            return this;
        }

        public Builder setUsePreload() {
            info.usePreload = true;
            return this;
        }

        public Builder setMaxScheduleCount(int count) {
            info.maxScheduleCount = count;
            return this;
        }

        public ConfigInfo build() {
            // Returns the same instance each time, so later setter calls still change a ConfigInfo
            // already built.
            return info;
        }
    }
}

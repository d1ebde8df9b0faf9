/*
 * A request to the SDK's own DSP, put together by its Builder; it carries a UI type and the last
 * report info beside the inherited position and page ids.
 */
package com.renvozo.business.ads.meitu;

import com.renvozo.business.ads.core.bean.ReportInfoBean;

import dsp.AbsAdRequest;

/** The SDK's own ad request (the Meitu DSP). */
public class KitRequest extends AbsAdRequest {
    /**
     * 0 unless the builder set it.
     */
    private int mUiType;
    /**
     * Null until setLastReportInfo is called.
     */
    private ReportInfoBean mLastReportInfo;

    public int getUiType() {
        return mUiType;
    }

    public ReportInfoBean getLastReportInfo() {
        return mLastReportInfo;
    }

    public void setLastReportInfo(ReportInfoBean reportInfo) {
        mLastReportInfo = reportInfo;
    }

    public String getDspExactName() {
        return "meitu";
    }

    @Override
    public String getFullClassPathName() {
        return Meitu.class.getName();
    }

    /**
     * Each setter writes straight into the one request it holds, and create returns that same
     * object, so setters called after create still change it.
     */
    public static final class Builder {
        private final KitRequest request = new KitRequest();

        public Builder setAdPositionId(String adPositionId) {
            request.mAdPositionId = adPositionId;
            return this;
        }

        public Builder setPageId(String pageId) {
            request.mPageId = pageId;
            return this;
        }

        public Builder setUiType(int uiType) {
            request.mUiType = uiType;
            return this;
        }

        public KitRequest create() {
            return request;
        }
    }
}

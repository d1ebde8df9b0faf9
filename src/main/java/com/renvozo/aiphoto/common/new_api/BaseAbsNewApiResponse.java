package com.renvozo.aiphoto.common.new_api;

/** The envelope of every backend answer: meta {code, msg}; code 0 is success. */
public abstract class BaseAbsNewApiResponse {
    public static final int CODE_NETWORK_ERROR = -1;

    public static class Meta {
        public int code = CODE_NETWORK_ERROR;
        public String msg;
    }

    public Meta meta;

    public boolean isSuccess() {
        return meta != null && meta.code == 0;
    }

    public int getMetaCode() {
        return meta == null ? CODE_NETWORK_ERROR : meta.code;
    }
}

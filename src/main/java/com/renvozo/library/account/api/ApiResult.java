package com.renvozo.library.account.api;

/** An account server answer: meta (code 0 is success, else an error message) and the response. */
public class ApiResult<T> {
    public Meta meta;
    public T response;

    public static class Meta {
        public int code;
        public String msg;
    }

    public boolean isSuccess() {
        return meta != null && meta.code == 0;
    }

    public Meta getMeta() {
        return meta;
    }

    public T getResponse() {
        return response;
    }
}

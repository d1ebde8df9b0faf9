// Stand-in for the web container SDK's page launch parameters (url, title, ad settings).
package com.renvozo.mtcpweb;

import com.renvozo.mtcpweb.entity.AdvertiseWebModel;

import java.io.Serializable;

/** Serializable: a page fragment keeps them in its arguments. */
public class LaunchWebParams implements Serializable {
    public final String url;
    public final String title;
    public final AdvertiseWebModel advertiseWebModel;

    private LaunchWebParams(Builder builder) {
        url = builder.url;
        title = builder.title;
        advertiseWebModel = builder.advertiseWebModel;
    }

    public static class Builder {
        private final String url;
        private final String title;
        private AdvertiseWebModel advertiseWebModel;

        public Builder(String url, String title) {
            this.url = url;
            this.title = title;
        }

        public Builder setAdvertiseWebModel(AdvertiseWebModel model) {
            advertiseWebModel = model;
            return this;
        }

        public LaunchWebParams create() {
            return new LaunchWebParams(this);
        }
    }
}
